package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.mediaservice.youtube2.YouTubeSearchItem
import io.reactivex.Observable

/**
 * Returns the items for a query, wrapped in an Observable.
 */
interface SearchResultSource {
    fun fetchItems(query: String): Observable<List<YouTubeSearchItem>>
}
