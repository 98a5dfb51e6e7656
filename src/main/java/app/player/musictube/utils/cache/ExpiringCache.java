package app.player.musictube.utils.cache;

/**
 * Cache whose entries live ttlMs; only the constructor is used so far.
 */
public class ExpiringCache<T> {
    private final long ttlMs;

    public ExpiringCache(long ttlMs) {
        this.ttlMs = ttlMs;
    }
}
