package app.player.musictube.net

import java.net.URLEncoder

/**
 * Null stays null; if encoding throws, the unencoded input is returned.
 */
fun String?.urlEncode(enc : String = "UTF-8"): String? {
    return this  ?.let {
        try {
            URLEncoder.encode(this, enc)
        } catch (e: Exception) {
            this
        }
    }
}
