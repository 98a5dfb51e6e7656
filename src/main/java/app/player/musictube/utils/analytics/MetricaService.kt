/*
 * Declares the analytics contract: expose the reporter, report errors, and report events with or
 * without attributes.
 */
package app.player.musictube.utils.analytics

import com.yandex.metrica.IReporter

interface MetricaService {

    fun getReporter(): IReporter

    fun reportError(message: String, error: Throwable)

    fun reportEvent(eventName: String)

    fun reportEvent(eventName: String, attributes: Map<String, Any>)
}
