/*
 * greenDAO session that builds one CallRecordDao over the given database and registers it for
 * CallRecord, so the session's generic entity calls for that class go through this DAO.
 */
package com.welmelor.app.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO's session over the app's call record table.
 */
public class DaoSession extends AbstractDaoSession {

    private final CallRecordDao callRecordDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, CallRecordDao.class);
        // Session identity scope: within this session, loading the same row twice yields the same
        // cached CallRecord object.
        config.initIdentityScope(IdentityScopeType.Session);
        callRecordDao = new CallRecordDao(config, this);
        registerDao(CallRecord.class, callRecordDao);
    }

    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }
}
