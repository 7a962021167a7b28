/*
 * Builds request parameter maps for a game-box client and passes each one to a RemoteAPIs method,
 * returning that method's Flowable unchanged for the caller to subscribe to. One lazily created
 * shared instance holds the RemoteAPIs handle taken from RetrofitHelper, and nothing here caches
 * or transforms responses. Most methods read the logged-in user id from MyApplication at call time
 * and send it as "id"; others take a user id from the caller. Each paged list sends a fixed
 * "showpage" of 20 beside the caller's page number. Six account calls add a "ts" timestamp
 * followed by a "sign", and the two upload methods build multipart bodies instead of plain maps.
 */
package com.dalrezo.game.box.data.source;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.amlzq.android.bean.ArrayBean;
import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.util.DateUtil;
import com.amlzq.android.util.DeviceUtil;
import com.amlzq.guava.common.base.Preconditions;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.BagsDetailsBean;
import com.dalrezo.game.box.data.bean.CirclePage;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.bean.CommentPageBean;
import com.dalrezo.game.box.data.bean.Coupons;
import com.dalrezo.game.box.data.bean.Fans;
import com.dalrezo.game.box.data.bean.GameBean;
import com.dalrezo.game.box.data.bean.GameDetailBean;
import com.dalrezo.game.box.data.bean.GameTypeBean;
import com.dalrezo.game.box.data.bean.GiftDetailsBean;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.bean.HomePageBean;
import com.dalrezo.game.box.data.bean.Integral;
import com.dalrezo.game.box.data.bean.LikesInfo;
import com.dalrezo.game.box.data.bean.Moment;
import com.dalrezo.game.box.data.bean.MyBagsBean;
import com.dalrezo.game.box.data.bean.MyOrderBean;
import com.dalrezo.game.box.data.bean.MyOrderDetailsBean;
import com.dalrezo.game.box.data.bean.NewGameBean;
import com.dalrezo.game.box.data.bean.NotificationInfo;
import com.dalrezo.game.box.data.bean.Order;
import com.dalrezo.game.box.data.bean.Piazza;
import com.dalrezo.game.box.data.bean.Rechargeable;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.data.bean.SignDataBean;
import com.dalrezo.game.box.data.bean.Task;
import com.dalrezo.game.box.data.bean.UpgradeInfo;
import com.dalrezo.game.box.data.bean.WelfarePage;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.GameType;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.data.entity.NewsType;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.data.retrofit.RetrofitHelper;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Repository to handle remote data operations.
 */
public class SimpleRepository {
    /**
     * Set on the first getInstance call and reset to null by destroyInstance, after which the next
     * getInstance builds a new repository with a newly fetched RemoteAPIs handle.
     */
    private static SimpleRepository INSTANCE = null;

    /**
     * Every request method delegates to this handle; it is read once in the constructor, so the
     * repository keeps the same handle until destroyInstance and a new getInstance replace the
     * repository.
     */
    private RemoteAPIs mRemoteAPIs;

    // Marks the cache as invalid, to force an update the next time data is requested.
    private boolean mCacheIsDirty = false;
    // Prevent direct instantiation.
    private SimpleRepository(@NonNull Context context) {
        // Throws on a null context before any field is set, so getInstance leaves INSTANCE null in
        // that case rather than storing a partly built object.
        Preconditions.checkNotNull(context);


        // Only the context's Resources are kept; the context itself is not stored.
        mResources = context.getResources();
        // The API handle comes from the RetrofitHelper singleton, not from the context.
        mRemoteAPIs = RetrofitHelper.getInstance().getRemoteAPIs();
    }

    private Resources mResources;
    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param context
     */
    public static SimpleRepository getInstance(@NonNull Context context) {
        // Only the first call's context is used; once an instance exists, the context passed to
        // later calls is ignored until destroyInstance clears it.
        if (INSTANCE == null) {
            INSTANCE = new SimpleRepository(context);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(Context)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        // Dropping the reference makes the next getInstance run the constructor again and re-read
        // the API handle.
        INSTANCE = null;
    }
    /**
     * Read anew on every request, so a login or logout between calls changes the "id" sent by the
     * next request without recreating the repository.
     */
    private String getUserId(){
        return MyApplication.getLoginUserId();
    }
    /**
     * Gets the details of a gift bag.
     *
     * @param giftId the gift id
     * @param type
     * @return Flowable
     */
    public Flowable<ObjectBean<BagsDetailsBean>> getBagsDetails( String giftId, int type) {
        // Sends the logged-in user id with the gift id and the type, which passes through as an
        // int unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("gift_id", giftId);
        params.put("type", type);
        return mRemoteAPIs.getBagsDetailsData(params);
    }
    public Flowable<ArrayBean<MyBagsBean>> getMyBagsData(int page){
        // Pages the logged-in user's bags twenty at a time; page is sent as given and is not
        // checked here.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("page",page);
        params.put("showpage",20);
        return mRemoteAPIs.getMyBagsData(params);
    }
    public Flowable<ObjectBean<GiftDetailsBean>> getGiftDetails( String giftId) {
        // Same key pair as getGiftOperation, sent to a different endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("gift_id", giftId);
        return mRemoteAPIs.getGiftDetailsData(params);
    }

    /**
     * 返回礼包的操作信息
     * @param giftId
     */
    public Flowable<ObjectBean<GiftOperationBean>> getGiftOperation(String giftId){
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("gift_id", giftId);
        return mRemoteAPIs.getGiftOperation(params);
    }
    public Flowable<ArrayBean<Giftpack>> getGiftData( String type,int page){
        // Unlike most methods, type is a String here and is sent as is.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("type",type);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getGiftData(params);
    }
    public Flowable<ObjectBean<MyOrderDetailsBean>> getOrderDetailsData(String order_id,int recharge_type){
        // The recharge_type argument travels under the key "type", beside the order id and user
        // id.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("type",recharge_type);
        params.put("order_id", order_id);
        return mRemoteAPIs.getOrderDetailsData(params);
    }
    public Flowable<ArrayBean<MyOrderBean>> getOrderDate( int type,int page) {
        // Lists the logged-in user's orders of the given type, twenty per page.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("type", type);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getOrderData(params);
    }

    /**
     *
     * @param checkin_id 签到id
     * @param checkin_date 签到日期
     * @return
     */
    public Flowable<ObjectBean> checkIn( String checkin_id,String checkin_date) {
        // checkin_date is sent exactly as given; no date formatting or validation happens here.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("checkin_id", checkin_id);
        params.put("checkin_date", checkin_date);
        return mRemoteAPIs.checkIn(params);
    }

    /**
     * 签到补签
     *
     * @param checkin_id
     * @param checkin_date
     * @return
     */
    public Flowable<ObjectBean> retroactive(String checkin_id, String checkin_date) {
        // Sends the same three keys as checkIn; only the endpoint differs.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("checkin_id", checkin_id);
        params.put("checkin_date", checkin_date);
        return mRemoteAPIs.retroactive(params);
    }
    public Flowable<ObjectBean<SignDataBean>> getSignData(){
        // Only the user id is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        return mRemoteAPIs.getSignInData(params);
    }
    public Flowable<ObjectBean> getVerifyCode(String voucher) {
        Map<String, Object> params = new HashMap<>();
        // The voucher argument is sent under the key "phone".
        params.put("phone", voucher);
        // The timestamp is put before signing so it is part of the map Util.getSign receives.
        params.put("ts", DateUtil.getSecondTimestamp());
        // The sign has to be the last entry put, because getSign sees the map as it stands; a key
        // added after this line would be sent but would not have been in the map when the sign was
        // computed.
        params.put("sign", Util.getSign(params));
        return mRemoteAPIs.getDynamicCode(params);

    }
    public Flowable<ObjectBean> checkVerifyCode(String voucher,String code){
        // Same signed shape as getVerifyCode plus dynamic_code, which is put before ts and sign so
        // it is also in the map passed to getSign.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", voucher);
        params.put("dynamic_code",code);
        params.put("ts", DateUtil.getSecondTimestamp());
        params.put("sign", Util.getSign(params));
        return mRemoteAPIs.checkDynamicCode(params);
    }
    public Flowable<ObjectBean<UserInfo>> register(@NonNull String username, @NonNull String password) {
        Map<String, Object> params = new HashMap<>();
        // uuid is the device's Android id from DeviceUtil; register, loginByCode and login all
        // send it.
        params.put("uuid", DeviceUtil.getAndroidId());
        params.put("ts", DateUtil.getSecondTimestamp());
        params.put("username", username);
        params.put("password", password);
        // Signed last, after uuid, ts, username and password are in the map.
        params.put("sign", Util.getSign(params));
        return mRemoteAPIs.getUserByRgt(params);
    }

    public Flowable<ObjectBean> resetPwd(String account,String pwd,String code){
        // The account string travels under "phone"; the code and new password are in the map
        // before getSign runs.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", account);
        params.put("dynamic_code", code);
        params.put("password", pwd);
        params.put("ts", DateUtil.getSecondTimestamp());
        params.put("sign", Util.getSign(params));
        return mRemoteAPIs.resetPwd(params);
    }
    public Flowable<ObjectBean<UserInfo>> loginByCode(@NonNull String username, @NonNull String dynamicCode,String pwd) {
        // Only username and dynamicCode are marked @NonNull, so pwd can be null, and a HashMap
        // stores that null entry as is.
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", DeviceUtil.getAndroidId());
        params.put("ts", DateUtil.getSecondTimestamp());
        params.put("phone", username);
        params.put("dynamic_code", dynamicCode);
        params.put("password", pwd);
        params.put("sign", Util.getSign(params));
        return mRemoteAPIs.getUserByCode(params);
    }

    public Flowable<ObjectBean<UserInfo>> login(@NonNull String username, @NonNull String password) {
        // Sends the same key set as register; the two differ only in the endpoint called.
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", DeviceUtil.getAndroidId());
        params.put("ts", DateUtil.getSecondTimestamp());
        params.put("username", username);
        params.put("password", password);
        params.put("sign", Util.getSign(params));
        return mRemoteAPIs.getUserByLogin(params);

    }
    public Flowable<ObjectBean<UserInfo>> thirdpartyLogin(String uid,String loginType) {
        // The third-party uid goes under "sdkid" with the login type and a ts; this map gets no
        // sign and no uuid, unlike login.
        Map<String, Object> params = new HashMap<>();
        params.put("sdkid", uid);
        params.put("ts", DateUtil.getSecondTimestamp());
        params.put("type",loginType);
        return mRemoteAPIs.getUserByThirdpartyLogin(params);

    }
    public Flowable<ObjectBean<UserInfo>> thirdpartyLoginCheckoutPhone(String uid,String loginType,String phone,String code,String pwd) {
        // Extends thirdpartyLogin's keys with phone, dynamic code and password; like
        // thirdpartyLogin, it adds no sign.
        Map<String, Object> params = new HashMap<>();
        params.put("sdkid", uid);
        params.put("ts", DateUtil.getSecondTimestamp());
        params.put("type",loginType);
        params.put("dynamic_code", code);
        params.put("phone",phone);
        params.put("password", pwd);
        return mRemoteAPIs.getUserByCheckoutPhoneLogin(params);

    }
    public Flowable<ObjectBean<HomePageBean>> getHomeData() {
        // Passes the user id as a single argument rather than inside a map.
        return mRemoteAPIs.getHomeData(getUserId());
    }
    /**
     * 领取礼包
     * @param id
     * @return
     */
    public Flowable<ObjectBean<Giftpack>> receiveGifts(String id){
        // Putting gift_id before id has no effect on the request, since a HashMap does not keep
        // insertion order.
        Map<String, Object> params = new HashMap<>();
        params.put("gift_id", id);
        params.put("id", getUserId());
        return mRemoteAPIs.receiveGifts(params);
    }
    /**
     * Gets featured games.
     *
     * @param numberOfPage current page.
     * @return Flowable
     */
    public Flowable<ObjectBean<NewGameBean>> getFeaturedGame(int numberOfPage) {
        // No user id is sent, so the featured list is not tied to the logged-in user.
        Map<String, Object> params = new HashMap<>();
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getFeaturedGame(params);
    }

    /**
     * Gets hot games.
     *
     * @param numberOfPage current page
     * @param id           the game type
     * @return Flowable
     */
    public Flowable<ObjectBean<GameBean>> getHotGame(int numberOfPage, String id) {
        // The game-type argument, named id, is sent under "type"; it is not a user id.
        Map<String, Object> params = new HashMap<>();
        params.put("type", id);
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getHotGame(params);
    }

    /**
     * @param numberOfPage 当前页
     * @param types        多个id,以,分隔
     * @return
     */
    public Flowable<ArrayBean<GameInfo>> getRecommendGame(int numberOfPage, String types) {
        // types is sent as one string value; the comma list is not split or checked here.
        Map<String, Object> params = new HashMap<>();
        params.put("type", types);
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getRecommendGame(params);
    }

    public Flowable<ObjectBean<GameDetailBean>> getGiftpackByGameId(int numberOfPage, String id) {
        // Sends the game id under "game_id" together with the user id and paging; the result type
        // is GameDetailBean, the same as getGameDetail's.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", id);
        params.put("id", getUserId());
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getGiftpackByGameId(params);
    }

    public Flowable<ObjectBean<NewGameBean>> getLatestGame() {
        // Called with no parameters.
        return mRemoteAPIs.getLatestGame();
    }

    public Flowable<ArrayBean<GameType>> getGameType(int numberOfPage) {
        // Pages the game types twenty at a time, with no user id.
        Map<String, Object> params = new HashMap<>();
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getGameType(params);
    }

    /**
     * @param numberOfPage
     * @param typeId       游戏类型的id
     * @return
     */
    public Flowable<ObjectBean<GameTypeBean>> getGameByTypeId(int numberOfPage, String typeId) {
        // typeId goes under "type", the same key getHotGame uses for its game type.
        Map<String, Object> params = new HashMap<>();
        params.put("type", typeId);
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getGameByTypeId(params);

    }


    /**
     * @param id 游戏的id
     * @return
     */
    public Flowable<ObjectBean<GameDetailBean>> getGameDetail(String id) {
        // Only the game id is sent, with no user id.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", id);
        return mRemoteAPIs.getGameDetail(params);
    }

    public Flowable<ArrayBean<GameInfo>> getGameUpgradeInfo(String packages) {
        // packages is passed as a single string; any list format is up to the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("packages", packages);
        return mRemoteAPIs.getGameUpgradeInfo(params);
    }

    /**
     * 资讯类别
     * @return
     */
    public Flowable<ArrayBean<NewsType>> getNewsType() {
        // Called with no parameters.
        return mRemoteAPIs.getNewsType();
    }
    public Flowable<ArrayBean<NewsArticle>> getNewsList(int numberOfPage,String typeId, String gameId){
        // Neither gameId nor typeId is checked here, so a null value is stored in the map as is.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("type", typeId);
        params.put("id", getUserId());
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getNewsList(params);
    }
    public Flowable<ObjectBean<NewsArticle>> getNewsDetail(String id){
        // The article id goes under "n_id" while "id" carries the user, the same pairing
        // praiseArticle uses.
        Map<String, Object> params = new HashMap<>();
        params.put("n_id", id);
        params.put("id", getUserId());
        return mRemoteAPIs.getNewsDetail(params);
    }
    public Flowable<ObjectBean> praiseArticle(String id) {
        // Same two keys as getNewsDetail, sent to a different endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("n_id", id);
        return mRemoteAPIs.praiseArticle(params);
    }
    /**
     *
     * @param numberOfPage
     * @param ids
     * @return
     */
    public Flowable<ArrayBean<UserInfo>> getUserInfoList(int numberOfPage,String ids) {
        // The ids go under "keys" as one string, with paging but no logged-in user id.
        Map<String, Object> params = new HashMap<>();
        params.put("keys", ids);
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getUserInfoList(params);
    }

    /**
     *  评论游戏或资讯
     */
    public Flowable<ObjectBean> comment( int type, String id, String content) {
        // The target game or article id goes under "comment_id" and type says which kind it is;
        // getComment reads with the same key pair.
        Map<String, Object> params = new HashMap<>();

        params.put("comment_id", id);
        params.put("content", content);
        params.put("type", type);
        params.put("id", getUserId());
        return mRemoteAPIs.comment(params);
    }
    /**
     *  获取游戏或资讯的评论信息
     */
    public Flowable<ArrayBean<CommentInfo>> getComment(int numberOfPage,int type, String id ) {
        // Pages the comments written through comment(), keyed by the same comment_id and type.
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", id);
        params.put("type",type);
        params.put("id", getUserId());
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getComment(params);
    }
    /**
     *  回复评论
     *
     */
    public Flowable<ObjectBean> replyComment(int type,String id, String replyId,String content) {
        // id is the comment being answered, sent as "feedback_id", and replyId goes under
        // "floor_id"; getCommentDetail and likeComment use the same feedback_id key.
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("floor_id", replyId);
        params.put("feedback_id", id);
        params.put("type", type);
        params.put("id", getUserId());
        return mRemoteAPIs.replyComment(params);
    }

    /**
     * 评论详情
     *
     */
    public Flowable<ObjectBean<CommentPageBean>> getCommentDetail(int numberOfPage,String id,int type) {
        // Pages one comment's replies, keyed by feedback_id and type as in replyComment.
        Map<String, Object> params = new HashMap<>();
        params.put("feedback_id", id);
        params.put("type", type);
        params.put("id", getUserId());
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        return mRemoteAPIs.getCommentDetail(params);
    }
    /**
     *
     *  点赞评论
     */
    public Flowable<ObjectBean> likeComment(String id,int type) {
        // Carries the same feedback_id and type keys as getCommentDetail plus the logged-in user
        // id, with no paging.
        Map<String, Object> params = new HashMap<>();
        params.put("feedback_id", id);
        params.put("type", type);
        params.put("id", getUserId());
        return mRemoteAPIs.likeComment(params);
    }

    public Flowable<ObjectBean> logout(String userId) {
        // The user id comes from the caller, not from getUserId.
        Map<String, Object> params = new HashMap<>();
        params.put("id", userId);
        return mRemoteAPIs.logout(params);
    }

    public Flowable<ObjectBean<UpgradeInfo>> getUpgradeInfo() {
        // Called with no parameters.
        return mRemoteAPIs.getUpgradeInfo();
    }

    public Flowable<ObjectBean> binDingPhone(@NonNull String phone, @NonNull String dynamicCode, String id) {
        // The user id comes from the caller, and no ts or sign is added, unlike the
        // verification-code calls.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("dynamic_code", dynamicCode);
        params.put("id", id);
        return mRemoteAPIs.binDingPhone(params);
    }

    public Flowable<ObjectBean> unBindPhone(@NonNull String phone, @NonNull String dynamicCode) {
        // Sends only the phone and code, with no user id.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("dynamic_code", dynamicCode);
        return mRemoteAPIs.unBindPhone(params);
    }

    public Flowable<ObjectBean> bindIdCard(@NonNull String realName, @NonNull String card, String id) {
        // The real name and card number pass through unchecked, with the caller's user id.
        Map<String, Object> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("idcard", card);
        params.put("id", id);
        return mRemoteAPIs.bindIdCard(params);
    }
    public Flowable<ArrayBean<Giftpack>> getMyGiftBag(@NonNull String id,@NonNull int type,int page) {
        // The user id comes from the caller rather than getUserId, followed by type and paging.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getMyGiftBag(params);
    }
    /**
     * @param paths        图片路径
     * @param debugContent 反馈内容
     * @param info         设备信息
     * @return
     */
    public Flowable<ObjectBean> publishFeedBack(List<String> paths, String debugContent, String info) {
        // The map holds only debug and info, so the JSON text body carries no user id; the user
        // appears only in the image file names.
        Map<String, Object> params = new HashMap<>();
        params.put("debug", debugContent);
        params.put("info", info);
        JSONObject jo = new JSONObject(params);
        // The JSON string is sent as one body labelled multipart/form-data rather than as a JSON
        // media type.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), jo.toString());

        // One part is built per path, so an empty list sends only the JSON body.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = null;
            try {
                // Compression runs here on the calling thread, before any Flowable exists, so the
                // caller's thread does the file work. Each image is limited to 320 by 480,
                // re-encoded as JPEG at quality 80 and written to a "compress" folder under the
                // public Pictures directory.
                file = new Compressor(ContextHolder.getContext())
                        .setMaxWidth(320)
                        .setMaxHeight(480)
                        .setQuality(80)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/compress")
                        .compressToFile(new File(paths.get(i)));
            } catch (IOException e) {
                e.printStackTrace();
                // A failure on any image abandons the whole upload: the parts built so far are
                // dropped, and the error is delivered through the returned Flowable rather than
                // thrown.
                return Flowable.error(e);
            }
            // The compressed copy, not the file at the original path, is what gets uploaded.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Example: user id "42", index 2 and timestamp T give "42_T_2" followed by what
            // Util.getExtention returns for the compressed file's name; the index keeps names
            // distinct when several images share one timestamp.
            String fileName = getUserId() + "_" + DateUtil.getSecondTimestamp() + "_" + i + Util.getExtention(file.getName());
            // Field names are url[0], url[1] and so on, in the order of paths.
            MultipartBody.Part part = MultipartBody.Part.createFormData("url[" + i + "]", fileName, requestFile);
            parts.add(part);
        }
        // The endpoint receives the JSON body and the image parts in one call.
        return mRemoteAPIs.publishFeedBack(body, parts);
    }

    public Flowable<ObjectBean<CirclePage>> getCircleHost(@NonNull int page,String id) {
        // The caller's id is sent, not getUserId; the keys match getCircleFollow, and only the
        // endpoint differs.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getCircleHost(params);
    }
    public Flowable<ObjectBean<CirclePage>> getCircleFollow(@NonNull int page,String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getCircleFollow(params);
    }
    public Flowable<ObjectBean> follow(@NonNull String group_type_id) {
        // group_type_id names the circle that the logged-in user follows.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("group_type_id", group_type_id);
        return mRemoteAPIs.follow(params);
    }
    public Flowable<ArrayBean<Article>> getMineCircle(@NonNull String id, int page) {
        // Pages the given id's circle articles twenty at a time.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getMineCircle(params);
    }
    public Flowable<ObjectBean<Piazza>> getCirclePiazza(@NonNull String id) {
        // Only the caller's id is sent, with no paging.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return mRemoteAPIs.getCirclePiazza(params);
    }
    public Flowable<ArrayBean<Article>> getDynamic(@NonNull String id, String group_type_id, int page) {
        // Pages the articles of one circle for the given id.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("group_type_id", group_type_id);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getDynamic(params);
    }
    public Flowable<ArrayBean<NewsArticle>> getInformation(String id, String group_type_id, int numberOfPage) {
        // Same keys as getDynamic, but the result is news articles rather than circle articles.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", numberOfPage);
        params.put("group_type_id", group_type_id);
        params.put("showpage", 20);
        return mRemoteAPIs.getInformation(params);
    }
    public Flowable<ObjectBean<Article>> getGameInfo(String id, String group_type_id) {
        // Returns a single Article for the circle, with no paging.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("group_type_id", group_type_id);
        return mRemoteAPIs.getGameInfo(params);
    }
    public Flowable<ArrayBean<Giftpack>> getGameGiftBagList(@NonNull String group_type_id, int page, String id) {
        // Pages the circle's gift bags twenty at a time for the caller's id.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("group_type_id", group_type_id);
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getGameGiftBagList(params);
    }
    public Flowable<ObjectBean<Moment>> getMoment(@NonNull String a_id, @NonNull String id) {
        // Sends the logged-in user id and the article id a_id.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("a_id", a_id);
        return mRemoteAPIs.getMoment(params);
    }

    public Flowable<ObjectBean> circleLike(@NonNull String a_id) {
        // Same two keys as getMoment and share, sent to the like endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("a_id", a_id);
        return mRemoteAPIs.circleLike(params);
    }
    public Flowable<ArrayBean<Article>> getHostSearch() {
        // Called with no parameters.
        return mRemoteAPIs.getHostSearch();
    }

    public Flowable<ArrayBean<SearchResult>> search(int type,String content) {
        // type picks the kind of result and the text goes under "search", with the logged-in user
        // id.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("type", type);
        params.put("search", content);
        return mRemoteAPIs.search(params);
    }
    public Flowable<ObjectBean> share(String aId){
        // a_id is the article being shared, sent with the logged-in user id.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("a_id", aId);
        return mRemoteAPIs.share(params);

    }
    public Flowable<ArrayBean<Fans>> getFans(int page){
        // getFans and getFollow differ only in endpoint; both page the logged-in user's list
        // twenty at a time.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getFans(params);
    }
    public Flowable<ObjectBean> addFollow(String pfId){
        // pf_id is the user to follow; followFriend sends the same key but takes the follower id
        // from the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("pf_id", pfId);
        return mRemoteAPIs.addFollow(params);
    }
    public Flowable<ArrayBean<Fans>> getFollow(int page){
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getFollow(params);
    }
    public Flowable<ObjectBean<WelfarePage>> getWelfareData(){
        // Passes the user id directly, as getHomeData does.
        return mRemoteAPIs.getWelfareData(getUserId());
    }
    public Flowable<ObjectBean<UserInfo>> getIntegralOrBalance(){
        // Passes the user id directly; the response type is UserInfo.
        return mRemoteAPIs.getIntegralOrBalance(getUserId());
    }
    public Flowable<ArrayBean<Coupons>> getCoupons(int page){
        // Pages the coupons twenty at a time for the logged-in user.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("page", page);
        params.put("showpage", 20);
        return mRemoteAPIs.getCoupons(params);
    }
    public Flowable<ObjectBean> conversionVoucher(String coupon_id,int point){
        // point is sent as an int beside the coupon id.
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("coupon_id", coupon_id);
        params.put("point",point);
        return mRemoteAPIs.conversionVoucher(params);
    }
    public Flowable<ObjectBean<Coupons>> conversionDetails(String coupon_id){
        // No user id is sent; only coupon_id is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("coupon_id", coupon_id);
        return mRemoteAPIs.conversionDetails(params);
    }
    public Flowable<ArrayBean<Coupons>> mineVoucher(int type,int page){
        // Calls the API's minVoucher method with type and paging.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("type", type);
        params.put("page",page);
        params.put("showpage", 20);
        return mRemoteAPIs.minVoucher(params);
    }
    public Flowable<ObjectBean<Order>> getOrder(String gameId,String payway,String payAmount,String key){
        // payAmount is a String and is not parsed or checked here; payway and key also pass
        // through unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("game_id", gameId);
        params.put("payway",payway);
        params.put("pay_amount",payAmount);
        params.put("key",key);
        return mRemoteAPIs.getOrder(params);
    }
    public Flowable<ArrayBean<Rechargeable>> balanceDetail(int page){
        // Pages the balance records twenty at a time.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("page",page);
        params.put("showpage", 20);
        return mRemoteAPIs.balanceDetail(params);
    }
    public Flowable<ArrayBean<Integral>> integralDetail(int page){
        // Same keys as balanceDetail, sent to the integral endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("page",page);
        params.put("showpage", 20);
        return mRemoteAPIs.integralDetail(params);
    }

    /**
     * 获取新手任务
     * @return
     */
    public Flowable<ObjectBean<Task>> getNewsTask(){
        // Only the user id is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        return mRemoteAPIs.getNewsTask(params);
    }

    /**
     * 获取每日任务   每周任务
     * @param type
     * @return
     */
    public Flowable<ArrayBean<Task>> getTask(int type){
        // No paging parameters are sent, only the user id and type.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("type",type);
        return mRemoteAPIs.getTask(params);
    }

    /**
     * 新手任务领取积分
     * @param type
     * @param status
     * @return
     */
    public Flowable<ObjectBean> getNewsHandIntegralOrTask(int type,int status) {
        // type and status pass through unchecked.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("type",type);
        params.put("status",status);
        return mRemoteAPIs.getNewsHandIntegralOrTask(params);
    }
    /**
     *领取任务积分
     * @param type
     * @param status
     * @param task_id
     * @return
     */
    public Flowable<ObjectBean> getIntegralOrTask(int type,int status,String task_id) {
        // Same keys as getNewsHandIntegralOrTask plus task_id, sent to a different endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("type",type);
        params.put("status",status);
        params.put("task_id",task_id);
        return mRemoteAPIs.getIntegralOrTask(params);
    }

    public Flowable<ObjectBean> bindingWeiXin(String uid) {
        // uid is sent under the key "wechat".
        Map<String, Object> params = new HashMap<>();
        params.put("id",getUserId());
        params.put("wechat", uid);
        return mRemoteAPIs.bindingWeiXin(params);
    }

    /**
     *  把金币兑换成积分
     * @param amount  兑换的金币数量
     * @return
     */
    public Flowable<ObjectBean> integralConversion(int amount) {
        // amount is sent as is; zero or negative values are not rejected here.
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        params.put("amount", amount);
        return mRemoteAPIs.integralConversion(params);
    }
    /**
     * 查看好友信息
     * @param id
     * @param friendId
     * @return
     */
    public Flowable<ObjectBean<UserInfo>> getFriendInfo(String id, String friendId){
        // Both ids come from the caller, and pf_id is the friend.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("pf_id", friendId);
        return mRemoteAPIs.getFriendInfo(params);
    }

    /**
     *  查看好友数据
     * @param id
     * @param friendId
     * @return
     */
    public Flowable<ArrayBean<Article>> getMomentList(String id,String friendId) {
        // Same key pair as getFriendInfo, with no paging.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("pf_id", friendId);
        return mRemoteAPIs.getMomentList(params);
    }

    /**
     *查看用户信息要好友信息后的关注和非关注操作
     * @param id
     * @param friendId
     * @return
     */
    public Flowable<ObjectBean> followFriend(String id,String friendId){
        // Only the two ids are sent, so no flag here chooses between following and unfollowing.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("pf_id",friendId);
        return mRemoteAPIs.followFriend(params);
    }

    /**
     * 获得好友正在玩的游戏列表
     * @param id
     * @param friendId
     * @return
     */
    public Flowable<ArrayBean<GameInfo>> getFriendGameList(String id, String friendId ){
        // Same key pair as getFriendInfo, with no paging.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("pf_id",friendId);
       return mRemoteAPIs.getFriendGameList(params);
    }
    /**
     * 查看对方动态
     * @param id
     * @param pf_id
     * @param page
     * @return
     */
    public Flowable<ArrayBean<CommentInfo>> getPersonalDynamicList(String id,String pf_id,int page) {
        // Pages the other user's activity twenty at a time; unlike getMomentList, it takes a page.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page",page);
        params.put("pf_id",pf_id);
        params.put("showpage", 20);
        return mRemoteAPIs.getPersonalDynamicList(params);
    }

    /**
     * 获得用户信息
     * @return
     */
    public Flowable<ObjectBean<UserInfo>> getUserInfo() {
        Map<String, Object> params = new HashMap<>();
        // Fetches the profile of the logged-in user.
        params.put("id", getUserId());
        return mRemoteAPIs.getUserInfo(params);
    }
    /**
     * 发布图片
     * @param files
     * @param content
     * @param group_type_id
     * @return
     */
    public Flowable<ObjectBean> publishMoment(List<File> files, String content,String group_type_id){
        Map<String, Object> params = new HashMap<>();
        // This id entry is reused below for the file names, so they carry the same user id as the
        // body.
        params.put("id", getUserId());
        params.put("content", content);
        params.put("group_type_id", group_type_id);

        // id, content and group_type_id become one JSON text body, built the same way as in
        // publishFeedBack.
        JSONObject jo = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), jo.toString());
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Files are uploaded as given, with no compression step, and an empty list sends only the
        // body.
        for(int i=0;i<files.size();i++){
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
            // Example: user id "42", index 0 and timestamp T give "42_T_0" plus the extension;
            // params.get("id") holds the getUserId value read above.
            String fileName = params.get("id") + "_" + DateUtil.getSecondTimestamp()+"_"+i+Util.getExtention(files.get(i).getName());
            // Field names are pic[0], pic[1] and so on, in list order.
            MultipartBody.Part part = MultipartBody.Part.createFormData("pic["+i+"]", fileName, requestFile);
            parts.add(part);
        }
        return mRemoteAPIs.publishMoment(body,parts);
    }
    /**
     * 获取点赞通知列表
     */
    public Flowable<ArrayBean<LikesInfo>> getLikesNotification(int numberOfPage,String userId) {
        // The three notification lists share this key set and take the user id from the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        params.put("id", userId);
        return mRemoteAPIs.getLikesNotification(params);
    }

    /**
     * 获取回复通知列表
     * @param numberOfPage
     * @param userId
     * @return
     */
    public Flowable<ArrayBean<CommentInfo>> getReplyNotification(int numberOfPage,String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        params.put("id", userId);
        return mRemoteAPIs.getReplyNotification(params);
    }

    /**
     * 获取系统通知列表
     * @param numberOfPage
     * @param userId
     * @return
     */
    public Flowable<ArrayBean<NotificationInfo>> getSystemNotification(int numberOfPage,String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", numberOfPage);
        params.put("showpage", 20);
        params.put("id", userId);
        return mRemoteAPIs.getSystemNotification(params);
    }

    public Flowable<ObjectBean> readNotification(String id) {
        Map<String, Object> params = new HashMap<>();
        // notice_id is the notification being marked as read for the logged-in user.
        params.put("notice_id", id);
        params.put("id", getUserId());
        return mRemoteAPIs.postHaveRead(params);
    }

    public Flowable<ObjectBean> postInstalled(String id){
        Map<String, Object> params = new HashMap<>();
        params.put("id", getUserId());
        // The argument is a package name, sent under "apk_pck_name".
        params.put("apk_pck_name", id);
        return mRemoteAPIs.postInstalled(params);
    }

}
