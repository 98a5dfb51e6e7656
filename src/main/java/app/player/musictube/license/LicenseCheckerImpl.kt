/*
 * Keeps the licensed flag in memory and in AppSettings, and keeps it in step with
 * Mp3StudioRepository. The flag starts from the saved paid status. On success, checkLicense and
 * fetchLicenseStatus return Singles that set the flag and call updateLicense. refreshLicense
 * subscribes by itself on the IO scheduler, keeps the subscription in disposables, and sends
 * errors to the analytics and Metrica services. updateLicense saves the result in two settings
 * fields, sets an Amplitude user property and sends a local IS_PAID broadcast.
 */
package app.player.musictube.license

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.player.musictube.api.mp3studio.Mp3StudioRepository
import app.player.musictube.utils.analytics.MetricaService
import app.player.musictube.utils.events.AmplitudeAnalytics
import app.player.musictube.utils.logging.AnalyticsService
import app.player.musictube.utils.prefs.AppSettings
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LicenseCheckerImpl(
	private val context: Context,
	private val settings: AppSettings,
	private val analytics: AnalyticsService,
	private val appMetricaProvider: MetricaService
) : LicenseChecker {

	/**
	 * Seeded in init from settings.isPaid(), so isLicensed shows the last saved status before any
	 * network call.
	 */
	private var licensed: Boolean = false
	private val disposables = CompositeDisposable()

	init {
		licensed = settings.isPaid()
	}

	fun setLicensed(value: Boolean) {
		this.licensed = value
	}

	override val isLicensed: Boolean
		get() = licensed

	/**
	 * Nothing runs until the caller subscribes, and no scheduler is set here, so the caller
	 * chooses the thread.
	 */
	override fun checkLicense(licenseKey: String): Single<Boolean> {
		return Mp3StudioRepository.getInstance()
			.activateLicense(context, licenseKey)
			.doOnSuccess { response ->
				setLicensed(response.isActive)
				updateLicense(response.isActive)
			}
			.map { response -> response.isActive }
	}

	override fun refreshLicense() {
		disposables.add(
			Mp3StudioRepository.getInstance()
				.getStatusByDeviceGuid(context)
				.subscribeOn(Schedulers.io())
				.subscribe(
					{ response ->
						updateLicense(response.isActive)
						setLicensed(response.isActive)
					},
					{ throwable ->
						analytics.recordException(throwable)
						appMetricaProvider.reportError("checkSubscriptionStatus", throwable)
					}
				)
		)
	}

	override fun fetchLicenseStatus(): Single<Boolean> {
		return Mp3StudioRepository.getInstance()
			.getStatusByDeviceGuid(context)
			.doOnSuccess { response ->
				setLicensed(response.isActive)
				updateLicense(response.isActive)
			}
			.map { response -> response.isActive }
	}

	private fun updateLicense(isActive: Boolean) {
		settings.setPayStatus(isActive)
		settings.isLastPayStatus = isActive
		AmplitudeAnalytics.setUserProperty("isLicensed", isActive.toString())
		val intent = Intent("app.player.musictube.action.IS_PAID")
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
	}
}
