package com.dalrezo.game.box;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.dalrezo.game.box.permission.JPUSH_MESSAGE";
    }
}
