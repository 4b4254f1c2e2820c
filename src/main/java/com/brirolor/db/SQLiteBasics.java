/*
 * Maps plain Java objects to SQLite rows through reflection. init opens a BaseDatabase and must
 * come before any other call. insert and quaryList go through getDb, which issues CREATE TABLE IF
 * NOT EXISTS once per class. columns picks the stored fields and sqlType gives each one's SQL
 * type. Quary and Where build the selection and order that quaryList receives.
 */
package com.brirolor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirolor.db.utils.quary.Quary;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 简单的对象存储：一个实体类一张表（表名为类名），每个字段一列（列名为字段名），
 * 另有自增主键 _id。支持 String、整型、浮点和 boolean（存 0/1）字段。
 */
public class SQLiteBasics {

    /**
     * Replaced on each init; null until the first init, which makes getDb throw.
     */
    private BaseDatabase database;
    /**
     * Simple class names whose CREATE TABLE has already run on the current database; cleared by
     * init because a new file may lack them.
     */
    private final Set<String> createdTables = new HashSet<>();

    private static class Holder {
        /**
         * Holder-class idiom: the instance is built on the first get() call, and the JVM's class
         * initialization keeps that step thread-safe.
         */
        private static final SQLiteBasics INSTANCE = new SQLiteBasics();
    }

    public static SQLiteBasics get() {
        return Holder.INSTANCE;
    }

    private SQLiteBasics() {
    }

    public synchronized void init(Context context, DatabaseConfig config) {
        if (database != null) {
            // Closes the previous helper so that calling init again, for example with a different
            // name, leaves no open connection.
            database.close();
        }
        createdTables.clear();
        // The application context is kept so the helper does not hold on to an activity.
        database = new BaseDatabase(context.getApplicationContext(), config);
    }

    public long insert(Object bean) {
        SQLiteDatabase db = getDb(bean.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(bean.getClass())) {
                // Works on private fields because columns has already called setAccessible.
                Object value = field.get(bean);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0; quaryList reads any nonzero value back as
                    // true.
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    // Numbers are put as text, for example 3.5 as "3.5"; SQLite's INTEGER and REAL
                    // column affinity turns a numeric-looking text back into a number.
                    values.put(field.getName(), value.toString());
                } else {
                    values.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The table name is the simple class name; SQLiteDatabase.insert returns the new _id, or
        // -1 when the insert fails.
        return db.insert(bean.getClass().getSimpleName(), null, values);
    }

    public <T> Quary<T> quary(Class<T> clazz) {
        return new Quary<>(this, clazz);
    }

    /**
     * 执行查询并把每一行读回一个新的实体对象。
     */
    public <T> List<T> quaryList(Class<T> clazz, String selection, String[] args, String orderBy) {
        List<T> list = new ArrayList<>();
        // A null column list selects every column, including _id, which no field reads.
        Cursor cursor = getDb(clazz).query(clazz.getSimpleName(), null, selection, args, null, null, orderBy);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                // Needs a no-argument constructor that newInstance can reach; otherwise the
                // exception is rethrown as IllegalStateException.
                T bean = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A missing column or a NULL value is skipped, so the field keeps the value
                    // the constructor gave it (0, false or null).
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(bean, cursor.getString(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(bean, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(bean, cursor.getLong(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(bean, cursor.getInt(index) != 0);
                    } else if (type == double.class || type == Double.class) {
                        field.set(bean, cursor.getDouble(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(bean, cursor.getFloat(index));
                    }
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed even when building an object fails.
            cursor.close();
        }
        return list;
    }

    /**
     * Synchronized with init, so a table is not created on a helper that init is replacing.
     */
    private synchronized SQLiteDatabase getDb(Class<?> clazz) {
        if (database == null) {
            throw new IllegalStateException("SQLiteBasics.init() has not been called");
        }
        SQLiteDatabase db = database.getWritableDatabase();
        String table = clazz.getSimpleName();
        if (!createdTables.contains(table)) {
            // For a class Msg { String text; int read; } this builds "CREATE TABLE IF NOT EXISTS
            // Msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, read INTEGER)"; if the table
            // already exists, its columns are left as they are.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(clazz)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(table);
        }
        return db;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields covers only the class's own fields, not fields inherited from a
        // superclass.
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Static, transient and compiler-generated fields are left out, and so is any type
            // sqlType does not map, for example a List field.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                    || sqlType(field.getType()) == null) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /**
     * Returns the column type for a supported field type, or null, which columns uses to drop the
     * field.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return null;
    }
}
