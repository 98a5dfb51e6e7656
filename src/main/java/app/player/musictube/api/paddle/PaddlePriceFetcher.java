/*
 * Builds a Retrofit client for the checkout host with Gson conversion and an RxJava 2 call adapter
 * that subscribes calls on the io scheduler. It then requests prices for three fixed product ids.
 */
package app.player.musictube.api.paddle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaddlePriceFetcher {

    public static void fetchPrices() {

        Gson gson = new GsonBuilder()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://checkout.paddle.com")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build();

        PaddlePriceApi service = retrofit.create(PaddlePriceApi.class);

        // The three ids are joined with commas into the one product_ids value.
        String productIdsConcat = String.format("%s,%s,%s", "4680732", "4680741", "4680720");

        service.getPrices(productIdsConcat);
    }

}
