// Stand-in for the Hyphenate IM SDK's EMCallBack: the result of an asynchronous client call
// (login, logout).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
