/*
 * Hosts the link-input screen. A view model, created once in onCreate, drives the input field and
 * the submit button. It registers its receiver only between resume and pause. Other code can push
 * a query in through submitQuery. The overridden save hooks write nothing.
 */
package app.player.musictube.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import app.player.musictube.adapters.LinkInputViewModel;
import app.player.musictube.binding.FragmentHomeBinding;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.di.ServiceLocator;

import crab.mp3.converter.R;

public class HomeFragment extends StateSavingFragment {
  private FragmentHomeBinding binding;
  private LinkInputViewModel viewModel;

  /**
   * True only when an activity is attached and the preference asks for manual submit.
   */
  private boolean isReady() {
    return getActivity() != null && ServiceLocator.getPreferenceStore().isManualSubmit();
  }

  public void submitQuery(String query) {
    // Marks the query as one pushed in by code before the URL is set.
    viewModel.skipTracking = true;
    viewModel.setUrl(query);
    // Submits at once when manual submit is off or no activity is attached; otherwise the URL
    // waits in the field for the user to press submit.
    if (!isReady()) {
      viewModel.submitUrl();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new LinkInputViewModel((MainActivity) getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
    AppUtils.hideKeyboard(binding.getRoot(), (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));

    binding.setViewModel(viewModel);
    binding.submitButton.setOnClickListener(viewModel.getSubmitClickListener());
    // With horizontal scrolling off and no line limit, a long link wraps onto more lines instead
    // of scrolling sideways.
    binding.inputField.setHorizontallyScrolling(false);
    binding.inputField.setMaxLines(Integer.MAX_VALUE);
    binding.inputField.setOnEditorActionListener(viewModel.getEditorActionListener());
    return binding.getRoot();
  }

  @Override
  protected void saveBaseState(Bundle outState) {

  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with registerReceiver in onResume, so the receiver is only live while the fragment is
    // resumed.
    viewModel.unregisterReceiver();
  }

  @Override
  public void onResume() {
    super.onResume();
    viewModel.registerReceiver();
    viewModel.onResume();
  }

  @Override
  protected boolean hasExtraState() {
    return false;
  }

  @Override
  protected void saveExtraState(Bundle outState) {

  }
}
