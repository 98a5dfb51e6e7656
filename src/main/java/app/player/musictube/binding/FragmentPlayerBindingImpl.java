/*
 * Drives the player panel from three inputs. The PlayerState is registered in local slot 0, while
 * the playback component and the listener are only stored. Setters and property callbacks OR bits
 * into mDirtyFlags. executeBindings copies and clears those bits and recomputes only the values
 * whose masks meet them. It then writes the visibilities and the title, passes the inputs to the
 * two nested bindings and finally runs their passes. invalidateAll and hasPendingBindings also
 * reach the nested bindings, so a full refresh or a pending check covers the included layouts.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

import crab.mp3.converter.R;

public class FragmentPlayerBindingImpl extends FragmentPlayerBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // The layout has seven bound views. The player container at index 3 hosts the two included
    // layouts, which take slots 5 and 6.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(3, new String[] {"player_controls", "bottom_player_panel"}, new int[] {5, 6}, new int[] {R.layout.player_controls, crab.mp3.converter.R.layout.bottom_player_panel});
    sViewsWithIds = null;
  }

  /**
   * Starting with every bit set makes the first pass refresh all views. On its own, bit 0x200 also
   * means "refresh everything", so every mask below includes it.
   */
  private long mDirtyFlags = -1L;

  public FragmentPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Seven slots: the root at 0, web view 1, progress bar 2, container 3, title 4, and the two
    // included bindings at 5 and 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields: slot 0 is the track and slots 1 and 2 are the nested bindings, matching
    // the cases in onFieldChange.
    super(bindingComponent, root, 3
        , (BottomPlayerPanelBinding) bindings[6]
        , (PlayerControlsBinding) bindings[5]
        , (RelativeLayout) bindings[3]
        , (RelativeLayout) bindings[0]
        , (ProgressBar) bindings[2]
        , (TextView) bindings[4]
        , (WebView) bindings[1]
        );
    // Makes this binding the container of the nested bindings, which executeBindings runs at the
    // end of its own pass.
    setContainedBinding(this.bottomPanel);
    setContainedBinding(this.playerControls);
    // Clears the tags that were used to locate these views while the bindings array was mapped.
    this.playerContainer.setTag(null);
    this.panelLayout.setTag(null);
    this.progressBar.setTag(null);
    this.titleView.setTag(null);
    this.webView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x200L;
    }
    // The nested bindings are invalidated too, so a full refresh reaches the included layouts.
    playerControls.invalidateAll();
    bottomPanel.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Bindings are pending if this binding or either nested binding still has dirty flags.
    if (playerControls.hasPendingBindings()) {
        return true;
    }
    if (bottomPanel.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Slot 0 carries the track that setTrack registers.
            return onTrackChanged((PlayerState) object, fieldId);
        case 1 :
            // Slots 1 and 2 report the nested bindings. Their bits 0x2 and 0x4 appear in no mask
            // in executeBindings, so they only cause a pass whose last step runs the nested
            // bindings.
            return onBottomPanelChanged((BottomPlayerPanelBinding) object, fieldId);
        case 2 :
            return onPlayerControlsChanged((PlayerControlsBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Field 0 means the whole track changed. Properties 56, 46, 61 and 39 set bits 0x20, 0x40, 0x80
   * and 0x100. Any other id returns false and schedules nothing.
   */
  private boolean onTrackChanged(PlayerState Track, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 56) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 46) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 61) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 39) {
      synchronized(this) {
          mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }
  private boolean onBottomPanelChanged(BottomPlayerPanelBinding BottomPanel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onPlayerControlsChanged(PlayerControlsBinding PlayerControls, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setTrack(PlayerState track) {
    // Registration comes first so that property changes on the new track reach onTrackChanged and
    // the previous track is no longer observed.
    updateRegistration(0, track);
    this.mTrack = track;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // notifyPropertyChanged(40) informs listeners on this binding. Bit 0x1 lies in every track
    // mask (0x281, 0x341, 0x261) and in 0x201, which passes the track down to the nested bindings.
    notifyPropertyChanged(40);
    super.requestRebind();
  }
  @Override
  public void setConverter(PlayerServiceComponent converter) {
    // The playback component is not registered, so changes inside it show up only when it is set
    // again.
    this.mConverter = converter;
    synchronized(this) {
        // Bit 0x8 is read only by mask 0x208, which passes the component to bottomPanel.
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }
  @Override
  public void setPlayerListener(PlayerViewModel playerListener) {
    this.mPlayerListener = playerListener;
    synchronized(this) {
        // Bit 0x10 is read only by mask 0x210, which passes the listener to both nested bindings.
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(63);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
        // Flags are copied and cleared under the lock, so a change that arrives during the pass
        // marks the binding dirty again instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    PlayerState track = mTrack;
    PlayerServiceComponent converter = mConverter;
    PlayerViewModel playerListener = mPlayerListener;
    boolean titleHidden = true;
    String trackTitle;
    int trackState;
    boolean notFirstState;
    boolean trackLoading;

    // 0x3e1 covers every bit that affects a track-derived value: replacing the track, a full
    // refresh, and the four property bits.
    if ((dirtyFlags & 0x3e1L) != 0) {
        // The title text follows mask 0x281: a new track, property 61 or a full refresh. With no
        // track the text is null.
        trackTitle = (dirtyFlags & 0x281L) != 0 && track != null ? track.getCurrentTitle() : null;
        if ((dirtyFlags & 0x341L) != 0) {
            // The state follows mask 0x341: a new track, properties 46 and 39, or a full refresh.
            // A null track gives state 0.
            trackState = track != null ? track.getRepeatMode() : 0;
            notFirstState = trackState != 1;
            if ((dirtyFlags & 0x100341L) != 0) {
                // 0x800 marks a state other than 1 and 0x400 marks state 1. Only 0x800 is tested
                // later.
                dirtyFlags |= notFirstState ? 0x800L : 0x400L;
            }
        }
        else {
            trackState = 0;
            notFirstState = false;
        }
        if ((dirtyFlags & 0x261L) != 0) {
            // Loading follows mask 0x261: a new track, properties 56 and 46, or a full refresh.
            trackLoading = track != null && track.isRepeat();
            // Bits 0x100000 and 0x200000 record which branch the loading test took. The state is
            // read again below only when the track is not loading.
            dirtyFlags |= trackLoading ? 0x200000L : 0x100000L;
        }
        else {
            trackLoading = false;
        }
    }
    else {
        trackTitle = null;
        trackState = 0;
        notFirstState = false;
        trackLoading = false;
    }
    // when not loading, the state decides between the progress bar and the web view
    if ((dirtyFlags & 0x100000L) != 0) {
        if (track != null) {
            // This second read covers a pass where only 0x20 is set. The state block above was
            // skipped, but the visibility choice still needs the real state.
            trackState = track.getRepeatMode();
        }
        notFirstState = trackState != 1;
        if ((dirtyFlags & 0x100341L) != 0) {
            dirtyFlags |= notFirstState ? 0x800L : 0x400L;
        }
    }
    // true for any state other than 1 and 2
    boolean otherState = (dirtyFlags & 0x800L) != 0 && trackState != 2;
    if ((dirtyFlags & 0x100341L) != 0) {
        if (!notFirstState) {
            otherState = false;
        }
        if ((dirtyFlags & 0x341L) != 0) {
            // 0x80000 marks a state other than 1 and 2, and 0x40000 marks state 1 or 2. The latter
            // gates the minimized read below.
            dirtyFlags |= otherState ? 0x80000L : 0x40000L;
        }
    }
    else {
        otherState = false;
    }
    int webViewVisibility;
    int progressBarVisibility;
    if ((dirtyFlags & 0x261L) != 0) {
        // Example: a loading track, or state 3, shows the progress bar and hides the web view.
        // State 1 or 2 while not loading shows the web view instead. A null track counts as state
        // 0 and also shows the progress bar.
        boolean showProgress = trackLoading || otherState;
        dirtyFlags |= showProgress ? 0x2000L | 0x8000L : 0x1000L | 0x4000L;
        webViewVisibility = showProgress ? View.GONE : View.VISIBLE;
        progressBarVisibility = showProgress ? View.VISIBLE : View.GONE;
    }
    else {
        // These zeros are never applied, because the setVisibility calls below test the same mask
        // 0x261.
        progressBarVisibility = 0;
        webViewVisibility = 0;
    }
    // The track's minimized flag is read only in states 1 and 2 (bit 0x40000). In any other state
    // the title stays hidden.
    boolean trackTitleHidden = (dirtyFlags & 0x40000L) != 0 && track != null ? track.isMinimized() : false;
    int titleVisibility;
    // Example: state 2, not loading, with minimized false, gives otherState false. titleHidden
    // then takes the track's false, so the title is VISIBLE while the web view shows.
    if ((dirtyFlags & 0x341L) != 0) {
        if (!otherState) {
            titleHidden = trackTitleHidden;
        }
        dirtyFlags |= titleHidden ? 0x20000L : 0x10000L;
        titleVisibility = titleHidden ? View.GONE : View.VISIBLE;
    }
    else {
        titleVisibility = 0;
    }
    // Nested bindings get new values only when the matching bit or the full-refresh bit is set.
    if ((dirtyFlags & 0x201L) != 0) {
        // The same track goes to both nested bindings, under different setter names.
        this.bottomPanel.setTrack(track);
        this.playerControls.setPlayer(track);
    }
    if ((dirtyFlags & 0x208L) != 0) {
        this.bottomPanel.setConverter(converter);
    }
    if ((dirtyFlags & 0x210L) != 0) {
        this.bottomPanel.setPlayerListener(playerListener);
        this.playerControls.setPlayerListener(playerListener);
    }
    if ((dirtyFlags & 0x261L) != 0) {
        this.progressBar.setVisibility(progressBarVisibility);
        this.webView.setVisibility(webViewVisibility);
    }
    // Text and visibility use different masks, so property 61 changes only the title text and
    // property 39 only its visibility.
    if ((dirtyFlags & 0x281L) != 0) {
        TextViewBindingAdapter.setText(this.titleView, trackTitle);
    }
    if ((dirtyFlags & 0x341L) != 0) {
        this.titleView.setVisibility(titleVisibility);
    }
    // Nested bindings run last so that they apply the values just passed to them.
    executeBindingsOn(this.playerControls);
    executeBindingsOn(this.bottomPanel);
  }

}
