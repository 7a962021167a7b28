/*
 * Shared constants: SharedPreferences keys prefixed with MyConfig.IDENTIFY, a JavaScript snippet
 * for web pages, deep-link path pieces, list item view types, and comment and notification type
 * codes.
 */
package com.dalrezo.game.box.data;

import com.amlzq.android.ApplicationConstant;
import com.dalrezo.game.box.MyConfig;

/**
 * 缓存、常量
 */
public class MyConstant extends ApplicationConstant {
    /**
     * SharedPreferences
     */
    public static final String SPKEY_USERID = MyConfig.IDENTIFY + "_user_id";
    /**
     * 首次打开(新装、升级)
     */
    public static final String SPKEY_FIRST_OPEN = MyConfig.IDENTIFY + "_first_open";
    /**
     * 下载中
     */
    public static final String SPKEY_DOWNLOADING = MyConfig.IDENTIFY + "_game_downloading";
    /**
     * 已下载
     */
    public static final String SPKEY_DOWNLOADED = MyConfig.IDENTIFY + "_game_downloaded";
    /**
     * 升级
     */
    public static final String SPKEY_UPGRADE = MyConfig.IDENTIFY + "_game_upgrade";

    /**
     * SILENT_INSTALL
     */
    public static final String SPKEY_SILENT_INSTALLATION = MyConfig.IDENTIFY + "_silent_installation";

    /**
     * Visits every img element, passes each src to readImageUrl and makes a click call openImage
     * with that src; both go through a JavaScript object that must be registered as imagelistner.
     */
    public static String WEB_JS = "javascript:(function(){"
            + "var objs = document.getElementsByTagName(\"img\"); "
            + "for(var i=0;i<objs.length;i++) {"
            + "window.imagelistner.readImageUrl(objs[i].src);  "
            + "objs[i].onclick=function()  "
            + "{  "
            + "window.imagelistner.openImage(this.src);  "
            + "} "
            + "}"
            + "})()";

    public static final String BASE_URI = "wanzhuan://gamebox:";
    /**
     * SPLASH is BASE_URI followed by its path, while the three notification paths below are bare
     * paths without BASE_URI.
     */
    public static final String SPLASH = BASE_URI + "/splash";
    // 系统通知
    public static final String SYSTEM_NOTIFICATION = "/notification_list";
    // 点赞通知
    public static final String LIKES_NOTIFICATION = "/likes_list";
    // 回复通知
    public static final String REPLY_NOTIFICATION = "/reply_list";

    public static final String EVENT_CODE = "KEY_EVENT_CODE";


    //时刻
    public static final int ITEM_NORMAL = 0;
    /**
     * View types are counted up from ITEM_NORMAL: 0, 1 and 2.
     */
    public static final int ITEM_COLUMN = ITEM_NORMAL + 1;
    //无评论
    public static final int ITEM_EMPTY = ITEM_NORMAL + 2;


    /*当前评论属于 第一级评论*/
    public static final String FIRST_LEVEL_COMMENT = "0";

    /**
     * 评论类型
     * 0：下载游戏 1：评论新闻 2：评论游戏  3：评论动态
     */
    public static final int DOWNLOAD = 0;
    /**
     * Comment type codes follow the Javadoc table above: 1 news, 2 game, 3 moment.
     */
    public static final int COMMENT_NEWS = 1;
    public static final int COMMENT_GAME = 2;
    public static final int COMMENT_MOMENT = 3;


    /**
     * 消息类型1:普通消息2:广告信息3:弹窗消息4:新闻4:appid5:游戏id
     */
    public static final int IM_MESSAGE = 1;

    /**
     * 系统通知
     * 1评论时刻消息 2 回复游戏新闻消息  3给游戏的评论有回复 4给时刻下评论的回复
     */
    public static final int NOTIFI_COMMENT_MOMENT = 1;
    /**
     * Notification codes 1 to 4 follow the Javadoc list above.
     */
    public static final int NOTIFI_REPLY_NEWS = 2;
    public static final int NOTIFI_REPLY_GAME = 3;
    public static final int NOTIFI_REPLY_MOMENT = 4;
}
