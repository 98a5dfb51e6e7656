/*
 * Wraps Mp3StudioApi in a lazily created singleton, so the Retrofit client and its converters are
 * built once. Each method forwards to the interface and fills in what the caller does not pass:
 * this build's date for the update check, and the device id from DeviceId for the license calls.
 * The static getAdsUrl and getGenresListUrl build full URLs from the same base without creating
 * the client.
 */
package app.player.musictube.api.mp3studio;

import android.content.Context;

import app.player.musictube.BuildInfo;
import app.player.musictube.api.mp3studio.response.UpdateInfo;
import app.player.musictube.api.mp3studio.responses.AmountResponse;
import app.player.musictube.api.mp3studio.responses.CountryResponse;
import app.player.musictube.api.mp3studio.responses.ExperimentResponse;
import app.player.musictube.api.mp3studio.responses.LicenseResponse;
import app.player.musictube.api.mp3studio.responses.PlaylistResponse;
import app.player.musictube.utils.AppConstants;
import app.player.musictube.utils.DeviceId;
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the app's backend. Its base URL is the app's own host, or the server that the
 * setting read by YouTubeUrls.host names; Rx calls run on the io scheduler.
 */
public class Mp3StudioRepository {

    /**
     * Computed once when the class loads, so a later change to what YouTubeUrls.host returns never
     * reaches this class. Retrofit's builder rejects a base URL whose path does not end in a
     * slash, which is why withSlash adds one.
     */
    private static final String BASE_URL = withSlash(YouTubeUrls.host(AppConstants.baseUrl));

    private static Mp3StudioRepository instance;

    private final Mp3StudioApi api;

    private Mp3StudioRepository() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        api = retrofit.create(Mp3StudioApi.class);
    }

    /**
     * synchronized, so two threads making the first call at once still share one instance and one
     * client.
     */
    public static synchronized Mp3StudioRepository getInstance() {
        if (instance == null) {
            instance = new Mp3StudioRepository();
        }
        return instance;
    }

    /**
     * For example, a base ending in /api becomes /api/, while one already ending in /api/ stays as
     * it is. The ads URL then ends in /api/ads/config.
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getAdsUrl() {
        return BASE_URL + "ads/config";
    }

    public static String getGenresListUrl() {
        return BASE_URL + "genres";
    }

    /**
     * The backend compares the latest release with this build's date.
     */
    public Single<UpdateInfo> getUpdateInfo() {
        // getTime gives the build date in milliseconds since the epoch, sent as a plain number.
        return api.getUpdateInfo(BuildInfo.buildDate.getTime());
    }

    public Single<CountryResponse> getCountryCode() {
        return api.getCountryCode();
    }

    public Call<PlaylistResponse> getGenreVideos(String channelId) {
        return api.getGenreVideos(channelId);
    }

    public Call<PlaylistResponse> getVideosByLocale(String locale, String type) {
        return api.getVideosByLocale(locale, type);
    }

    public Single<ExperimentResponse> getExperimentById(String id) {
        return api.getExperimentById(id);
    }

    public Single<AmountResponse> getAmountAfterDeduction(double amount) {
        return api.getAmountAfterDeduction(amount);
    }

    public Single<AmountResponse> getUsdCurrencyAmount(double amount, String currency) {
        return api.getUsdCurrencyAmount(amount, currency);
    }

    public Single<LicenseResponse> activateLicense(Context context, String key) {
        // The device id is looked up on every call, from the Context passed in.
        return api.activateLicense(key, DeviceId.getDeviceId(context));
    }

    public Single<LicenseResponse> getStatusByDeviceGuid(Context context) {
        return api.getStatusByDeviceGuid(DeviceId.getDeviceId(context));
    }
}
