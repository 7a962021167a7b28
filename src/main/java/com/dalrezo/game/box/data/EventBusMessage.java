/*
 * An event object carrying a single string tag, set once by the constructor, with constants for
 * the string tags and for a few int codes. The int codes (REFRESH_LIST, REFRESH_GAME_STATE,
 * DOWNLIST_STATUS_CHANGE) cannot be stored in message, which holds only a String.
 */
package com.dalrezo.game.box.data;

public class EventBusMessage {
    public static final String LOGIN = "event_login";
    public static final String LOGOUT = "event_logout";

    public static final String PUBLISH_DYNAMIC = "event_publish_dynamic";

    public static final String FOLLOW_GAME = "event_follow_game";

    public static final String COMMENT = "event_comment";

    public static final String OPEN_DYNAMIC = "event_open_dynamic";
    public static final String OPEN_ARTICLE = "event_open_article";
    public static final String OPEN_WEB = "event_open_web";
    public static final String OPEN_DRAWER = "event_open_drawer";

    public static final String OPEN_LOCATION = "event_open_location";


    public static final String UPDATE_GAME = "event_update_game";



    public static final int REFRESH_LIST = 1;

    @Deprecated
    public static final int REFRESH_GAME_STATE = 2;

    public final String message;

    public EventBusMessage(String message) {
        this.message = message;
    }

    public static final int DOWNLIST_STATUS_CHANGE = 3;
}
