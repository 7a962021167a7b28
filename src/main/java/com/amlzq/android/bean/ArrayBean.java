package com.amlzq.android.bean;

import java.util.List;

/**
 * The server's answer wrapping a list: {"code": 0, "message": "...", "data": [...]}.
 * code 0 is success; any other code is a refusal whose message is shown to the user.
 */
public class ArrayBean<T> {

    public int code;
    public String message;
    public List<T> data;
}
