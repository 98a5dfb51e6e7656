/*
 * Implements GrowthStateChecker, and each instance keeps its own ExpiringCache.
 */
package app.player.musictube.growth.state

import app.player.musictube.api.mp3studio.Mp3StudioRepository
import app.player.musictube.utils.cache.ExpiringCache

/**
 * 30,000 ms is 30 seconds, the lifetime given to the ExpiringCache below.
 */
private const val CACHE_EXPIRED_TTL_MS = 30_000L

class ServiceGrowthStateChecker(apiService: Mp3StudioRepository) : GrowthStateChecker {

    // Cached growth state, valid for CACHE_EXPIRED_TTL_MS
    private val cache = ExpiringCache<Any>(CACHE_EXPIRED_TTL_MS)
}
