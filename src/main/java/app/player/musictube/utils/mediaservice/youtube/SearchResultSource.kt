package app.player.musictube.utils.mediaservice.youtube

import io.reactivex.Observable

/**
 * Returns the items for a query, wrapped in an Observable.
 */
interface SearchResultSource {
    fun fetchItems(query: String): Observable<List<YouTubeSearchItem>>
}
