/*
 * Holds one process-wide greenDAO session for callrecord.db, created the first time get is called
 * and using OkGo's context. The constructor opens the database for writing right away. When the
 * file is new, it creates the CALL_RECORD table through CallRecordDao.
 */
package com.welmelor.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirolor.global.okhttp.OkGo;
import com.welmelor.app.entity.CallRecordDao;
import com.welmelor.app.entity.DaoSession;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * The greenDAO session of the call record database (callrecord.db), opened on first use.
 */
public class GreenDaoManager {

    private static GreenDaoManager instance;
    private final DaoSession session;

    private GreenDaoManager(Context context) {
        // Schema version 1; the upgrade hook does nothing, so raising the version would leave the
        // existing table as it is.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "callrecord.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is new, so no IF NOT EXISTS guard is needed.
                CallRecordDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens the file, creating it on first run, synchronously on the calling thread.
        session = new DaoSession(new StandardDatabase(helper.getWritableDatabase()));
    }

    /**
     * Synchronized so concurrent first calls build only one manager and one session.
     */
    public static synchronized GreenDaoManager get() {
        if (instance == null) {
            instance = new GreenDaoManager(OkGo.getContext());
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
