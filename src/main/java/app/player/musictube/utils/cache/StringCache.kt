/*
 * Declares a string-keyed cache of nullable string values with put, contains and indexed get.
 */
package app.player.musictube.utils.cache

interface StringCache {
    fun put(key: String, value: String?)
    fun contains(key: String): Boolean
    operator fun get(key: String): String?
}
