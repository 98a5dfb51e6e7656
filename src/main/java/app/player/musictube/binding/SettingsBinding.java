/*
 * Binding base for a settings layout with a title, three switches in a linear container and a
 * SettingsViewModel variable. A subclass passes the mapped views to the constructor, which stores
 * them in final fields. The subclass also supplies setSettingsViewModel for the protected model
 * field.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.adapters.SettingsViewModel;

public abstract class SettingsBinding extends ViewDataBinding {

  protected SettingsViewModel mSettingsViewModel;

  public final TextView titleView;

  public final SwitchCompat firstSwitch;

  public final SwitchCompat secondSwitch;

  public final SwitchCompat thirdSwitch;

  public final LinearLayout switchContainer;

  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView title, SwitchCompat firstSwitch, SwitchCompat secondSwitch,
      SwitchCompat thirdSwitch, LinearLayout switchContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
    this.switchContainer = switchContainer;
  }

  public abstract void setSettingsViewModel(SettingsViewModel settingsViewModel);
}
