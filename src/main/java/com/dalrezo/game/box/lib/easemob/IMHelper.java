/*
 * Wraps the Easemob IM client in one lazily created instance. onApplicationCreate must run first:
 * it initializes EaseUI with auto-login, and only when that succeeds does it keep the EaseUI
 * reference that pushActivity, popActivity and getNotifier use. register creates the account on
 * TaskUtil's worker thread and then calls login. login and logout report through callbacks that
 * only log, except that a successful logout also empties the contact map that addContact fills.
 */
package com.dalrezo.game.box.lib.easemob;

import android.app.Activity;
import android.content.Context;

import com.amlzq.android.log.Log;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.amlzq.TaskUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Hashtable;
import java.util.Map;

/**
 * Façade over the Easemob (Hyphenate) IM client and EaseUI: the IM account follows the app's
 * sign-in, and the chat peers seen are kept as contacts by user id.
 */
public class IMHelper {

    /**
     * Read only in onApplicationCreate, so it must be set before that call to take effect.
     */
    public static boolean DEBUG = false;

    /**
     * volatile lets the double-checked locking in getInstance hand out a fully constructed object.
     */
    private static volatile IMHelper instance;

    private EaseUI mEaseUI;

    /**
     * Hashtable locks on each call, so IM callbacks and the UI may use it from different threads.
     * It rejects null keys, so addContact with a null user id throws NullPointerException.
     */
    private final Map<String, UserInfo> mContactList = new Hashtable<>();

    public static IMHelper getInstance() {
        if (instance == null) {
            synchronized (IMHelper.class) {
                if (instance == null) {
                    instance = new IMHelper();
                }
            }
        }
        return instance;
    }

    private IMHelper() {
    }

    /**
     * The last signed-in IM account is signed back in (auto-login).
     */
    public void onApplicationCreate(Context context) {
        EMOptions options = new EMOptions();
        options.setAutoLogin(true);
        // If init returns false, mEaseUI stays null and the debug mode is not set.
        if (EaseUI.getInstance().init(context, options)) {
            EMClient.getInstance().setDebugMode(DEBUG);
            mEaseUI = EaseUI.getInstance();
        }
    }

    /**
     * Creates the IM account on a background thread, then signs in with it.
     */
    public void register(final String account, final String password) {
        TaskUtil.getImpl().runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // createAccount works synchronously and throws HyphenateException on failure,
                    // which is why it runs on the worker thread; login follows only when it
                    // returns normally.
                    EMClient.getInstance().createAccount(account, password);
                    Log.d("IM account created: " + account);
                    login(account, password);
                } catch (HyphenateException e) {
                    Log.w("IM register failed: " + e.getErrorCode() + ", " + e.getDescription());
                }
            }
        });
    }

    public void login(String account, String password) {
        EMClient.getInstance().login(account, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("IM login succeeded: " + account);
            }

            @Override
            public void onError(int code, String error) {
                Log.w("IM login failed: " + code + ", " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Signs out of IM and forgets the contacts.
     */
    public void logout() {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Contacts are dropped only on a successful logout; if logout fails they stay.
                mContactList.clear();
                Log.d("IM logout succeeded");
            }

            @Override
            public void onError(int code, String error) {
                Log.w("IM logout failed: " + code + ", " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void pushActivity(Activity activity) {
        mEaseUI.pushActivity(activity);
    }

    public void popActivity(Activity activity) {
        mEaseUI.popActivity(activity);
    }

    public EaseNotifier getNotifier() {
        return mEaseUI.getNotifier();
    }

    /**
     * Unread messages over all conversations of the signed-in account.
     */
    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    public void addContact(UserInfo user) {
        mContactList.put(user.getUserId(), user);
    }

    /**
     * Contacts by user id.
     */
    public Map<String, UserInfo> getContactList() {
        // Returns the live map, not a copy, so a caller's changes show up here.
        return mContactList;
    }
}
