/*
 * Implements MetricaService on the Yandex Metrica SDK. The constructor activates the SDK with the
 * API key string resource and turns on activity auto-tracking. It then fetches a reporter for that
 * same key and tags it with the device GUID as the user profile ID. Every interface method hands
 * its arguments straight to that one reporter, and getReporter exposes it to callers.
 */
package app.player.musictube.utils.analytics

import android.app.Application

import com.yandex.metrica.IReporter
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

import crab.mp3.converter.R

class YandexMetricaService(application: Application, deviceGuid: String) : MetricaService {

    private val reporter: IReporter

    init {
        val configBuilder = YandexMetricaConfig.newConfigBuilder(application.resources.getString(R.string.app_metrica_api_key))
        val config = configBuilder.build()
        YandexMetrica.activate(application, config)
        YandexMetrica.enableActivityAutoTracking(application)
        // The reporter is requested only after activate, using the same key as the activation
        // config. setUserProfileID then tags this reporter's reports with the device GUID.
        reporter = YandexMetrica.getReporter(application.applicationContext, application.applicationContext.resources.getString(R.string.app_metrica_api_key))
        reporter.setUserProfileID(deviceGuid)
    }

    override fun getReporter(): IReporter {
        return reporter
    }

    override fun reportError(message: String, error: Throwable) {
        reporter.reportError(message, error)
    }

    override fun reportEvent(eventName: String) {
        reporter.reportEvent(eventName)
    }

    override fun reportEvent(eventName: String, attributes: Map<String, Any>) {
        reporter.reportEvent(eventName, attributes)
    }
}
