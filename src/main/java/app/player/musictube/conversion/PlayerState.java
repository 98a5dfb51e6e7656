/*
 * Bindable player state that sits between a WebPlayer and a PlaybackQueue built from the media
 * repository at construction. The load methods clear the stream url, remember the playlist and
 * hand it to the queue. The current title, live flag and current position are then read back from
 * the queue. Duration, position, volume and the flags live in fields whose setters mostly send
 * change notices. getRemaining, getCurrentPosition and the formatted current and remaining texts
 * fall back to 0 while no playlist is loaded.
 */
package app.player.musictube.conversion;

import androidx.databinding.BaseObservable;

import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.playback.PlaybackQueue;
import app.player.musictube.playback.WebPlayer;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.di.ServiceLocator;

public class PlayerState extends BaseObservable {

    private int currentIndex;

    private boolean buffering;
    /**
     * Minimized starts on and repeat starts off.
     */
    private boolean minimized = true;


    private String streamUrl;
    private WebPlayer player;

    private boolean playing;
    private boolean repeat = false;

    private int repeatMode;

    private int duration;
    private int volume;
    private int position;//current media position

    private Playlist currentItem;
    /**
     * Created once in the constructor and shared by every queue-backed getter; it is never
     * replaced.
     */
    private final PlaybackQueue queueManager;

    public PlayerState(){
        queueManager = new PlaybackQueue(ServiceLocator.getMediaRepository());
    }

    public WebPlayer getPlayer() {
        return player;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isMinimized() {
        return minimized;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRepeat() {
        return repeat;
    }

    /**
     * setPlayer must have been called first; stop, pausePlayback and releasePlayer all use player
     * without a null check.
     */
    public void stop() {
        // Stops the player through releasePlayer first, then releases it only if it still reports
        // ready.
        this.releasePlayer();
        if(player.isReady()) player.release();
    }

    /**
     * Duration comes from the queue's current duration. setPosition sends no notice, so besides
     * setDuration's notices, the two explicit notices afterwards are the only signals bound views
     * receive.
     */
    public void resetToDefault() {
        this.setDuration(queueManager.getCurrentDuration());
        position = 0;
        this.setPosition(position);
        notifyPropertyChanged(17);
        notifyPropertyChanged(61);
    }

    /**
     * Uses the video's getPosition value as the duration, then zeroes the position; unlike
     * resetToDefault, it sends only one extra notice.
     */
    public void resetForTrack(Video v) {
        this.setDuration(v.getPosition());
        position = 0;
        this.setPosition(position);
        notifyPropertyChanged(17);
    }

    public void pausePlayback() {
        // Does nothing if the player is not ready; otherwise it pauses and rewinds to 0.
        if(player.isReady()){player.pause();player.seekTo(0);}
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Copies the queue's current video id into streamUrl and notifies id 29, the same id that
     * setCurrentVideo sends.
     */
    public void refreshTitle() {
        this.streamUrl = queueManager.getCurrentVideoId();
        notifyPropertyChanged(29);
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
        notifyPropertyChanged(21);
    }

    /**
     * One duration change sends three property ids, so every view bound to any of them re-reads
     * its value.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        notifyPropertyChanged(18);
        notifyPropertyChanged(38);
        notifyPropertyChanged(44);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
        notifyPropertyChanged(39);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        notifyPropertyChanged(46);
    }

    public void setCurrentVideo(Video v){
        queueManager.setCurrentVideo(v);
        notifyPropertyChanged(61);
        notifyPropertyChanged(29);
    }

    public void loadItem(Playlist item){
        // streamUrl is cleared before the queue loads, so getStreamUrl returns null until
        // setStreamUrl or refreshTitle runs again.
        streamUrl = null;
        currentItem = item;
        queueManager.loadPlaylist(item);
    }

    public void loadItemAt(Playlist item, int position){
        streamUrl = null;
        currentItem = item;
        queueManager.loadPlaylistAt(item, position);
    }

    public void loadItemWithUrl(Playlist item, String url) {
        streamUrl = null;
        currentItem = item;
        queueManager.loadPlaylistVideo(item, url);
    }

    public void setVolume(int volume) {
        this.volume = volume;
        notifyPropertyChanged(49);
        notifyPropertyChanged(19);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyPropertyChanged(54);
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
        notifyPropertyChanged(56);
    }

    public void setPlayer(WebPlayer player) {
        this.player = player;
    }


    /**
     * repeatMode changes only if the player was ready, and no change notice is sent for it.
     */
    public void releasePlayer() {
        if(player.isReady()){
            player.stop();
            repeatMode = 5;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getFormattedCurrent() {
        return AppUtils.formatDuration(currentItem == null ? 0 : queueManager.getCurrentDuration());
    }

    public String getFormattedRemaining() {
        // Remaining is duration minus position; for example, duration 200 and position 50 format
        // 150. While no playlist is loaded, it formats 0.
        return AppUtils.formatDuration(currentItem == null ? 0 : this.getDuration() - this.getPosition());
    }

    public String getFormattedDuration() {
        return AppUtils.formatDuration(volume);
    }

    public boolean isCurrentLive() {
        // Returns false when the queue has no current video.
        if(queueManager.getCurrentVideo() != null) return queueManager.getCurrentVideo().isLive();
        return false;
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public int getRemaining() {
        return currentItem == null ? 0 : this.getDuration() - this.getPosition();
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public Playlist getCurrentItem() {
        return currentItem;
    }

    public PlaybackQueue getQueueManager(){return queueManager;}

    public int getVolume() {
        return volume;
    }

    public String getCurrentTitle() {
        // Returns an empty string when the queue has no current video.
        if(queueManager.getCurrentVideo() != null) return queueManager.getCurrentVideo().getTitle();
        return "";
    }

    public int getCurrentPosition(){
        // Reads the queue's current duration, or 0 when no playlist is loaded.
        return currentItem == null ? 0 : queueManager.getCurrentDuration();
    }
}
