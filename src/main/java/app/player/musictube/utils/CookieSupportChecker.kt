/*
 * A functional interface that reports whether a WebView is available.
 */
package app.player.musictube.utils

fun interface CookieSupportChecker {
    fun isWebViewAvailable():Boolean
}
