/*
 * Stores serializable objects as single-stream DiskLruCache entries in a subdirectory of the given
 * cache directory, with every key lowercased. Nothing is opened until the permission listener
 * reports a pass; until then, saves, removes and clears return false, and reads return null.
 * ensureInitCache runs at the start of each of these calls and opens the cache lazily, or reopens
 * it after close or delete. Objects are written with ObjectOutputStream and read back with
 * ObjectInputStream. IOExceptions are printed and reported as failure, while
 * IllegalStateExceptions are rethrown with a prefixed message.
 */
package com.mm.appmodule.utils.cache;

import android.os.Build;

import com.quavolin.core.download.image.DiskLruCache;
import com.mm.appmodule.permissions.PermissionsHelper;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class DiskCache implements Cache, PermissionsHelper.PermissionPassListener {
    /**
     * The subdirectory is created under mCacheDir on first open.
     */
    private static final String DIR_CACHE = "bloom_response/";
    private static final int CACHE_VERSION = 4;
    /**
     * 1024 * 1024 * 64 = 67,108,864 bytes, or 64 MiB, which fits in int arithmetic before widening
     * to long.
     */
    private static final long CACHE_MAX_SIZE = 1024 * 1024 * 64;

    private DiskLruCache mCache;
    private final File mCacheDir;
    /**
     * It is volatile because the permission callback writes it and the cache worker thread reads
     * it.
     */
    private volatile boolean mPermissionPassed = false;

    DiskCache(File cacheDir) {
        mCacheDir = cacheDir;
        PermissionsHelper.getInstance().addPermissionPassListener(this);
        // This opens the cache only if onPermissionPass has already run by this point; otherwise
        // the first operation after a pass opens it.
        ensureInitCache();
    }

    private boolean ensureInitCache() {
        if (!mPermissionPassed) {
            return false;
        }
        if (mCache == null || mCache.isClosed()) {
            File dir = new File(mCacheDir, DIR_CACHE);
            if (!dir.exists()) {
                // mkdirs also recreates the directory after clearAll has deleted it.
                dir.mkdirs();
            }
            // A value count of 1 gives each entry a single stream, index 0, which save and get
            // both use.
            mCache = DiskLruCache.open(dir, CACHE_VERSION, 1, CACHE_MAX_SIZE);
        }
        return true;
    }

    @Override
    public boolean saveObject(String key, Object obj) {
        if (!ensureInitCache()) {
            return false;
        }
        // A null or empty key, or a null object, fails without touching the disk.
        if(mCache == null || mCache.isClosed() || key == null || key.length() == 0 || obj == null) {
            return false;
        }
        Object toSave = copyObjectIfNecessary(obj);
        if (toSave == null) {
            return false;
        }
        // Lowercasing here and in get and remove makes "Key" and "key" the same entry.
        String key2 = key.toLowerCase();
        ObjectOutputStream out = null;
        DiskLruCache.Editor editor = null;
        boolean committed = false;
        try {
            editor = mCache.edit(key2);
            // A null editor is treated as a failed save.
            if (editor == null) {
                return false;
            }

            OutputStream outputStream = editor.newOutputStream(0);
            out = new ObjectOutputStream(outputStream);
            out.writeObject(toSave);
            // Closing flushes the serialized bytes before commit. committed is set first so the
            // finally block does not abort an entry that is being committed.
            out.close();
            committed = true;
            editor.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // The finally block still closes the stream and aborts the editor before this
            // exception leaves.
            throw new IllegalStateException("DiskCache saveObject has IllegalStateException:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Aborting discards the partly written entry when serialization threw before commit.
            if (editor != null && !committed) {
                try {
                    editor.abort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private Object copyObjectIfNecessary(Object toSave) {
        // On API 24 and above, array lists are saved as a copy
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (toSave instanceof ArrayList) {
                ArrayList arrayList = (ArrayList) toSave;
                // ArrayList.clone is shallow: the list is new, but its elements are the same
                // objects.
                return arrayList.clone();
            }
        }
        return toSave;
    }

    @Override
    public Object getObject(String key) {
        // The key is checked before the cache is opened, so a bad key never triggers an open.
        if (key == null || key.length() == 0) {
            return null;
        }
        if (!ensureInitCache()) {
            return null;
        }
        if (mCache == null) {
            return null;
        }
        String key2 = key.toLowerCase();
        DiskLruCache.Snapshot snapshot = null;
        ObjectInputStream in = null;
        try {
            snapshot = mCache.get(key2);
            if (snapshot != null) {
                in = new ObjectInputStream(snapshot.getInputStream(0)); // get value from streamEntry with specific key
                Object readObject = in.readObject();
                in.close();
                // The snapshot is closed here and again in finally, so the stream is released on
                // both the success and error paths.
                snapshot.close();  // if get stream from snapshot and use it, we should close it. or it will cause "file is leaked"
                return readObject;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            // This is raised when a stored class can no longer be found on the classpath; it is
            // treated as a miss.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            throw new IllegalStateException("DiskCache getObject has IllegalStateException:" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != snapshot) {
                snapshot.close();
            }
        }
        // A missing entry, an I/O error and an unknown class all end here as null.
        return null;
    }

    @Override
    public boolean remove(String key) {
        if (key.length() == 0) {
            return false;
        }
        if (!ensureInitCache()) {
            return false;
        }
        try {
            if (mCache != null && !mCache.isClosed()) {
                String key2 = key.toLowerCase();  // same to other methods
                // The result of remove is ignored, so an absent key still yields true.
                mCache.remove(key2);
            }
            return true;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean clearAll() {
        if (!ensureInitCache()) {
            return false;
        }
        if (mCache == null || mCache.isClosed()) {
            return false;
        }
        try {
            // delete wipes the cache directory and closes the cache; the next operation reopens it
            // through ensureInitCache.
            mCache.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void close() {
        try {
            // close does not go through ensureInitCache, so it never opens a cache just to close
            // it.
            if ((mCache != null) && (!mCache.isClosed())) {
                mCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long size() {
        // Returns 0 before the permission passes or after close.
        return (mCache != null && !mCache.isClosed()) ? mCache.size() : 0;
    }

    @Override
    public void onPermissionPass() {
        mPermissionPassed = true;
        // Unregisters after the first pass; the flag stays true from then on.
        PermissionsHelper.getInstance().removePermissionListener(this);
    }

    @Override
    public void onPermissionDeny() {
        // do nothing;
    }
}
