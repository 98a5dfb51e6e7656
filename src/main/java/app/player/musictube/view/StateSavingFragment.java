/*
 * Splits instance-state saving into two steps. Subclasses always save base state, and save extra
 * state only when hasExtraState returns true at save time.
 */
package app.player.musictube.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class StateSavingFragment extends Fragment {
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    saveBaseState(outState);
    if(hasExtraState()) {
      saveExtraState(outState);
    }
  }

  protected abstract void saveBaseState(Bundle outState);

  protected abstract void saveExtraState(Bundle outState);

  protected abstract boolean hasExtraState();
}
