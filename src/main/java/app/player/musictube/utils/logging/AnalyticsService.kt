/*
 * Declares the app's analytics and crash-reporting contract: category and generic events, raw
 * bundle events, screen views, cart, purchase and conversion tracking, crash keys and exception
 * recording. Nullable parameters let callers leave out action, label, value or format.
 */
package app.player.musictube.utils.logging

import android.os.Bundle

interface AnalyticsService {

    fun trackCategoryEvent(category: String, action: String?, label: String?)

    fun setCrashKey(key: String?, value: String?)

    fun trackScreen(screenName: String)

    fun trackAddToCart(itemId: String, itemName: String, currency: String, itemPrice: Double)

    fun trackConversion(format: String?, subscribing: Boolean)

    fun trackPurchase(productId: String, productName: String, currency: String, price: Double)

    fun recordException(e: Throwable?)

    fun trackEvent(category: String, action: String?, label: String?, value: String?)

    fun logEvent(name: String, bundle: Bundle)
}
