/*
 * Wraps the shared Amplitude client in static helpers. initialize configures it with the API key
 * resource, foreground tracking and the device ID as user ID. The other helpers send events or
 * user-property updates through Amplitude.getInstance(), so initialize needs to run first for them
 * to use a configured client. Apart from initialize, each helper swallows any Exception, so an
 * analytics failure never reaches the caller.
 */
package app.player.musictube.utils.events

import android.app.Application

import app.player.musictube.utils.DeviceId

import crab.mp3.converter.R

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify

import org.json.JSONException
import org.json.JSONObject

class AmplitudeAnalytics {
    companion object {
        @JvmStatic
        fun incrementUserProperty(property: String) {
            try {
                val identify = Identify()
                // Identify.add increments the user property by 1 instead of overwriting it;
                // setUserProperty below uses set to overwrite.
                identify.add(property, 1)
                Amplitude.getInstance().identify(identify)
            } catch (ignore: Exception) {
            }
        }

        @JvmStatic
        fun initialize(context: Application) {
            val client = Amplitude.getInstance()
            client.initialize(context, context.resources.getString(R.string.amplitude_api_key))
            client.enableForegroundTracking(context)
            client.setUserId(DeviceId.getDeviceId(context))
        }

        @JvmStatic
        fun logEvent(eventName: String) {
            logEventWithProperties(eventName, null)
        }

        @JvmStatic
        fun logEventWithProperties(eventName: String, props: Map<String, String>?) {
            try {
                // A null or empty map leaves properties null, so the event is logged without
                // properties. A key whose put throws JSONException is skipped and the remaining
                // keys are still added; for example, {"a":"1"} becomes {"a":"1"}.
                var properties: JSONObject? = null
                if (props != null && props.isNotEmpty()) {
                    properties = JSONObject()
                    for ((key, value) in props) {
                        try {
                            properties.put(key, value)
                        } catch (ignore: JSONException) {
                        }
                    }
                }

                Amplitude.getInstance().logEvent(eventName, properties, true)
            } catch (ignore: Exception) {
            }
        }

        fun setUserProperty(property: String, value: String) {
            try {
                val identify = Identify()
                identify.set(property, value)
                Amplitude.getInstance().identify(identify)
            } catch (ignore: Exception) {
            }
        }
    }
}
