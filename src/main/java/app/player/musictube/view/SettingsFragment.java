/*
 * Shows the settings screen bound to a SettingsViewModel created in onCreate. It reports the
 * screen view to MainActivity and hides the settings item from the options menu while shown.
 */
package app.player.musictube.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.player.musictube.adapters.SettingsViewModel;
import app.player.musictube.binding.SettingsBinding;

import crab.mp3.converter.R;

public class SettingsFragment extends Fragment {
  private SettingsBinding binding;
  private SettingsViewModel viewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new SettingsViewModel(getActivity());

    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity != null) {
      // Reported in onCreate, so once per fragment creation, not on each resume.
      mainActivity.reportScreenView(R.id.menu_settings);
    }
    // Needed for onCreateOptionsMenu to be called, which removes the settings item.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Removing the item means settings cannot be opened again from inside settings.
    menu.removeItem(R.id.menu_settings);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
    binding.setSettingsViewModel(viewModel);
    return binding.getRoot();
  }

  /**
   * The listener is registered from resume until the next pause.
   */
  @Override
  public void onPause() {
    super.onPause();
    viewModel.unregisterListener();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Pairs with unregisterListener in onPause.
    viewModel.registerListener();
  }
}
