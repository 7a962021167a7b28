/*
 * Loads a user's moment feed and sends likes through the repository, running each request on the
 * io scheduler and delivering its result on the ui scheduler to the view. Before the feed reaches
 * the view, each article is tagged as video or image by its picUrl, and a picUrl JSON array is
 * turned into image infos for a picture grid. Every subscription goes into one
 * CompositeDisposable, so unsubscribe drops all pending results. The constructor registers this
 * presenter with the view through setPresenter.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.lzy.ninegrid.ImageInfo;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class MomentListPresenter implements MomentListContract.Presenter {

     @NonNull
     private final SimpleRepository mSimpleRepository;

     @NonNull
     private final MomentListContract.View mView;

     @NonNull
     private final BaseSchedulerProvider mSchedulerProvider;

     /**
      * Holds every request subscription; clear() disposes them but leaves the container usable, so
      * requests made after unsubscribe are still tracked.
      */
     @NonNull
     private CompositeDisposable mCompositeDisposable;

     public MomentListPresenter(@NonNull SimpleRepository simpleRepository, @NonNull MomentListContract.View view, @NonNull BaseSchedulerProvider schedulerProvider) {
          mSimpleRepository = simpleRepository;
          mView = view;
          mSchedulerProvider = schedulerProvider;

          mCompositeDisposable = new CompositeDisposable();

          // Hands the view this instance only after all fields are set.
          mView.setPresenter(this);
     }

     @Override
     public void subscribe() {
     }

     @Override
     public void unsubscribe() {
          // Disposes all pending feed and like requests so none of their callbacks reach the view
          // afterwards.
          mCompositeDisposable.clear();
     }

     @Override
     public void result(int requestCode, int resultCode) {

     }

     @Override
     public void getDynamic(boolean showLoadingUI, String userId, String group_type_id, int numberOfPage) {
          // The indicator is turned on only when asked, and the success and error paths turn it
          // off only under the same flag.
          if (showLoadingUI) {
               mView.setLoadingIndicator(true);
          }

          Disposable disposable = mSimpleRepository
                  .getDynamic(userId, group_type_id, numberOfPage)
                  .subscribeOn(mSchedulerProvider.io())
                  .observeOn(mSchedulerProvider.ui())
                  .subscribe(bean -> {
                       // Results that arrive after the view went inactive are dropped, and the
                       // loading indicator is left as it is.
                       if (!mView.isActive()) {
                            return;
                       }

                       if (showLoadingUI) {
                            mView.setLoadingIndicator(false);
                       }
                       // Only code 0 counts as success; any other code shows the server message
                       // instead of the list.
                       if (bean.code == 0) {

                            if (bean.data != null) {
                                 List<Article> articles = bean.data;
                                 for (Article article : articles) {

                                      // Searches the raw picUrl text for a video extension at a
                                      // word end, e.g. ["a/b.mp4"] matches because the closing
                                      // quote ends the word, giving item type 1, while ["a/b.jpg"]
                                      // gives 0.
                                      String reg = "\\.(mp4|flv|avi|rm|rmvb|wmv)\\b"; // 匹配的内容是：要搜索的内容
                                      Pattern p = Pattern.compile(reg); // 获得一个Pattern对象
                                      // 使用刚才编译得到的正则表达式对象和需要对照查看的字符串，作为参数，得到一个Matche对象，
                                      // 即用编译后的正则表达式来匹配后面的字符串
                                      boolean isVideo = article.getPicUrl() != null && p.matcher(article.getPicUrl())
                                                     .find(); // 查看是否匹配，是boolean类型。
                                      if (isVideo) {
                                           article.setItemTypeId(1);
                                      } else {
                                           article.setItemTypeId(0);
                                      }

                                      // A non-empty picUrl must be a JSON array; if it fails to
                                      // parse, the exception thrown here makes RxJava dispose this
                                      // subscription and pass it to the error handler below, so no
                                      // list is shown.
                                      if (!TextUtils.isEmpty(article.getPicUrl())) {
                                           JSONArray ja = new JSONArray(article.getPicUrl());
                                           ArrayList<String> images = new ArrayList<>();
                                           ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                                           for (int j = 0; j < ja.length(); j++) {
                                                String url = ja.get(j)
                                                               .toString();
                                                // Each raw entry is passed through
                                                // Util.getArticleImgUrl, and the result serves as
                                                // both thumbnail and large image at a fixed 110 by
                                                // 110 view size; e.g. a two-entry array gives two
                                                // image infos.
                                                url = Util.getArticleImgUrl(url);
                                                images.add(url);

                                                ImageInfo info = new ImageInfo();
                                                info.setThumbnailUrl(url);
                                                info.setBigImageUrl(url);
                                                info.setImageViewHeight(110);
                                                info.setImageViewWidth(110);
                                                imageInfos.add(info);
                                           }
                                           article.setImageInfos(imageInfos);
                                      }
                                 }
                            }
                            // With code 0 the list is handed to the view even when data is null.
                            mView.showDynamicList(bean.data);
                       } else {
                            mView.showLoadingError(bean.message);
                       }
                  }, throwable -> {
                       // The warning is logged even for an inactive view; only the view updates
                       // are skipped.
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
      * Likes the article with the given id and tells the view whether the server returned code 0,
      * along with the adapter position the like came from so that row can be updated; transport
      * errors show a message instead and never call likeResult.
      */
     @Override
     public void likeArticle(boolean showLoadingUI, String id, int position) {
          if (showLoadingUI) {
               mView.setLoadingIndicator(true);
          }

          Disposable disposable = mSimpleRepository
                  .circleLike(id)
                  .subscribeOn(mSchedulerProvider.io())
                  .observeOn(mSchedulerProvider.ui())
                  .subscribe(beans -> {
                       if (!mView.isActive()) {
                            return;
                       }

                       if (showLoadingUI) {
                            mView.setLoadingIndicator(false);
                       }
                       mView.likeResult(position, beans.code == 0);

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
