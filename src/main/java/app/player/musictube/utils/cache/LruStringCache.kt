/*
 * Backs StringCache with a CacheMap built with the given lifetime in milliseconds; contains and
 * get read the map directly.
 */
package app.player.musictube.utils.cache

import app.player.musictube.utils.collection.CacheMap

class LruStringCache(lifetimeMs: Long) : StringCache {
    private val cache: CacheMap<String, String> = CacheMap(lifetimeMs)

    /**
     * putIfAbsent means a second put for the same key keeps the first value instead of replacing
     * it; a null value is handed to the map as given.
     */
    override fun put(key: String, value: String?) {
        cache.putIfAbsent(key, value)
    }

    override fun contains(key: String): Boolean {
        return cache.containsKey(key)
    }

    override fun get(key: String): String? {
        return cache[key]
    }
}
