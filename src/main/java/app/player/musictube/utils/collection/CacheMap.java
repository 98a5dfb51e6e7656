package app.player.musictube.utils.collection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map whose entries expire lifetimeMs after they were put. Null values are stored like any other,
 * and putIfAbsent replaces a null value as Map.putIfAbsent does.
 */
public class CacheMap<K, V> {
    private final long lifetimeMs;
    private final Map<K, V> values = new HashMap<>();
    private final Map<K, Long> putTimes = new HashMap<>();

    public CacheMap(long lifetimeMs) {
        this.lifetimeMs = lifetimeMs;
    }

    public synchronized V putIfAbsent(K key, V value) {
        removeExpired();
        V old = values.get(key);
        if (old == null) {
            values.put(key, value);
            putTimes.put(key, System.currentTimeMillis());
        }
        return old;
    }

    public synchronized boolean containsKey(K key) {
        removeExpired();
        return values.containsKey(key);
    }

    public synchronized V get(K key) {
        removeExpired();
        return values.get(key);
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<K, Long>> it = putTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, Long> entry = it.next();
            if (now - entry.getValue() >= lifetimeMs) {
                values.remove(entry.getKey());
                it.remove();
            }
        }
    }
}
