/*
 * Value holding a client name, a client version and the hl value.
 */
package app.player.musictube.utils.mediaservice.youtube

data class YouTubeClient(
    val clientName: String,
    val clientVersion: String,
    val hl: String
)
