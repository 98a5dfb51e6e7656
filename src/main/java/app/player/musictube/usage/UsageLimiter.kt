/*
 * Callers check canShow before a display and call recordShown after each display.
 */
package app.player.musictube.usage

interface UsageLimiter {
    fun canShow(): Boolean
    fun recordShown()
}
