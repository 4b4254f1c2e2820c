/*
 * Wraps one private SharedPreferences file named by SP_NAME behind a singleton that must receive a
 * Context through init before get is used. Every read and write reopens that file from the stored
 * context. The typed put methods and remove write with commit, while put and clear go through
 * SharedPreferencesCompat, which prefers apply. Typed getters fall back to 0, "" or false for
 * missing keys. clean wipes everything except a fixed set of kept keys.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 的工具类
 */
public class SPUtils {
    public static final String SP_NAME = "spcommunity";
    /**
     * Set by init, or by get when it is still null; holds the instance whose context every method
     * opens the file with.
     */
    private static SPUtils mSPUtils;
    public Context mContext;

    /**
     * 单例模式，需先调用 init 初始化
     */
    public static SPUtils get() {
        // If init has not run, the new SPUtils() below reaches the no-arg constructor, which
        // throws IllegalStateException, so get returns an instance only after init.
        if (mSPUtils == null) {
            synchronized (SPUtils.class) {
                if (mSPUtils == null) {
                    mSPUtils = new SPUtils();
                }
            }
        }
        return mSPUtils;
    }

    /**
     * 私有的构造器，单例模式
     */
    private SPUtils() {
        // Always throws, so the lazy branch of get cannot build an instance without a context.
        throw new IllegalStateException("this constructor is private");
    }

    /**
     * 私有的构造器，单例模式
     * @param context 上下文
     */
    private SPUtils(Context context) {
        mContext = context;
    }

    public static void init(Context context){
        // Each call replaces the instance, so the last context passed is the one used from then
        // on.
        mSPUtils = new SPUtils(context);
    }

    /**
     * 提交保存 Long 类型
     */
    public void putLong(String key, Long value) {
        // commit writes synchronously on the calling thread; value is unboxed for putLong, so a
        // null Long throws NullPointerException.
        SharedPreferences.Editor edit = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * 获取已经保存的 Long 类型
     */
    public Long getLong(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Missing keys read as 0; the primitive result is boxed to Long.
        return sp.getLong(key, 0);
    }

    /**
     * 提交保存 Int 类型
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * 获取已经保存的 Int 类型
     */
    public int getInt(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * 提交保存 String 类型
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * 删除指定的键
     */
    public void remove(String key) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * 获取已经保存的 String 数据
     */
    public String getString(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Missing keys read as an empty string, not null.
        return sp.getString(key, "");
    }

    /**
     * 提交保存 boolean 类型
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * 获取已经保存的 boolean 类型
     */
    public boolean getBoolean(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * 清除除账号、登录方式等保留项之外的全部键值对
     */
    public void clean() {
        // Collects the keys from getAll and removes each one outside the kept set (account,
        // privateCloud_Service, login_type, the app's package name and agree_policy). All removals
        // go through one editor that is committed at the end.
        Map<String, ?> all = this.getAll();
        SharedPreferences spcommunity = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spcommunity.edit();

        Set<String> keys = all.keySet();
        Iterator<String> iterator = keys.iterator();
        String packageName=mContext.getPackageName();
        while (iterator.hasNext()){
            String key = iterator.next();
            if(!key.equals("account")&&!key.equals("privateCloud_Service")
            &&!key.equals("login_type")&&!key.equals(packageName)&&!key.equals("agree_policy")){
                // Removing through the editor rather than the iterator leaves the map from getAll
                // untouched while it is being iterated.
                edit.remove(key);
            }
        }
        edit.commit();
    }

    /**
     * 储存一个键值对
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, Object value) {
        SharedPreferences spcommunity = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = spcommunity.edit();

        // 判断 value 属于哪种类型并储存
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            // A null value goes to putString as null, which SharedPreferences treats the same as
            // removing the key.
            edit.putString(key, value == null ? null : value.toString());
        }
        // 提交保存
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取被储存键值对的值
     * 如果默认值不属于 String、Integer、Boolean、Float、Long 会返回 null
     *
     * @param key          键
     * @param defaultValue 默认值，当键不存在时使用该值
     * @return 键对应的值
     */
    public Object get(String key, Object defaultValue) {
        SharedPreferences spcommunity = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // 判断返回值应该属于哪种类型
        if (defaultValue instanceof String) {
            // 注意返回必须强转，因为返回值本质上是一个 Object
            // Object 转换 String 期间破坏了数据类型，失去类型安全性
            return spcommunity.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return spcommunity.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return spcommunity.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return spcommunity.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return spcommunity.getLong(key, (Long) defaultValue);
        }

        return null;
    }

    /**
     * 清除全部
     */
    public void clear() {
        SharedPreferences.Editor edit = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.clear();
        // clear removes every key, including the ones that clean keeps.
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 判断是否contains key
     *
     * @param key 键
     * @return 是否包含
     */
    public boolean contains(String key) {
        SharedPreferences spcommunity = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return spcommunity.contains(key);
    }

    /**
     * 返回全部键值对
     *
     * @return 含全部键值对的 Map 集合
     */
    public Map<String, ?> getAll() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 反射查找apply的方法
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used; null means Editor has no public
         * apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // 方法没有找到返回 null
                return null;
            }
        }

        /**
         * 如果找到则使用 apply 执行，否则使用 commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Any reflection failure falls through to commit, so the edit is still written, only
            // synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            } catch (InvocationTargetException e) {
                // ignore
            }
            editor.commit();
        }
    }
}
