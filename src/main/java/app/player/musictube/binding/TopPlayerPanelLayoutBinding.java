/*
 * Defines the binding for the player's top button row. The constructor fixes five image buttons
 * and their container for the binding's lifetime, and three nullable variables wait for a subclass
 * to fill them through the abstract setters. The subclass chooses which of these values drive
 * views and which are only stored for later use.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.utils.YouTubeLayout;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;

/**
 * Binding for the player's header buttons. Track, converter and player layout are variables the
 * caller must set.
 */
public abstract class TopPlayerPanelLayoutBinding extends ViewDataBinding {
    /**
     * Final and set once by the constructor, so each button field refers to the same view for the
     * binding's whole life.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton convertButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton closeButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton menuButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton minimizeButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton shareButton;
    /**
     * The row's container. The subclass passes bindings[0] here and clears its tag like the
     * buttons'.
     */
    @NonNull
    public final RelativeLayout controlsContainer;
    // variables
    @Nullable
    protected PlayerState mTrack;
    /**
     * Stays null until setConverter is called. The subclass checks it for null before each use.
     */
    @Nullable
    protected PlayerServiceComponent mConverter;
    /**
     * Stays null until setPlayerLayout is called. Only the close action reads it.
     */
    @Nullable
    protected YouTubeLayout mPlayerLayout;

    /**
     * Arguments are positional: convert, close, menu, minimize, share, then the container.
     * Swapping two buttons compiles but binds the wrong views.
     */
    protected TopPlayerPanelLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.appcompat.widget.AppCompatImageButton convertButton
            , androidx.appcompat.widget.AppCompatImageButton closeButton
            , androidx.appcompat.widget.AppCompatImageButton menuButton
            , androidx.appcompat.widget.AppCompatImageButton minimizeButton
            , androidx.appcompat.widget.AppCompatImageButton shareButton
            , android.widget.RelativeLayout controlsContainer
    ) {
        // The local field count tells the base class how many variables it observes. The subclass
        // passes 1, for the track.
        super(_bindingComponent, _root, _localFieldCount);
        this.convertButton = convertButton;
        this.closeButton = closeButton;
        this.menuButton = menuButton;
        this.minimizeButton = minimizeButton;
        this.shareButton = shareButton;
        this.controlsContainer = controlsContainer;
    }

    /**
     * Null is accepted. The subclass treats a null track as not liked.
     */
    public abstract void setTrack(@Nullable PlayerState Track);

    /**
     * Null is accepted. Buttons whose action needs the converter then do nothing when clicked.
     */
    public abstract void setConverter(@Nullable PlayerServiceComponent Converter);

    /**
     * Null is accepted. The close button then does nothing.
     */
    public abstract void setPlayerLayout(@Nullable YouTubeLayout PlayerLayout);

}
