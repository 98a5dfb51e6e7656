/*
 * Reports WebView as available when getting the CookieManager instance throws nothing, and treats
 * any throwable as unavailable.
 */
package app.player.musictube.utils

import android.content.Context

class WebViewCookieSupport(context: Context) :CookieSupportChecker {
    override fun isWebViewAvailable(): Boolean {
        return runCatching {
            android.webkit.CookieManager.getInstance()
        }.isSuccess
    }


}
