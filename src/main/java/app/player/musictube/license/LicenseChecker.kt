/*
 * Defines the license contract: a readable flag, key activation, a background refresh and a status
 * fetch.
 */
package app.player.musictube.license

import io.reactivex.Single

interface LicenseChecker {
    val isLicensed: Boolean
    fun checkLicense(licenseKey: String): Single<Boolean>
    fun refreshLicense()
    fun fetchLicenseStatus(): Single<Boolean>
}
