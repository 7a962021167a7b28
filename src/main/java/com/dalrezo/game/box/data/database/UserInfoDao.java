/*
 * Maps UserInfo objects to the USER_INFO table for greenDAO: eighteen columns, keyed by the text
 * user id. AbstractDao drives it, calling bindValues to fill insert and update statements and
 * readKey or readEntity to turn cursor rows back into objects. Properties, createTable, both
 * bindValues methods and the readers all share one column order, so any column change has to be
 * made in each of them at the same position. The key comes from the entity itself rather than from
 * SQLite, which is why an insert never rewrites it.
 */
package com.dalrezo.game.box.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalrezo.game.box.data.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO".
 * Keyed by the user id; MyApplication keeps the logged-in user here.
 */
public class UserInfoDao extends AbstractDao<UserInfo, String> {

    /**
     * The DDL in createTable and dropTable spells this name out rather than using the constant, so
     * a rename must touch all three.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, which readEntity adds to the cursor offset,
         * and the fourth marks the primary key; only UserId passes true.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property AccessToken = new Property(1, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property PassWord = new Property(3, String.class, "passWord", false, "PASS_WORD");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Signature = new Property(8, String.class, "signature", false, "SIGNATURE");
        public final static Property RealName = new Property(9, String.class, "realName", false, "REAL_NAME");
        public final static Property IdCard = new Property(10, String.class, "idCard", false, "ID_CARD");
        public final static Property Wechat = new Property(11, String.class, "wechat", false, "WECHAT");
        public final static Property Province = new Property(12, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(13, String.class, "city", false, "CITY");
        public final static Property FansNum = new Property(14, String.class, "fansNum", false, "FANS_NUM");
        public final static Property FollowCount = new Property(15, String.class, "followCount", false, "FOLLOW_COUNT");
        public final static Property Balance = new Property(16, String.class, "balance", false, "BALANCE");
        /**
         * Points is the only primitive column, so it maps to INTEGER NOT NULL and is read without
         * a null check.
         */
        public final static Property Points = new Property(17, int.class, "points", false, "POINTS");
    }


    /**
     * Built by a DaoSession from a DaoConfig that holds this table's metadata; the two-argument
     * form also keeps the owning session.
     */
    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is TEXT PRIMARY KEY NOT NULL, so two rows cannot share an id and a row without
        // an id is rejected; POINTS is NOT NULL to match the int field, while every other column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: userId
                "\"ACCESS_TOKEN\" TEXT," + // 1: accessToken
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"PASS_WORD\" TEXT," + // 3: passWord
                "\"NICK_NAME\" TEXT," + // 4: nickName
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"GENDER\" TEXT," + // 6: gender
                "\"PHONE\" TEXT," + // 7: phone
                "\"SIGNATURE\" TEXT," + // 8: signature
                "\"REAL_NAME\" TEXT," + // 9: realName
                "\"ID_CARD\" TEXT," + // 10: idCard
                "\"WECHAT\" TEXT," + // 11: wechat
                "\"PROVINCE\" TEXT," + // 12: province
                "\"CITY\" TEXT," + // 13: city
                "\"FANS_NUM\" TEXT," + // 14: fansNum
                "\"FOLLOW_COUNT\" TEXT," + // 15: followCount
                "\"BALANCE\" TEXT," + // 16: balance
                "\"POINTS\" INTEGER NOT NULL );"); // 17: points
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, which lets a drop run on a database where the table was never
        // created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // greenDAO reuses one prepared statement per operation, and a null field below skips its
        // bind; clearing first makes such a field NULL instead of leaving the previous entity's
        // value in that slot.
        stmt.clearBindings();

        // Parameter indexes are 1-based, one above the Properties position: userId at position 0
        // binds to parameter 1, and balance at 16 binds to parameter 17. A null userId leaves
        // parameter 1 NULL, which the primary key rejects.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(4, passWord);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(10, realName);
        }

        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(11, idCard);
        }

        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(12, wechat);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(13, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(14, city);
        }

        String fansNum = entity.getFansNum();
        if (fansNum != null) {
            stmt.bindString(15, fansNum);
        }

        String followCount = entity.getFollowCount();
        if (followCount != null) {
            stmt.bindString(16, followCount);
        }

        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(17, balance);
        }
        // points is always bound because it is a primitive; bindLong widens it, so 250 goes in as
        // 250L at parameter 18.
        stmt.bindLong(18, entity.getPoints());
    }

    /**
     * Same binding as the DatabaseStatement version, index for index; AbstractDao uses this one
     * when the underlying statement is a platform SQLiteStatement, so any change must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(4, passWord);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(10, realName);
        }

        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(11, idCard);
        }

        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(12, wechat);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(13, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(14, city);
        }

        String fansNum = entity.getFansNum();
        if (fansNum != null) {
            stmt.bindString(15, fansNum);
        }

        String followCount = entity.getFollowCount();
        if (followCount != null) {
            stmt.bindString(16, followCount);
        }

        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(17, balance);
        }
        // As above, 18 is the last parameter, matching the eighteen columns.
        stmt.bindLong(18, entity.getPoints());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query; the key
        // is the first of them, and a NULL cell comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+17 in Properties order into the full constructor;
        // with offset 0, userId is column 0 and points is column 17, and with offset 18 they shift
        // to 18 and 35. Each text column is null-checked, while points is read directly because
        // its column is NOT NULL.
        UserInfo entity = new UserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accessToken
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // passWord
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // signature
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // realName
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // idCard
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // wechat
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // province
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // city
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fansNum
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // followCount
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // balance
                cursor.getInt(offset + 17) // points
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Fills an object greenDAO already holds instead of creating one, using the same offsets
        // and null handling as the constructor-based reader.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccessToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassWord(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSignature(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRealName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIdCard(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWechat(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProvince(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCity(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFansNum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFollowCount(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBalance(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Unlike the text setters this needs no null check, since POINTS is NOT NULL.
        entity.setPoints(cursor.getInt(offset + 17));
    }

    @Override
    protected final String updateKeyAfterInsert(UserInfo entity, long rowId) {
        // rowId is ignored because the key is the text user id, not SQLite's row id: an entity
        // inserted with id u42 keeps u42 whatever rowId the insert returned.
        return entity.getUserId();
    }

    @Override
    public String getKey(UserInfo entity) {
        // A null entity yields a null key here instead of an exception.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Dereferences the entity, so it needs a non-null one; an entity whose userId is null
        // counts as having no key.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao run update and refresh for this entity type.
        return true;
    }

}
