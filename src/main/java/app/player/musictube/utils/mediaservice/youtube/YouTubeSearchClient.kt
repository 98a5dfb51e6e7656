/*
 * Runs YouTube searches in two steps. search downloads the results page and parses both its video
 * items and the continuation data for the following page. getNextPage posts that continuation data
 * to the API and parses the returned JSON the same way, producing fresh continuation data. Callers
 * page forward by passing each response's link data back in. Both kinds of request send the client
 * name and version headers built by createHeaders, and items come from video renderer entries
 * given to the track parser, which may reject some.
 */
package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.api.mp3studio.interceptor.UserAgentInterceptor
import app.player.musictube.error.LoadException
import app.player.musictube.utils.AppConstants
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls.UrlFactory
import app.player.musictube.utils.mediaservice.parser.PageParser
import app.player.musictube.utils.mediaservice.parser.TrackParser
import app.player.musictube.utils.network.PageFetcher
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Loads YouTube search result pages and their continuation pages.
 */
class YouTubeSearchClient(
    private val pageDownloader: PageFetcher,
    private val clientVersionProvider: ClientVersionSource,
    private val youTubeParser: PageParser,
    private val youTubeTrackParser: TrackParser
) {

    /**
     * A null map adds nothing. OkHttp's addHeader appends, so a header already present under the
     * same name is kept alongside the new one.
     */
    private fun addHeaders(httpBuilder: Request.Builder, headers: HashMap<String, String>?) {
        if (headers == null) {
            return
        }

        headers.keys.forEach { key ->
            headers[key]?.let { value ->
                httpBuilder.addHeader(key, value)
            }
        }
    }

    private fun createHeaders() = hashMapOf<String, String>().apply {
        put(AppConstants.clientVersionHeader, clientVersionProvider.version)
        put(AppConstants.clientNameHeader, AppConstants.clientNameId)
    }

    /**
     * Blocks the calling thread, because execute() is synchronous. A new client with the
     * user-agent interceptor is built for every call.
     */
    @Throws(LoadException::class, IOException::class, JSONException::class)
    private fun fetchContinuation(linkData: YouTubeNextLinkRequestData): String {

        // The body carries the client context taken from the first results page together with the
        // token that names the next page.
        val jsonBody = JSONObject().apply {
            put("context", linkData.innerTubeContext)
            put("continuation", linkData.nextRequestToken)
        }

        val httpClientBuilder = OkHttpClient().newBuilder()

        httpClientBuilder.addInterceptor(UserAgentInterceptor(AppConstants.userAgent))

        val httpClient = httpClientBuilder.build()

        val requestBuilder = Request.Builder().apply {
            url(linkData.nextLink)
            post(
                jsonBody.toString().toRequestBody("application/json".toMediaType())
            )

            val headers = createHeaders()
            addHeaders(this, headers)
        }

        // use closes the response whether the block returns or throws. A non-success status or a
        // missing body becomes a LoadException that carries the status code and message.
        httpClient.newCall(requestBuilder.build()).execute().use { response ->
            val body = response.body
            if (response.isSuccessful && body != null) {
                return body.string()
            } else {
                throw LoadException("GetNextSearchError, status code: " + response.code + ", message: " + response.message)
            }
        }
    }

    private fun parseSearchResult(
        query: String,
        content: String?
    ): YouTubeSearchResponseData {

        // A blank page is not an error: the result holds the query and an empty list, and no
        // continuation data is passed.
        if (content == null || content.isBlank()) {
            return YouTubeSearchResponseData(query, emptyList())
        }

        val searchResults = parseSearchItems(content)

        val initialData = youTubeParser.extractInitialData(content)

        val innerTubeApiKey = youTubeParser.extractApiKey(content)
        val innerTubeContext = youTubeParser.extractInnerTubeContext(content)
        // The continuation data bundles the API key and client context, so getNextPage can build
        // its request without the original page.
        val nextLinkData = youTubeParser.extractContinuation(initialData, innerTubeApiKey, innerTubeContext)

        return YouTubeSearchResponseData(query, searchResults, nextLinkData)
    }

    private fun parseContinuationItems(json: JSONObject?): List<YouTubeSearchItem> {

        if (json == null) {
            return emptyList()
        }

        // Only the last command that has an append action is used. For example, commands [a, b]
        // where only b has continuationItems yield b's items.
        val commands = json.optJSONArray("onResponseReceivedCommands") ?: return emptyList()

        val continuationItems = (0 until commands.length())
            .mapNotNull {
                commands?.optJSONObject(it)
                    ?.optJSONObject("appendContinuationItemsAction")
                    ?.optJSONArray("continuationItems")
            }
            .lastOrNull() ?: return emptyList()

        // The same last-wins rule applies inside: of the entries that have item section contents,
        // only the last list is parsed. optJSONObject returns null for non-objects, so such
        // entries are skipped.
        val contents = (0 until continuationItems.length()).mapNotNull {
            continuationItems.optJSONObject(it)?.optJSONObject("itemSectionRenderer")?.optJSONArray("contents")
        }.lastOrNull() ?: return emptyList()

        return (0 until contents.length()).mapNotNull {
            youTubeTrackParser.parseTrack(contents.optJSONObject(it), "videoRenderer")
        }
    }

    private fun parseSearchItems(html: String?): List<YouTubeSearchItem> {

        if (html == null || html.isBlank()) {
            return emptyList()
        }

        // A page without initial data or without the expected path gives an empty list instead of
        // an error.
        val initialData = youTubeParser.extractInitialData(html) ?: return emptyList()

        val contents = initialData.optJSONObject("contents")
            ?.optJSONObject("twoColumnSearchResultsRenderer")
            ?.optJSONObject("primaryContents")
            ?.optJSONObject("sectionListRenderer")
            ?.optJSONArray("contents") ?: return emptyList()

        val searchResults = mutableListOf<YouTubeSearchItem>()

        // A section without item section contents is skipped. getJSONObject throws JSONException
        // for a non-object item, and inside search's map this becomes an error on the Single.
        for (i in 0 until contents.length()) {
            val items = contents.optJSONObject(i)
                ?.optJSONObject("itemSectionRenderer")
                ?.optJSONArray("contents") ?: continue

            for (j in 0 until items.length()) {
                youTubeTrackParser.parseTrack(items.getJSONObject(j), "videoRenderer")?.let {
                    searchResults.add(it)
                }
            }
        }

        return searchResults
    }

    /**
     * The response carries an empty query because the continuation request has none. Any exception
     * from fetching or parsing is printed and passed to onError.
     */
    fun getNextPage(nextLinkRequestData: YouTubeNextLinkRequestData): Single<YouTubeSearchResponseData> {

        return Single.create { emitter ->
            try {
                val response = fetchContinuation(nextLinkRequestData)

                val json = JSONObject(response)

                val searchItems = parseContinuationItems(json)

                val nextLinkData = youTubeParser.extractContinuation(
                    json,
                    nextLinkRequestData.innerTubeApiKey,
                    nextLinkRequestData.innerTubeContext
                )

                emitter.onSuccess(YouTubeSearchResponseData("", searchItems, nextLinkData))

            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    fun search(query: String?): Single<YouTubeSearchResponseData> {

        // A null or empty query fails without any network call. A query of only spaces passes here
        // and getSearchUrl trims it to an empty search term.
        if (query == null || query.isEmpty()) {
            return Single.error(LoadException("Empty query string"))
        }

        val searchUrl = UrlFactory.getSearchUrl(query)

        val headers = createHeaders()

        return pageDownloader
            .fetchPageAsync(searchUrl, headers)
            .map { page ->
                parseSearchResult(query, page)
            }
    }
}
