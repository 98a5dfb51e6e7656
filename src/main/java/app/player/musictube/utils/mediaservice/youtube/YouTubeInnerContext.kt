/*
 * Nests a YouTubeClient under a client field as the inner context.
 */
package app.player.musictube.utils.mediaservice.youtube

data class YouTubeInnerContext(
    val client: YouTubeClient
)
