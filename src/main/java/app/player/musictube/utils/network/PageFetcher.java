package app.player.musictube.utils.network;

import app.player.musictube.error.CodedException;

import e.b.u;

import java.io.IOException;
import java.util.HashMap;

/**
 * The blocking methods throw CodedException or IOException; fetchPageAsync reports failures
 * through the returned u.
 */
public interface PageFetcher {
    u<String> fetchPageAsync(String url, HashMap<String, String> headers);

    String fetchPage(String url) throws CodedException, IOException;

    String fetchPageWithHeaders(String url, HashMap<String, String> headers) throws IOException, CodedException;
}
