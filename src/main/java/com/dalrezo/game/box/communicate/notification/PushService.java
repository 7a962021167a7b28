/*
 * Declares a JPush common service subclass with no behavior of its own.
 */
package com.dalrezo.game.box.communicate.notification;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
