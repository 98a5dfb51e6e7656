/*
 * Holds the client version for requests, learning it once from fetched page text and saving it
 * through AppSettings. extractVersion parses a version and checks its shape, then stores the first
 * valid one in memory and in settings and ignores later pages. The version getter prefers the
 * value in memory, then the stored setting, then a built-in constant, and keeps its pick in
 * memory.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.AppConstants
import app.player.musictube.utils.prefs.AppSettings

import java.util.regex.Pattern

class ClientVersionCache(private val _settings: AppSettings) : ClientVersionSource {
    private var versionFound = false
    private var cachedVersion: String = ""

    // Reads the innertube client version from the page source
    private fun parseClientVersion(page: String): String {
        // Captures the digits and dots inside the quoted value, e.g.
        // "innertubeContextClientVersion": "2.20" gives 2.20; when nothing matches, the result is
        // an empty string.
        val matcher = Pattern.compile("\\\"innertubeContextClientVersion\\\"\\s*:\\s*\\\"([\\d.]*)\\\"", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE).matcher(page)
        val clientVersion = if (matcher.find() && matcher.groupCount() == 1) {
            matcher.group(1)
        } else ""
        return clientVersion.toString()
    }

    /**
     * Needs a digit at both ends and at least two characters, so "5" and "" both fail.
     */
    private fun isValidVersion(value: String?): Boolean {
        return !value.isNullOrBlank() && Pattern.compile("^\\d[\\d\\.]*\\d\$", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE).matcher(value).find()
    }

    override fun extractVersion(page: String?) {
        if (!versionFound && !page.isNullOrBlank()) {
            try {
                val parsedVersion = parseClientVersion(page)
                if (!isValidVersion(parsedVersion)) return
                // If a page repeats the version already held, such as one the getter loaded from
                // settings, the version is marked found without writing settings again.
                if (cachedVersion.equals(parsedVersion, true)) {
                    versionFound = true
                    return
                }
                synchronized(ClientVersionCache::class) {
                    if (versionFound) return
                    cachedVersion = parsedVersion
                    _settings.youtubeClientVersion = cachedVersion
                    versionFound = true
                }
            } catch (ignore: Throwable) {
            }
        }
    }

    // Falls back to the stored version, then to the default header value
    override val version: String get() {
        return when {
            cachedVersion.isNotBlank() -> cachedVersion
            else -> {
                cachedVersion = _settings.youtubeClientVersion
                when(cachedVersion.isBlank()) {
                    true -> {
                        cachedVersion = AppConstants.clientVersion
                        cachedVersion
                    }
                    false -> cachedVersion
                }
            }
        }
    }
}
