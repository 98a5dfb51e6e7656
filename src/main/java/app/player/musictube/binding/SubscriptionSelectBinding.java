/*
 * Abstract binding base for the subscription selection screen. It receives twenty-one views from
 * its subclass and keeps the subset that other code reads, plus the presenter variable that
 * subclasses bind. The position of each constructor argument decides which field it lands in, so
 * the subclass must pass its views in exactly this order.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the subscription screen binding. It exposes the container views, the four plan buttons
 * and the progress bar, and leaves setViewModel to the subclass.
 */
public abstract class SubscriptionSelectBinding extends ViewDataBinding {
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    /**
     * The only clickable view among these fields. The subclass attaches the listener that leads to
     * onDismiss.
     */
    public final android.widget.ImageView iconImage;
    /**
     * Included plan-button bindings. The subclass registers them as contained bindings and pushes
     * presenter values into them.
     */
    public final app.player.musictube.binding.SubscriptionButtonBinding foreverButton;
    public final app.player.musictube.binding.SubscriptionButtonBinding threeMonthsButton;
    public final app.player.musictube.binding.SubscriptionButtonBinding monthButton;
    public final app.player.musictube.binding.SubscriptionButtonBinding yearButton;
    public final androidx.constraintlayout.widget.ConstraintLayout webLayout;
    /**
     * Shown opposite the monthly row while payment is pending, as set by the subclass.
     */
    public final android.widget.ProgressBar progressBar;
    /**
     * Receives the view from slot 0, which is the root layout.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout bottomLayout;
    // variables
    protected app.player.musictube.utils.subscription.SubscriptionPresenter mViewModel;

    /**
     * Only nine of the twenty-one views passed in are kept as fields. The rest are accepted but
     * dropped.
     */
    protected SubscriptionSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , android.widget.ImageView iconImage
        , app.player.musictube.binding.SubscriptionButtonBinding foreverButton
        , app.player.musictube.binding.SubscriptionButtonBinding threeMonthsButton
        , app.player.musictube.binding.SubscriptionButtonBinding monthButton
        , app.player.musictube.binding.SubscriptionButtonBinding yearButton
        , androidx.constraintlayout.widget.ConstraintLayout cutContainer
        , androidx.constraintlayout.widget.ConstraintLayout highSoundContainer
        , android.widget.ImageView ivCutting
        , android.widget.ImageView ivHq
        , android.widget.ImageView ivMp3Enabled
        , android.widget.ImageView ivNoAds
        , android.widget.TextView linkToEnterSerialKey
        , androidx.constraintlayout.widget.ConstraintLayout mp3Container
        , android.widget.ProgressBar progressBar
        , androidx.constraintlayout.widget.ConstraintLayout bottomLayout
        , android.widget.TextView title
        , android.widget.TextView tvCutting
        , android.widget.TextView tvHq
        , android.widget.TextView tvMp3Enabled
        , android.widget.TextView tvNoAds
    ) {
        // The local field count limits how many observables the subclass can register with
        // updateRegistration.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.foreverButton = foreverButton;
        this.threeMonthsButton = threeMonthsButton;
        this.monthButton = monthButton;
        this.yearButton = yearButton;
        // webLayout holds the view passed as mp3Container.
        this.webLayout = mp3Container;
        this.progressBar = progressBar;
        this.bottomLayout = bottomLayout;
    }
    //getters and abstract getters and setters
    public abstract void setViewModel(app.player.musictube.utils.subscription.SubscriptionPresenter ViewModel);
}
