/*
 * Nests the content playback context under a contentPlaybackContext field, one level deeper.
 */
package app.player.musictube.utils.mediaservice.youtube

data class YouTubePlaybackContext(
    val contentPlaybackContext: YouTubeContentPlaybackContext
)
