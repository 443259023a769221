/*
 * Thin wrapper over one private SharedPreferences file, opened by name in the constructor. Each
 * put overload writes one key through its own editor. The two-argument form writes asynchronously
 * with apply, and passing async as false uses commit, which writes synchronously. Getters return
 * the caller's default when the key is absent, and clear removes every key asynchronously.
 */
package com.quavolin.android.closureLib.playRecord;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * 偏好管理器
 */
public final class PreferenceManager {

    /**
     * The single store that every method reads and writes, fixed at construction.
     */
    private final SharedPreferences mSp;

    public PreferenceManager(String name, Context context) {
        // MODE_PRIVATE limits the file to this app, and the same name always opens the same file.
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return mSp;
    }

    public void put(String name, boolean value) {
        put(name, value, true);
    }

    /**
     * apply returns at once and writes to disk in the background, while commit blocks until the
     * write finishes; its success flag is discarded here.
     */
    public void put(String name, boolean value, boolean async) {
        Editor edit = mSp.edit().putBoolean(name, value);
        if (async) {
            edit.apply();
        } else {
            edit.commit();
        }
    }

    public void put(String name, String value) {
        put(name, value, true);
    }

    public void put(String name, String value, boolean async) {
        Editor edit = mSp.edit().putString(name, value);
        if (async) {
            edit.apply();
        } else {
            edit.commit();
        }
    }

    public void put(String key, int value) {
        put(key, value, true);
    }

    public void put(String key, int value, boolean async) {
        Editor editor = mSp.edit().putInt(key, value);
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void put(String key, long value) {
        put(key, value, true);
    }

    public void put(String key, long value, boolean async) {
        Editor editor = mSp.edit().putLong(key, value);
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void put(String key, Set<String> value) {
        put(key, value, true);
    }

    public void put(String key, Set<String> value, boolean async) {
        Editor editor = mSp.edit().putStringSet(key, value);
        if (async) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public Set<String> getStringSet(String key, Set<String> value) {
        return mSp.getStringSet(key, value);
    }

    public int getInt(String key, int value) {
        return mSp.getInt(key, value);
    }

    public String getString(String name, String defaultValue) {
        return mSp.getString(name, defaultValue);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return mSp.getBoolean(name, defaultValue);
    }

    /**
     * Reading a key that was stored with a different type, such as an int, throws
     * ClassCastException instead of returning the default.
     */
    public long getLong(String name, long defaultValue) {
        return mSp.getLong(name, defaultValue);
    }

    public void clear() {
        // Removes every key in this file, including keys not written through this class, without
        // waiting for the disk write.
        mSp.edit().clear().apply();
    }
}
