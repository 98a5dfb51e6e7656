/*
 * Downloads web pages as strings over OkHttp, with an in-memory StringCache keyed by URL checked
 * first. fetchPageWithHeaders and its Rx counterpart fetchPageAsync return a non-empty cached page
 * when there is one; otherwise they build a fresh client with a UserAgentInterceptor, add the
 * given headers, and cache a successful body. fetchPage adds client name and version headers and
 * delegates to fetchPageWithHeaders, which also passes each downloaded page to
 * clientVersionSource.extractVersion; the async path skips that step. Bad responses become
 * CodedException when blocking and LoadException through onError when async.
 */
package app.player.musictube.utils.network;

import app.player.musictube.api.mp3studio.interceptor.UserAgentInterceptor;
import app.player.musictube.error.CodedException;
import app.player.musictube.error.LoadException;
import app.player.musictube.utils.AppConstants;
import app.player.musictube.utils.cache.StringCache;
import app.player.musictube.utils.mediaservice.youtube.ClientVersionSource;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

public class PageFetcherImpl implements PageFetcher {

    private final StringCache memoryCache;
    private final ClientVersionSource clientVersionSource;

    public PageFetcherImpl(ClientVersionSource clientVersionSource, StringCache memoryCache) {
        this.clientVersionSource = clientVersionSource;
        this.memoryCache = memoryCache;
    }

    private void applyHeaders(Request.Builder requestBuilder, HashMap<String, String> headers) {
        // A null map adds nothing, and entries whose value is null are skipped.
        if (headers == null) return;

        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (value != null) {
                // addHeader appends rather than replacing an existing header of the same name.
                requestBuilder.addHeader(key, value);

            }
        }
    }

    private String buildErrorMessage(Response response) {
        return "Download videoplayer page error! StatusCode = " + response.code() + ", Message = " + response.message();
    }

    private void loadPageInto(String url, HashMap headers, SingleEmitter<String> into) throws Exception {
        String cachedPage = memoryCache.get(url);
        // An empty cached string counts as a miss, so an empty page is fetched again on every
        // call.
        if (cachedPage == null || cachedPage.isEmpty()) {
            try {
                //send request
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                builder.addInterceptor(new UserAgentInterceptor(AppConstants.userAgent));

                OkHttpClient client = builder.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                applyHeaders(requestBuilder, headers);

                Request s = requestBuilder.build();
                // execute blocks, so the Single has to be subscribed on a background scheduler.
                Response r = client.newCall(s).execute();

                // return string
                if (r.isSuccessful() && r.body() != null) {
                    String page = r.body().string();

                    memoryCache.put(url, page);

                    // A disposed subscriber receives nothing, but the page is still cached for the
                    // next call.
                    if (!into.isDisposed()) {
                        into.onSuccess(page);
                    }
                } else {
                    // Closed, then thrown here and caught just below, so a bad response reaches
                    // the subscriber as onError and is never thrown.
                    r.close();
                    throw new LoadException(buildErrorMessage(r));
                }
            } catch (Exception exception) {
                if (!into.isDisposed()) {
                    into.onError(exception);
                }
            }
        } else {
            // A cache hit emits at once on the subscribing thread without any network call.
            into.onSuccess(cachedPage);
        }
    }


    @Override
    public Single<String> fetchPageAsync(String url, HashMap<String, String> headers) {
        // Each subscription runs loadPageInto again, so a second subscriber re-checks the cache
        // instead of sharing the first result.
        return Single.create(emitter -> loadPageInto(url, headers, emitter));
    }

    @Override
    public String fetchPage(String url) throws CodedException, IOException {
        return fetchPageWithHeaders(url, new HashMap<String, String>() {{
            put(AppConstants.clientNameHeader, AppConstants.clientNameId);
            // The version comes from clientVersionSource, which fetchPageWithHeaders refreshes
            // from each page it downloads.
            put(AppConstants.clientVersionHeader, clientVersionSource.getVersion());
        }});
    }

    @Override
    public String fetchPageWithHeaders(String url, HashMap<String, String> headers) throws IOException, CodedException {
        String cachedPage = memoryCache.get(url);
        if (cachedPage != null && !cachedPage.isEmpty()) {
            return cachedPage;
        }
        //send request
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.addInterceptor(new UserAgentInterceptor(AppConstants.userAgent));

        OkHttpClient client = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        applyHeaders(requestBuilder, headers);

        Request s = requestBuilder.build();
        Response r = client.newCall(s).execute();

        // return string
        if (r.isSuccessful() && r.body() != null) {
            String page = r.body().string();
            memoryCache.put(url, page);
            // Runs only on fresh downloads, so the version sent by fetchPage changes only after a
            // real request.
            clientVersionSource.extractVersion(page);
            return page;
        } else {
            r.close();
            // The code and message remain readable after close, so the exception carries both,
            // e.g. 404 with its reason phrase.
            throw new CodedException(buildErrorMessage(r), r.code(), r.message());
        }
    }
}
