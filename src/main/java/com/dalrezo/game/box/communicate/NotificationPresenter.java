/*
 * Runs the notification list's network requests through SimpleRepository, on the io scheduler, and
 * hands the results to the view on the ui scheduler. Each subscription goes into one
 * CompositeDisposable, which unsubscribe clears. The constructor registers this presenter with its
 * view. Every callback first checks isActive, then turns the spinner off if it was turned on, then
 * reports the result.
 */
package com.dalrezo.game.box.communicate;

import android.support.annotation.NonNull;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class NotificationPresenter implements NotificationContract.Presenter {

  @NonNull
  private final SimpleRepository mSimpleRepository;

  @NonNull
  private final NotificationContract.View mView;

  @NonNull
  private final BaseSchedulerProvider mSchedulerProvider;

  /**
   * Holds every request in flight. clear disposes them but leaves the container usable, so
   * requests can still be added after unsubscribe and resume.
   */
  @NonNull
  private CompositeDisposable mCompositeDisposable;

  public NotificationPresenter(@NonNull SimpleRepository simpleRepository,
                                 @NonNull NotificationContract.View view,
                                 @NonNull BaseSchedulerProvider schedulerProvider) {
    mSimpleRepository = simpleRepository;
    mView = view;
    mSchedulerProvider = schedulerProvider;
    mCompositeDisposable = new CompositeDisposable();

    // The view learns its presenter here, so this must be constructed before the view issues any
    // request.
    mView.setPresenter(this);
  }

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

  @Override
  public void getList(final boolean showLoadingUI, final int page, final String userId) {
    if (showLoadingUI) {
      mView.setLoadingIndicator(true);
    }
    Disposable disposable = mSimpleRepository.getSystemNotification(page, userId)
        .subscribeOn(mSchedulerProvider.io())
        .observeOn(mSchedulerProvider.ui())
        .subscribe(response -> {
          if (!mView.isActive()) {
            return;
          }
          if (showLoadingUI) {
            mView.setLoadingIndicator(false);
          }
          // A non-zero code is logged and shown as an empty list. On page 1 this brings up the
          // empty view; on a later page it ends paging.
          if (response.code == 0) {
            mView.showList(response.data);
          } else {
            Log.w(response.message);
            mView.showList(new ArrayList<>());
          }
        }, throwable -> {
          Log.e(Log.TAG, throwable);
          if (!mView.isActive()) {
            return;
          }
          if (showLoadingUI) {
            mView.setLoadingIndicator(false);
          }
          mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
          // Passing null, rather than an empty list, lets the view tell a network failure from an
          // empty page and mark load-more as failed.
          mView.showList(null);
        });
    mCompositeDisposable.add(disposable);
  }

  @Override
  public void readNotification(final boolean showLoadingUI, String id, final int position) {
    if (showLoadingUI) {
      mView.setLoadingIndicator(true);
    }
    Disposable disposable = mSimpleRepository.readNotification(id)
        .subscribeOn(mSchedulerProvider.io())
        .observeOn(mSchedulerProvider.ui())
        .subscribe(response -> {
          if (!mView.isActive()) {
            return;
          }
          if (showLoadingUI) {
            mView.setLoadingIndicator(false);
          }
          // The view gets only a success flag, true when code is 0. A thrown error shows a message
          // and does not call readResult.
          mView.readResult(position, response.code == 0);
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
