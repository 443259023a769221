/*
 * Declares the operations and callback shape shared by the key-to-object caches in this package.
 */
package com.mm.appmodule.utils.cache;

public interface Cache {

    Object getObject(String key);

    boolean saveObject(String key, Object obj);

    boolean remove(String key);

    boolean clearAll();

    void close();

    long size();

    interface CacheCallBack {
        void onCacheSuccess(Object data);
        void onCacheFailed(String msg);
    }
}
