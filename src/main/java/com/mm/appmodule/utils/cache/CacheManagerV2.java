/*
 * A process-wide singleton puts an in-memory HashMap in front of a Cache, which is a DiskCache
 * unless another is injected. Save, get, remove, close and clear are posted to one background
 * HandlerThread, and any callback result is posted to the UI-thread handler. Because one looper
 * runs these tasks, they run in the order they were posted. init must be called before
 * getInstance, and calls to init after the first are ignored. Reads check memory first, fall back
 * to disk and copy a disk hit into memory; saves enter memory only after the disk write reports
 * success.
 */
package com.mm.appmodule.utils.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.quavolin.core.utils.HandlerUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CacheManagerV2 {
    /**
     * The calling method's name is appended to this prefix, giving messages such as "Failed to
     * saveData()".
     */
    private static final String ERROR_MSG = "Failed to ";
    private final Handler mMainHandler;
    private final Handler mCacheHandler;
    /**
     * The memory layer; it is read and written only inside tasks running on mCacheHandler's
     * thread.
     */
    private final HashMap<String, Object> mCache;
    private final Cache mDiskCache;
    private static CacheManagerV2 instance;

    private CacheManagerV2(File cacheDir, Cache cache) {
        mCache = new HashMap<>();
        // With a null cache a DiskCache is built under cacheDir; with an injected cache, cacheDir
        // is not used.
        if (cache == null) {
            mDiskCache = new DiskCache(cacheDir);
        } else {
            mDiskCache = cache;
        }
        mMainHandler = HandlerUtils.getUiThreadHandler();
        HandlerThread ht = new HandlerThread("diskCache manager thread", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, or there is no looper to bind the handler
        // to.
        ht.start();
        mCacheHandler = new Handler(ht.getLooper());
    }

    public static void init(File cacheDir) {
        init(cacheDir, null);
    }

    public static void init(File cacheDir, Cache cache) {
        // The first call wins; a later call with a different directory or cache keeps the existing
        // instance.
        if (instance == null) {
            instance = new CacheManagerV2(cacheDir, cache);
        }
    }

    public static CacheManagerV2 getInstance() {
        if (instance == null) {
            throw new IllegalStateException("you should call init() at first");
        }
        return instance;
    }

    public void saveData(String key, Object obj) {
        saveData(key, obj, null);
    }

    public void saveData(final String key, final Object obj, final Cache.CacheCallBack callBack) {
        // A null object returns before anything is posted, so the callback is never invoked for
        // it.
        if (null == obj) return;
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                saveDataDirectly(key, obj, callBack);
            }
        });
    }

    private void saveDataDirectly(final String key, final Object obj, final Cache.CacheCallBack callBack) {
        final boolean success = mDiskCache.saveObject(key, obj);
        // Memory is updated only after a successful disk write, so a value the disk refused is not
        // served from memory.
        if (success) {
            mCache.put(key, obj);
        }
        if (callBack != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // Success is reported as Boolean true, not as the saved object.
                        callBack.onCacheSuccess(true);
                    } else {
                        callBack.onCacheFailed(ERROR_MSG + "saveData()");
                    }
                }
            });
        }
    }

    public void getData(final String key, final Cache.CacheCallBack callBack) {
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                getDataDirectly(key, callBack);
            }
        });
    }


    public void getData(final List<String> keyList, final Cache.CacheCallBack callBack) {
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                getDataDirectly(keyList, callBack);
            }
        });
    }

    private void getDataDirectly(final String key, final Cache.CacheCallBack callBack) {
        // tmp records whether memory missed, so a value found on disk can be copied into memory
        // afterwards.
        Object tmp = mCache.get(key);
        Object result = tmp;
        if (result == null) {
            result = mDiskCache.getObject(key);
        }
        // For example, a memory miss followed by a disk hit stores the value in memory, so the
        // next get skips the disk; if both miss, onCacheFailed is posted.
        if (tmp == null && result != null) {
            mCache.put(key, result);
        }
        if (callBack != null) {
            final Object obj = result;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (obj != null) {
                        callBack.onCacheSuccess(obj);
                    } else {
                        callBack.onCacheFailed(ERROR_MSG + "getData()");
                    }
                }
            });
        }
    }

    /**
     * This is the batch form: keys found in neither layer map to null, and the callback always
     * receives onCacheSuccess with the map. For example, for keys a and b with only a stored, the
     * result is {a=value, b=null}.
     */
    private void getDataDirectly(final List<String> keyList, final Cache.CacheCallBack callBack) {
        final HashMap<String, Object> result = new HashMap<>();
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            Object tmp = mCache.get(key);
            Object obj = tmp;
            if (obj == null) {
                obj = mDiskCache.getObject(key);
            }
            result.put(key, obj);
            if (tmp == null && obj != null) {
                mCache.put(key, obj);
            }
        }
        if (callBack != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCacheSuccess(result);
                }
            });
        }
    }

    /**
     * Like the callback overload, this is posted to the cache thread, so it runs in order with
     * other posted tasks on mCache.
     */
    public void removeData(String key) {
        removeData(key, null);
    }

    public void removeData(final String key, final Cache.CacheCallBack callBack) {
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                removeDataDirectly(key, callBack);
            }
        });
    }

    private void removeDataDirectly(final String key, final Cache.CacheCallBack callBack) {
        // The memory entry is dropped before the disk removal and regardless of its result.
        mCache.remove(key);
        final boolean success = mDiskCache.remove(key);
        if (callBack != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callBack.onCacheSuccess(true);
                    } else {
                        callBack.onCacheFailed(ERROR_MSG + "removeData()");
                    }
                }
            });
        }
    }

    public void close() {
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                closeDirectly();
            }
        });
    }

    private void closeDirectly() {
        // Memory is left untouched, so keys already in memory are still served; DiskCache reopens
        // itself on its next access.
        mDiskCache.close();
    }

    // clears both the memory cache and the disk cache
    public void clear() {
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                mCache.clear();
                // The result of clearAll is ignored; memory is cleared even if the disk clear
                // fails.
                mDiskCache.clearAll();
            }
        });
    }

    public long getSize() {
        // Unlike the other operations, this runs on the caller's thread instead of being posted.
        return mDiskCache.size();
    }
}
