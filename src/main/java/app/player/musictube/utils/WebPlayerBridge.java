package app.player.musictube.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;

/**
 * Object the player page (asset youtube_player.html) reaches as "Android". The page calls the
 * exported methods below from the WebView's script thread; each call is posted to the main thread
 * and handed to the hook of the same name with an "on" prefix, which the subclass overrides.
 */
public abstract class WebPlayerBridge {
    protected final PlayerServiceComponent player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebPlayerBridge(PlayerServiceComponent player) {
        this.player = player;
    }

    @JavascriptInterface
    public void error(String errorCode) {
        mainHandler.post(() -> onError(errorCode));
    }

    @JavascriptInterface
    public void millisChange(float seconds) {
        mainHandler.post(() -> onMillisChange(seconds));
    }

    @JavascriptInterface
    public void playNext() {
        mainHandler.post(this::onPlayNext);
    }

    @JavascriptInterface
    public void qualityChanged(int quality) {
        mainHandler.post(() -> onQualityChanged(quality));
    }

    @JavascriptInterface
    public void hdAvailable(boolean available) {
        mainHandler.post(() -> onHdAvailable(available));
    }

    @JavascriptInterface
    public void playStateChanged(boolean playing) {
        mainHandler.post(() -> onPlayStateChanged(playing));
    }

    @JavascriptInterface
    public void stuck(boolean stuck) {
        mainHandler.post(() -> onStuck(stuck));
    }

    @JavascriptInterface
    public void stateChanged(int state) {
        mainHandler.post(() -> onStateChanged(state));
    }

    @JavascriptInterface
    public void apiReady() {
        mainHandler.post(this::onApiReady);
    }

    protected abstract void onError(String errorCode);

    protected abstract void onMillisChange(float seconds);

    protected abstract void onPlayNext();

    protected abstract void onQualityChanged(int quality);

    protected abstract void onHdAvailable(boolean available);

    protected abstract void onPlayStateChanged(boolean playing);

    protected abstract void onStuck(boolean stuck);

    protected abstract void onStateChanged(int state);

    protected abstract void onApiReady();
}
