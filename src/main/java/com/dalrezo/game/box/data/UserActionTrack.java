/*
 * A single shared instance that sends analytics events through Umeng's MobclickAgent, using the
 * application context held by ContextHolder.
 */
package com.dalrezo.game.box.data;

import com.amlzq.android.content.ContextHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计埋点
 */
public class UserActionTrack {

    private static volatile UserActionTrack instance = null;

    /**
     * Double-checked locking on a volatile field, so only one instance is built even if threads
     * race on the first call.
     */
    public static UserActionTrack getInstance() {
        if (instance == null) {
            synchronized (UserActionTrack.class) {
                if (instance == null) {
                    instance = new UserActionTrack();
                }
            }
        }
        return instance;
    }

    private String ENTER_NEWS = "enter_news";

    /**
     * Sends the enter_news event with the news type as its news_type attribute.
     */
    public void enterNews(String newsType){
        Map<String, Object> news = new HashMap<>();
        news.put("news_type",newsType);
        MobclickAgent.onEventObject(ContextHolder.getContext(), ENTER_NEWS, news);
    }
    private String ENTER_CIRCLE = "enter_circle";
    public void enterCircle(){
        MobclickAgent.onEvent(ContextHolder.getContext(), ENTER_CIRCLE);
    }

}
