package app.player.musictube.utils.mediaservice.youtube2

import java.io.Serializable
import org.json.JSONObject

/**
 * Holds the link, token, key and context needed to ask for the next page.
 */
data class YouTubeNextLinkRequestData(
    val nextLink: String,
    val nextRequestToken: String,
    val innerTubeApiKey: String,
    val innerTubeContext: JSONObject
): Serializable
