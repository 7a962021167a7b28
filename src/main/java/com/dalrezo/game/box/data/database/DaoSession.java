/*
 * Builds one greenDAO session over a database for three entity types: DownloadInfo, GameInfo and
 * UserInfo. The constructor copies each DaoConfig from the given map, gives the copy an identity
 * scope of the requested type, wraps it in a DAO bound to this session and registers that DAO
 * under its entity class. clear() later empties those session-owned scopes.
 */
package com.dalrezo.game.box.data.database;

import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DownloadInfoDao downloadInfoDao;
    private final GameInfoDao gameInfoDao;
    private final UserInfoDao userInfoDao;

    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig gameInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning lets initIdentityScope change a copy rather than the config stored in
        // daoConfigMap; if the map has no entry for a DAO class, get returns null and this line
        // throws.
        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        gameInfoDaoConfig = daoConfigMap.get(GameInfoDao.class).clone();
        gameInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // receives its config when it is constructed.
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        gameInfoDao = new GameInfoDao(gameInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(GameInfo.class, gameInfoDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    /**
     * Empties the cached entity objects in all three identity scopes; database rows are untouched,
     * so later queries build new objects from stored data.
     */
    public void clear() {
        downloadInfoDaoConfig.clearIdentityScope();
        gameInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public GameInfoDao getGameInfoDao() {
        return gameInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
