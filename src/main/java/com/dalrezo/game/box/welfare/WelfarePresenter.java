/*
 * Presents the welfare screen: each request runs on the io scheduler and its result comes back on
 * the ui scheduler before it reaches the view. Every subscription goes into one
 * CompositeDisposable, which unsubscribe clears. Each callback first checks that the view is still
 * active. getData shows the recommend list as a banner and turns the gift packs into a list that
 * starts with one header item. getGiftBag claims gift packs and getGiftOperation checks whether a
 * pack can be claimed, and each reports its outcome to the view.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */
public class WelfarePresenter implements WelfareContract.Presenter {
    /**
     * Holds the recommend list from the last successful getData response. It is null until that
     * response arrives and is written only inside the ui-scheduler callback.
     */
    public List<GameInfo> mBanners;
    @NonNull
    private final SimpleRepository mSimpleRepository;
    @NonNull
    private final WelfareContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * clear() cancels pending requests but leaves the container usable, so requests made after
     * unsubscribe can still be added and cancelled.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public WelfarePresenter(@NonNull SimpleRepository simpleRepository,
                            @NonNull WelfareContract.View view,
                            @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // The view receives this presenter during construction, so it must already exist and
        // accept setPresenter before the constructor returns.
        mView.setPresenter(this);
    }

    /**
     * Nothing loads here; data arrives only when getData, getGiftBag or getGiftOperation is
     * called.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    /**
     * Fetches welfare data once. The result reaches the view through showBanner and showData, and
     * any error goes to showLoadingError.
     */
    @Override
    public void getData(boolean showLoadingUI, int numberOfPage) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        // Repository work is subscribed on the io scheduler and observed on the ui scheduler, so
        // every view call below runs on the ui scheduler.
        Disposable disposable = mSimpleRepository.getWelfareData()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                            // If the view is gone, the result is dropped and the loading indicator
                            // is left as it is.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // A code of 0 means success. Any other code shows response.message and
                            // leaves the list unchanged.
                            if (response.code == 0) {
                                    mBanners = response.data.getRecommend();
                                        // The list starts with a single header item of type 0,
                                        // then one type 1 item for each gift pack. For example,
                                        // two packs from the server give three items.
                                        List<Giftpack> items = new ArrayList<>();
                                        Giftpack item = new Giftpack();
                                        item.setItemTypeId(0);
                                        item.setItemTypeName("豪华礼包");
                                        item.setItemHasMore(true);
                                        items.add(item);
                                        //礼包数据
                                        for (Giftpack temp : response.data.getGiftPacks()) {
                                            // Each server pack is copied field by field into a new
                                            // Giftpack, so setting the item type changes only the
                                            // copy.
                                            item = new Giftpack();
                                            item.setId(temp.getId());
                                            item.setAppId(temp.getAppId());
                                            item.setAppName(temp.getAppName());
                                            item.setStartTime(temp.getStartTime());
                                            item.setEndTime(temp.getEndTime());
                                            item.setDescription(temp.getDescription());
                                            item.setIcon(temp.getIcon());
                                            item.setStatus(temp.getStatus());
                                            item.setCurrentOffset(temp.getCurrentOffset());
                                            item.setTotalCount(temp.getTotalCount());
                                            item.setIsOrder(temp.getIsOrder());
                                            item.setCode(temp.getCode());

                                            item.setItemTypeId(1);
                                            items.add(item);
                                        }

                                        // The banner shows the same recommend list that was just
                                        // stored in mBanners.
                                        mView.showBanner(response.data.getRecommend());
                                        mView.showData(items);
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        }
                        , throwable -> {
                            // The error is logged before the active check, so it is recorded even
                            // when the view is gone.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            // After an error showData receives null, so the view's showData must
                            // accept a null list.
                            mView.showData(null);
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 根据gid，领取礼包
     */
    @Override
    public void getGiftBag(boolean showLoadingUI, String giftbagIds) {

        // The loading indicator turns on only when asked. Both callbacks turn it off under the
        // same flag, so a request without the indicator never hides one shown elsewhere.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }

        Disposable disposable = mSimpleRepository.receiveGifts(giftbagIds)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(o -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // On success the view gets back the same giftbagIds string it sent,
                            // not data from the response.
                            if (o.code == 0) {
                                mView.getGiftBagResult(giftbagIds);
                            } else {
                                mView.showLoadingError(o.message);
                            }
                        }
                        , throwable -> {
                            // This request logs failures as warnings, while the other two requests
                            // log them as errors.
                            Log.w(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        mCompositeDisposable.add(disposable);

    }

    /**
     * 判断能否领取礼包
     */
    public void getGiftOperation(String giftbagIds, int position) {

        // This request shows no loading indicator. The lambdas capture position and pass it back
        // unchanged, so the view updates that row with o.data.
        Disposable disposable = mSimpleRepository.getGiftOperation(giftbagIds)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(o -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (o.code == 0) {
                                mView.updateGiftState(position, o.data);
                            } else {
                                mView.showLoadingError(o.message);
                            }
                        }
                        , throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        mCompositeDisposable.add(disposable);
    }
}
