/*
 * Drives a YouTube player page inside a WebView. The constructor enables JavaScript, exposes the
 * bridge to the page as "Android" and loads youtube_player.html from assets under a youtube.com
 * base URL. Later calls send JavaScript commands built by PlayerScripts through loadUrl. After
 * release the view reference is null, every command becomes a no-op, and isReady returns false.
 * load also passes each video with an id to the recent recorder before sending it.
 */
package app.player.musictube.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.player.musictube.error.AppException;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.PlayerScripts;
import app.player.musictube.utils.WebPlayerBridge;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;

public class WebPlayer {

    private WebView webView;
    private final RecentVideoRecorder recentRecorder;
    private final AnalyticsService logger;

    public WebPlayer(Context context, WebView webView, WebPlayerBridge bridge) {
        this.webView = webView;
        configureWebView(context, bridge);

        this.recentRecorder = new RecentVideoRecorder();
        this.logger = ServiceLocator.getAnalyticsService();
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    private void configureWebView(Context context, WebPlayerBridge bridge) {
        WebSettings videoSettings = webView.getSettings();
        // With no settings, the clients, the bridge and the page are never set up, yet isReady
        // still returns true.
        if (videoSettings == null) {
            return;
        }
        videoSettings.setJavaScriptEnabled(true);

        // setMediaPlaybackRequiresUserGesture exists from API 17. Setting it to false lets page
        // scripts start playback without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Scripts in the page reach the bridge under the name "Android".
        webView.addJavascriptInterface(bridge, "Android");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The base URL gives the asset page a youtube.com origin rather than a blank one.
        webView.loadDataWithBaseURL("https://www.youtube.com", AppUtils.readAssetText(context, "youtube_player.html"), "text/html", "utf-8", null);
    }

    private void showVideoIdError() {
        // Toasts need the main thread, which is why load posts this call to the main looper.
        Toast.makeText(webView.getContext(), "Can't load video, video id is null", Toast.LENGTH_LONG).show();
    }

    public void release() {
        if (webView != null) {
            // Loading a blank page stops the player page before the reference is dropped.
            webView.loadUrl("about:blank");
            webView.clearFormData();
            webView = null;
        }
    }

    public boolean isReady() {
        return webView != null;
    }

    public void load(Video video) {
        if (video == null || webView == null) {
            return;
        }

        // A null id is reported as crash keys and a non-fatal exception, and a toast is posted.
        // Any Throwable from posting is swallowed, so load returns quietly.
        if (video.getVideoId() == null) {
            logger.setCrashKey("title", video.getTitle() + "");
            logger.setCrashKey("duration", video.getPosition() + "");
            logger.setCrashKey("videoId", video.getVideoId() + "");
            logger.setCrashKey("isProxy", String.valueOf(video.isManaged()));
            logger.recordException(new AppException("loadVideo: videoId = null"));
            try {
                new Handler(Looper.getMainLooper()).post(this::showVideoIdError);
            } catch (Throwable ignored) {
            }
            return;
        }

        // Recording happens before the play command, and the recorder applies its own filters.
        recentRecorder.record(video);
        if (webView != null) {
            // Live items use the live-stream command.
            if (video.isLive()) {
                webView.loadUrl(PlayerScripts.playLiveStreamCommand(video.getVideoId()));
            } else {
                webView.loadUrl(PlayerScripts.loadVideoCommand(video.getVideoId()));
            }
        }
    }

    public void play() {
        if (webView != null) {
            webView.loadUrl(PlayerScripts.playVideoCommand());
        }
    }

    public void pause() {
        if (webView != null) {
            webView.loadUrl(PlayerScripts.pauseVideoCommand());
        }
    }

    public void seekTo(int time) {
        if (webView != null) {
            // The time value is passed unchanged to the script builder.
            webView.loadUrl(PlayerScripts.seekToCommand(time));
        }
    }

    public void setQuality(boolean highQuality, boolean reload) {
        if (webView != null) {
            // Both flags go straight into the script command.
            webView.loadUrl(PlayerScripts.setQualityCommand(highQuality, reload));
        }
    }

    public void setSize(int width, int height) {
        if (webView != null) {
            webView.loadUrl(PlayerScripts.setScreenSizeCommand(width, height));
        }
    }

    public void stop() {
        if (webView != null) {
            webView.loadUrl(PlayerScripts.stopVideoCommand());
        }
    }
}
