/*
 * Video request body with client context, video id, playback context and two flags defaulting to
 * true.
 */
package app.player.musictube.utils.mediaservice.youtube

data class YouTubeVideoContext(
    val context: YouTubeInnerContext,
    val videoId: String,
    val playbackContext: YouTubePlaybackContext,
    val contentCheckOk: Boolean = true,
    val racyCheckOk: Boolean = true
)
