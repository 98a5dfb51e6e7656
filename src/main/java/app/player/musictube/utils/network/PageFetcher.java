package app.player.musictube.utils.network;

import app.player.musictube.error.CodedException;

import io.reactivex.Single;

import java.io.IOException;
import java.util.HashMap;

/**
 * The blocking methods throw CodedException or IOException; fetchPageAsync reports failures
 * through the returned Single.
 */
public interface PageFetcher {
    Single<String> fetchPageAsync(String url, HashMap<String, String> headers);

    String fetchPage(String url) throws CodedException, IOException;

    String fetchPageWithHeaders(String url, HashMap<String, String> headers) throws IOException, CodedException;
}
