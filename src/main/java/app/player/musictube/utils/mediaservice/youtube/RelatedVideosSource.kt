package app.player.musictube.utils.mediaservice.youtube

import io.reactivex.Observable

/**
 * Returns the videos related to a video id, wrapped in an Observable.
 */
interface RelatedVideosSource {
    fun fetchItems(videoId: String): Observable<List<YouTubeSearchItem>>
}
