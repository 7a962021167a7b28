/*
 * Declares the game portal's HTTP endpoints as a Retrofit service interface, plus fixed web
 * addresses built from the portal host for pages the app opens or shares directly. Retrofit
 * generates the implementation. Each call returns an RxJava Flowable, or a Single for
 * changeUserInfo, that runs a new request per subscription and emits the server's envelope:
 * ObjectBean for one payload, ArrayBean for a list. Read-style endpoints mostly pass arguments as
 * query parameters through @QueryMap, while account and write endpoints mostly send a Map
 * serialized as the request body; uploads use multipart requests with a "json" part beside file
 * parts. Paths written with a leading slash, such as /user/myorder, resolve from the root of the
 * base URL's host and drop any path the base URL carries, while the rest are appended to the base
 * URL's path.
 */
package com.dalrezo.game.box.data.retrofit;

import com.amlzq.android.bean.ArrayBean;
import com.amlzq.android.bean.ObjectBean;
import com.dalrezo.game.box.MyConfig;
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

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Building this interface needs a Retrofit instance with an RxJava 2 call adapter, since the
 * methods return Flowable or Single, and a converter that can write Map bodies and read the
 * ObjectBean and ArrayBean envelopes; without them Retrofit rejects a method when it is first
 * invoked.
 */
public interface RemoteAPIs {
    /**
     * Interface fields are implicitly public, static and final, so this tag and the addresses
     * below are fixed once the interface is initialized and shared by every user.
     */
    String TAG = "RemoteAPIs";
    /**
     * Every address below is joined to this by plain concatenation with no separator, so
     * PORTAL_HOST must itself end with a slash for the page and share paths to come out right;
     * Retrofit also requires a trailing slash if this string is used as its base URL.
     */
    String BASE_URL = "http://" + MyConfig.PORTAL_HOST;
    String SERVICE_AGREEMENT = BASE_URL + "native/agreement";
    /**
     * Template with positional arguments: String.format(SHARE_GAME, "12", "34") fills %1$s and
     * %2$s to give ...share/game?game_id=12&id=34. String.format does no URL encoding, so values
     * containing & or spaces must be encoded first, and passing only one argument throws
     * MissingFormatArgumentException.
     */
    String SHARE_GAME = BASE_URL + "share/game?game_id=%1$s&id=%2$s";
    /**
     * Same two-argument scheme as SHARE_GAME: the first argument becomes n_id and the second id,
     * in that order.
     */
    String SHARE_NEWS = BASE_URL + "share/news?n_id=%1$s&id=%2$s";
    /**
     * The first argument goes into a_id and the second into id; passing them swapped still formats
     * without error, so the order must be kept by the caller.
     */
    String SHARE_MOMENT = BASE_URL + "share/group?a_id=%1$s&id=%2$s";
    /**
     * Takes a single argument through a plain %s placed into pf_id; any extra arguments given to
     * String.format are ignored.
     */
    String SHARE_USER_HOME = BASE_URL + "share/circle?pf_id=%s";
    /**
     * Has no placeholders and is used as it stands, unlike the share templates above.
     */
    String SHARE_APP = BASE_URL + "share/appshare";

    /**
     * 获取服务器端的配置信息
     */

    @GET("api/setting")
    Flowable<ObjectBean<UpgradeInfo>> getUpgradeInfo();

    /*****
     *
     * 首页接口
     *
     */

    /**
     * 厅信息
     * 获取游戏列表，推荐轮播信息
     */

    @GET("native/index")
    Flowable<ObjectBean<HomePageBean>> getHomeData(@Query("id") String id);

    /**
     * 最新游戏
     */
    @GET("native/start")
    Flowable<ObjectBean<NewGameBean>> getLatestGame();

    /**
     * 精选游戏
     */
    @GET("native/xin")
    Flowable<ObjectBean<NewGameBean>> getFeaturedGame(@QueryMap Map<String, Object> params);

    /**
     * 热门游戏
     */
    @GET("native/hot")
    Flowable<ObjectBean<GameBean>> getHotGame(@QueryMap Map<String, Object> params);

    /**
     * 游戏分类
     */
    @GET("native/gametype")
    Flowable<ArrayBean<GameType>> getGameType(@QueryMap Map<String, Object> params);

    /**
     * 按分类获取游戏
     */
    @GET("native/game")
    Flowable<ObjectBean<GameTypeBean>> getGameByTypeId(@QueryMap Map<String, Object> params);

    /**
     * 用户列表
     */
    @GET("native/userlist")
    Flowable<ArrayBean<UserInfo>> getUserInfoList(@QueryMap Map<String, Object> params);

    /**
     * 签到信息
     * 获取签到数据，邀请信息
     */

    @GET("gift/checkin")
    Flowable<ObjectBean<SignDataBean>> getSignInData(@QueryMap Map<String, Object> params);

    /**
     * 补签
     */

    @GET("gift/makecheckin")
    Flowable<ObjectBean> retroactive(@QueryMap Map<String, Object> params);

    /**
     * 搜索
     */

    @GET("game/like")
    Flowable<ArrayBean<GameInfo>> getRecommendGame(@QueryMap Map<String, Object> params);

    /**
     * Each map entry becomes one query parameter, its value turned into a string by the registered
     * converter or toString. Retrofit throws IllegalArgumentException if the map, a key or a value
     * is null, so absent filters must be left out rather than put as null. An empty map sends
     * search/index with no query string.
     */
    @GET("search/index")
    Flowable<ArrayBean<SearchResult>> search(@QueryMap Map<String, Object> params);

    /**
     * Takes no arguments, so every call issues the identical GET search/change request; any change
     * in the returned list comes from the server.
     */
    @GET("search/change")
    Flowable<ArrayBean<Article>> getHostSearch();

    /*****
     *
     * 游戏详情接口
     *
     */

    @GET("game/index")
    Flowable<ObjectBean<GameDetailBean>> getGameDetail(@QueryMap Map<String, Object> params);

    /**
     * 游戏礼包
     */
    @GET("game/giftbag")
    Flowable<ObjectBean<GameDetailBean>> getGiftpackByGameId(@QueryMap Map<String, Object> params);

    /**
     * 游戏更新信息
     */
    @POST("game/update")
    Flowable<ArrayBean<GameInfo>> getGameUpgradeInfo(@Body Map<String, Object> params);

    /**
     * 点击安装后的请求积分数据
     */
    @GET("game/downloadgame")
    Flowable<ObjectBean> postInstalled(@QueryMap Map<String, Object> params);

    /**
     * 评论
     */
    @POST("native/comment")
    Flowable<ObjectBean> comment(@Body Map<String, Object> params);

    /**
     * 评论列表
     */
    @POST("native/feedback")
    Flowable<ArrayBean<CommentInfo>> getComment(@Body Map<String, Object> params);

    /**
     * 评论详情
     */
    @POST("native/reply")
    Flowable<ObjectBean<CommentPageBean>> getCommentDetail(@Body Map<String, Object> params);

    /**
     * 评论点赞
     */
    @POST("native/feedbackclick")
    Flowable<ObjectBean> likeComment(@Body Map<String, Object> params);

    /**
     * 回复评论
     */
    @POST("native/addreply")
    Flowable<ObjectBean> replyComment(@Body Map<String, Object> params);

    /**
     * 已读未读
     */

    @GET("native/readnotice")
    Flowable<ObjectBean> postHaveRead(@QueryMap Map<String, Object> params);


    /*****
     *
     * 新闻接口
     *
     */

    /**
     * 新闻页面获取新闻标题
     */
    @GET("native/newtype")
    Flowable<ArrayBean<NewsType>> getNewsType();

    /**
     * 新闻列表
     */
    @GET("native/news")
    Flowable<ArrayBean<NewsArticle>> getNewsList(@QueryMap Map<String, Object> params);

    /**
     * 获取新闻详情
     */
    @GET("native/newdetail")
    Flowable<ObjectBean<NewsArticle>> getNewsDetail(@QueryMap Map<String, Object> params);


    /**
     * 新闻详情点赞
     */

    @POST("native/clicknew")
    Flowable<ObjectBean> praiseArticle(@Body Map<String, Object> params);

    /*****
     *
     * 福利页面接口
     *
     */

    @GET("gift/index")
    Flowable<ObjectBean<WelfarePage>> getWelfareData(@Query("id") String id);

    /**
     * 礼包
     */

    @GET("gift/giftbag")
    Flowable<ArrayBean<Giftpack>> getGiftData(@QueryMap Map<String, Object> params);

    /**
     * Returns gift detail as a single GiftDetailsBean inside ObjectBean. Its parameters travel in
     * the query string like the other gift endpoints.
     */
    @GET("gift/giftdetail")
    Flowable<ObjectBean<GiftDetailsBean>> getGiftDetailsData(@QueryMap Map<String, Object> params);

    /**
     * Shares the gift/getgift endpoint with receiveGifts below; for the same map the request sent
     * is identical, and only the type the response payload is converted into differs, here
     * GiftOperationBean.
     */
    @GET("gift/getgift")
    Flowable<ObjectBean<GiftOperationBean>> getGiftOperation(@QueryMap Map<String, Object> params);


    /**
     * Same GET gift/getgift request as getGiftOperation, but the payload is converted into a
     * Giftpack. Pick the method whose bean declares the fields the caller reads, since a payload
     * field the chosen bean lacks is not available through it.
     */
    @GET("gift/getgift")
    Flowable<ObjectBean<Giftpack>> receiveGifts(@QueryMap Map<String, Object> params);

    /**
     * 金币
     */

    @GET("gift/mypoint")
    Flowable<ObjectBean<UserInfo>> getIntegralOrBalance(@Query("id") String id);

    /**
     * The ObjectBean here has no type argument, so the data payload is not converted into a
     * specific bean class. This matches the other action endpoints such as checkIn and comment,
     * where callers read the envelope rather than a typed result.
     */
    @GET("gift/getintegral")
    Flowable<ObjectBean> getIntegralOrTask(@QueryMap Map<String, Object> params);

    /**
     * 获取新手礼包
     */
    @GET("gift/newcomer")
    Flowable<ObjectBean<Task>> getNewsTask(@QueryMap Map<String, Object> params);

    /**
     * 获取新闻签到金币任务
     */
    @GET("gift/getpoints")
    Flowable<ObjectBean> getNewsHandIntegralOrTask(@QueryMap Map<String, Object> params);

    /**
     * 签到
     */
    @GET("gift/usercheckin")
    Flowable<ObjectBean> checkIn(@QueryMap Map<String, Object> params);

    /**
     * 任务列表
     */
    @GET("gift/tasklist")
    Flowable<ArrayBean<Task>> getTask(@QueryMap Map<String, Object> params);

    /**
     * 代金券
     */

    @GET("gift/coupons")
    Flowable<ArrayBean<Coupons>> getCoupons(@QueryMap Map<String, Object> params);

    /**
     * 兑换优惠券
     */
    @GET("gift/exchange_coupon")
    Flowable<ObjectBean> conversionVoucher(@QueryMap Map<String, Object> params);

    /**
     * 优惠详情
     */
    @GET("gift/coupon_detail")
    Flowable<ObjectBean<Coupons>> conversionDetails(@QueryMap Map<String, Object> params);

    /*****
     *
     * 圈子模块
     *
     */

    /**
     * 首页
     */
    @POST("group/index")
    Flowable<ObjectBean<CirclePage>> getCircleHost(@Body Map<String, Object> params);

    /**
     * 首页关注动态
     */
    @POST("group/followlist")
    Flowable<ObjectBean<CirclePage>> getCircleFollow(@Body Map<String, Object> params);


    /**
     * 圈子广场
     */
    @POST("group/circlesquare")
    Flowable<ObjectBean<Piazza>> getCirclePiazza(@Body Map<String, Object> params);

    /**
     * 圈子点赞
     */
    @GET("native/clickgroup")
    Flowable<ObjectBean> circleLike(@QueryMap Map<String, Object> params);

    /**
     * 关注
     */
    @POST("group/savefollow")
    Flowable<ObjectBean> follow(@Body Map<String, Object> params);

    /**
     * 圈子分享
     */
    @GET("share/groupshare")
    Flowable<ObjectBean> share(@QueryMap Map<String, Object> params);

    /**
     * 好友信息
     */
    @POST("group/friendcontent")
    Flowable<ObjectBean<UserInfo>> getFriendInfo(@Body Map<String, Object> params);

    /**
     * 好友下载的游戏
     */
    @POST("group/download")
    Flowable<ArrayBean<GameInfo>> getFriendGameList(@Body Map<String, Object> params);

    /**
     * 游戏圈礼包列表
     */
    @POST("group/gift")
    Flowable<ArrayBean<Giftpack>> getGameGiftBagList(@Body Map<String, Object> params);

    /**
     * 游戏圈资讯列表
     */
    @POST("group/news")
    Flowable<ArrayBean<NewsArticle>> getInformation(@Body Map<String, Object> params);

    /*****
     *
     * 账号接口
     *
     */

    /**
     * 发送验证码
     */
    @POST("api/sendvcode")
    Flowable<ObjectBean> getDynamicCode(@Body Map<String, Object> params);

    /**
     * 校验验证码
     */
    @POST("api/ajaxsms")
    Flowable<ObjectBean> checkDynamicCode(@Body Map<String, Object> params);

    /**
     * 账号登录
     */
    @POST("api/accountlogin")
    Flowable<ObjectBean<UserInfo>> getUserByLogin(@Body Map<String, Object> params);

    /**
     * 账号注册
     */
    @POST("api/accountregister")
    Flowable<ObjectBean<UserInfo>> getUserByRgt(@Body Map<String, Object> params);

    /**
     * 手机验证码登录
     */
    @POST("api/phonelogin")
    Flowable<ObjectBean<UserInfo>> getUserByCode(@Body Map<String, Object> params);

    /**
     * 第三方登录
     */
    @POST("api/sdklogin")
    Flowable<ObjectBean<UserInfo>> getUserByThirdpartyLogin(@Body Map<String, Object> params);

    /**
     * 第三方登录后校验手机
     */
    @POST("api/sdkloginphone")
    Flowable<ObjectBean<UserInfo>> getUserByCheckoutPhoneLogin(@Body Map<String, Object> params);

    /**
     * 重置密码
     */
    @POST("api/forgetpassword")
    Flowable<ObjectBean> resetPwd(@Body Map<String, Object> params);

    /*****
     *
     * 我的页面接口
     *
     */

    @POST("user/index")
    Flowable<ObjectBean<UserInfo>> getUserInfo(@Body Map<String, Object> params);

    /**
     * 修改用户信息
     */
    @Multipart
    @POST("api/editinfo")
    Single<ObjectBean<String>> changeUserInfo(@Part("json") RequestBody json, @Part MultipartBody.Part file);

    /**
     * 意见反馈
     */
    @Multipart
    @POST("api/debug")
    Flowable<ObjectBean> publishFeedBack(@Part("json") RequestBody json, @Part List<MultipartBody.Part> files);

    /**
     * 关注好友
     */

    @POST("user/addfans")
    Flowable<ObjectBean> followFriend(@Body Map<String, Object> params);

    /**
     * 退出
     */

    @POST("api/logout")
    Flowable<ObjectBean> logout(@Body Map<String, Object> params);

    /**
     * 余额明细
     */

    @POST("user/spend")
    Flowable<ArrayBean<Rechargeable>> balanceDetail(@Body Map<String, Object> params);

    /**
     * 积点明细
     */

    @POST("user/bp")
    Flowable<ArrayBean<Integral>> integralDetail(@Body Map<String, Object> params);


    /**
     * 余额充值信息
     */

    @POST("recharge/pay")
    Flowable<ObjectBean<Order>> getOrder(@Body Map<String, Object> params);

    /**
     * 我的订单
     */
    @POST("/user/myorder")
    Flowable<ArrayBean<MyOrderBean>> getOrderData(@Body Map<String, Object> params);

    /**
     * 订单详情
     */
    @POST("/user/orderdetail")
    Flowable<ObjectBean<MyOrderDetailsBean>> getOrderDetailsData(@Body Map<String, Object> params);

    /**
     * 绑定微信
     */
    @POST("api/bindwechat")
    Flowable<ObjectBean> bindingWeiXin(@Body Map<String, Object> params);

    /**
     * 绑定或者解绑手机
     */
    @POST("api/changephone")
    Flowable<ObjectBean> unBindPhone(@Body Map<String, Object> params);

    /**
     * 绑定真实姓名和身份证号码
     */
    @POST("user/idcard")
    Flowable<ObjectBean> bindIdCard(@Body Map<String, Object> params);

    /**
     * 绑定手机
     */
    @POST("api/bindphone")
    Flowable<ObjectBean> binDingPhone(@Body Map<String, Object> params);

    /**
     * 获取礼包
     */

    @POST("user/mygiftbag")
    Flowable<ArrayBean<Giftpack>> getMyGiftBag(@Body Map<String, Object> params);

    /**
     * 我的礼包
     */
    @POST("/user/mygift")
    Flowable<ArrayBean<MyBagsBean>> getMyBagsData(@Body Map<String, Object> params);

    /**
     * 我的礼包详情
     */
    @POST("/user/giftdetail")
    Flowable<ObjectBean<BagsDetailsBean>> getBagsDetailsData(@Body Map<String, Object> params);

    /**
     * 个人动态
     */
    @POST("user/dynamic")
    Flowable<ArrayBean<CommentInfo>> getPersonalDynamicList(@Body Map<String, Object> params);

    /**
     * 我的粉丝
     */
    @POST("user/fans")
    Flowable<ArrayBean<Fans>> getFans(@Body Map<String, Object> params);

    /**
     * 添加关注
     */
    @POST("user/addfans")
    Flowable<ObjectBean> addFollow(@Body Map<String, Object> params);


    /**
     * 我的关注
     */
    @POST("user/follow")
    Flowable<ArrayBean<Fans>> getFollow(@Body Map<String, Object> params);

    /**
     * 我的优惠券
     */
    @POST("user/mycard")
    Flowable<ArrayBean<Coupons>> minVoucher(@Body Map<String, Object> params);
    /*****
     *
     *积点兑换
     *
     *
     */

    @POST("user/redeem")
    Flowable<ObjectBean> integralConversion(@Body Map<String, Object> params);

    /*****
     *
     * 消息接口
     */

    /**
     * 点赞通知列表
     */

    @GET("native/clicklist")
    Flowable<ArrayBean<LikesInfo>> getLikesNotification(@QueryMap Map<String, Object> params);

    /**
     * 回复通知
     */
    @GET("native/feedbacklist")
    Flowable<ArrayBean<CommentInfo>> getReplyNotification(@QueryMap Map<String, Object> params);

    /**
     * 系统通知
     */
    @GET("/native/systemlist")
    Flowable<ArrayBean<NotificationInfo>> getSystemNotification(@QueryMap Map<String, Object> params);


    /*****
     *
     * 圈子模块
     *
     */

    /**
     * 我的圈子
     */
    @POST("group/mycircle")
    Flowable<ArrayBean<Article>> getMineCircle(@Body Map<String, Object> params);

    /**
     * 朋友圈列表
     */
    @POST("group/circlefriends")
    Flowable<ArrayBean<Article>> getMomentList(@Body Map<String, Object> params);

    /**
     * 朋友圈内容详情
     */
    @POST("group/content")
    Flowable<ObjectBean<Moment>> getMoment(@Body Map<String, Object> params);

    @Multipart
    @POST("api/conference")
    Flowable<ObjectBean> publishMoment(@Part("json") RequestBody json, @Part List<MultipartBody.Part> files);

    /**
     * 游戏圈列表
     */
    @POST("group/game")
    Flowable<ArrayBean<Article>> getDynamic(@Body Map<String, Object> params);

    /**
     * 游戏圈内容详情
     */
    @POST("group/groupcontent")
    Flowable<ObjectBean<Article>> getGameInfo(@Body Map<String, Object> params);

}
