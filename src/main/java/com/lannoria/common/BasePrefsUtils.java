/*
 * A process-wide singleton around one private SharedPreferences file. init must run before any
 * getter or setter, since mPrefs stays null until then and each method would throw. Every save and
 * remove uses commit, so the value is on disk when the call returns.
 */
package com.lannoria.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences store. ZGApp inits it in every process; GameActivity's second init
 * opens the same file.
 */
public class BasePrefsUtils {
    private static final String PREFS_NAME = "base_prefs";
    private static BasePrefsUtils sInstance;
    /**
     * Null until init; a later init with any Context points it at the same file again.
     */
    private SharedPreferences mPrefs;

    public static synchronized BasePrefsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new BasePrefsUtils();
        }
        return sInstance;
    }

    public void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    public void remove(String key) {
        // commit blocks the calling thread until the write is done.
        mPrefs.edit().remove(key).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        mPrefs.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }
}
