/*
 * Result codes from the remote API: 0 means success and 500 an unknown failure.
 */
package com.dalrezo.game.box.data;

/**
 * 远程API错误码
 */
public class RemoteAPICode {

    public static final int FAILURE = 500; // 未知错误

    public static final int SUCCESS = 0;

    String TAG = "RemoteAPICode";


}
