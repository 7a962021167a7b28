// Stand-in for the Umeng social SDK's PlatformConfig: the WeChat and QQ app keys the app sets,
// accepted and dropped. No host is called.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
