package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.AppConstants
import app.player.musictube.utils.Result
import app.player.musictube.utils.mediaservice.error.ServiceFailureException

import com.google.gson.Gson

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

class PlayerDataFetcher {
    companion object {
        // Posts a player request for the video and returns the JSON response
        @JvmStatic
        fun fetchPlayer(videoId: String, innerTubeApiKey: String, httpClient: OkHttpClient): Result<JSONObject, Throwable> {
            // Every error, including a null response body hitting the !! below, comes back as a
            // Error. This method never throws.
            return try {
                val host = YouTubeUrls.getPlayerUrl(innerTubeApiKey)
                // The body's client and the version header both use AppConstants.clientAppVersion,
                // so change them together. The language is fixed to "en".
                val client = YouTubeClient(AppConstants.clientName, AppConstants.clientAppVersion, "en")
                val context = YouTubeInnerContext(client)
                val contentPlaybackContext = YouTubeContentPlaybackContext("HTML5_PREF_WANTS")
                val playerConfig = YouTubePlaybackContext(contentPlaybackContext)
                val content = YouTubeVideoContext(context, videoId, playerConfig)

                val gson = Gson()
                // Gson serializes the nested context objects by their field names, so renaming
                // fields there changes the request JSON.
                val json = gson.toJson(content)
                val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = Request.Builder()
                        .url(host)
                        .addHeader(AppConstants.clientNameHeader, AppConstants.clientTypeId)
                        .addHeader(AppConstants.clientVersionHeader, AppConstants.clientAppVersion)
                        .post(body)
                        .build()
                val response = httpClient.newCall(request).execute()
                // When this check is false, the body is not parsed. Two response values go into
                // the Error message instead.
                if (response.isSuccessful) {
                    Result.Success(JSONObject(response.body!!.string()))
                } else {
                    response.close()
                    Result.Error(ServiceFailureException("Post request failed: ${response.code} - ${response.message}"))
                }
            } catch (e: JSONException) {
                Result.Error(ServiceFailureException(e))
            } catch (e: Throwable) {
                Result.Error(e)
            }
        }
    }
}
