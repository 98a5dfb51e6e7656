/*
 * Declares the player panel's views, the two nested bindings for its included layouts, and the
 * three inputs a subclass binds. The constructor stores the views and the nested bindings once.
 * The inputs live in protected fields, written by the abstract setters and read in the subclass's
 * bind pass, which forwards them to the nested bindings.
 */
package app.player.musictube.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

/**
 * Binds the player panel to a track, a playback component and a listener. playerControls and
 * bottomPanel are the bindings of the two included layouts.
 */
public abstract class FragmentPlayerBinding extends ViewDataBinding {

  /**
   * All three inputs are null until their setters run. The bind pass treats a null track as state
   * 0, not loading.
   */
  protected PlayerState mTrack;

  protected PlayerViewModel mPlayerListener;

  protected PlayerServiceComponent mConverter;

  /**
   * bottomPanel and playerControls are bindings rather than views, so each has its own dirty state
   * and its own pending check.
   */
  public final BottomPlayerPanelBinding bottomPanel;

  public final PlayerControlsBinding playerControls;

  public final RelativeLayout playerContainer;

  public final RelativeLayout panelLayout;

  public final ProgressBar progressBar;

  public final TextView titleView;

  public final WebView webView;

  protected FragmentPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomPlayerPanelBinding bottomPanel, PlayerControlsBinding playerControls,
      RelativeLayout playerContainer, RelativeLayout panelLayout, ProgressBar progressBar,
      TextView titleView, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomPanel = bottomPanel;
    this.playerControls = playerControls;
    this.playerContainer = playerContainer;
    this.panelLayout = panelLayout;
    this.progressBar = progressBar;
    this.titleView = titleView;
    this.webView = webView;
  }

  /**
   * In the implementation each setter stores its value and schedules a rebind. Views change only
   * when pending bindings run, not during the call.
   */
  public abstract void setTrack(PlayerState track);

  public abstract void setConverter(PlayerServiceComponent converter);

  public abstract void setPlayerListener(PlayerViewModel playerListener);
}
