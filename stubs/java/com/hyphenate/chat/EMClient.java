// Stand-in for the Hyphenate IM SDK's EMClient: the IM account of this device. There is no IM
// server: createAccount and login accept any non-empty name and password, and who is signed in is
// kept in the app's preferences so that init can sign them back in (auto-login), as the SDK does.
// Callbacks run on the calling thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {

    private static final String TAG = "EMClient";
    private static final String PREFS_NAME = "hyphenate_stand_in";
    private static final String KEY_CURRENT_USER = "current_user";

    private static EMClient instance;

    private final EMChatManager mChatManager = new EMChatManager(this);
    private SharedPreferences mPrefs;
    private boolean mDebugMode;
    private volatile String mCurrentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (options.getAutoLogin()) {
            mCurrentUser = mPrefs.getString(KEY_CURRENT_USER, null);
        } else {
            mPrefs.edit().remove(KEY_CURRENT_USER).apply();
        }
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    boolean isDebugMode() {
        return mDebugMode;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    /**
     * The signed-in user name, null when signed out.
     */
    public String getCurrentUser() {
        return mCurrentUser;
    }

    public void createAccount(String username, String pwd) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "username is empty");
        }
        if (TextUtils.isEmpty(pwd)) {
            throw new HyphenateException(EMError.INVALID_PASSWORD, "password is empty");
        }
        if (mDebugMode) {
            Log.d(TAG, "account created: " + username);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "username is empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD, "password is empty");
            return;
        }
        if (mCurrentUser != null) {
            callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in as " + mCurrentUser);
            return;
        }
        mCurrentUser = username;
        mPrefs.edit().putString(KEY_CURRENT_USER, username).apply();
        if (mDebugMode) {
            Log.d(TAG, "logged in: " + username);
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        if (mDebugMode) {
            Log.d(TAG, "logged out: " + mCurrentUser);
        }
        mCurrentUser = null;
        mPrefs.edit().remove(KEY_CURRENT_USER).apply();
        callback.onSuccess();
    }
}
