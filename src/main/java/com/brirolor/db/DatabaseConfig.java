/*
 * Holds the database name, version and upgrade listener, with setters that return the same object
 * so calls chain, for example DatabaseConfig.builder().setDbName("a.db").setDbVersion(2).
 */
package com.brirolor.db;

/**
 * 数据库配置：库名、版本号和升级监听，由 {@link SQLiteBasics#init} 使用。
 */
public class DatabaseConfig {

    /**
     * Used when setDbName is never called.
     */
    private String dbName = "database.db";
    /**
     * Raising this above the version stored in an existing file is what makes
     * BaseDatabase.onUpgrade run.
     */
    private int dbVersion = 1;
    /**
     * When null, BaseDatabase.onUpgrade does nothing, and the stored version still moves to the
     * new number.
     */
    private OnSQLiteUpgradeListener onSQLiteUpgradeListener;

    public static DatabaseConfig builder() {
        return new DatabaseConfig();
    }

    public DatabaseConfig setDbName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    public DatabaseConfig setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
        return this;
    }

    public DatabaseConfig setOnSQLiteUpgradeListener(OnSQLiteUpgradeListener listener) {
        this.onSQLiteUpgradeListener = listener;
        return this;
    }

    public String getDbName() {
        return dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public OnSQLiteUpgradeListener getOnSQLiteUpgradeListener() {
        return onSQLiteUpgradeListener;
    }

    public interface OnSQLiteUpgradeListener {
        void onUpgrade(BaseDatabase sqLiteDatabase, int oldVersion, int newVersion);
    }
}
