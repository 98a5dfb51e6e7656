/*
 * Declares the base type for the subscription dialog binding. It stores final references to the
 * six included bindings, the buy container and its web view. The concrete subclass resolves all of
 * these once and passes them to the constructor. It also holds the model field that the subclass
 * reads on each rebind. Outside code uses the public fields to reach the sub-screens and the web
 * view, and calls setViewModel to hand over the model that drives them.
 */
package app.player.musictube.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.subscription.SubscriptionPresenter;

/**
 * Subscription screen holding six included sub-bindings plus a web view inside buyContainer. Which
 * sub-binding is visible is decided by subclasses from mViewModel.
 */
public abstract class SubscriptionDialogBinding extends ViewDataBinding {
    /**
     * Each of these is set once in the constructor and never reassigned.
     * SubscriptionDialogBindingImpl fills each one from its mapped bindings array by slot index,
     * so the declared type is what tells which include a field holds.
     */
    public final app.player.musictube.binding.SubscriptionSelectBinding selectView;
    public final app.player.musictube.binding.SubscriptionCompletedBinding trialView;
    public final app.player.musictube.binding.SubscriptionEnterLicenseKeyBinding completedView;
    public final app.player.musictube.binding.SubscriptionErrorBinding enterKeyView;
    public final app.player.musictube.binding.SubscriptionProgressBinding errorView;
    public final app.player.musictube.binding.PremiumBinding progressView;
    public final LinearLayout buyContainer;
    public final WebView buyWebView;

    /**
     * May be null. SubscriptionDialogBindingImpl then treats every state query as false.
     */
    protected SubscriptionPresenter mViewModel;

    /**
     * SubscriptionDialogBindingImpl registers the model as local field 5 before storing it, so property
     * changes on it trigger rebinds.
     */
    public abstract void setViewModel(SubscriptionPresenter viewModel);
    /**
     * Only subclasses call this. localFieldCount goes to the base class, which sizes its observer
     * slots from it. The views are stored as given, with no null checks here.
     */
    protected SubscriptionDialogBinding(Object bindingComponent, View root, int localFieldCount
        , app.player.musictube.binding.SubscriptionSelectBinding selectView
        , app.player.musictube.binding.SubscriptionCompletedBinding trialView
        , app.player.musictube.binding.SubscriptionEnterLicenseKeyBinding completedView
        , app.player.musictube.binding.SubscriptionErrorBinding enterKeyView
        , app.player.musictube.binding.SubscriptionProgressBinding errorView
        , app.player.musictube.binding.PremiumBinding progressView
        , LinearLayout buyContainer
        , WebView buyWebView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.selectView = selectView;
        this.trialView = trialView;
        this.completedView = completedView;
        this.enterKeyView = enterKeyView;
        this.errorView = errorView;
        this.progressView = progressView;
        this.buyContainer = buyContainer;
        this.buyWebView = buyWebView;
    }
}
