package app.player.musictube.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

/**
 * Base for a bar with previous, play and next buttons. Subclasses keep the player and its view
 * model in mPlayer and mPlayerListener and decide which of them trigger rebinds.
 */
public abstract class PlayerControlsBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final ImageButton nextButton;
    protected PlayerState mPlayer;
    protected PlayerViewModel mPlayerListener;
    public final ImageButton playButton;
    public final ImageButton prevButton;

    protected PlayerControlsBinding(Object obj, View view, int localFieldCount, ImageButton prevButton2, ImageButton playButton2, RelativeLayout container2, ImageButton nextButton2) {
        super(obj, view, localFieldCount);
        this.prevButton = prevButton2;
        this.playButton = playButton2;
        this.container = container2;
        this.nextButton = nextButton2;
    }

    public abstract void setPlayer(PlayerState player);

    public abstract void setPlayerListener(PlayerViewModel playerListener);
}
