/*
 * One query's items, with next-page request data that defaults to null.
 */
package app.player.musictube.utils.mediaservice.youtube

data class YouTubeSearchResponseData(
    val query: String,
    val items: List<YouTubeSearchItem>,
    val nextLinkData: YouTubeNextLinkRequestData? = null
)
