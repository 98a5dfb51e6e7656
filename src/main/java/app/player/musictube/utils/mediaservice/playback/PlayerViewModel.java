/*
 * Connects the embedded web player's callbacks and the seek bar to the shared PlayerState and to
 * the player component passed to the superclass. Playback commands mostly follow one order: set
 * repeat mode 3, move or load the queue, log an event, load the video, refresh the title, then
 * reset the state to its defaults. Related videos are fetched with RxJava on an I/O thread and
 * handled on the main thread, where they are stored in the repository under mode 9 and the related
 * page is reset. Playlists are fetched by a PlaylistLoader started on its own thread; resetPlayer
 * cancels it and disposes its subscription. The fields seeking, sourceName and the arguments
 * bundle carry state between these callbacks.
 */
package app.player.musictube.utils.mediaservice.playback;

import android.os.Bundle;
import android.widget.SeekBar;

import app.player.musictube.adapter.PlayerVideoAdapter;
import app.player.musictube.adapter.RelatedPlaylistAdapter;
import app.player.musictube.conversion.PlayerState;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.CancellableRunnable;
import app.player.musictube.utils.WebPlayerBridge;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.mediaservice.youtube.RelatedVideosSource;
import app.player.musictube.utils.mediaservice.youtube.PlaylistSource;
import app.player.musictube.utils.prefs.AppSettings;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerViewModel extends WebPlayerBridge implements SeekBar.OnSeekBarChangeListener {
    private final PlayerState playbackState;
    private final AppSettings preferences;
    private final MetricaService analytics;
    private final AnalyticsService logger;
    private final RelatedVideosSource relatedVideosSource;
    private final PlaylistSource playlistSource;
    private final MediaRepository listRepository;
    private final RelatedPlaylistAdapter adapterHolder;
    private final Bundle arguments;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, onMillisChange
     * ignores player ticks so they do not fight the user's drag.
     */
    private boolean seeking;
    /**
     * Source label from the last playPlaylistVideo, playPlaylistVideoById or playVideoById call;
     * getSourceName uses it for error tracking unless the queue is the related list.
     */
    private String sourceName = "";
    private RealmResults<Video> results;
    /**
     * Set by PlaylistLoader.run and disposed by resetPlayer, so a newer request can stop pages of
     * an older playlist from arriving.
     */
    private io.reactivex.disposables.Disposable playlistSubscription;
    private PlaylistLoader playlistLoader;
    /**
     * Disposed before each new related fetch, so only the most recent request can deliver results.
     */
    private io.reactivex.disposables.Disposable relatedSubscription;

    public PlayerViewModel(PlayerServiceComponent player, PlayerState playbackState) {
        super(player);
        this.playbackState = playbackState;

        preferences = ServiceLocator.getPreferenceStore();
        analytics = ServiceLocator.getMetricaService();
        logger = ServiceLocator.getAnalyticsService();
        relatedVideosSource = ServiceLocator.getRelatedVideosSource();
        playlistSource = ServiceLocator.getPlaylistSource();
        listRepository = ServiceLocator.getMediaRepository();

        // Must run after playbackState and preferences are assigned, because it reads one and
        // writes the other.
        restoreSettings();

        adapterHolder = new RelatedPlaylistAdapter(player.getContext(), this);
        // Only holds "VIDEO_ID", the stream URL of the last related fetch, which loadRelatedVideos
        // compares against to skip repeated requests.
        arguments = new Bundle();
    }

    /**
     * Runs from onApiReady. It logs the current queue video and loads it into the player. A
     * NullPointerException, for example when the queue manager or its current video is missing, is
     * logged instead of being thrown.
     */
    private void checkAutoPlay() {
        try {
            Bundle params = new Bundle();
            params.putString("videoId", playbackState.getQueueManager().getCurrentVideoId());
            logger.logEvent("checkAutoPlay", params);
            playbackState.getPlayer().load(playbackState.getQueueManager().getCurrentVideo());
        } catch (NullPointerException npe) {
            AppUtils.log("PLAYER_VIEW_MODEL", npe.toString());
        }
    }

    /**
     * Returns "Related" only when the queue manager exists and reports a related queue. Otherwise
     * it returns the last stored source label, which is empty until a play method sets it.
     */
    private String getSourceName() {
        if (playbackState == null || playbackState.getQueueManager() == null ||
                !playbackState.getQueueManager().isRelated()) {
            return sourceName;
        }
        return "Related";
    }

    /**
     * Runs on the main thread. The raw list is converted to videos tagged mode 9, inserted into
     * the repository under that mode, and the related page is reset.
     */
    private void onRelatedLoaded(List videos) throws Exception {
        List<Video> converted = Video.convertList(videos, 9);
        listRepository.insertVideos(converted, 9, true);
        resetRelatedView();
    }

    /**
     * Clears the mode 9 videos so an earlier related list is not left on screen. The error is
     * reported twice: once as an error, and once as an event whose "error" value joins the class
     * name, message and stack trace text. The page is then reset as on success.
     */
    private void onRelatedError(Throwable error) throws Exception {
        listRepository.clearVideosByMode(9);
        analytics.reportError("extractRelatedVideos", error);
        final String errorStr = error.getClass().getName() + ": " + error.getMessage() +
                ", StackTrace: " + AppUtils.getStackTraceString(error);
        analytics.reportEvent("extractRelatedVideos",
                new HashMap<String, Object>() {
                    {
                        put("error", errorStr);
                    }
                }
        );
        resetRelatedView();
    }

    /**
     * Copies the stored auto-play preference into the state's buffering flag; persistAutoPlay
     * writes it back and toggleAutoPlay flips it.
     */
    private void restoreSettings() {
        playbackState.setBuffering(preferences.isAutoPlay());
    }

    /**
     * The event label is the current stream URL, or "video id is null" when there is none, or
     * "IFrame Error" when there is no state. The action joins the source, for example "IFrame
     * Error_Related" while the related queue plays.
     */
    private void reportIFrameError(String errorCode) {
        String videoId = "IFrame Error";
        if (playbackState != null) {
            videoId = playbackState.getStreamUrl() != null ? playbackState.getStreamUrl() :
                    "video id is null";
        }

        logger.trackEvent("Error", "IFrame Error_" + getSourceName(), videoId, errorCode);
    }

    /**
     * Puts the state back into repeat mode 3, then passes the buffering flag and seekBack to the
     * player's setQuality.
     */
    private void resumePlayback(boolean seekBack) {
        playbackState.setRepeatMode(3);
        playbackState.getPlayer().setQuality(playbackState.isBuffering(), seekBack);
    }

    /**
     * The adapter of pager page 1 is read first. The refresh icon and swipe refresh are switched
     * off and the second page is shown whatever happens next. The selection is cleared with -1
     * only when that adapter exists.
     */
    private void resetRelatedView() {
        PlayerVideoAdapter adapter = (PlayerVideoAdapter) adapterHolder.getRecyclerView(1)
                .getAdapter();

        player.setTabRefreshIcon(false);
        adapterHolder.getSwipeRefresh().setEnabled(false);
        player.showSecondPage();
        adapterHolder.getSwipeRefresh().setRefreshing(false);
        if (adapter == null) {
            return;
        }
        adapter.setSelectedPosition(-1);
    }

    public RelatedPlaylistAdapter getPagerAdapter() {
        return adapterHolder;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Each call replaces playlistLoader with a new loader that carries the playlist ID and start
     * index in a bundle.
     */
    public void playPlaylist(String playListId, int videoIndex) {
        Bundle extras = new Bundle();
        extras.putString("PLAYLIST_ID", playListId);
        extras.putInt("VIDEO_INDEX", videoIndex);
        // Each call starts its own thread. resetPlayer cancels the earlier loader.
        playlistLoader = new PlaylistLoader(extras);
        new Thread(playlistLoader).start();
    }

    public void togglePlayPause() {
        // The notification button changes before the queue, in both directions.
        if (playbackState.isPlaying()) {
            player.showNotificationPlayButton();
            playbackState.getPlayer().pause();
        } else {
            player.showNotificationPauseButton();
            playbackState.getPlayer().play();
        }
    }

    /**
     * When the queue cannot move back, nothing changes. Otherwise the new index is shown, the
     * video is loaded, and the title and state are refreshed before listeners hear of the track
     * change.
     */
    public void playPrevious() {
        if (!playbackState.getQueueManager().previous()) {
            return;
        }
        playbackState.setRepeatMode(3);
        player.updateQueueItem(playbackState.getQueueManager().getIndex());
        Bundle params = new Bundle();
        params.putString("videoId", playbackState.getQueueManager().getCurrentVideoId());
        logger.logEvent("onPrevious", params);
        playbackState.getPlayer().load(playbackState.getQueueManager().getCurrentVideo());
        playbackState.refreshTitle();
        playbackState.resetToDefault();
        player.notifyTrackChanged();
    }

    /**
     * A seek happens when the new position differs from the stored one, or when the new duration
     * is below the current index. Example: stored position 0 and new position 30 give updated
     * true, so the player seeks to 30 and the volume value is set to 0.
     */
    public void updatePosition(int position, int duration) {
        boolean updated = playbackState.getPosition() != position;
        playbackState.setPosition(position);
        playbackState.setDuration(duration);

        if (updated || playbackState.getDuration() < playbackState.getCurrentIndex()) {
            playbackState.getPlayer().seekTo(position);
            playbackState.setVolume(0);
        }
    }

    /**
     * Plays a video that is not taken from a queue position. The queue index is left as it is and
     * -1 is passed to updateQueueItem.
     */
    public void playRelatedVideo(Video video) {
        playbackState.setCurrentVideo(video);
        playbackState.setRepeatMode(3);
        playbackState.setStreamUrl(video.getVideoId());
        Bundle params = new Bundle();
        params.putString("videoId", video.getVideoId());
        logger.logEvent("playRelatedVideo_videoItem", params);
        playbackState.getPlayer().load(video);
        player.updateQueueItem(-1);
        playbackState.resetForTrack(video);
    }

    /**
     * Moves the queue to videoIndex before reading the current video ID, so the log event and the
     * load both refer to the new item.
     */
    public void playVideoAt(int videoIndex) {
        playbackState.setRepeatMode(3);
        playbackState.getQueueManager().setIndex(videoIndex);
        Bundle params = new Bundle();
        params.putLong("videoPosition", videoIndex);
        params.putString("videoId", playbackState.getQueueManager().getCurrentVideoId());
        logger.logEvent("playVideo_position", params);
        playbackState.getPlayer().load(playbackState.getQueueManager().getCurrentVideo());
        playbackState.refreshTitle();
        player.updateQueueItem(videoIndex);
        playbackState.resetToDefault();
    }

    /**
     * The playlist is loaded into the state at idx first; the queue index and current video read
     * afterward come from that list.
     */
    public void playPlaylistVideo(Playlist list, int idx, String sourceName) {
        this.sourceName = sourceName;
        playbackState.setRepeatMode(3);
        playbackState.loadItemAt(list, idx);
        Bundle args = new Bundle();
        args.putLong("playlistId", list.getIndex());
        args.putLong("position", idx);
        args.putString("from", sourceName);
        args.putString("videoId", playbackState.getQueueManager().getCurrentVideoId());
        logger.logEvent("playVideo_pl_pos_from", args);
        player.updateQueueItem(playbackState.getQueueManager().getIndex());
        playbackState.getPlayer().load(playbackState.getQueueManager().getCurrentVideo());
        playbackState.refreshTitle();
        playbackState.resetToDefault();
    }

    /**
     * Like playPlaylistVideo but positions by video ID. It also selects tab 0 and switches the
     * refresh icon off.
     */
    public void playPlaylistVideoById(Playlist list, String videoId, String sourceName) {
        this.sourceName = sourceName;
        playbackState.setRepeatMode(3);
        playbackState.loadItemWithUrl(list, videoId);
        Bundle args = new Bundle();
        args.putLong("playlistId", list.getIndex());
        args.putString("videoId", videoId);
        args.putString("from", sourceName);
        logger.logEvent("playVideo_pl_vId_from", args);
        playbackState.getPlayer().load(playbackState.getQueueManager().getCurrentVideo());
        playbackState.refreshTitle();
        player.selectTab(0);
        player.setTabRefreshIcon(false);
        playbackState.resetToDefault();
    }

    /**
     * The queue highlight is updated with the index from before setIndex(idx) runs. The looked-up
     * index is then passed to the queue manager unchecked.
     */
    public void playVideoById(String videoId, String sourceName) {
        this.sourceName = sourceName;
        playbackState.setRepeatMode(3);
        int idx = playbackState.getQueueManager().indexOfVideo(videoId);
        player.updateQueueItem(playbackState.getQueueManager().getIndex());
        playbackState.getQueueManager().setIndex(idx);
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        args.putString("from", sourceName);
        logger.logEvent("playVideo_vId_from", args);
        playbackState.getPlayer().load(playbackState.getQueueManager().getCurrentVideo());
        playbackState.refreshTitle();
        playbackState.resetToDefault();
    }

    /**
     * Detaches every change listener from the Realm results when they exist.
     */
    public void disposeResults() {
        if (results != null) {
            results.removeAllChangeListeners();
        }
    }

    /**
     * The loader is cancelled and its subscription disposed, so pages already in flight are
     * discarded and no further pages arrive.
     */
    public void resetPlayer() {
        // A playlist still loading for an earlier request must not replace the new queue.
        if (playlistLoader != null) {
            playlistLoader.cancel();
        }
        if (playlistSubscription != null && !playlistSubscription.isDisposed()) {
            playlistSubscription.dispose();
        }
    }

    public void persistAutoPlay() {
        preferences.setAutoPlay(playbackState.isBuffering());
    }

    public void setPlayerSize(int width, int height) {
        if (playbackState.getPlayer().isReady()) {
            playbackState.getPlayer().setSize(width, height);
        }
    }

    /**
     * Fetching is skipped when there is no stream URL or it matches the last fetched ID; the page
     * is then only shown. Example: a stored VIDEO_ID of "a" and a stream URL of "a" show the page
     * and make no request.
     */
    public void loadRelatedVideos() {
        player.setSuppressTabAutoSelect(true);
        final String lastVideoId = arguments.getString("VIDEO_ID");
        if (playbackState.getStreamUrl() == null ||
                playbackState.getStreamUrl().equals(lastVideoId)) {
            player.showSecondPage();
            return;
        }
        // Old related videos are cleared and the new ID is recorded before the request, so a
        // repeat call for the same video is skipped even while this one is still loading.
        listRepository.clearVideosByMode(9);
        arguments.putString("VIDEO_ID", playbackState.getStreamUrl());

        if (relatedSubscription != null && !relatedSubscription.isDisposed()) {
            relatedSubscription.dispose();
        }

        // The result handlers touch views, so they are observed on the Android main thread.
        relatedSubscription = relatedVideosSource.fetchItems(playbackState.getStreamUrl())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onRelatedLoaded, this::onRelatedError);
    }

    @Override
    protected void onError(String errorMsg) {
        reportIFrameError(errorMsg);
    }

    /**
     * The tick is rounded to whole units. Example: duration 200, position 30, time 45.6 give value
     * 46, so the volume value is set to 16 and the current index to 46. A time of 250 is past the
     * duration, so the player seeks back to 30, pauses, and the volume value is set to 0.
     */
    @Override
    public void onMillisChange(float time) {
        // Ticks are ignored while the user drags the seek bar, when there is no current item, or
        // when the current item is live.
        if (seeking || playbackState.getQueueManager().getCurrent() == null ||
                playbackState.getQueueManager().getCurrent().isLive()) {
            return;
        }
        int value = Math.round(time);
        if (time > playbackState.getDuration()) {
            playbackState.getPlayer().seekTo(playbackState.getPosition());
            playbackState.getPlayer().pause();
            playbackState.setVolume(0);
        } else if (time >= playbackState.getPosition()) {
            playbackState.setVolume(value - playbackState.getPosition());
        }

        playbackState.setCurrentIndex(value);
    }

    /**
     * Does nothing without a current item. When the queue cannot advance past the current stream,
     * playback is paused. Otherwise the next video is loaded and its duration is taken from the
     * queue.
     */
    @Override
    public void onPlayNext() {
        if (playbackState.getCurrentItem() == null) {
            return;
        }
        if (!playbackState.getQueueManager().next(playbackState.getStreamUrl())) {
            playbackState.pausePlayback();
            return;
        }
        final int index = playbackState.getQueueManager().getIndex();
        player.updateQueueItem(index);
        playbackState.setRepeatMode(3);
        Bundle params = new Bundle();
        params.putString("videoId", playbackState.getQueueManager().getCurrentVideoId());
        logger.logEvent("onNext", params);
        playbackState.getPlayer().load(playbackState.getQueueManager().getCurrentVideo());
        playbackState.refreshTitle();
        playbackState.setDuration(playbackState.getQueueManager().getCurrentDuration());
        playbackState.resetToDefault();
        player.notifyTrackChanged();
    }

    /**
     * Acts only when the buffering flag is off. In that case the threshold is 1, so any quality of
     * 2 or higher calls resumePlayback(true).
     */
    @Override
    protected void onQualityChanged(int quality) {
        int threshold = playbackState.isBuffering() ? 3 : 1;
        if (!playbackState.isBuffering() && quality > threshold) {
            resumePlayback(true);
        }
    }

    @Override
    protected void onHdAvailable(boolean hdAvailable) {
        if (!hdAvailable) {
            player.removeHdFormats();
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playbackState.setPlaying(playing);
    }

    /**
     * The overlay position is refreshed only on the change from repeat on to a non-playlist stall;
     * the flag is then set to playlist.
     */
    @Override
    protected void onStuck(boolean playlist) {
        if (playbackState.isRepeat() && !playlist) {
            player.refreshOverlayPosition();
        }
        playbackState.setRepeat(playlist);
    }

    /**
     * Every state is stored. On state 3 the player is also told to play, but only when it is ready
     * and the state says it should be playing.
     */
    @Override
    protected void onStateChanged(int state) {
        playbackState.setRepeatMode(state);
        if (state == 3 && playbackState.getPlayer().isReady() &&
                playbackState.isPlaying()) {
            playbackState.getPlayer().play();
        }
    }

    /**
     * Progress counts from the stored position, so progress 20 at position 30 sets the current
     * index to 50.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        playbackState.setCurrentIndex(playbackState.getPosition() + progress);
        playbackState.setVolume(progress);
    }

    /**
     * Cancels the controls' fade-in so they stay visible while the user drags.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        player.cancelFadeIn();
    }

    /**
     * Seeks once on release to the stored position plus the final progress. Clearing seeking first
     * lets player ticks update the state again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        player.showControls();
        playbackState.getPlayer().seekTo(playbackState.getPosition() + seekBar.getProgress());
    }

    @Override
    protected void onApiReady() {
        checkAutoPlay();
    }

    public void toggleAutoPlay() {
        playbackState.setBuffering(!playbackState.isBuffering());
        resumePlayback(true);
    }

    public void onViewAttached() {
    }

    /**
     * Loads one playlist off the main thread. Pages that arrive after cancel are discarded, and
     * the stored playlist videos of mode 2 are cleared.
     */
    private class PlaylistLoader extends CancellableRunnable {
        private final String playlistId;
        private final int startIndex;

        PlaylistLoader(Bundle params) {
            playlistId = params.getString("PLAYLIST_ID");
            startIndex = params.getInt("VIDEO_INDEX");
        }

        private void selectStartIndex() {
            player.playSearchPlaylist(startIndex);
        }

        /**
         * Later pages are only appended through saveQueue's flag. Only the first page is saved
         * with true, and only that page posts the start-index selection to the layout's handler.
         */
        private void onPlaylistLoaded(AtomicBoolean first, List videos) throws Exception {
            if (!isCancelled()) {
                List<Video> converted = Video.convertList(videos, 6);
                // The value is captured before first is cleared, so this page still knows it was
                // the first one.
                boolean flag = first.get();
                Playlist.saveQueue(converted, first.get());
                first.set(false);
                // Only the first loaded page jumps to the requested start index
                if (flag) {
                    player.getPlayerLayout().getHandler().post(this::selectStartIndex);
                }
            } else {
                listRepository.clearPlaylistVideos(2);
            }
        }

        /**
         * After reporting the error as an error and as an event with its stack trace text, the
         * loader marks itself cancelled.
         */
        private void onPlaylistError(Throwable error) throws Exception {
            analytics.reportError("extractPlaylist", error);
            final String errorStr = error.getClass().getName() + ": " + error.getMessage() +
                    ", StackTrace: " + AppUtils.getStackTraceString(error);
            analytics.reportEvent("extractPlaylist",
                    new HashMap<String, Object>() {
                        {
                            put("error", errorStr);
                        }
                    }
            );
            this.cancel();
        }

        @Override
        public void run() {
            // A fresh flag is made for each run, so every loader treats its own first page as the
            // first.
            AtomicBoolean first = new AtomicBoolean(true);
            if (!isCancelled()) {
                playlistSubscription = playlistSource.fetchItems(playlistId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(videos -> onPlaylistLoaded(first, videos),
                                this::onPlaylistError);
            }
        }
    }
}
