package app.player.musictube.utils.mediaservice.youtube

import java.io.Serializable
import org.json.JSONObject

/**
 * Holds the link, token, key and context needed to ask for the next page. The context, which is
 * not serializable itself, is serialized as its JSON text.
 */
data class YouTubeNextLinkRequestData(
    val nextLink: String,
    val nextRequestToken: String,
    val innerTubeApiKey: String,
    @Transient val innerTubeContext: JSONObject
): Serializable {
    private val innerTubeContextText = innerTubeContext.toString()

    private fun readResolve(): Any = copy(innerTubeContext = JSONObject(innerTubeContextText))
}
