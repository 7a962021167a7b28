/*
 * Fetches pages of news articles and sends like requests through SimpleRepository. Each request
 * runs on the io scheduler and delivers its result to the view on the ui scheduler. Before
 * reaching the view, each article's picture field is parsed into absolute image URLs and given an
 * item type based on how many images it has. Every request's disposable is held in one
 * CompositeDisposable, and unsubscribe clears it, so results still pending at that point never
 * reach the view. Results and errors are also dropped whenever the view reports itself inactive.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.bean.ArrayBean;
import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InformationPresenter implements InformationContract.Presenter {

  @NonNull
  private final SimpleRepository mSimpleRepository;

  @NonNull
  private final InformationContract.View mView;

  @NonNull
  private final BaseSchedulerProvider mSchedulerProvider;

  /**
   * Holds every in-flight request; clear() disposes them but keeps the container usable for later
   * requests.
   */
  @NonNull
  private CompositeDisposable mCompositeDisposable;

  public InformationPresenter(@NonNull SimpleRepository simpleRepository, @NonNull InformationContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
    mSimpleRepository = simpleRepository;
    mView = view;
    mSchedulerProvider = schedulerProvider;
    mCompositeDisposable = new CompositeDisposable();
    // Registers with the view so that the view can issue requests; this happens before any request
    // is made.
    mView.setPresenter(this);
  }

  @Override
  public void result(int requestCode, int resultCode) {

  }

  @Override
  public void getInformation(final boolean showLoadingUI, String userId, String group_type_id, int numberOfPage) {
    if (showLoadingUI) {
      mView.setLoadingIndicator(true);
    }
    final InformationPresenter presenter = this;
    Disposable disposable = mSimpleRepository.getInformation(userId, group_type_id, numberOfPage)
      .map(new Function<ArrayBean<NewsArticle>, ArrayBean<NewsArticle>>() {
        @Override
        public ArrayBean<NewsArticle> apply(ArrayBean<NewsArticle> beans) throws Exception {
          // Runs before observeOn switches to the ui scheduler, so parsing is done before delivery
          // to the view.
          for (NewsArticle item : beans.data) {
            List<String> images = new ArrayList<>();
            // picUrl must be a JSON array of relative paths, and each one is prefixed with
            // BASE_URL. A value that is not a JSON array throws JSONException, which is routed to
            // the error consumer below.
            JSONArray ja = new JSONArray(item.getPicUrl());
            for (int i = 0; i < ja.length(); i++) {
              String url = ja.get(i).toString();
              url = RemoteAPIs.BASE_URL + url;
              images.add(url);
            }
            item.setImages(images);

            // item type by number of images: 4 = several, 3 = single, 0 = none
            if (item.getImages().size() >= 2) {
              item.setItemTypeId(4);
            } else if (item.getImages().size() >= 1) {
              item.setItemTypeId(3);
            } else {
              item.setItemTypeId(0);
            }
          }
          return beans;
        }
      })
      .subscribeOn(mSchedulerProvider.io())
      .observeOn(mSchedulerProvider.ui())
      .subscribe(new Consumer<ArrayBean<NewsArticle>>() {
        @Override
        public void accept(ArrayBean<NewsArticle> beans) throws Exception {
          // Once the view reports inactive, the result is dropped and the spinner is not hidden.
          if (!presenter.mView.isActive()) {
            return;
          }
          if (showLoadingUI) {
            presenter.mView.setLoadingIndicator(false);
          }
          presenter.mView.showInformation(beans.data);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          Log.w(Log.TAG, throwable);
          if (!presenter.mView.isActive()) {
            return;
          }
          if (showLoadingUI) {
            presenter.mView.setLoadingIndicator(false);
          }
          // Shows the error text and then passes null to showInformation, which the fragment
          // treats as a failed load-more.
          presenter.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
          presenter.mView.showInformation(null);
        }
      });
    mCompositeDisposable.add(disposable);
  }

  @Override
  public void likeArticle(final boolean showLoadingUI, String articleId, final int position) {
    if (showLoadingUI) {
      mView.setLoadingIndicator(true);
    }
    final InformationPresenter presenter = this;
    Disposable disposable = mSimpleRepository.praiseArticle(articleId)
      .subscribeOn(mSchedulerProvider.io())
      .observeOn(mSchedulerProvider.ui())
      .subscribe(new Consumer<ObjectBean>() {
        @Override
        public void accept(ObjectBean beans) throws Exception {
          if (!presenter.mView.isActive()) {
            return;
          }
          if (showLoadingUI) {
            presenter.mView.setLoadingIndicator(false);
          }
          // Only a response code of 0 counts as success; any other code is reported as failure.
          presenter.mView.likeResult(position, beans.code == 0 ? true : false);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          Log.w(Log.TAG, throwable);
          if (!presenter.mView.isActive()) {
            return;
          }
          if (showLoadingUI) {
            presenter.mView.setLoadingIndicator(false);
          }
          // Like errors only show a message; likeResult is not called, so the row stays unchanged.
          presenter.mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
        }
      });
    mCompositeDisposable.add(disposable);
  }

  /**
   * Does nothing; requests start only when getInformation or likeArticle is called.
   */
  @Override
  public void subscribe() {

  }

  @Override
  public void unsubscribe() {
    // Disposes all pending requests, so none of their callbacks reach the view afterwards.
    mCompositeDisposable.clear();
  }
}
