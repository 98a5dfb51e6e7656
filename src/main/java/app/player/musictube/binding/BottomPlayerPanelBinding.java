/*
 * Declares the player control views as public final fields and the three binding variables as
 * protected fields, and leaves the setters abstract. A subclass hands in the views from its mapped
 * bindings in this constructor's parameter order. Its setters store the variables, which its
 * binding pass and click handling read later.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

/**
 * Binds the controls included in the player panel. The panel binding passes on the same track,
 * playback component and listener it receives.
 */
public abstract class BottomPlayerPanelBinding extends ViewDataBinding {

  /**
   * Written by the subclass's setTrack and read in each binding pass for the texts, seek bar and
   * visibilities.
   */
  protected PlayerState mTrack;

  /**
   * The subclass reads this and mConverter only when a button is clicked, not while it binds
   * views.
   */
  protected PlayerViewModel mPlayerListener;

  protected PlayerServiceComponent mConverter;

  public final ImageButton playPauseButton;

  public final TextView elapsedTime;

  public final ImageButton nextButton;

  public final RelativeLayout controlsLayout;

  public final TextView durationTime;

  public final SeekBar seekBar;

  public final TextView subtitleView;

  /**
   * The views arrive already cast. _localFieldCount is the number of observables the subclass may
   * register; the shown subclass passes 1, for the track.
   */
  protected BottomPlayerPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton playPauseButton, TextView elapsedTime, ImageButton nextButton,
      RelativeLayout controlsLayout, TextView durationTime, SeekBar seekBar, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playPauseButton = playPauseButton;
    this.elapsedTime = elapsedTime;
    this.nextButton = nextButton;
    this.controlsLayout = controlsLayout;
    this.durationTime = durationTime;
    this.seekBar = seekBar;
    this.subtitleView = subtitleView;
  }

  /**
   * The panel calls these setters only when its matching dirty bit is set, that is, after its own
   * value changed or on a full refresh.
   */
  public abstract void setTrack(PlayerState track);

  public abstract void setConverter(PlayerServiceComponent converter);

  public abstract void setPlayerListener(PlayerViewModel playerListener);
}
