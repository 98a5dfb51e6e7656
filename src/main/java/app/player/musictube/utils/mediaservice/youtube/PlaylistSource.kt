package app.player.musictube.utils.mediaservice.youtube

import io.reactivex.Observable

/**
 * Returns the items for a playlist id, wrapped in an Observable.
 */
interface PlaylistSource {
    fun fetchItems(playlistId: String): Observable<List<YouTubeSearchItem>>
}
