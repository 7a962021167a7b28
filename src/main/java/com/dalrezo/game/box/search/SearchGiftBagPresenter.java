/*
 * Runs gift-pack searches and gift claims through SimpleRepository on the io scheduler and
 * delivers the results on the ui scheduler to a SearchGiftBagContract.View. A search response is
 * split into one Giftpack per result and one Article per distinct game id, and these go to the
 * view through showGameSort and then showGiftBagSort. Each request's Disposable goes into one
 * CompositeDisposable, which unsubscribe clears. subscribe does nothing, so requests cleared on
 * pause are not restarted. The constructor registers the presenter with the view through
 * setPresenter.
 */
package com.dalrezo.game.box.search;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchGiftBagPresenter implements SearchGiftBagContract.Presenter {

    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final SearchGiftBagContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Collects the Disposable of every request so that unsubscribe can cancel them together.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public SearchGiftBagPresenter(@NonNull SimpleRepository simpleRepository,
                                  @NonNull SearchGiftBagContract.View view,
                                  @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        // Hands this presenter to the view from inside the constructor, so the view has it as soon
        // as construction ends.
        mView.setPresenter(this);
    }


    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear disposes every pending request but leaves the container usable, so later calls to
        // search or getGiftBag still work.
        mCompositeDisposable.clear();
    }

    @Override
    public void search(boolean showLoadingUI, int type, String content) {
        // The spinner is shown only when asked for, and each outcome below hides it under the same
        // flag, so a silent request never touches it.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository.search(type, content)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    // Checked before any view call, so a view that is no longer active gets
                    // nothing, not even the spinner reset.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // Code 0 is the success case, and any other code shows the server's message.
                    if (bean.code == 0) {
                        // A successful response without data is shown as no games and no gift
                        // packs.
                        if (bean.data == null) {
                            mView.showGameSort(null);
                            mView.showGiftBagSort(null);
                        }else {
                            List<Article> articles = new ArrayList<>();
                            List<Giftpack> giftpacks = new ArrayList<>();
                            // One pass builds both lists. Every result becomes a Giftpack, and its
                            // game becomes an Article only if no earlier result had the same game
                            // id. For example, results with game ids A, A, B give three gift packs
                            // and two articles, A then B, and the first A supplies that article's
                            // name and icon.
                            for (int i = 0; i < bean.data.size(); i++) {
                                SearchResult searchResult = bean.data.get(i);
                                Giftpack giftpack = new Giftpack();
                                giftpack.setAppName(searchResult.getGameName());
                                giftpack.setId(searchResult.getGiftId());
                                giftpack.setName(searchResult.getGiftBagName());
                                giftpack.setDescription(searchResult.getDescription());
                                giftpack.setStartTime(searchResult.getStartTime());
                                giftpack.setEndTime(searchResult.getEndTime());
                                giftpack.setIcon(searchResult.getIcon());
                                giftpack.setTotalCount(searchResult.getTotalCount());
                                giftpack.setCurrentOffset(searchResult.getCurrentOffset());
                                // The result's isReceive becomes the pack's status, the same field
                                // that getGiftBagResult sets to 1 after a claim.
                                giftpack.setStatus(searchResult.getIsReceive());
                                giftpacks.add(giftpack);
                                // Add each game only once
                                boolean isNote = false;
                                for (int j = 0; j < articles.size(); j++) {
                                    // TextUtils.equals also treats two null game ids as equal, so
                                    // results without a game id share one article.
                                    if (TextUtils.equals(articles.get(j).getGameId(), searchResult.getGameId())){
                                        isNote = true;
                                        break;
                                    }
                                }
                                if (!isNote) {
                                    Article article = new Article();
                                    article.setGameId(searchResult.getGameId());
                                    article.setGameName(searchResult.getGameName());
                                    article.setGameIcon(searchResult.getIcon());
                                    articles.add(article);
                                }
                            }
                            // Games go first because showGameSort picks the layout.
                            // showGiftBagSort then sets the layout again from the gift-pack list,
                            // which is never shorter than the game list.
                            mView.showGameSort(articles);
                            mView.showGiftBagSort(giftpacks);
                        }
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
                    // The error is logged before the active check, so it is logged even when the
                    // view is gone.
                    Log.w(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    // ThrowableUtil.wrapperMessage turns the throwable into the text passed to
                    // showLoadingError.
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getGiftBag(boolean showLoadingUI, String id) {
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        // Claims the gift pack with this id. On code 0 the view marks that pack received through
        // getGiftBagResult, and otherwise the server message is shown.
        Disposable disposable = mSimpleRepository.receiveGifts(id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(bean -> {
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    if (bean.code == 0) {
                        mView.getGiftBagResult(id);
                    } else {
                        mView.showLoadingError(bean.message);
                    }
                }, throwable -> {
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
}
