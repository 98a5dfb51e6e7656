/*
 * Abstract data-binding base for the subscription error layout. Subclasses implement
 * setSearchViewModel and read the stored presenter.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.subscription.SubscriptionPresenter;

/**
 * Keeps no view fields. Only the SubscriptionPresenter given to setSearchViewModel is stored.
 */
public abstract class SubscriptionErrorBinding extends ViewDataBinding {

  protected SubscriptionPresenter mSearchViewModel;

  protected SubscriptionErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView titleView) {
    // Only the component, root and local field count reach ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setSearchViewModel(SubscriptionPresenter searchViewModel);
}
