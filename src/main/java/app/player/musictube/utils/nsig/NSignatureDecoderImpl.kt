package app.player.musictube.utils.nsig

import app.player.musictube.net.urlEncode
import app.player.musictube.utils.AppUtils
import app.player.musictube.utils.BraceBlockExtractor
import app.player.musictube.utils.cache.StringCache
import app.player.musictube.utils.logging.AnalyticsService
import app.player.musictube.utils.mediaservice.error.ServiceException
import app.player.musictube.utils.mediaservice.parser.PageParser
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls.UrlFactory
import app.player.musictube.utils.network.PageFetcher

/**
 * Keeps the n function of each player script in [functionCache] and each transformed value in
 * [valueCache], keyed by script URL and input.
 */
class NSignatureDecoderImpl(
    private val functionCache: StringCache,
    private val pageFetcher: PageFetcher,
    private val valueCache: StringCache,
    private val jsProvider: JsAlgorithmProvider,
    private val analytics: AnalyticsService,
    private val pageParser: PageParser
) : NSignatureDecoder {

    override fun decode(videoId: String, streamUrl: String): String {
        val match = nParameter.find(streamUrl) ?: return streamUrl
        try {
            val n = AppUtils.urlDecode(match.groupValues[2]) ?: match.groupValues[2]
            val transformed = transform(videoId, n).urlEncode()
            return streamUrl.replaceRange(match.range, match.groupValues[1] + transformed)
        } catch (e: Exception) {
            analytics.recordException(e)
            throw e as? ServiceException ?: ServiceException(e)
        }
    }

    private fun transform(videoId: String, n: String): String {
        val page = pageFetcher.fetchPage(UrlFactory.getWatchUrl(videoId))
        val scriptUrl = UrlFactory.normalizeUrl(
            pageParser.extractPlayerScriptUrl(page) ?: throw ServiceException("No player script in the watch page")
        )
        val valueKey = "$scriptUrl#$n"
        valueCache[valueKey]?.let { return it }

        val function = functionCache[scriptUrl]
            ?: extractFunction(pageFetcher.fetchPage(scriptUrl)).also { functionCache.put(scriptUrl, it) }
        return jsProvider.execute(function, n).also { valueCache.put(valueKey, it) }
    }

    /**
     * The player reads the n parameter and hands it to its transform, either by name or through an
     * array element; the function's source is cut out of its definition.
     */
    private fun extractFunction(script: String): String {
        val call = nCall.find(script) ?: throw ServiceException("No n function call in the player script")
        var name = call.groupValues[2]
        val index = call.groupValues[3]
        if (index.isNotEmpty()) {
            val array = AppUtils.matchGroup(script, "var\\s+" + Regex.escape(name) + "\\s*=\\s*\\[([^\\]]+)]")
            name = array.split(",").getOrNull(index.toInt())?.trim()
                ?: throw ServiceException("No n function in the array $name")
        }

        val definition = Regex("(?:^|[;,\\s])" + Regex.escape(name) + "\\s*=\\s*function\\(([\\w$]+)\\)\\s*(?=\\{)")
            .find(script) ?: throw ServiceException("No definition of the n function $name")
        val body = BraceBlockExtractor().extract(script.substring(definition.range.last + 1))
        return "function(" + definition.groupValues[1] + ")" + body
    }

    companion object {
        private val nParameter = Regex("([?&]n=)([^&]+)")
        private val nCall = Regex("\\.get\\(\"n\"\\)\\)&&\\((\\w+)=([\\w$]+)(?:\\[(\\d+)])?\\(\\1\\)")
    }
}
