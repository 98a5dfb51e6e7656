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
 * Binding for the player control buttons. Track, converter and player layout are variables the
 * caller must set.
 */
public abstract class TopPlayerPanelLayoutBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton playButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton nextButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton previousButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton repeatButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton shuffleButton;
    @NonNull
    public final RelativeLayout controlsContainer;
    // variables
    @Nullable
    protected PlayerState mTrack;
    @Nullable
    protected PlayerServiceComponent mConverter;
    @Nullable
    protected YouTubeLayout mPlayerLayout;

    /**
     * Arguments are positional: play, next, previous, repeat, shuffle, then the container.
     * Swapping two buttons compiles but binds the wrong views.
     */
    protected TopPlayerPanelLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.appcompat.widget.AppCompatImageButton playButton
            , androidx.appcompat.widget.AppCompatImageButton nextButton
            , androidx.appcompat.widget.AppCompatImageButton previousButton
            , androidx.appcompat.widget.AppCompatImageButton repeatButton
            , androidx.appcompat.widget.AppCompatImageButton shuffleButton
            , android.widget.RelativeLayout controlsContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.repeatButton = repeatButton;
        this.shuffleButton = shuffleButton;
        this.controlsContainer = controlsContainer;
    }

    public abstract void setTrack(@Nullable PlayerState Track);

    public abstract void setConverter(@Nullable PlayerServiceComponent Converter);

    public abstract void setPlayerLayout(@Nullable YouTubeLayout PlayerLayout);

}
