/*
 * Maps DownloadInfo objects to rows of the DOWNLOAD_INFO table for greenDAO, which calls these
 * overrides when it inserts, updates, loads or deletes entities. Each Property's ordinal is the
 * column's position. bindValues writes a field to SQL parameter ordinal + 1, because statement
 * parameters count from 1, and readEntity reads it from cursor column offset + ordinal. The url
 * string is the primary key, so the key comes from the entity itself and not from the SQLite row
 * id. The column order in createTable, Properties, both bindValues methods and both readEntity
 * methods must agree; moving one field without the others shifts every later field.
 */
package com.dalrezo.game.box.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalrezo.game.box.data.entity.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO".
 * Keyed by the download url. Holds the fields of DownloadInfo's full constructor; the task handle
 * and the list flags (edit, delete, installed) are not stored.
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks url as the primary key. The last argument is the column name
         * used in SQL and in query builders.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property Speed = new Property(4, String.class, "speed", false, "SPEED");
        /**
         * Byte counts are kept as float, stored in REAL columns and read back with getFloat.
         */
        public final static Property TotalBytes = new Property(5, float.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property SoFarBytes = new Property(6, float.class, "soFarBytes", false, "SO_FAR_BYTES");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        /**
         * SQLite has no boolean type, so the flag is stored as an INTEGER of 1 or 0. The column is
         * NOT NULL because a primitive field always has a value.
         */
        public final static Property CellularNetworkConnection = new Property(8, boolean.class, "cellularNetworkConnection", false, "CELLULAR_NETWORK_CONNECTION");
        public final static Property Path = new Property(9, String.class, "path", false, "PATH");
        public final static Property Again = new Property(10, boolean.class, "again", false, "AGAIN");
        public final static Property ObjId = new Property(11, String.class, "objId", false, "OBJ_ID");
        public final static Property ObjType = new Property(12, String.class, "objType", false, "OBJ_TYPE");
        public final static Property ObjDesc = new Property(13, String.class, "objDesc", false, "OBJ_DESC");
    }


    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "DOWNLOAD_INFO".
        // An existing table is then kept as it is, with its old columns, instead of the statement
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns because they can never be null; object fields get
        // nullable TEXT columns.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL," + // 0: url
                "\"NAME\" TEXT," + // 1: name
                "\"ICON\" TEXT," + // 2: icon
                "\"DESC\" TEXT," + // 3: desc
                "\"SPEED\" TEXT," + // 4: speed
                "\"TOTAL_BYTES\" REAL NOT NULL," + // 5: totalBytes
                "\"SO_FAR_BYTES\" REAL NOT NULL," + // 6: soFarBytes
                "\"STATE\" INTEGER NOT NULL," + // 7: state
                "\"CELLULAR_NETWORK_CONNECTION\" INTEGER NOT NULL," + // 8: cellularNetworkConnection
                "\"PATH\" TEXT," + // 9: path
                "\"AGAIN\" INTEGER NOT NULL," + // 10: again
                "\"OBJ_ID\" TEXT," + // 11: objId
                "\"OBJ_TYPE\" TEXT," + // 12: objType
                "\"OBJ_DESC\" TEXT );"); // 13: objDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Statements are reused between entities. Clearing first makes every null field that is
        // skipped below bind as NULL, instead of keeping the value bound for the previous entity.
        // For example, an entity with a null path saved right after one with a path still gets a
        // NULL PATH column.
        stmt.clearBindings();

        // A null url leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }

        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(5, speed);
        }
        stmt.bindDouble(6, entity.getTotalBytes());
        stmt.bindDouble(7, entity.getSoFarBytes());
        stmt.bindLong(8, entity.getState());
        // true binds 1 and false binds 0, which matches the getShort(...) != 0 test in readEntity.
        stmt.bindLong(9, entity.getCellularNetworkConnection() ? 1L: 0L);

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
        stmt.bindLong(11, entity.getAgain() ? 1L: 0L);

        String objId = entity.getObjId();
        if (objId != null) {
            stmt.bindString(12, objId);
        }

        String objType = entity.getObjType();
        if (objType != null) {
            stmt.bindString(13, objType);
        }

        String objDesc = entity.getObjDesc();
        if (objDesc != null) {
            stmt.bindString(14, objDesc);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, for the greenDAO paths that use
     * the platform SQLiteStatement. A change to one overload must also be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }

        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(5, speed);
        }
        stmt.bindDouble(6, entity.getTotalBytes());
        stmt.bindDouble(7, entity.getSoFarBytes());
        stmt.bindLong(8, entity.getState());
        stmt.bindLong(9, entity.getCellularNetworkConnection() ? 1L: 0L);

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
        stmt.bindLong(11, entity.getAgain() ? 1L: 0L);

        String objId = entity.getObjId();
        if (objId != null) {
            stmt.bindString(12, objId);
        }

        String objType = entity.getObjType();
        if (objType != null) {
            stmt.bindString(13, objType);
        }

        String objDesc = entity.getObjDesc();
        if (objDesc != null) {
            stmt.bindString(14, objDesc);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, url, found at cursor position offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same mapping works for
        // a query that selects other columns first. With offset 3, url is read from column 3 and
        // objDesc from column 16. The argument order must match DownloadInfo's full constructor.
        DownloadInfo entity = new DownloadInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // speed
                cursor.getFloat(offset + 5), // totalBytes
                cursor.getFloat(offset + 6), // soFarBytes
                cursor.getInt(offset + 7), // state
                cursor.getShort(offset + 8) != 0, // cellularNetworkConnection
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // path
                cursor.getShort(offset + 10) != 0, // again
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // objId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // objType
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // objDesc
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpeed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalBytes(cursor.getFloat(offset + 5));
        entity.setSoFarBytes(cursor.getFloat(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        // Any nonzero stored value reads as true.
        entity.setCellularNetworkConnection(cursor.getShort(offset + 8) != 0);
        entity.setPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAgain(cursor.getShort(offset + 10) != 0);
        entity.setObjId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setObjType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setObjDesc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        return entity.getUrl();
    }

    @Override
    public String getKey(DownloadInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // Unlike getKey, this method dereferences the entity directly, so it needs a non-null
        // argument.
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
