package app.player.musictube.utils.mediaservice.parser

import app.player.musictube.utils.AppUtils
import app.player.musictube.utils.BlockExtractor
import app.player.musictube.utils.logging.AnalyticsService
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls.UrlFactory
import app.player.musictube.utils.mediaservice.youtube.YouTubeNextLinkRequestData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Finds each block by the marker in front of it and cuts the block out with the extractor, so a
 * brace inside a JSON string of the block would cut it short.
 */
class YoutubePageParser(
    private val analytics: AnalyticsService,
    private val blockExtractor: BlockExtractor
) : PageParser {

    override fun extractInitialData(page: String?): JSONObject? = extractObject(page, initialDataMarker)

    override fun extractApiKey(page: String): String? =
        AppUtils.matchGroup(page, "\"INNERTUBE_API_KEY\"\\s*:\\s*\"([^\"]+)\"").ifBlank { null }

    override fun extractInnerTubeContext(page: String): JSONObject? = extractObject(page, innerTubeContextMarker)

    override fun extractPlayerResponse(page: String): JSONObject? = extractObject(page, playerResponseMarker)

    override fun extractPlayerScriptUrl(page: String): String? =
        AppUtils.matchGroup(page, "\"(?:jsUrl|PLAYER_JS_URL)\"\\s*:\\s*\"([^\"]+)\"").ifBlank { null }

    override fun getPlayabilityError(playerResponse: JSONObject?): String? {
        val playability = playerResponse?.optJSONObject("playabilityStatus") ?: return null
        val status = playability.optString("status")
        if (status.isBlank() || status == "OK") return null
        return playability.optString("reason").ifBlank { status }
    }

    override fun extractContinuation(data: JSONObject?, apiKey: String?, context: JSONObject?): YouTubeNextLinkRequestData? {
        if (data == null || apiKey.isNullOrBlank() || context == null) return null
        val endpoint = findLast(data, "continuationItemRenderer")?.optJSONObject("continuationEndpoint") ?: return null
        val token = endpoint.optJSONObject("continuationCommand")?.optString("token")
        val apiUrl = endpoint.optJSONObject("commandMetadata")?.optJSONObject("webCommandMetadata")?.optString("apiUrl")
        if (token.isNullOrBlank() || apiUrl.isNullOrBlank()) return null
        return YouTubeNextLinkRequestData(UrlFactory.buildApiUrl(apiUrl, apiKey), token, apiKey, context)
    }

    /**
     * Searches depth first, so the last object under [key] in document order is returned.
     */
    private fun findLast(node: Any?, key: String): JSONObject? {
        var found: JSONObject? = null
        when (node) {
            is JSONObject -> node.keys().forEach { name ->
                val child = node.opt(name)
                (if (name == key && child is JSONObject) child else findLast(child, key))?.let { found = it }
            }
            is JSONArray -> for (i in 0 until node.length()) {
                findLast(node.opt(i), key)?.let { found = it }
            }
        }
        return found
    }

    private fun extractObject(page: String?, marker: Regex): JSONObject? {
        val match = page?.let { marker.find(it) } ?: return null
        val block = blockExtractor.extract(page.substring(match.range.last + 1))
        return try {
            JSONObject(block)
        } catch (e: JSONException) {
            analytics.recordException(e)
            null
        }
    }

    companion object {
        // Each marker ends right before the opening brace of its block.
        private val initialDataMarker = Regex("ytInitialData\"?]?\\s*=\\s*(?=\\{)")
        private val playerResponseMarker = Regex("ytInitialPlayerResponse\"?]?\\s*=\\s*(?=\\{)")
        private val innerTubeContextMarker = Regex("\"INNERTUBE_CONTEXT\"\\s*:\\s*(?=\\{)")
    }
}
