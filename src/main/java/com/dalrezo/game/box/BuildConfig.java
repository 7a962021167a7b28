package com.dalrezo.game.box;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.dalrezo.game.box";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "1.0.10";
    public static final String FILES_AUTHORITY = "com.dalrezo.game.box.files";
}
