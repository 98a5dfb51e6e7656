package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.ConfigurationTokens
import app.player.musictube.utils.Result
import app.player.musictube.utils.mediaservice.error.ServiceFailureException
import app.player.musictube.utils.mediaservice.youtube2.YouTubeClient
import app.player.musictube.utils.mediaservice.youtube2.YouTubeContentPlaybackContext
import app.player.musictube.utils.mediaservice.youtube2.YouTubeInnerContext
import app.player.musictube.utils.mediaservice.youtube2.YouTubePlaybackContext
import app.player.musictube.utils.mediaservice.youtube2.YouTubeVideoContext

import com.google.gson.Gson

import innertube.InnerTubeApi

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class PlayerDataFetcher {
    companion object {
        // Posts a player request for the video and returns the JSON response
        @JvmStatic
        fun fetchPlayer(videoId: String, innerTubeApiKey: String, httpClient: OkHttpClient): Result<JSONObject, Throwable> {
            // Every error, including a null response body hitting the !! below, comes back as a
            // Failure. This method never throws.
            return try {
                val host = InnerTubeApi.playerUrl(innerTubeApiKey)
                // The body's client and the version header both use AndroidYoutubeClientVersion,
                // so change them together. The language is fixed to "en".
                val client = YouTubeClient(ConfigurationTokens.AndroidYoutubeClientName, ConfigurationTokens.AndroidYoutubeClientVersion, "en")
                val context = YouTubeInnerContext(client)
                val contentPlaybackContext = YouTubeContentPlaybackContext("HTML5_PREF_WANTS")
                val playerConfig = YouTubePlaybackContext(contentPlaybackContext)
                val content = YouTubeVideoContext(context, videoId, playerConfig)

                val gson = Gson()
                // Gson serializes the nested context objects by their field names, so renaming
                // fields there changes the request JSON.
                val json = gson.toJson(content)
                val body = RequestBody.create(MediaType.d("application/json; charset=utf-8"), json)
                val request = Request.Builder()
                        .i(host)
                        .a(ConfigurationTokens.YoutubeClientNameHeader, ConfigurationTokens.AndroidYoutubeClientNameHeaderValue)
                        .a(ConfigurationTokens.YoutubeClientVersionHeader, ConfigurationTokens.AndroidYoutubeClientVersion)
                        .f(body)
                        .b()
                val response = httpClient.newCall(request).execute()
                // When this check is false, the body is not parsed. Two response values go into
                // the Failure message instead.
                if (response.D()) {
                    Result.Success(JSONObject(response.a()!!.string()))
                } else {
                    Result.Failure(ServiceFailureException("Post request failed: ${response.f()} - ${response.Q()}"))
                }
            } catch (e: JSONException) {
                Result.Failure(ServiceFailureException(e))
            } catch (e: Throwable) {
                Result.Failure(e)
            }
        }
    }
}
