/*
 * Retrofit interface: GET /api/2.0/prices with a product_ids query, answered as a Single of
 * untyped JSON.
 */
package app.player.musictube.api.paddle;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PaddlePriceApi {

    @GET("/api/2.0/prices")
    Single<Object> getPrices(@Query("product_ids") String product_ids);

}
