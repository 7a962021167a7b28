/*
 * Loads the home screen feed and handles gift-pack claims for a HomeContract.View. Each request
 * runs on the I/O scheduler and delivers its result on the UI scheduler. Every callback first
 * checks that the view is still active. getList turns one response into a single flat list of
 * GameInfo rows: a type-5 header row for each section, followed by that section's items, with gift
 * packs converted into type-6 rows. receiveGifts passes the claimed pack back to the view together
 * with the row position it came from. Both methods add their subscriptions to one
 * CompositeDisposable, and unsubscribe clears it.
 */
package com.dalrezo.game.box.home;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements HomeContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final HomeContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every subscription started by getList and receiveGifts. clear() disposes them but
     * keeps the container usable, so requests made after a later subscribe are still tracked.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public HomePresenter(
            @NonNull SimpleRepository simpleRepository,
            @NonNull HomeContract.View view,
            @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // The view gets its presenter reference during construction, so the view must already
        // exist when the presenter is built.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Disposing pending requests stops their callbacks from reaching a view that has gone
        // away.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    @Override
    public void getList(boolean showLoadingUI, final int numberOfPage) {
        // native/index has no pages: the whole feed comes with page 1, so a later page is empty.
        if (numberOfPage > 1) {
            // An empty list marks "no more pages", while the error path passes null instead, so
            // the view can tell the two outcomes apart.
            mView.showList(new ArrayList<>());
            return;
        }
        if (showLoadingUI) {
            // The indicator is turned on only under this flag, and each callback turns it off only
            // under the same flag, so the on and off calls pair up.
            mView.setLoadingIndicator(true);
        }

        // subscribeOn moves the fetch to the I/O thread, and observeOn brings both callbacks back
        // to the UI thread, where the view calls below must run.
        Disposable disposable = mSimpleRepository.getHomeData()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        response -> {
                            // If the view went away while the request was running, every view
                            // update is skipped, including hiding the loading indicator.
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Insertion order is display order: each section header is added
                            // immediately before that section's rows.
                            List<GameInfo> gameInfos = new ArrayList<>();
                            new GameInfo();
                            // 热门游戏
                            GameInfo gameInfo = new GameInfo();
                            // Type 5 is the header row used by every section. Its name, "more"
                            // flag and divider flags are the fields ItemViewHolder.show turns into
                            // the title text and the view visibilities.
                            gameInfo.setItemTypeId(5);
                            gameInfo.setItemTypeName(ContextHolder.getString(R.string.popular_game));
                            gameInfo.setItemHasMore(false);
                            gameInfo.setItemHasTopDivider(true);
                            gameInfos.add(gameInfo);
                            // The response's own objects are changed in place before they are
                            // added: each hot-game row loses its top divider and gains a bottom
                            // divider.
                            for (GameInfo item : response.data.getHot()) {
                                item.setItemHasTopDivider(false);
                                item.setItemHasBottomDivider(true);
                            }
                            gameInfos.addAll(response.data.getHot());

                            // 热门资讯
                            gameInfo = new GameInfo();
                            gameInfo.setItemTypeId(5);
                            gameInfo.setItemTypeName(ContextHolder.getString(R.string.popular_information));
                            gameInfo.setItemHasMore(true);
                            gameInfo.setItemHasTopDivider(true);
                            gameInfos.add(gameInfo);
                            // This type-3 row carries only its type id; nothing from the response
                            // is copied into it.
                            gameInfo = new GameInfo();
                            gameInfo.setItemTypeId(3);
                            gameInfos.add(gameInfo);

                            // 新游开测推荐
                            gameInfo = new GameInfo();
                            gameInfo.setItemTypeId(5);
                            gameInfo.setItemTypeName(ContextHolder.getString(R.string.new_game_recommend));
                            gameInfo.setItemHasMore(true);
                            gameInfo.setItemHasTopDivider(true);
                            gameInfos.add(gameInfo);
                            for (GameInfo item : response.data.getXin()) {
                                // New-game rows are retagged as type 4, while hot and bt rows keep
                                // whatever type id they arrived with.
                                item.setItemTypeId(4);
                            }
                            gameInfos.addAll(response.data.getXin());

                            // 异形游戏
                            gameInfo = new GameInfo();
                            gameInfo.setItemTypeId(5);
                            gameInfo.setItemTypeName(ContextHolder.getString(R.string.abnormal_recommend));
                            gameInfo.setItemHasMore(false);
                            gameInfo.setItemHasTopDivider(true);
                            gameInfos.add(gameInfo);
                            for (GameInfo item : response.data.getBt()) {
                                item.setItemHasTopDivider(false);
                                item.setItemHasBottomDivider(true);
                            }
                            gameInfos.addAll(response.data.getBt());

                            // 礼包推荐
                            gameInfo = new GameInfo();
                            gameInfo.setItemTypeId(5);
                            gameInfo.setItemTypeName(ContextHolder.getString(R.string.gift_package_recommend));
                            gameInfo.setItemHasMore(true);
                            gameInfo.setItemHasTopDivider(true);
                            gameInfos.add(gameInfo);
                            // Each Giftpack is copied field by field into a new type-6 GameInfo,
                            // so gift rows can share one list with game rows.
                            for (Giftpack temp : response.data.getGiftpkgs()) {
                                gameInfo = new GameInfo();
                                gameInfo.setId(temp.getId());
                                gameInfo.setAppIcon(temp.getIcon());
                                gameInfo.setAppName(temp.getAppName());
                                // Newlines in the description become the Chinese enumeration
                                // comma, so a multi-line description reads as one line.
                                gameInfo.setFeatures(temp.getDescription().replace("\n", "、"));
                                // This is the share still remaining, as a truncated integer
                                // percent. For example, total 200 and offset 50 give 150*100/200 =
                                // 75, so "75%". Total 3 and offset 1 give 200/3 = 66.
                                int progress = (temp.getTotalCount() - temp.getCurrentOffset()) * 100 / temp.getTotalCount();
                                gameInfo.setProgress(progress);
                                gameInfo.setPercent(progress + "%");
                                gameInfo.setFollowed(temp.getCurrentOffset() + "");
                                gameInfo.setState(temp.getStatus());
                                gameInfo.setItemTypeId(6);
                                gameInfos.add(gameInfo);
                            }

                            // GameManager.setGameState runs over both the banner games and the
                            // assembled list before any of them are handed to the view.
                            GameManager.setGameState(ContextHolder.getContext(), response.data.getRecommend());
                            GameManager.setGameState(ContextHolder.getContext(), gameInfos);

                            // The banner and the news types go to the view through their own
                            // calls; only the assembled rows go through showList.
                            mView.showBanner(response.data.getRecommend());
                            mView.showNewsTypeList(response.data.getNews());

                            mView.showList(gameInfos);
                        },
                        throwable -> {
                            // Logging happens before the isActive check, so failures are recorded
                            // even when the view is gone.
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                            mView.showList(null);
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void receiveGifts(boolean showLoadingUI, int position, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.receiveGifts(id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        response -> {
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            // Only code 0 counts as success. Any other code shows the server's
                            // message through the same error display used for a failed request.
                            if (response.code == 0) {
                                mView.refreshGiftPackage(position, response.data);
                            } else {
                                mView.showLoadingError(response.message);
                            }
                        },
                        throwable -> {
                            Log.e(Log.TAG, throwable);
                            if (!mView.isActive()) {
                                return;
                            }
                            if (showLoadingUI) {
                                mView.setLoadingIndicator(false);
                            }
                            mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                        }
                );
        mCompositeDisposable.add(disposable);
    }



}
