/*
 * Abstract holder for the views of a download card. DownloadItemBinding finds each view in the
 * inflated layout and passes it to the constructor, which keeps every one in a public final field.
 * The one bound variable is an audio flag. Calling setAudio marks the binding dirty, and the next
 * executeBindings pass reads the flag to choose the background colour of the format label.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class DownloadItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final Button convertButton;
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final Button refreshButton;
    @NonNull
    public final CardView card;
    @NonNull
    public final ConstraintLayout errorContainer;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout progressInfoContainer;
    @NonNull
    public final TextView convertAddedText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView errorMessageText;
    @NonNull
    public final TextView formatText;
    @NonNull
    public final TextView sizeText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView titleText;
    /**
     * Written by setAudio in the subclass and read only during executeBindings, never straight
     * into a view.
     */
    protected boolean mIsAudio;

    /**
     * Argument order must match the casts in DownloadItemBinding's private constructor; for
     * example formatText receives bindings[1] and titleText receives bindings[4], so swapping two
     * parameters of the same type would bind the wrong view without any error.
     */
    protected DownloadItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button convertButton
        , Button deleteButton
        , Button refreshButton
        , CardView card
        , ConstraintLayout errorContainer
        , ImageView cancelButton
        , ImageView thumbnail
        , ProgressBar progressBar
        , FrameLayout progressInfoContainer
        , TextView convertAddedText
        , TextView durationText
        , TextView errorMessageText
        , TextView formatText
        , TextView sizeText
        , TextView statusText
        , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.convertButton = convertButton;
        this.deleteButton = deleteButton;
        this.refreshButton = refreshButton;
        this.card = card;
        this.errorContainer = errorContainer;
        this.cancelButton = cancelButton;
        this.thumbnail = thumbnail;
        this.progressBar = progressBar;
        this.progressInfoContainer = progressInfoContainer;
        this.convertAddedText = convertAddedText;
        this.durationText = durationText;
        this.errorMessageText = errorMessageText;
        this.formatText = formatText;
        this.sizeText = sizeText;
        this.statusText = statusText;
        this.titleText = titleText;
    }
    /**
     * Implementations only record the value and schedule a rebind; the view changes on the next
     * executeBindings pass.
     */
    public abstract void setAudio(boolean audio);
}
