/*
 * Backs the paste-a-link panel. submitUrl sorts the entered URL into a playlist, which is played
 * at once from the link's index, or a single video, whose details are requested from the
 * activity's load service. The reply comes back as a local broadcast: the receiver built in the
 * constructor either queues the video and marks it added, or shows the error and hides the
 * progress. registerReceiver and unregisterReceiver must be paired with the screen's lifecycle,
 * and onResume clears the field after a video was added.
 */
package app.player.musictube.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.youtube.YouTubeIdExtractor;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.view.MainActivity;

import crab.mp3.converter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkInputViewModel extends BaseViewModel {

    /**
     * Callers set this to keep the next submit from reporting paste events; submitUrl resets it at
     * the end of every call.
     */
    public boolean skipTracking = false;
    private boolean loading = false;
    /**
     * Set when the receiver has queued a video; onResume then clears the URL once and resets the
     * flag.
     */
    private boolean videoAdded = false;
    private BroadcastReceiver receiver;
    private final AppSettings preferences =
            ServiceLocator.getPreferenceStore();
    private final MetricaService analytics = ServiceLocator.getMetricaService();
    private String url;

    /**
     * The reply arrives through the receiver built in createReceiver. Nothing is requested when
     * the activity has no load service.
     */
    private void loadVideo(String s) {
        String id = YouTubeIdExtractor.getVideoId(s);
        if(activity.getLoadService() != null) {
            activity.getLoadService().loadVideoDetails(id, 8);
        }
    }

    /**
     * Wraps the video in a one-item list, saves it as the queue and plays item 0; a live video
     * passes false as the third argument. The player is then switched to normal style, its
     * suggestions refreshed and tab 1 selected.
     */
    private void queueVideo(String videoId, String videoTitle, String videoThumbnail, boolean isLiveVideo, int duration) {
        List<Video> items = new ArrayList<>();
        items.add(new Video(6, videoTitle, videoThumbnail, videoId,
                duration, isLiveVideo));
        if(activity.getPlayerController() != null) {
            activity.getPlayerController().playPlaylistItem(
                    app.player.musictube.model.Playlist.saveQueue(items, true),
                    0, !isLiveVideo, "Share");
            activity.getPlayerController().setNormalStyle(true);
            activity.getPlayerController().refreshSuggestions();
            activity.getPlayerController().selectTab(1);
        }
    }

    /**
     * Stores the flag read by isLoading and notifies the binding, so the progress view follows it.
     */
    private void setProgressVisible(boolean loading) {
        this.loading = loading;
        notifyPropertyChanged(5);
    }

    /**
     * Each frame writes the animated int into the view's layout height, so the view resizes step
     * by step from start to end.
     */
    private ValueAnimator
    createHeightAnimator(int start, int end, final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    private void createReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A reply counts as success only when the action matches, network_error is false
                // and error_message is absent. A failed reply shows its message if it has one and
                // hides the progress. A successful one leaves the progress on for onResume to
                // hide.
                final Bundle bundle = intent.getExtras();
                final String errorMessage = bundle.
                        getString("error_message");
                if(intent.getAction().equals("app.player.musictube.action.ACTION_LOAD_VIDEO_DETAILS") &&
                        !bundle.getBoolean("network_error") && errorMessage == null) {
                    String videoId = intent.getStringExtra("VIDEO_ID");
                    String videoTitle = intent.getStringExtra("VIDEO_TITLE");
                    String videoThumbnail = intent.getStringExtra("VIDEO_THUMBNAIL");
                    int duration = intent.getIntExtra("VIDEO_DURATION", 0);
                    boolean isLiveVideo = intent.getBooleanExtra("IS_LIVE", false);
                    queueVideo(videoId,
                            videoTitle, videoThumbnail, isLiveVideo, duration);
                    videoAdded = true;
                } else {
                    if(errorMessage != null) {
                        Toast.makeText(activity, errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                    setProgressVisible(false);
                }
            }
        };
    }

    private void loadPlaylist(String url) {
        String playlistId = YouTubeIdExtractor.getPlaylistId(url);
        int index = 0;
        if(activity.getPlayerController() != null) {
            // Index values above 0 are reduced by one, so 5 starts playback at item 4; 0 or less
            // starts at item 0.
            int listIndex = YouTubeIdExtractor.getIndex(url);
            if(listIndex > 0) index = listIndex - 1;
            activity.getPlayerController().playYouTubePlaylist(playlistId, index);
        }
    }

    /**
     * Must follow a matching registerReceiver, since the same receiver object is registered and
     * removed.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public void registerReceiver() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("app.player.musictube.action.ACTION_LOAD_VIDEO_DETAILS"));
    }

    /**
     * Stores the URL and notifies the binding so the field's text follows; null after a playlist
     * and "" in onResume both clear it.
     */
    public void setUrl(String url) {
        this.url = url;
        notifyPropertyChanged(34);
    }

    public LinkInputViewModel(MainActivity activity) {
        super(activity);
        createReceiver();
    }

    /**
     * Hides the keyboard first, then checks connectivity. Playlist links are tested before video
     * links, so a URL that matches both is handled as a playlist.
     */
    public void submitUrl() {
        AppUtils.hideKeyboard(this.activity.getCurrentFocus(), (InputMethodManager)
                this.activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if(AppUtils.isNetworkConnected(this.activity)) {
            if (YouTubeIdExtractor.isPlaylistUrl(url)) {
                if(!skipTracking) {
                    analytics.reportEvent("pasteURL",
                            new HashMap<String, Object>() {{
                                put("playlist", String.valueOf(true));
                            }});
                }
                loadPlaylist(url);
                // Playlists need no detail request, so the field is cleared at once; a video URL
                // is cleared later in onResume, once videoAdded is set.
                setUrl(null);
            } else if (YouTubeIdExtractor.isVideoUrl(url)) {
                setProgressVisible(true);
                if(!skipTracking) {
                    analytics.reportEvent("pasteURL",
                            new HashMap<String, Object>() {{
                                put("playlist", String.valueOf(false));
                            }});
                }
                loadVideo(url);
                if(activity.getPlayerController() != null) {
                    activity.getPlayerController().selectTab(1);
                }
            } else {
                // An invalid link is reported even when skipTracking is set, since only the paste
                // events check the flag.
                Toast.makeText(activity,
                        this.activity.getResources().getString(R.string.invalid_url_title),
                        Toast.LENGTH_SHORT).show();
                analytics.reportEvent("convertErrorLink",
                        new HashMap<String, Object>() {{
                            put("link", url);
                        }});
            }
        } else {
            Toast.makeText(this.activity,
                    this.activity.getResources().getString(R.string.bad_internet),
                    Toast.LENGTH_SHORT).show();
        }
        // Reset on every path, so skipTracking covers a single submit.
        skipTracking = false;
    }

    /**
     * Hides the progress on every resume but clears the field only after a video was queued.
     */
    public void onResume() {
        if(videoAdded) {
            videoAdded = false;
            setUrl("");
        }
        setProgressVisible(false);
    }

    public String getUrl() {
        return url;
    }

    public View.OnClickListener getSubmitClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUrl();
            }
        };
    }

    public TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                submitUrl();
                return false;
            }
        };
    }

    /**
     * Animates the parent's height from its current value to 0 and uses that height as the
     * duration in milliseconds, so a 120 px panel collapses in 120 ms. When the animation ends,
     * the panel is hidden and setSharingHintShown(true) is recorded.
     */
    public void collapseAndHide(final View view) {
        final View parent = (View) view.getParent();
        final int height = parent.getHeight();
        ValueAnimator animator = createHeightAnimator(height, 0, parent);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                parent.setVisibility(View.GONE);
                preferences.setSharingHintShown(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animator.setDuration(height);
        animator.start();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True while the preference store reports that the sharing hint has not been shown.
     */
    public boolean isDisabled() {
        return !preferences.getWasSharingHintShown();
    }
}
