/*
 * Builds the addresses for YouTube pages, the player and InnerTube API, video info and thumbnails.
 * Each one formats an id, key or query into a fixed path on the host returned by host(), so
 * setting the override moves all of them to one other server at once.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.net.urlEncode

class YouTubeUrls {

    companion object UrlFactory {

        private val whitespaceRegex = Regex("\\s+")

        // One setting for every host the app talks to (YouTube pages, API, thumbnails, suggestions,
        // the app's backend and payment page): the system property app.server.url, read once,
        // points them all at one other server; unset keeps the real hosts.
        private val hostOverride: String? = System.getProperty("app.server.url")?.trimEnd('/')

        /**
         * With the property unset this returns realHost unchanged. With it set, only the scheme
         * and host change, and the paths appended by the builders stay the same.
         */
        @JvmStatic
        fun host(realHost: String): String = hostOverride ?: realHost

        fun buildApiUrl(apiUrl: String, innerTubeApiKey: String): String {
            val slashExists = apiUrl.startsWith("/")

            val sb = StringBuilder()
            sb.append(host("https://www.youtube.com"))
            sb.append(if (slashExists) "" else "/")
            sb.append(apiUrl)
            sb.append("?key=")
            sb.append(innerTubeApiKey)

            return sb.toString()
        }

        @JvmStatic
        fun getVideoInfoUrl(videoId: String): String {

            return String.format(
                host("https://www.youtube.com") + "/get_video_info?" +
                        "&video_id=%s&el=detailpage&ps=default&eurl=" +
                        "&gl=US&hl=en&disable_polymer=true&html5=1&c=TVHTML5&cver=6.20180913",
                videoId
            )
        }

        fun getPlaylistUrl(playlistId: String?): String {

            return String.format(
                host("https://www.youtube.com") + "/playlist?list=%s",
                playlistId
            )
        }

        fun getThumbnailUrl(videoId: String): String {

            return String.format(
                host("https://i3.ytimg.com") + "/vi/%s/mqdefault.jpg",
                videoId
            )
        }

        /**
         * Runs of whitespace collapse to one space before encoding, and any spaces left afterwards
         * become "+". For example, "  lo   fi " becomes "lo fi" before encoding, and a null query
         * gives an empty search_query.
         */
        fun getSearchUrl(query: String?): String {

            var encodedQuery = query
                ?.trim()
                ?.replace(whitespaceRegex, " ")
                ?.urlEncode()
                ?.replace(" ", "+")

            encodedQuery = encodedQuery ?: ""

            return String.format(
                host("https://www.youtube.com") + "/results?search_query=%s",
                encodedQuery
            )
        }

        fun normalizeUrl(url: String?): String {
            val targetUrl = url?.trim() ?: ""

            return when {
                targetUrl.startsWith("//") -> "https:$targetUrl"
                else -> host("https://www.youtube.com") + (if (targetUrl.startsWith("/")) "" else "/") + targetUrl
            }
        }

        @JvmStatic
        fun getWatchUrl(videoId: String): String {

            return String.format(
                host("https://www.youtube.com") + "/watch?v=%s",
                videoId
            )
        }

        fun getPlayerUrl(apiKey: String?): String {

            return String.format(
                host("https://www.youtube.com") + "/youtubei/v1/player?key=%s",
                apiKey
            )
        }
    }
}
