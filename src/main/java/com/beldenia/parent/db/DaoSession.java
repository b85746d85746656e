/*
 * One unit of work over the settings database, holding a Local_settingDao with its own identity
 * scope. The shared config from DaoMaster is cloned, so each session's cache of loaded entities is
 * separate. clear empties only that cache, not the table.
 */
package com.beldenia.parent.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig local_settingDaoConfig;

    private final Local_settingDao local_settingDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope from being shared with other sessions.
        local_settingDaoConfig = daoConfigMap.get(Local_settingDao.class).clone();
        local_settingDaoConfig.initIdentityScope(type);

        local_settingDao = new Local_settingDao(local_settingDaoConfig, this);

        registerDao(Local_setting.class, local_settingDao);
    }

    public void clear() {
        local_settingDaoConfig.getIdentityScope().clear();
    }

    public Local_settingDao getLocal_settingDao() {
        return local_settingDao;
    }
}
