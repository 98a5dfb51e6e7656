/*
 * Declares the typed view fields and the four bindable variables of the floating player layout,
 * and leaves change tracking and rebinding to a subclass. The constructor receives views and child
 * bindings that have already been located and only stores them, so each argument must sit in its
 * parameter's position. Callers supply the track, player layout, converter and player listener
 * through the abstract setters. The subclass stores each value in the matching protected field,
 * and the two getters read those fields back.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.utils.YouTubeLayout;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

/**
 * Floating player binding. convertBinding, playerBinding and controlsBinding are child bindings of
 * included layouts. The four variables are set by callers, who can read back only the track and
 * the player layout.
 */
public abstract class OverlayPlayerBinding extends ViewDataBinding {
    /**
     * Every view and child-binding field is final and set once in the constructor, so a held
     * reference stays the same view for the binding's whole life.
     */
    @NonNull
    public final app.player.musictube.binding.ConvertSettingsBinding convertBinding;
    @NonNull
    public final app.player.musictube.utils.YouTubeLayout playerView;
    @NonNull
    public final app.player.musictube.binding.FragmentPlayerBinding playerBinding;
    @NonNull
    public final RelativeLayout topContainer;
    @NonNull
    public final RelativeLayout mainContainer;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final app.player.musictube.binding.TopPlayerPanelLayoutBinding controlsBinding;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;
    // variables
    @Nullable
    protected PlayerState mTrack;
    /**
     * These are protected rather than private so the implementing class can write them in its
     * setters and read them in executeBindings and in click handling. All four stay null until
     * their setter runs.
     */
    @Nullable
    protected PlayerViewModel mPlayerListener;
    @Nullable
    protected PlayerServiceComponent mConverter;
    @Nullable
    protected YouTubeLayout mPlayerLayout;

    /**
     * Arguments are positional. The parameter named include is stored as controlsBinding.
     */
    protected OverlayPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , app.player.musictube.binding.ConvertSettingsBinding convertBinding
            , app.player.musictube.utils.YouTubeLayout playerView
            , app.player.musictube.binding.FragmentPlayerBinding playerBinding
            , RelativeLayout topContainer
            , RelativeLayout mainContainer
            , LinearLayout tabContainer
            , FrameLayout adContainer
            , com.google.android.material.tabs.TabLayout tabLayout
            , app.player.musictube.binding.TopPlayerPanelLayoutBinding include
            , TextView titleText
            , androidx.viewpager.widget.ViewPager viewPager
    ) {
        // The superclass call must come first. _localFieldCount tells the base how many observable
        // slots to reserve, and the implementing class passes 4.
        super(_bindingComponent, _root, _localFieldCount);
        this.convertBinding = convertBinding;
        this.playerView = playerView;
        this.playerBinding = playerBinding;
        this.topContainer = topContainer;
        this.mainContainer = mainContainer;
        this.tabContainer = tabContainer;
        this.adContainer = adContainer;
        this.tabLayout = tabLayout;
        this.controlsBinding = include;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    /**
     * Returns only the last value passed to setTrack, or null if none was set.
     */
    @Nullable
    public PlayerState getTrack() {
        return mTrack;
    }

    /**
     * The implementing class registers the track under local field 0, so property changes inside
     * the track can trigger rebinds. None of the other three variables gets this.
     */
    public abstract void setTrack(@Nullable PlayerState Track);

    /**
     * Returns the last value passed to setPlayerLayout, or null. The converter and media queue
     * have setters but no getters.
     */
    @Nullable
    public YouTubeLayout getPlayerLayout() {
        return mPlayerLayout;
    }

    public abstract void setPlayerLayout(@Nullable YouTubeLayout PlayerLayout);

    /**
     * Setting the converter or the player listener only stores it and schedules a rebind. The
     * implementing class does not observe changes inside either object.
     */
    public abstract void setConverter(@Nullable PlayerServiceComponent Converter);

    public abstract void setPlayerListener(@Nullable PlayerViewModel PlayerListener);

}
