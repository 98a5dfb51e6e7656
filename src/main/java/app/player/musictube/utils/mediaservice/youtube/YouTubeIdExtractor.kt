package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.AppUtils
import java.util.regex.Pattern

class YouTubeIdExtractor {

    companion object IdMatcher {

        /**
         * Check for matching url with pattern
         * @param url target url
         * @param pattern regex string
         * @return true for matching, otherwise it returns false
         */
        private fun matchesPattern(url: String?, pattern: String?): Boolean {
            val targetUrl = url?.trim()

            // Anything shorter than 11 characters, the length of a video id in these patterns,
            // cannot match and is rejected before compiling.
            if (targetUrl.isNullOrBlank() || targetUrl.length < 11) {
                return false
            }

            return try {
                // Compiled on every call. A null or invalid pattern throws, which is caught and
                // reported as no match.
                val regex = Pattern.compile(
                    pattern,
                    Pattern.CASE_INSENSITIVE
                )
                val matcher = regex.matcher(targetUrl)
                // find() matches anywhere in the string, so surrounding text is allowed.
                matcher.find()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                false
            }
        }

        /**
         * Check if url is a youtube playlist url or not
         * @param url target url
         * @return true for matching, otherwise it returns false
         */
        @JvmStatic
        fun isPlaylistUrl(url: String?): Boolean {
            // Requires one or more of the listed prefixes followed by at least 10 id characters,
            // e.g. "youtube.com/watch?v=x&list=PL0123456789".
            return matchesPattern(
                url,
                "youtube.com.*(?:&|\\/|\\?)list=((?:PL|LL|EC|UU|FL|UL|TL|OLAK5uy_)+[0-9A-Za-z-_]{10,})"
            )
        }

        /**
         * Check if input is a youtube video url or not
         * @param url target url
         * @return true for matching, otherwise it returns false
         */
        @JvmStatic
        fun isVideoUrl(url: String?): Boolean {
            // Matches an 11-character id after "v=", "youtu.be/", "/v/", "/e/", "/embed/",
            // "/shorts/" or "/yt_", e.g. "youtu.be/abcdefghijk".
            return matchesPattern(
                url,
                "(?:[?&]v=|\\.be\\/|\\/[ve]\\/|\\/embed\\/|\\/shorts\\/|\\/yt_)([a-zA-Z0-9_-]{11})"
            )
        }

        /**
         * Extract index from url path
         * @param url target url
         * @return index of the video, it returns 0 if the index not found
         */
        @JvmStatic
        fun getIndex(url: String?): Int {

            // Only "&index=" is matched, so "?index=3" gives 0. For example,
            // "...&list=PLx&index=7" gives 7.
            val targetString = AppUtils.matchGroup(url, "\\&index=(\\d+)")

            return if (targetString.isNotEmpty() && AppUtils.isNumeric(targetString)) {
                targetString.toInt()
            } else {
                0
            }
        }

        /**
         * Extract playlist id from url path
         * @param url target url
         * @return playlist id, it returns empty string if it is not found
         */
        @JvmStatic
        fun getPlaylistId(url: String?): String {
            // Same pattern as isPlaylistUrl. The captured id keeps its prefix, e.g.
            // "PL0123456789".
            return AppUtils.matchGroup(
                url,
                "youtube.com.*(?:&|\\/|\\?)list=((?:PL|LL|EC|UU|FL|UL|TL|OLAK5uy_)+[0-9A-Za-z-_]{10,})"
            )
        }

        /**
         * Extract video id from url path
         * @param url target url
         * @return video id, it returns empty string if it is not found
         */
        @JvmStatic
        fun getVideoId(url: String?): String {
            return AppUtils.matchGroup(
                url,
                "(?:[?&]v=|\\.be\\/|\\/[ve]\\/|\\/embed\\/|\\/shorts\\/|\\/yt_)([a-zA-Z0-9_-]{11})"
            )
        }
    }
}
