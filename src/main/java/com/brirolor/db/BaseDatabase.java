package com.brirolor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按 {@link DatabaseConfig} 打开的数据库。表在第一次使用实体类时创建，升级交给配置里的监听。
 */
public class BaseDatabase extends SQLiteOpenHelper {

    private final DatabaseConfig config;

    public BaseDatabase(Context context, DatabaseConfig config) {
        super(context, config.getDbName(), null, config.getDbVersion());
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (config.getOnSQLiteUpgradeListener() != null) {
            config.getOnSQLiteUpgradeListener().onUpgrade(this, oldVersion, newVersion);
        }
    }
}
