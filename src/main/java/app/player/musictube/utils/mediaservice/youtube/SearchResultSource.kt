package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.mediaservice.youtube2.YouTubeSearchItem

/**
 * Returns the items for a query, wrapped in e.b.l.
 */
interface SearchResultSource {
    fun fetchItems(query: String): e.b.l<List<YouTubeSearchItem>>
}
