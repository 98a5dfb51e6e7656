/*
 * Implements AnalyticsService on Firebase Analytics and Crashlytics. The constructor initializes
 * Firebase and sets the device GUID as the user ID in both services. After that, each method
 * builds a Bundle and logs it through FirebaseAnalytics.getInstance(context), or goes to
 * Crashlytics for crash keys and exceptions. Most tracking methods swallow failures. setCrashKey
 * and recordException have no catch, and logEvent prints the stack trace instead.
 */
package app.player.musictube.utils.logging

import android.content.Context
import android.os.Bundle

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseAnalyticsService(private val context: Context, deviceGuid: String) : AnalyticsService {

    /**
     * initializeApp runs first so the Crashlytics and Analytics instances fetched next exist and
     * carry the user ID from construction on.
     */
    init {
        FirebaseApp.initializeApp(context)
        FirebaseCrashlytics.getInstance().setUserId(deviceGuid)
        FirebaseAnalytics.getInstance(context).setUserId(deviceGuid)
    }

    /**
     * Passes a null value, so the event is named after category and its bundle holds only the
     * non-null parts among action and label.
     */
    override fun trackCategoryEvent(category: String, action: String?, label: String?) {
        trackEvent(category, action, label, null)
    }

    /**
     * Precondition: key and value must both be non-null. !! throws NullPointerException otherwise,
     * and nothing here catches it.
     */
    override fun setCrashKey(key: String?, value: String?) {
        FirebaseCrashlytics.getInstance().setCustomKey(key!!, value!!)
    }

    /**
     * The screen_view event is logged by hand, with the same string as both screen name and screen
     * class.
     */
    override fun trackScreen(screenName: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun trackAddToCart(productId: String, productName: String, currency: String, price: Double) {
        // Any Exception thrown while building or logging the bundle is swallowed, so tracking
        // never interrupts the caller.
        try {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId)
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, productName)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, price)

            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)
        } catch (ignore: Exception) {
        }
    }

    override fun trackConversion(format: String?, subscribing: Boolean) {
        try {
            val extra = Bundle()
            // "format" is added only for a non-null format, while "subscribed" is always present.
            if (format != null) {
                extra.putString("format", format)
            }
            extra.putBoolean("subscribed", subscribing)
            // Logged under the custom name "convert". For example, format null with subscribing
            // true gives a bundle holding only subscribed=true.
            FirebaseAnalytics.getInstance(context).logEvent("convert", extra)
        } catch (ignore: Exception) {
        }
    }

    override fun trackPurchase(productId: String, productName: String, currency: String, price: Double) {

        // Logs two events per purchase. Each sits in its own try that swallows any Throwable, so a
        // failure in the first still lets the second run. The first is ADD_TO_CART with quantity
        // 1, and the second is the custom ecommerce_purchase event without quantity or price.
        try {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, productName)
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1)
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, price)
            // With quantity fixed at 1, VALUE equals PRICE; for example, price 2.99 gives
            // price=2.99 and value=2.99.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, price)
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)
        } catch (ignore: Throwable) {
        }

        try {
            // This bundle carries only item name, id, currency and VALUE.
            val facebookBundle = Bundle()
            facebookBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, productName)
            facebookBundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId)
            facebookBundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
            facebookBundle.putDouble(FirebaseAnalytics.Param.VALUE, price)
            FirebaseAnalytics.getInstance(context).logEvent("ecommerce_purchase", facebookBundle)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Precondition: e must be non-null. !! throws NullPointerException for null, and that
     * exception is not caught here.
     */
    override fun recordException(e: Throwable?) {
        FirebaseCrashlytics.getInstance().recordException(e!!)
    }

    /**
     * Only the non-null parts among action, label and value go into the bundle. For example,
     * ("player", "play", null, null) logs event "player" with action=play only. Any Throwable is
     * swallowed.
     */
    override fun trackEvent(category: String, action: String?, label: String?, value: String?) {
        try {
            val bundle = Bundle()

            if (action != null) {
                bundle.putString("action", action)
            }

            if (label != null) {
                bundle.putString("label", label)
            }
            if (value != null) {
                bundle.putString("value", value)
            }
            FirebaseAnalytics.getInstance(context).logEvent(category, bundle)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * The bundle is passed through unchanged. A failure here is printed to the stack trace, while
     * the other tracking methods drop theirs silently.
     */
    override fun logEvent(actionName: String, bundle: Bundle) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(actionName, bundle)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }
}
