/*
 * Loads the videos listed beside a given video. It downloads the watch page with client name and
 * version headers, pulls the embedded initial data out of the page and walks down to the secondary
 * results list. Each entry goes through the track parser as a compact video item, and the parsed
 * items are emitted as one list followed by completion. Each failure, from an empty page to a list
 * with no usable entries, reaches the subscriber as an error instead of an empty list.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.AppConstants
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls.UrlFactory
import app.player.musictube.utils.mediaservice.error.ServiceException
import app.player.musictube.utils.mediaservice.parser.PageParser
import app.player.musictube.utils.mediaservice.parser.TrackParser
import app.player.musictube.utils.network.PageFetcher
import io.reactivex.Observable

class RelatedVideosRepository(
    private val pageDownloader: PageFetcher,
    private val youTubeParser: PageParser,
    private val youTubeTrackParser: TrackParser,
    private val clientVersionProvider: ClientVersionSource
) : RelatedVideosSource {

    /**
     * The returned stream emits at most one list, and nothing is downloaded before it is
     * subscribed, because the work runs inside the Single returned by the page fetcher.
     */
    override fun fetchItems(videoId: String): Observable<List<YouTubeSearchItem>> {

        val headers = hashMapOf<String, String>()
        headers[AppConstants.clientVersionHeader] = clientVersionProvider.version
        headers[AppConstants.clientNameHeader] = AppConstants.clientNameId

        val watchUrl = UrlFactory.getWatchUrl(videoId)

        return pageDownloader
            .fetchPageAsync(watchUrl, headers)
            .flatMapObservable { page ->

                return@flatMapObservable parseRelatedVideos(page)
            }
    }

    private fun parseRelatedVideos(page: String?): Observable<List<YouTubeSearchItem>> {

        if (page == null || page.isEmpty()) {
            // This is thrown inside the flatMapObservable mapper, so RxJava delivers it as an
            // error on the returned stream and the caller does not see a throw.
            throw ServiceException("Empty video page")
        }

        // Exceptions thrown inside this block, such as from getJSONObject when a results entry is
        // not a JSON object, are caught by Observable.create and delivered through onError.
        return Observable.create { emitter ->
            val initialData = youTubeParser.extractInitialData(page)
            // Stops all further work once the subscriber has disposed, so no parsing or emission
            // happens for a stream nobody listens to.
            if (emitter.isDisposed) return@create
            // A page without initial data or related results ends in an error, so the subscriber
            // is not left waiting.
            if (initialData == null) return@create emitter.onError(ServiceException("Unable to parse playlist"))

            val results = initialData.optJSONObject("contents")
                ?.optJSONObject("twoColumnWatchNextResults")
                ?.optJSONObject("secondaryResults")
                ?.optJSONObject("secondaryResults")
                ?.optJSONArray("results") ?: return@create emitter.onError(ServiceException("Unable to parse playlist"))

            if (results.length() <= 0) return@create emitter.onError(ServiceException("Unable to parse playlist"))

            val searchResults = mutableListOf<YouTubeSearchItem>()

            // Entries the track parser rejects are dropped and order is kept. For example, three
            // results where the middle one yields null produce a list of the first and third.
            for (i in 0 until results.length()) {
                val obj = results.getJSONObject(i)

                val track = youTubeTrackParser.parseTrack(
                    obj,
                    "compactVideoRenderer"
                )

                if (track != null) {
                    searchResults.add(track)
                }
            }

            // Checked again after the loop because disposal can happen while the entries are being
            // parsed, and nothing may be emitted after it.
            if (emitter.isDisposed) return@create
            if (searchResults.isNotEmpty()) {
                emitter.onNext(searchResults)
                emitter.onComplete()
            } else {
                emitter.onError(ServiceException("Unable to parse playlist"))
            }
        }
    }
}
