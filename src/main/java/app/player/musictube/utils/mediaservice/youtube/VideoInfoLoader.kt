/*
 * Resolves a video id into a YouTubeSearchItem with title, thumbnail URL, duration and any
 * playability error. getVideoInfo first fetches the watch page and reads its embedded player
 * response. If that Single fails, the error goes to analytics and a second request fetches the
 * video-info endpoint, whose body is parsed as a query string. Both paths build the same item, and
 * the query path prefers its own fields over the nested player_response JSON. A found playability
 * error replaces the title and sets the length to zero; otherwise a missing title or length falls
 * back to a placeholder or zero.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.error.LoadException
import app.player.musictube.utils.AppUtils
import app.player.musictube.utils.logging.AnalyticsService
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls.UrlFactory
import app.player.musictube.utils.mediaservice.parser.PageParser
import app.player.musictube.utils.network.PageFetcher
import io.reactivex.Single
import io.reactivex.functions.Function
import org.json.JSONObject

class VideoInfoLoader(
    private val pageDownloader: PageFetcher,
    private val youTubeParser: PageParser,
    private val analytics: AnalyticsService,
) {

    // Falls back to the query based video info when the page lookup fails.
    fun getVideoInfo(videoId: String): Single<YouTubeSearchItem> {
        // The fallback runs only when the page path errors. A page that loads but reports a
        // playability error still succeeds and returns the error item.
        return getVideoInfoFromPage(videoId)
            .onErrorResumeNext(Function { error ->
                analytics.recordException(error)
                getVideoInfoFromQueries(videoId)
            })
    }

    fun getVideoInfoFromQueries(videoId: String): Single<YouTubeSearchItem> {
        val url = UrlFactory.getVideoInfoUrl(videoId)
        return pageDownloader.fetchPageAsync(url, null)
            .map(PageQueryMapper.instance)
            .map { queries -> buildInfoFromQueries(videoId, queries) }
    }

    fun getVideoInfoFromPage(videoId: String): Single<YouTubeSearchItem> {
        val url = UrlFactory.getWatchUrl(videoId)
        return pageDownloader.fetchPageAsync(url, null)
            .map { page -> youTubeParser.extractPlayerResponse(page) }
            .map { json -> buildInfoFromJson(videoId, json) }
    }

    @Throws(Exception::class)
    private fun buildInfoFromQueries(videoId: String, queries: Map<String, String?>): YouTubeSearchItem {
        val json = parsePlayerResponse(queries)

        // A "fail" status takes its reason ahead of the JSON check. For example,
        // status=fail&reason=Removed gives an item titled "Removed" with length 0, while a fail
        // status without a reason falls through to a normal item.
        val error = extractStatusReason(queries, json)
        if (error.isNullOrBlank()) {
            return YouTubeSearchItem(
                videoId,
                extractTitle(queries, json, videoId),
                UrlFactory.getThumbnailUrl(videoId),
                parseLengthSeconds(queries, json),
                error
            )
        }

        return YouTubeSearchItem(videoId, error, UrlFactory.getThumbnailUrl(videoId), 0, error)
    }

    private fun extractStatusReason(queries: Map<String, String?>, json: JSONObject?): String? {
        val status = queries["status"]
        if (status == "fail")
            return queries["reason"]

        return youTubeParser.getPlayabilityError(json)
    }

    private fun buildInfoFromJson(videoId: String, json: JSONObject?): YouTubeSearchItem {
        val error = youTubeParser.getPlayabilityError(json)
        if (error.isNullOrBlank()) {
            return YouTubeSearchItem(
                videoId,
                extractTitleFromJson(json, videoId),
                UrlFactory.getThumbnailUrl(videoId),
                getLengthSecondsFromJson(json),
                error
            )
        }

        return YouTubeSearchItem(videoId, error, UrlFactory.getThumbnailUrl(videoId), 0, error)
    }

    private fun extractTitle(queries: Map<String, String?>, json: JSONObject?, videoId: String): String {
        val title = queries["title"]
        if (title.isNullOrBlank()) {
            return extractTitleFromJson(json, videoId)
        }
        return title
    }

    private fun extractTitleFromJson(json: JSONObject?, videoId: String): String {
        var title = json?.optJSONObject("videoDetails")?.optString("title")

        if (title.isNullOrBlank()) {
            // A missing videoDetails object and a blank title both give "Video abc" for id abc.
            title = "Video $videoId"
        }
        return title
    }

    private fun parseLengthSeconds(queries: Map<String, String?>, json: JSONObject?): Int {
        val length = queries["length_seconds"]
        // The query value wins only when it is present and numeric per AppUtils.isNumeric.
        // Otherwise videoDetails.lengthSeconds is used, and that in turn yields 0 when it is
        // absent.
        return if (length.isNullOrBlank() || !AppUtils.isNumeric(length)) {
            getLengthSecondsFromJson(json)
        } else {
            length.toInt()
        }
    }

    private fun getLengthSecondsFromJson(json: JSONObject?): Int {
        val length = json?.optJSONObject("videoDetails")?.optString("lengthSeconds")
        return if (!length.isNullOrBlank() && AppUtils.isNumeric(length)) {
            length.toInt()
        } else 0
    }

    @Throws(Exception::class)
    private fun parsePlayerResponse(queries: Map<String, String?>?): JSONObject? {
        if (queries == null) {
            throw LoadException("Can't parse queries")
        }

        val value = queries["player_response"]
        // A blank or missing player_response yields null. The title and length helpers treat null
        // as absent data, and it is also passed on to getPlayabilityError.
        return if (value.isNullOrBlank()) null else JSONObject(value)
    }
}
