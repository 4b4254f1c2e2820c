/*
 * Opens the SQLite file named by a DatabaseConfig at its version and hands version changes to the
 * config's upgrade listener. onCreate creates nothing, because SQLiteBasics creates each table the
 * first time an entity class is used. While onUpgrade runs, getWritableDatabase returns the
 * database being upgraded, so the listener can work through this helper.
 */
package com.brirolor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按 {@link DatabaseConfig} 打开的数据库。表在第一次使用实体类时创建，升级交给配置里的监听。
 */
public class BaseDatabase extends SQLiteOpenHelper {

    private final DatabaseConfig config;
    /**
     * 升级中的数据库：升级监听里取数据库时直接给它，不再重复打开
     */
    private SQLiteDatabase upgrading;

    public BaseDatabase(Context context, DatabaseConfig config) {
        // Name and version are fixed here; if the version is higher than the file's, the platform
        // calls onUpgrade when the database is first opened.
        super(context, config.getDbName(), null, config.getDbVersion());
        this.config = config;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // During onUpgrade the helper is still opening, and SQLiteOpenHelper refuses a nested
        // open, so the database being upgraded is returned instead.
        return upgrading != null ? upgrading : super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (config.getOnSQLiteUpgradeListener() != null) {
            upgrading = db;
            try {
                config.getOnSQLiteUpgradeListener().onUpgrade(this, oldVersion, newVersion);
            } finally {
                // Runs even if the listener throws, so later calls open the database normally.
                upgrading = null;
            }
        }
    }
}
