package com.amlzq.android.bean;

/**
 * The server's answer wrapping one object: {"code": 0, "message": "...", "data": {...}}.
 * code 0 is success; any other code is a refusal whose message is shown to the user.
 */
public class ObjectBean<T> {

    public int code;
    public String message;
    public T data;
}
