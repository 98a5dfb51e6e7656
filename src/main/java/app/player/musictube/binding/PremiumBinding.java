/*
 * Declares the view fields and the SubscriptionPresenter variable for a premium offer screen. The
 * constructor receives every view of the layout from the subclass, but stores only five of them as
 * public fields: the icon, the two buttons, the progress bar and the container. setModel,
 * implemented in the subclass, writes mModel. It is read both while binding the pending state and
 * when a tap is handled.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.subscription.SubscriptionPresenter;

public abstract class PremiumBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.Button primaryButton;
    @NonNull
    public final android.widget.Button secondaryButton;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    // variables
    @Nullable
    protected SubscriptionPresenter mModel;

    /**
     * The subclass does not pass slots in parameter order. It gives slot 3 as primaryButton, slot
     * 2 as secondaryButton and slot 0, the root, as container.
     */
    protected PremiumBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.constraintlayout.widget.ConstraintLayout adsContainer
            , android.widget.ImageView iconView
            , android.widget.Button primaryButton
            , android.widget.Button secondaryButton
            , androidx.constraintlayout.widget.ConstraintLayout cutContainer
            , androidx.constraintlayout.widget.ConstraintLayout highSoundContainer
            , android.widget.ImageView ivCutting
            , android.widget.ImageView ivHq
            , android.widget.ImageView ivMp3Enabled
            , android.widget.ImageView ivPlayer
            , android.widget.ImageView ivUnlimitedConversion
            , android.widget.TextView linkToEnterSerialKey
            , androidx.constraintlayout.widget.ConstraintLayout mp3Container
            , android.widget.ProgressBar progressBar
            , androidx.constraintlayout.widget.ConstraintLayout player
            , androidx.constraintlayout.widget.ConstraintLayout container
            , android.widget.TextView title
            , android.widget.TextView tvCutting
            , android.widget.TextView tvHq
            , android.widget.TextView tvMp3Enabled
            , android.widget.TextView tvNoAds
            , android.widget.TextView tvPlay
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.progressBar = progressBar;
        this.container = container;
    }

    /**
     * A null model is accepted. Binding then treats the payment as not pending, and taps are
     * dropped.
     */
    public abstract void setModel(@Nullable SubscriptionPresenter Model);

}
