/*
 * Holds the app's single greenDAO session. getInstance builds it lazily by opening the database
 * file for writing through a DevOpenHelper, and every later call gets that same session back.
 */
package com.dalrezo.game.box.data.database;

import com.amlzq.android.content.ContextHolder;

/**
 * The app's one greenDAO database, opened on first use with the application Context.
 */
public class MyDatabase {

    private static final String DATABASE_NAME = "game_box.db";

    private static MyDatabase INSTANCE;

    private final DaoSession mDaoSession;

    private MyDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ContextHolder.getContext(), DATABASE_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * synchronized so that two first calls cannot open the database twice.
     */
    public static synchronized MyDatabase getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MyDatabase();
        }
        return INSTANCE;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
