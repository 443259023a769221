/*
 * Holds key strings used to store entries in the cache.
 */
package com.mm.appmodule.utils.cache;

public class CacheConstants {
    /**
     * 频道列表缓存
     */
    public static final String CATEGORY_LIST_CACHE_KEY_BASE = "category_list_base_cache_key_";
}
