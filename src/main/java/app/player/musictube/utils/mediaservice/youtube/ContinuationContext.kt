/*
 * Pairs a continuation string with the JSON context object kept beside it.
 */
package app.player.musictube.utils.mediaservice.youtube

import org.json.JSONObject

data class ContinuationContext(
    val continuation: String,
    val context: JSONObject
)
