/*
 * Declares the base type for the license key entry screen binding. It keeps the icon view and text
 * input for callers, plus a presenter field that its subclass fills through setSearchViewModel.
 * The dialog binding calls that setter on its completedView when its own model is replaced or
 * fully refreshed.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.subscription.SubscriptionPresenter;

/**
 * The search view model stays null until setSearchViewModel is called. Until then, clicks and text
 * edits are not forwarded anywhere.
 */
public abstract class SubscriptionEnterLicenseKeyBinding extends ViewDataBinding {

  protected SubscriptionPresenter mSearchViewModel;

  public final ImageView iconView;

  public final EditText searchInput;

  /**
   * Only subclasses call this. iconView and searchInput are stored as given and stay fixed for the
   * life of the binding.
   */
  protected SubscriptionEnterLicenseKeyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, EditText searchInput, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.searchInput = searchInput;
  }

  public abstract void setSearchViewModel(SubscriptionPresenter searchViewModel);
}
