/*
 * Lazily builds one Retrofit client for the currency service and reuses it for every call. convert
 * returns a Single that sends its request on the io scheduler only when subscribed. It yields the
 * JSON "result" field as Conversion.amount.
 */
package app.player.musictube.api.fixer;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Converts an amount in another currency to USD through the Fixer currency API.
 */
public class FixerConverter {

    interface FixerApi {
        @GET("convert")
        Single<Conversion> convert(@Query("from") String from, @Query("to") String to, @Query("amount") double amount);
    }

    public static class Conversion {
        @SerializedName("result")
        public double amount;
    }

    private static FixerApi api;

    /**
     * synchronized, so concurrent first calls still build the client only once.
     */
    public static synchronized Single<Conversion> convert(double amount, String currencyIso) {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl("https://data.fixer.io/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(FixerApi.class);
        }
        // currencyIso is the source currency and USD is always the target, in the parameter order
        // the interface declares.
        return api.convert(currencyIso, "USD", amount);
    }
}
