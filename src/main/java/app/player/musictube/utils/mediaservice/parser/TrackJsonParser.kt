package app.player.musictube.utils.mediaservice.parser

import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchItem
import org.json.JSONObject

class TrackJsonParser : TrackParser {

    override fun parseTrack(item: JSONObject?): YouTubeSearchItem? {
        val rendererKey = rendererKeys.firstOrNull { item?.has(it) == true } ?: return null
        return parseTrack(item, rendererKey)
    }

    override fun parseTrack(item: JSONObject?, rendererKey: String): YouTubeSearchItem? {
        val renderer = item?.optJSONObject(rendererKey) ?: return null
        val videoId = renderer.optString("videoId")
        if (videoId.isBlank()) return null

        // The last thumbnail is the largest one.
        val thumbnails = renderer.optJSONObject("thumbnail")?.optJSONArray("thumbnails")
        val preview = thumbnails?.optJSONObject(thumbnails.length() - 1)?.optString("url") ?: ""

        // A live video has no lengthText, so its duration is 0.
        return YouTubeSearchItem(
            videoId,
            readText(renderer.optJSONObject("title")),
            preview,
            readText(renderer.optJSONObject("lengthText")),
            null
        )
    }

    /**
     * Text comes either whole as simpleText or in runs, which are joined.
     */
    private fun readText(text: JSONObject?): String {
        if (text == null) return ""
        if (text.has("simpleText")) return text.optString("simpleText")
        val runs = text.optJSONArray("runs") ?: return ""
        return (0 until runs.length()).joinToString("") { runs.optJSONObject(it)?.optString("text").orEmpty() }
    }

    companion object {
        private val rendererKeys = listOf("playlistVideoRenderer", "videoRenderer", "compactVideoRenderer")
    }
}
