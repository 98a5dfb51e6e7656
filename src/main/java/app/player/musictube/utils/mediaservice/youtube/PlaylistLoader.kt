/*
 * Loads every track of a playlist as a stream of batches. fetchItems requests the playlist page
 * with client name and version headers. parsePlaylistResults then walks the initial data JSON down
 * through tabs, section lists, item sections and playlist video lists, and hands each entry to the
 * track parser. Entries the parser rejects are tried as continuation markers, and the last one
 * found becomes the next request. The first batch is emitted, then each continuation is POSTed as
 * JSON holding the token and the page's client context, and every non-empty follow-up batch is
 * emitted until no marker remains.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.api.mp3studio.interceptor.UserAgentInterceptor
import app.player.musictube.error.LoadException
import app.player.musictube.utils.AppConstants
import app.player.musictube.utils.mediaservice.error.ServiceException
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls.UrlFactory
import app.player.musictube.utils.mediaservice.parser.PageParser
import app.player.musictube.utils.mediaservice.parser.TrackParser
import app.player.musictube.utils.network.PageFetcher
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

class PlaylistLoader(
    private val pageDownloader: PageFetcher,
    private val youTubeParser: PageParser,
    private val youTubeTrackParser: TrackParser,
    private val clientVersionProvider: ClientVersionSource,
) : PlaylistSource {

    override fun fetchItems(playlistId: String): Observable<List<YouTubeSearchItem>> {
        val headers = hashMapOf(
            AppConstants.clientVersionHeader to clientVersionProvider.version,
            AppConstants.clientNameHeader to AppConstants.clientNameId
        )

        val url = UrlFactory.getPlaylistUrl(playlistId)
        // fetchPageAsync gives a Single, and flatMapObservable turns the page into the multi-batch
        // stream. The blank-page exception thrown in parsePlaylistResults surfaces as an error of
        // that stream.
        return pageDownloader.fetchPageAsync(url, headers)
            .flatMapObservable { parsePlaylistResults(page = it) }
    }

    private fun parsePlaylistResults(page: String?): Observable<List<YouTubeSearchItem>> {
        if (page.isNullOrBlank()) {
            throw ServiceException("Empty playlist page")
        }

        // Observable.create runs this block when the stream is subscribed, so the blocking
        // continuation downloads below run on the thread that delivers the fetched page.
        return Observable.create { emitter ->
            val ytClientContext: JSONObject? = youTubeParser.extractInnerTubeContext(page)
            val apiKey: String? = youTubeParser.extractApiKey(page)

            val jsonRoot = youTubeParser.extractInitialData(page)
            // Stops without any event if the subscriber went away while the page was being parsed.
            if (emitter.isDisposed) return@create
            // Missing initial data or tabs end in the same error as a playlist without tracks.
            if (jsonRoot == null) {
                emitter.onError(ServiceException("Unable to parse playlist"))
                return@create
            }

            val itemCollection = mutableListOf<YouTubeSearchItem>()
            val content: JSONObject? = jsonRoot.optJSONObject("contents")
            val tabs: JSONArray? = content
                ?.optJSONObject("twoColumnBrowseResultsRenderer")
                ?.optJSONArray("tabs")

            if (tabs == null || tabs.length() == 0) {
                emitter.onError(ServiceException("Unable to parse playlist"))
                return@create
            }

            // Holds the most recent continuation marker, which is overwritten rather than queued.
            // Each non-track entry reassigns it, so an entry without a usable marker resets it to
            // null.
            var continuationRequestData: ContinuationRequestData? = null

            for (i in 0..<tabs.length()) {
                val itemRenderer = tabs.optJSONObject(i)
                    ?.optJSONObject("tabRenderer")
                    ?.optJSONObject("content")
                    ?.optJSONObject("sectionListRenderer")
                    ?: continue

                val itemContents = itemRenderer.optJSONArray("contents") ?: continue
                for (j in 0..<itemContents.length()) {
                    val itemSection = itemContents.optJSONObject(j)
                        ?.optJSONObject("itemSectionRenderer") ?: continue

                    val sectionContents = itemSection.optJSONArray("contents") ?: continue
                    for (k in 0..<sectionContents.length()) {
                        val playlistRenderer = sectionContents.optJSONObject(k)
                            ?.optJSONObject("playlistVideoListRenderer") ?: continue

                        val playlistContent = playlistRenderer.optJSONArray("contents") ?: continue
                        for (l in 0..<playlistContent.length()) {
                            // getJSONObject throws on an entry that is not an object;
                            // Observable.create turns that exception into an error of the stream.
                            val itemData: JSONObject = playlistContent.getJSONObject(l)
                            val track = youTubeTrackParser.parseTrack(itemData)

                            if (track != null) {
                                itemCollection.add(track)
                            } else {
                                continuationRequestData = buildContinuationToken(itemData, ytClientContext, apiKey)
                            }
                        }
                    }
                }

                // Each section list emits the collected items, then follows its continuation pages.
                if (emitter.isDisposed) return@create

                // Reached once per tab after its section lists are scanned, and itemCollection is
                // shared across tabs. An empty collection at this point ends the stream with an
                // error.
                if (itemCollection.isEmpty()) {
                    emitter.onError(ServiceException("Unable to parse playlist"))
                } else {
                    emitter.onNext(itemCollection)

                    // Each pass downloads one continuation page, emits its tracks and picks up at
                    // most one new marker. The loop ends when a response carries no marker.
                    while (continuationRequestData != null) {
                        if (emitter.isDisposed) return@create

                        val items = mutableListOf<YouTubeSearchItem>()
                        try {
                            val continuationPage = downloadContinuationPage(requestData = continuationRequestData)
                            val responseReceivedActions = continuationPage.optJSONArray("onResponseReceivedActions")

                            // Cleared before the response is parsed, so a response without a new
                            // marker ends the loop. If the download throws, the old marker stays
                            // set, but onError disposes the emitter and the next pass returns at
                            // the isDisposed check.
                            continuationRequestData = null
                            if (responseReceivedActions != null && responseReceivedActions.length() > 0) {

                                for (i in 0..<responseReceivedActions.length()) {
                                    val appendContinuationItemsAction = responseReceivedActions.optJSONObject(i)
                                        ?.optJSONObject("appendContinuationItemsAction") ?: continue

                                    val continuationItems = appendContinuationItemsAction
                                        .optJSONArray("continuationItems")
                                        ?: continue

                                    for (j in 0..<continuationItems.length()) {
                                        val jsonObject = continuationItems.getJSONObject(j)
                                        val track = youTubeTrackParser.parseTrack(jsonObject)

                                        if (track != null) {
                                            items.add(track)
                                        } else {
                                            continuationRequestData =
                                                buildContinuationToken(jsonObject, ytClientContext, apiKey)
                                        }
                                    }
                                }
                            }

                            // Empty follow-up batches are skipped, so subscribers only receive
                            // non-empty lists.
                            if (!emitter.isDisposed && items.isNotEmpty()) {
                                emitter.onNext(items)
                            }
                        } catch (e: Exception) {
                            emitter.onError(ServiceException(e))
                        }
                    }

                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }
            }
            // No tab held a section list.
            if (!emitter.isDisposed) emitter.onError(ServiceException("Unable to parse playlist"))
        }
    }

    private fun buildContinuationToken(
        itemData: JSONObject?,
        ytClientContext: JSONObject?,
        apiKey: String?
    ): ContinuationRequestData? {
        // Without the client context no request body can be built, so the marker is ignored.
        if (itemData == null || ytClientContext == null) return null

        // optString returns an empty string when the key is absent, so the elvis only covers a
        // missing object on the path. The blank check below handles the empty string.
        val apiUrl = itemData.optJSONObject("continuationItemRenderer")
            ?.optJSONObject("continuationEndpoint")
            ?.optJSONObject("commandMetadata")
            ?.optJSONObject("webCommandMetadata")
            ?.optString("apiUrl") ?: return null

        if (apiUrl.isNotBlank()) {
            // A missing API key is passed on as an empty string.
            val url = UrlFactory.buildApiUrl(apiUrl, apiKey.orEmpty())
            val token = itemData.optJSONObject("continuationItemRenderer")
                ?.optJSONObject("continuationEndpoint")
                ?.optJSONObject("continuationCommand")
                ?.optString("token") ?: return null

            val ctx = ContinuationContext(continuation = token, context = ytClientContext)
            return ContinuationRequestData(url, ctx)
        }

        return null
    }

    private fun downloadContinuationPage(requestData: ContinuationRequestData): JSONObject {
        val client = OkHttpClient().newBuilder()
            .addInterceptor(UserAgentInterceptor(AppConstants.userAgent))
            .build()

        // The body is {"continuation": token, "context": client context}, both taken from the
        // playlist page.
        val json = JSONObject().apply {
            put(
                /* name = */ "continuation",
                /* value = */ requestData.continuationContext.continuation
            )
            put(
                /* name = */ "context",
                /* value = */ requestData.continuationContext.context
            )
        }

        val body: RequestBody = json.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        // Sends the same client name and version headers as the initial page request.
        val request: Request = Request.Builder()
            .url(requestData.url)
            .post(body)
            .header(AppConstants.clientVersionHeader, clientVersionProvider.version)
            .header(AppConstants.clientNameHeader, AppConstants.clientNameId)
            .build()

        val response: Response = client.newCall(request).execute()
        val responseBody = response.body

        // A non-success status or a missing body closes the response and throws, and the
        // continuation loop wraps that in a ServiceException.
        if (!response.isSuccessful || responseBody == null) {
            response.close()
            throw LoadException("Download continuation page error! StatusCode = ${response.code}, Message = ${response.message}")
        }

        // string() reads the whole body and closes it. A non-JSON body makes the JSONObject
        // constructor throw, and the caller wraps that in a ServiceException.
        val responseString = responseBody.string()
        return JSONObject(responseString)
    }
}
