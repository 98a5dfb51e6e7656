/*
 * Wraps the single html5Preference string as a content playback context.
 */
package app.player.musictube.utils.mediaservice.youtube

data class YouTubeContentPlaybackContext(
    val html5Preference: String
)
