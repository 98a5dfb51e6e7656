package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.mediaservice.youtube2.YouTubeSearchItem
import io.reactivex.Observable

/**
 * Returns the items for a playlist id, wrapped in an Observable.
 */
interface PlaylistSource {
    fun fetchItems(playlistId: String): Observable<List<YouTubeSearchItem>>
}
