/*
 * Bound service that runs content-loading jobs, each identified by a mode number. Mode 0 loads
 * popular videos, 1 latest, 2 channel videos, 3 search, 8 video details and 10 the genre list.
 * Each job is a CancellableRunnable started on its own thread and recorded by mode in two
 * SparseArrays, so a later cancel for that mode can reach it. Jobs write results into
 * MediaRepository under their mode number, then announce completion by local broadcast with mode,
 * network_error and error_message extras. The search and details jobs only subscribe to RxJava
 * Singles, which run on the io scheduler and call back on the main thread, so their threads end at
 * once and cancel must dispose the subscription.
 */
package app.player.musictube.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;

import app.player.musictube.api.mp3studio.Mp3StudioRepository;
import app.player.musictube.api.mp3studio.interceptor.UserAgentInterceptor;
import app.player.musictube.api.mp3studio.responses.PlaylistItemResponse;
import app.player.musictube.api.mp3studio.responses.PlaylistResponse;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Video;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.youtube.VideoInfoLoader;
import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchClient;
import app.player.musictube.utils.mediaservice.youtube.YouTubeNextLinkRequestData;
import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchItem;
import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchResponseData;
import app.player.musictube.utils.thumbnail.PlaylistDeserializer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import crab.mp3.converter.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Response;

public class LoadService extends Service {
    private LocalBroadcastManager broadcastManager;
    private MetricaService analytics;
    private MediaRepository videoListStore;

    /**
     * Both arrays are keyed by mode and written together by startTask; a new start for a mode
     * overwrites that mode's entries.
     */
    SparseArray<Thread> threads = new SparseArray<>();
    SparseArray<CancellableRunnable> tasks = new SparseArray<>();
    private final IBinder binder = new LocalBinder();

    /**
     * Starts the task on a new thread and remembers both under the given key.
     *
     * @param runnable - the task to run
     */
    private void startTask(CancellableRunnable runnable, int key) {
        // The thread starts before it is recorded, so the task may already be running when the
        // entries are stored.
        Thread t = new Thread(runnable);
        t.start();
        threads.put(key, t);
        tasks.put(key, runnable);
    }

    /**
     * Cancels and interrupts the task started under the given mode, if any, even when its thread
     * has ended and only its subscription still runs.
     * Always returns true.
     *
     * @param mode - the cached channel to cancel
     */
    public boolean cancelTask(int mode) {
        Thread t = threads.get(mode);
        if (t != null) {
            CancellableRunnable runnable = tasks.get(mode);
            if (runnable != null) {
                runnable.cancel();
                t.interrupt();
            }
        }
        return true;
    }

    /**
     * Only mode 8 starts a task here, and no earlier details task is cancelled first. The earlier
     * task's entries are overwritten, so a later cancelTask(8) reaches only the newest one.
     */
    public void loadVideoDetails(String videoId, int mode) {
        if (mode == 8) {
            startTask(new VideoDetailsTask(videoId), mode);
        }
    }

    /**
     * cancelTask always returns true, so the previous task for the mode is always cancelled before
     * the switch. Modes 2 and 3 read their arguments from args, so it must be non-null for them;
     * other modes ignore it, and unlisted modes such as 8 only cancel.
     */
    public void startTaskForMode(int mode, Bundle args) {
        if (cancelTask(mode)) {
            switch (mode) {

                case 0:
                    startTask(new PopularTask(), 0);
                    break;

                case 1:
                    startTask(new LatestTask(), 1);
                    break;

                case 2:
                    startTask(new ChannelTask(args), 2);
                    break;

                case 3:
                    startTask(new SearchTask(args), 3);
                    break;

                case 10:
                    // Falls through into default, which only breaks.
                    startTask(new FetchGenresTask(), 10);

                default:
                    break;

            }
        }
    }

    /**
     * Binder that hands clients this service instance.
     */
    public class LocalBinder extends Binder {
        public LoadService getService() {
            return LoadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The tasks read these fields, so no task may start before onCreate has run.
        broadcastManager = LocalBroadcastManager.getInstance(LoadService.this);
        analytics = ServiceLocator.getMetricaService();
        videoListStore =  ServiceLocator.getMediaRepository();
    }

    /**
     * Downloads the genre list with a fresh OkHttp client that carries the user-agent interceptor.
     * It parses the JSON into playlists and replaces the stored genres.
     */
    private class FetchGenresTask extends CancellableRunnable {
        boolean networkError = false;

        @Override
        public void run() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            UserAgentInterceptor interceptor = new UserAgentInterceptor(null);
            builder.addInterceptor(interceptor);
            OkHttpClient client = builder.build();
            String urlText = Mp3StudioRepository.getGenresListUrl();
            HttpUrl url = HttpUrl.parse(urlText);
            // An unparseable URL ends the task with no broadcast at all.
            if (url == null) {
                return;
            }
            url = url.newBuilder().build();
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(url);
            Request req = reqBuilder.build();
            try {
                okhttp3.Response response = client.newCall(req).execute();
                int code = response.code();
                // A non-200 status or a missing body closes the response and returns, again
                // without a broadcast.
                if (code != 200 || response.body() == null) {
                    response.close();
                    return;
                }
                Type listType = new TypeToken<ArrayList<app.player.musictube.conversion.Playlist>>() {
                }.getType();

                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(app.player.musictube.conversion.Playlist.class, new PlaylistDeserializer())
                        .create();
                // Reading the body as a string consumes it. Malformed JSON throws
                // JsonSyntaxException, which the catch below reports the same way as an I/O
                // failure.
                List<app.player.musictube.conversion.Playlist> playlists = gson.fromJson(response.body().string(), listType);
                // Old genres are cleared only once the new list has parsed.
                videoListStore.clearGenres();
                videoListStore.insertGenres(playlists);
            } catch (JsonSyntaxException | IOException e) {
                networkError = true;
            }
            // Reached after a stored list or a caught exception, which reports network_error true.
            Intent intent = new Intent("Load video on mPlayerComponent");
            intent.putExtra("network_error", networkError);
            intent.putExtra("mode", 10);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private class VideoDetailsTask extends CancellableRunnable {
        private final String videoId;

        /**
         * Set in run; cancel uses it to stop the pending request.
         */
        private Disposable disposable;

        public VideoDetailsTask(String videoId) {
            this.videoId = videoId;
        }

        /**
         * Runs on the main thread. The success broadcast carries no mode extra, and its action
         * alone identifies it; it is skipped once the task is cancelled.
         */
        private void onVideoDetails(YouTubeSearchItem video) throws Exception {
            if (!isCancelled()) {
                Intent intent = new Intent("app.player.musictube.action.ACTION_LOAD_VIDEO_DETAILS");
                intent.putExtra("VIDEO_ID", videoId);
                intent.putExtra("VIDEO_TITLE", video.title);
                intent.putExtra("VIDEO_THUMBNAIL", video.preview);
                intent.putExtra("IS_LIVE", false);
                intent.putExtra("VIDEO_DURATION", video.duration);
                intent.putExtra("network_error", false);

                if (broadcastManager != null) {
                    broadcastManager.sendBroadcast(intent);
                }
            }
        }

        /**
         * Sent even after cancel. An IOException counts as a network error and anything else as a
         * server problem.
         */
        private void onVideoDetailsError(final Throwable error) throws Exception {
            Intent intent = new Intent("app.player.musictube.action.ACTION_LOAD_VIDEO_DETAILS");
            intent.putExtra("mode", 8);
            boolean networkError = error instanceof IOException;
            int errorMes = networkError ? R.string.bad_internet : R.string.server_unavailable;
            intent.putExtra("error_message", getString(errorMes));
            intent.putExtra("network_error", networkError);

            if (!networkError) {
                // Non-network failures are also logged as an event that records the exception
                // class and message; every failure goes to reportError.
                analytics.reportEvent("extractVideoInfo", new HashMap<String, Object>() {{
                    put("error", error.getClass().getName() + ": " + error.getMessage());
                }});
            }
            analytics.reportError("extractVideoInfo", error);

            if (broadcastManager != null) {
                broadcastManager.sendBroadcast(intent);
            }
        }

        @Override
        public void cancel() {
            super.cancel();

            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        @Override
        public void run() {
            VideoInfoLoader infoLoader = new VideoInfoLoader(ServiceLocator.getPageFetcher(),
                    ServiceLocator.getPageParser(), ServiceLocator.getAnalyticsService());

            // run returns as soon as this subscription is made, so the thread ends while the
            // request is still in flight.
            disposable = infoLoader.getVideoInfo(videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onVideoDetails, this::onVideoDetailsError);
        }
    }

    /**
     * Runs a search from the query in args, or fetches the following page when a nextLink cursor
     * was passed. It stores hits as mode 3 videos and broadcasts paging data back to the caller.
     */
    private class SearchTask extends CancellableRunnable {
        private final String currentPage;
        private final String query;
        /**
         * The cursor received from the caller. pageNextLink below holds the cursor returned by
         * this response, and it is sent back for the next request.
         */
        private YouTubeNextLinkRequestData nextLink = null;

        boolean networkError = false;
        String errorMessage = "";
        int totalCount = 0;
        int resultCount = 0;

        private Disposable disposable;

        YouTubeNextLinkRequestData pageNextLink = null;

        SearchTask(Bundle b) {
            currentPage = b.getString("current_page");
            query = b.getString("query");
            nextLink = (YouTubeNextLinkRequestData) b.getSerializable("nextLink");
        }

        /**
         * Each item becomes a Video tagged mode 3 and not live. The videos are inserted with the
         * last argument false, where the other list tasks pass true. A null result counts as zero
         * results.
         */
        private void onSearchResult(YouTubeSearchResponseData result) throws Exception {
            if (result != null) {
                List<Video> videos = new ArrayList<>();

                for (YouTubeSearchItem videoItem : result.getItems()) {
                    Video video = new Video(3, videoItem.title, videoItem.preview, videoItem.id, videoItem.duration, false);
                    videos.add(video);
                }

                // The cursor is kept only when the response has one; otherwise no nextLink extra
                // is sent, which tells the receiver there are no more pages.
                if (result.getNextLinkData() != null) {
                    pageNextLink = result.getNextLinkData();
                }
                videoListStore.insertVideos(videos, 3, false);
                resultCount = videos.size();
            } else {
                resultCount = 0;
            }

            if (resultCount == 0) {
                analytics.reportEvent("searchZeroResult");
            }

            broadcastSearchResult();
        }

        /**
         * Any failure counts as zero results. An IOException only sets networkError, and its
         * message later defaults to connection_error. Any other error sets the server_unavailable
         * message and records an event with the stack trace.
         */
        private void onSearchError(Throwable error) throws Exception {
            resultCount = 0;
            analytics.reportEvent("searchZeroResult");
            analytics.reportError("searchProvider", error);

            if (!(error instanceof IOException)) {
                analytics.reportEvent("searchProvider", new HashMap<String, Object>() {{
                    put("error", error.getClass().getName() + ": " + error.getMessage() + ", StackTrace: " + AppUtils.getStackTraceString(error));
                }});
                errorMessage = getResources().getString(R.string.server_unavailable);
            } else {
                networkError = true;
            }

            broadcastSearchResult();
        }

        /**
         * Called on the main thread from either callback. If the task was cancelled after rows
         * were stored, the mode 3 rows are cleared.
         */
        private void broadcastSearchResult() {
            if (isCancelled() && resultCount != 0) {
                videoListStore.clearVideosByMode(3);
            }

            final Intent intent = new Intent("Load video on mPlayerComponent");
            // Page, total and cursor extras are omitted on network errors.
            if (!networkError) {
                intent.putExtra("current_page", currentPage);
                intent.putExtra("total_count", totalCount);
                if (pageNextLink != null) {
                    intent.putExtra("nextLink", pageNextLink);
                }
            }
            // An empty message becomes connection_error, so even a successful broadcast carries a
            // non-empty error_message.
            if (errorMessage.equals("")) {
                errorMessage = getResources().getString(R.string.connection_error);
            }
            intent.putExtra("network_error", networkError);
            intent.putExtra("mode", 3);
            intent.putExtra("error_message", errorMessage);
            // AppUtils.pause() runs on the main thread here, before the broadcast is sent.
            AppUtils.pause();
            broadcastManager.sendBroadcast(intent);
        }

        @Override
        public void cancel() {
            super.cancel();

            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        @Override
        public void run() {
            // Reset so a task run more than once does not carry over the previous outcome.
            networkError = false;
            errorMessage = "";

            YouTubeSearchClient searchClient = new YouTubeSearchClient(ServiceLocator.getPageFetcher(),
                    ServiceLocator.getClientVersionSource(), ServiceLocator.getPageParser(),
                    ServiceLocator.getTrackParser());

            Single<YouTubeSearchResponseData> responseStream;
            if (nextLink == null) {
                responseStream = searchClient.search(query);
            } else {
                responseStream = searchClient.getNextPage(nextLink);
                // Only next-page requests are counted with this event.
                analytics.reportEvent("searchGetNextResult");
            }

            disposable = responseStream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSearchResult, this::onSearchError);
        }
    }

    /**
     * Loads the videos for the channel id given under the channel_Id key and stores them as mode
     * 2.
     */
    private class ChannelTask extends CancellableRunnable {

        private final String channelId;

        ChannelTask(Bundle b) {
            channelId = b.getString("channel_Id");
        }

        @Override
        public void run() {
            // Stays true only if an exception is thrown. An unsuccessful HTTP reply, such as a
            // 500, raises none, so it ends as false with nothing stored.
            boolean networkError = true;
            try {
                final Mp3StudioRepository musicApi = Mp3StudioRepository.getInstance();
                Response<PlaylistResponse> response = musicApi.getGenreVideos(channelId).execute();
                int code = response.code();

                if (response.isSuccessful() && code == 200 && response.body() != null) {
                    app.player.musictube.model.Playlist p = new app.player.musictube.model.Playlist("genres", 2);
                    for (PlaylistItemResponse item : response.body().items) {
                        p.addVideo(item.toVideoItem(2));
                    }

                    // Both this guard and the clear below are needed: cancel can land before the
                    // insert, or between the insert and the broadcast.
                    if (!isCancelled()) {
                        videoListStore.insertVideos(p.getVideos(), 2, true);
                    }
                }
                networkError = false;
            } catch (JsonSyntaxException | IOException e) {
                // Do nothing
            }
            // A cancelled task removes any mode 2 rows instead of broadcasting, so a replacing
            // task starts from an empty list.
            if (isCancelled()) {
                videoListStore.clearVideosByMode(2);
            } else {
                Intent intent = new Intent("Load video on mPlayerComponent");
                intent.putExtra("network_error", networkError);
                intent.putExtra("mode", 2);
                intent.putExtra("error_message", getResources().getString(R.string.connection_error));
                broadcastManager.sendBroadcast(intent);
            }
        }
    }

    /**
     * Same flow as ChannelTask, for the Latest list of the current country, stored as mode 1.
     */
    private class LatestTask extends CancellableRunnable {

        @Override
        public void run() {
            boolean networkError = true;
            try {
                final Mp3StudioRepository musicApi = Mp3StudioRepository.getInstance();
                // CountryHelper supplies the device country or a default value.
                Response<PlaylistResponse> response = musicApi.getVideosByLocale(CountryHelper.getCountryOrDefault(), "Latest").execute();
                int code = response.code();
                if (response.isSuccessful() && code == 200 && response.body() != null) {
                    app.player.musictube.model.Playlist p = new app.player.musictube.model.Playlist("genres", 1);
                    for (PlaylistItemResponse item : response.body().items) {
                        p.addVideo(item.toVideoItem(1));
                    }
                    if (!isCancelled()) {
                        videoListStore.insertVideos(p.getVideos(), 1, true);
                    }
                }
                networkError = false;
            } catch (JsonSyntaxException | IOException e) {
                // Do nothing
            }
            if (isCancelled()) {
                videoListStore.clearVideosByMode(1);
            } else {
                Intent intent = new Intent("Load video on mPlayerComponent");
                intent.putExtra("network_error", networkError);
                intent.putExtra("mode", 1);
                intent.putExtra("error_message", getResources().getString(R.string.connection_error));
                broadcastManager.sendBroadcast(intent);
            }
        }
    }

    /**
     * Same flow for the Popular list, stored as mode 0.
     */
    private class PopularTask extends CancellableRunnable {
        /**
         * Starts false and becomes true only in the catch, which gives the same outcomes as the
         * true-then-false pattern in the other tasks.
         */
        boolean networkError = false;

        @Override
        public void run() {
            try {
                final Mp3StudioRepository musicApi = Mp3StudioRepository.getInstance();
                Response<PlaylistResponse> response = musicApi.getVideosByLocale(CountryHelper.getCountryOrDefault(), "Popular").execute();
                int code = response.code();
                if (response.isSuccessful() && code == 200 && response.body() != null) {
                    app.player.musictube.model.Playlist p = new app.player.musictube.model.Playlist("genres", 0);
                    for (PlaylistItemResponse item : response.body().items) {
                        p.addVideo(item.toVideoItem(0));
                    }
                    if (!isCancelled()) {
                        videoListStore.insertVideos(p.getVideos(), 0, true);
                    }
                }
            } catch (JsonSyntaxException | IOException e) {
                networkError = true;
            }
            if (isCancelled()) {
                videoListStore.clearVideosByMode(0);
            } else {
                Intent intent = new Intent("Load video on mPlayerComponent");
                intent.putExtra("network_error", networkError);
                intent.putExtra("mode", 0);
                intent.putExtra("error_message", getResources().getString(R.string.connection_error));
                broadcastManager.sendBroadcast(intent);
            }
        }
    }
}
