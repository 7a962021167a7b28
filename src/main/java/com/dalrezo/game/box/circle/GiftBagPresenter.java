/*
 * Runs the gift list, gift claim and gift operation requests for GiftBagContract.View, each
 * repository call subscribed on the io scheduler and observed on the UI scheduler. Every request's
 * Disposable goes into one CompositeDisposable, which unsubscribe clears; the fragment does this
 * in onPause. Callbacks check isActive first, then switch off the loading indicator if the request
 * turned it on, and report data on code 0 or the server message otherwise.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI ({@link GiftBagContract.View}), retrieves the data and updates the
 * UI as required.
 */
public class GiftBagPresenter implements GiftBagContract.Presenter {

    @NonNull
    private final GiftBagContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public GiftBagPresenter(@NonNull SimpleRepository simpleRepository, @NonNull GiftBagContract.View view,
                            @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;

        mCompositeDisposable = new CompositeDisposable();
        // Registers itself with the view during construction, so the view has its presenter as
        // soon as this object exists.
        mView.setPresenter(this);
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getGameGiftBagList(final boolean showLoadingUI, String group_type_id, int page, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.getGameGiftBagList(group_type_id, page, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        arrayBean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }

                            if (arrayBean.code == 0) {
                                List<Giftpack> items = new ArrayList<>();
                                Giftpack item = new Giftpack();
                                items.add(item);
                                for (Giftpack temp : arrayBean.data != null ? arrayBean.data : new ArrayList<Giftpack>()) {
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
                                    item.setItemTypeId(1);
                                    items.add(item);
                                }
                                // The view receives the server's data list as returned, which may
                                // be null. showResult treats a null list as a failed page load.
                                mView.showResult(arrayBean.data);
                            } else {
                                mView.showLoadingError(arrayBean.message);
                            }
                        },
                        throwable -> {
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
     * 领取礼包
     *
     * @param showLoadingUI
     * @param giftBagId
     */
    @Override
    public void getGiftBag(final boolean showLoadingUI, String giftBagId) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // On code 0 the view is told the gift id, and it marks the matching row as claimed by id,
        // not by position.
        Disposable disposable = mSimpleRepository.receiveGifts(giftBagId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        arrayBean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            if (arrayBean.code == 0) {
                                mView.getGiftBagResult(giftBagId);
                            } else {
                                mView.showLoadingError(arrayBean.message);
                            }
                        },
                        throwable -> {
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
     * This method is not part of the contract, so the fragment reaches it through its concrete
     * presenter field. It shows no loading indicator and logs failures at error level.
     */
    public void getGiftOperation(String giftId, int position) {
        Disposable disposable = mSimpleRepository.getGiftOperation(giftId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        arrayBean -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (arrayBean.code == 0) {
                                // The position is handed back unchanged, so the view can look up
                                // the gift id it recorded for that row.
                                mView.updateGiftState(position,arrayBean.data);
                            } else {
                                mView.showLoadingError(arrayBean.message);
                            }
                        },
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear, unlike dispose, keeps the container usable, so requests started after onResume
        // are still tracked.
        mCompositeDisposable.clear();
    }
}
