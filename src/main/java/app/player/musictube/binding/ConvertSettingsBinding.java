/*
 * Holds the view references and the two bound variables of a conversion settings panel, and leaves
 * the setters to a concrete subclass that turns variable changes into view updates. The subclass
 * finds the views and passes them to the constructor, which stores them in final fields. After
 * construction, callers can reach the button, spinner, seekbar, layouts and both range texts
 * directly. The subclass setters write mTrack and mConverter. The track is read while binding
 * views, and the converter is read only when a tap is handled.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.PlayerState;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;

public abstract class ConvertSettingsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button convertButton;
    @NonNull
    public final android.widget.LinearLayout convertContainer;
    @NonNull
    public final android.widget.Spinner formatSpinner;
    @NonNull
    public final com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar rangeSeekbar;
    @NonNull
    public final android.widget.RelativeLayout rangeContainer;
    @NonNull
    public final android.widget.RelativeLayout convertLayout;
    @NonNull
    public final android.widget.TextView leftRangeText;
    @NonNull
    public final android.widget.TextView rightRangeText;
    // variables
    @Nullable
    protected PlayerState mTrack;
    /**
     * It is read only when the convert button is tapped and is shown in no view, so replacing it
     * alone changes nothing on screen.
     */
    @Nullable
    protected PlayerServiceComponent mConverter;

    /**
     * The subclass passes a local field count of 1 because only the track is observed. The root
     * parameter is stored as convertLayout, and tvLeftRange and tvRightRange are stored as
     * leftRangeText and rightRangeText.
     */
    protected ConvertSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Button convertButton
            , android.widget.LinearLayout convertContainer
            , android.widget.Spinner formatSpinner
            , com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar rangeSeekbar
            , android.widget.RelativeLayout rangeContainer
            , android.widget.RelativeLayout root
            , android.widget.TextView tvLeftRange
            , android.widget.TextView tvRightRange
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.convertButton = convertButton;
        this.convertContainer = convertContainer;
        this.formatSpinner = formatSpinner;
        this.rangeSeekbar = rangeSeekbar;
        this.rangeContainer = rangeContainer;
        this.convertLayout = root;
        this.leftRangeText = tvLeftRange;
        this.rightRangeText = tvRightRange;
    }

    public abstract void setTrack(@Nullable PlayerState Track);

    public abstract void setConverter(@Nullable PlayerServiceComponent Converter);

}
