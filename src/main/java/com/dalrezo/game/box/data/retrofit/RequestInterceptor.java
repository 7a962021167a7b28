/*
 * Adds a fixed User-Agent and Access-Token header, captured at construction, to every request
 * passing through the OkHttp chain.
 */
package com.dalrezo.game.box.data.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    private final String mUserAgent;
    private final String mAccessToken;

    public RequestInterceptor(String userAgent, String accessToken) {
        mUserAgent = userAgent;
        mAccessToken = accessToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // header replaces any earlier User-Agent, but addHeader appends, so a request already
        // carrying Access-Token ends up with two.
        Request request = originalRequest.newBuilder()
                .header("User-Agent", mUserAgent)
                .addHeader("Access-Token", mAccessToken)
                .build();
        return chain.proceed(request);
    }
}
