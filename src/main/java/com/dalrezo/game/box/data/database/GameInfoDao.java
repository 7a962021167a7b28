/*
 * Maps GameInfo objects to rows of the GAME_INFO table for greenDAO, which calls these overrides
 * to write, read and identify entities. The game id string is the primary key, so the key is taken
 * from the entity itself and never from the SQLite row id. Each of the sixteen Properties has an
 * ordinal that fixes its place in four places at once: the column order in createTable, parameter
 * ordinal + 1 in both bindValues methods, and cursor column offset + ordinal in both readEntity
 * methods. Inserting or reordering a field therefore means changing all of these together, along
 * with the GameInfo constructor's argument order.
 */
package com.dalrezo.game.box.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalrezo.game.box.data.entity.GameInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GAME_INFO".
 * Keyed by the game id. Download state, list flags and screenshots are not stored.
 */
public class GameInfoDao extends AbstractDao<GameInfo, String> {

    public static final String TABLENAME = "GAME_INFO";

    /**
     * Properties of entity GameInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is the primary key. appId is a separate plain column, so two rows may share an appId
         * but never an id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property AppIcon = new Property(3, String.class, "appIcon", false, "APP_ICON");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property Desc = new Property(5, String.class, "desc", false, "DESC");
        public final static Property Features = new Property(6, String.class, "features", false, "FEATURES");
        public final static Property TypeName = new Property(7, String.class, "typeName", false, "TYPE_NAME");
        public final static Property ApkSize = new Property(8, String.class, "apkSize", false, "APK_SIZE");
        public final static Property PackageName = new Property(9, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property DownloadUrl = new Property(10, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property VersionName = new Property(11, String.class, "versionName", false, "VERSION_NAME");
        /**
         * versionCode is the only primitive field, so it is the only column besides ID declared
         * NOT NULL.
         */
        public final static Property VersionCode = new Property(12, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property PublishTime = new Property(13, String.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property TribeId = new Property(14, String.class, "tribeId", false, "TRIBE_ID");
        /**
         * followed is held as a string and stored as TEXT, not as a boolean integer.
         */
        public final static Property Followed = new Property(15, String.class, "followed", false, "FOLLOWED");
    }


    public GameInfoDao(DaoConfig config) {
        super(config);
    }

    public GameInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing GAME_INFO table is kept unchanged, even if its
        // columns differ from the ones listed here.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except ID and VERSION_CODE is nullable TEXT, matching the null checks in
        // bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"APP_ICON\" TEXT," + // 3: appIcon
                "\"COVER\" TEXT," + // 4: cover
                "\"DESC\" TEXT," + // 5: desc
                "\"FEATURES\" TEXT," + // 6: features
                "\"TYPE_NAME\" TEXT," + // 7: typeName
                "\"APK_SIZE\" TEXT," + // 8: apkSize
                "\"PACKAGE_NAME\" TEXT," + // 9: packageName
                "\"DOWNLOAD_URL\" TEXT," + // 10: downloadUrl
                "\"VERSION_NAME\" TEXT," + // 11: versionName
                "\"VERSION_CODE\" INTEGER NOT NULL," + // 12: versionCode
                "\"PUBLISH_TIME\" TEXT," + // 13: publishTime
                "\"TRIBE_ID\" TEXT," + // 14: tribeId
                "\"FOLLOWED\" TEXT );"); // 15: followed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameInfo entity) {
        // Clearing the reused statement first makes every skipped null field bind as NULL, instead
        // of keeping the value left over from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, and so NULL, which the NOT NULL primary key
        // rejects when the row is written.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(4, appIcon);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }

        String features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(7, features);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(8, typeName);
        }

        String apkSize = entity.getApkSize();
        if (apkSize != null) {
            stmt.bindString(9, apkSize);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(10, packageName);
        }

        // downloadUrl is an ordinary column here. Nothing in this DAO links it to the
        // DOWNLOAD_INFO table's url key.
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(11, downloadUrl);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(12, versionName);
        }
        // Bound without a null check because an int always has a value. A GameInfo whose
        // versionCode was never set is stored as 0.
        stmt.bindLong(13, entity.getVersionCode());

        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(14, publishTime);
        }

        String tribeId = entity.getTribeId();
        if (tribeId != null) {
            stmt.bindString(15, tribeId);
        }

        String followed = entity.getFollowed();
        if (followed != null) {
            stmt.bindString(16, followed);
        }
    }

    /**
     * Makes the same sixteen bindings as the DatabaseStatement overload, for greenDAO paths that
     * hand over the platform SQLiteStatement. Any change to one overload must be made in the
     * other, or the two write paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GameInfo entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(4, appIcon);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }

        String features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(7, features);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(8, typeName);
        }

        String apkSize = entity.getApkSize();
        if (apkSize != null) {
            stmt.bindString(9, apkSize);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(10, packageName);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(11, downloadUrl);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(12, versionName);
        }
        stmt.bindLong(13, entity.getVersionCode());

        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(14, publishTime);
        }

        String tribeId = entity.getTribeId();
        if (tribeId != null) {
            stmt.bindString(15, tribeId);
        }

        String followed = entity.getFollowed();
        if (followed != null) {
            stmt.bindString(16, followed);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column at position offset, so greenDAO can look up its identity scope
        // without building a whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GameInfo readEntity(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor. With offset 2, id is
        // read from column 2, versionCode from column 14 and followed from column 17. The
        // arguments follow GameInfo's sixteen-argument constructor, so their order must match it
        // exactly.
        GameInfo entity = new GameInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appIcon
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // features
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // typeName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // apkSize
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // packageName
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // downloadUrl
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // versionName
                cursor.getInt(offset + 12), // versionCode
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // publishTime
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tribeId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // followed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GameInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFeatures(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTypeName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setApkSize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPackageName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVersionName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVersionCode(cursor.getInt(offset + 12));
        entity.setPublishTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTribeId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFollowed(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final String updateKeyAfterInsert(GameInfo entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(GameInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GameInfo entity) {
        // Unlike getKey, this dereferences the entity without a check, so callers must pass a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
