/*
 * Wraps one private-mode SharedPreferences file with typed single-key reads and writes. Each put
 * opens an editor and sets one key. It then either applies the change, which updates memory at
 * once and writes to disk in the background, or commits it, which writes synchronously on the
 * calling thread. The overloads without a flag always apply.
 */
package com.quavolin.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class PreferenceManager {

    private final SharedPreferences mSp;

    public PreferenceManager(String name, Context context) {
        // Android caches SharedPreferences per name within the process, so every PreferenceManager
        // built for the same name shares one in-memory map.
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return mSp;
    }

    public void put(String key, boolean value) {
        put(key, value, true);
    }

    public void put(String key, boolean value, boolean asynchronous) {
        SharedPreferences.Editor editor = mSp.edit().putBoolean(key, value);
        if (asynchronous) {
            editor.apply();
        } else {
            // The boolean success result of commit is not passed back to the caller.
            editor.commit();
        }
    }

    public void put(String key, String value) {
        put(key, value, true);
    }

    public void put(String key, String value, boolean asynchronous) {
        SharedPreferences.Editor editor = mSp.edit().putString(key, value);
        if (asynchronous) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void put(String key, int value) {
        put(key, value, true);
    }

    public void put(String key, int value, boolean asynchronous) {
        SharedPreferences.Editor editor = mSp.edit().putInt(key, value);
        if (asynchronous) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void put(String key, long value) {
        put(key, value, true);
    }

    public void put(String key, long value, boolean asynchronous) {
        SharedPreferences.Editor editor = mSp.edit().putLong(key, value);
        if (asynchronous) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void put(String key, Set<String> stringSet) {
        put(key, stringSet, true);
    }

    public void put(String key, Set<String> stringSet, boolean asynchronous) {
        SharedPreferences.Editor editor = mSp.edit().putStringSet(key, stringSet);
        if (asynchronous) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        // Under the SharedPreferences contract, the returned set must not be modified.
        return mSp.getStringSet(key, def);
    }

    public int getInt(String key, int def) {
        return mSp.getInt(key, def);
    }

    public String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return mSp.getLong(key, def);
    }

    public void clear() {
        // Removes every key in this file, including keys written by other code, and applies the
        // change asynchronously.
        mSp.edit().clear().apply();
    }

}
