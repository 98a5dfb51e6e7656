/*
 * Declares the backend's endpoints for Retrofit to turn into HTTP calls. Most return an Rx Single,
 * which sends its request only when subscribed. The two feed methods return a Call that the caller
 * must execute or enqueue itself, and may cancel. Query parameters are added to the URL, while
 * license activation posts its key and device id as a form body.
 */
package app.player.musictube.api.mp3studio;

import app.player.musictube.api.mp3studio.response.UpdateInfo;
import app.player.musictube.api.mp3studio.responses.AmountResponse;
import app.player.musictube.api.mp3studio.responses.CountryResponse;
import app.player.musictube.api.mp3studio.responses.ExperimentResponse;
import app.player.musictube.api.mp3studio.responses.LicenseResponse;
import app.player.musictube.api.mp3studio.responses.PlaylistResponse;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's backend. Paths are relative, so they resolve under the base URL's path.
 */
public interface Mp3StudioApi {

    @GET("update")
    Single<UpdateInfo> getUpdateInfo(@Query("buildDate") long buildDate);

    @GET("country")
    Single<CountryResponse> getCountryCode();

    @GET("feeds/genre")
    Call<PlaylistResponse> getGenreVideos(@Query("channelId") String channelId);

    @GET("feeds")
    Call<PlaylistResponse> getVideosByLocale(@Query("locale") String locale, @Query("type") String type);

    /**
     * The id is URL-encoded into the {id} segment, so its characters stay within that one path
     * segment.
     */
    @GET("experiments/{id}")
    Single<ExperimentResponse> getExperimentById(@Path("id") String id);

    @GET("amount/deduction")
    Single<AmountResponse> getAmountAfterDeduction(@Query("amount") double amount);

    @GET("amount/usd")
    Single<AmountResponse> getUsdCurrencyAmount(@Query("amount") double amount, @Query("currency") String currency);

    @FormUrlEncoded
    @POST("license/activate")
    Single<LicenseResponse> activateLicense(@Field("key") String key, @Field("deviceGuid") String deviceGuid);

    @GET("license/status")
    Single<LicenseResponse> getStatusByDeviceGuid(@Query("deviceGuid") String deviceGuid);
}
