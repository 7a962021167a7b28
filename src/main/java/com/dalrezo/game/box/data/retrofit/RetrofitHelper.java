package com.dalrezo.game.box.data.retrofit;

import android.os.Build;

import com.dalrezo.game.box.BuildConfig;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.data.entity.UserInfo;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one {@link RemoteAPIs}: Retrofit on {@link RemoteAPIs#BASE_URL}, Gson bodies, RxJava2
 * calls.
 */
public class RetrofitHelper {

    private static RetrofitHelper INSTANCE;

    private final RemoteAPIs mRemoteAPIs;

    private RetrofitHelper() {
        final String userAgent = BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME
                + " (Android " + Build.VERSION.RELEASE + ")";
        OkHttpClient client = new OkHttpClient.Builder()
                // A RequestInterceptor made for each request carries the token of the user signed
                // in at that moment, so RemoteAPIs kept by the repositories never sends a stale one.
                .addInterceptor(chain -> new RequestInterceptor(userAgent, getAccessToken()).intercept(chain))
                .build();
        mRemoteAPIs = new Retrofit.Builder()
                .baseUrl(RemoteAPIs.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RemoteAPIs.class);
    }

    public static synchronized RetrofitHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RetrofitHelper();
        }
        return INSTANCE;
    }

    public RemoteAPIs getRemoteAPIs() {
        return mRemoteAPIs;
    }

    /**
     * The signed-in user's access token, "" when nobody is signed in (OkHttp refuses a null
     * header value).
     */
    private static String getAccessToken() {
        UserInfo user = MyApplication.mUser;
        String token = user == null ? null : user.getAccessToken();
        return token == null ? "" : token;
    }
}
