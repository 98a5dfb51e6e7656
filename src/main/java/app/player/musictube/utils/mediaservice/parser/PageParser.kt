package app.player.musictube.utils.mediaservice.parser

import app.player.musictube.utils.mediaservice.youtube.YouTubeNextLinkRequestData
import org.json.JSONObject

/**
 * Reads the data blocks a YouTube page carries. Each method returns null when the page holds no
 * such block.
 */
interface PageParser {
    fun extractInitialData(page: String?): JSONObject?
    fun extractApiKey(page: String): String?
    fun extractInnerTubeContext(page: String): JSONObject?

    /**
     * The request for the page after [data], from its last continuation item. Null when there is
     * none, or when the key or the context is missing.
     */
    fun extractContinuation(data: JSONObject?, apiKey: String?, context: JSONObject?): YouTubeNextLinkRequestData?
    fun extractPlayerResponse(page: String): JSONObject?

    /**
     * Null or blank when the player response lets the video play.
     */
    fun getPlayabilityError(playerResponse: JSONObject?): String?

    /**
     * The address of the player script that a watch page names, as written in the page.
     */
    fun extractPlayerScriptUrl(page: String): String?
}
