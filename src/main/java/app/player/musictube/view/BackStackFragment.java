/*
 * Tab container fragment that inflates a plain container layout and puts one child screen into it,
 * chosen from the navigation id in its arguments: My Music, Home or Downloads. The child gets this
 * fragment's own argument bundle. Menu visibility set on the container is pushed down to every
 * child, and the container saves no state of its own.
 */
package app.player.musictube.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import crab.mp3.converter.R;

public class BackStackFragment extends StateSavingFragment {

	@Override
	protected boolean hasExtraState() {
		return false;
	}

	@Override
	protected void saveBaseState(Bundle outState) {
	}

	@Override
	protected void saveExtraState(Bundle outState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_backstack, container, false);
		addInitialFragment();
		return v;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Before the fragment is added there are no children to update, so only the super call
		// runs.
		if (!isAdded()) {
			return;
		}
		// A tab off screen keeps its child screens' menus out of the toolbar too.
		for (Fragment child : getChildFragmentManager().getFragments()) {
			child.setMenuVisibility(menuVisible);
		}
	}

	private void passArguments(Fragment fragment) {
		if (getArguments() != null) {
			fragment.setArguments(getArguments());
		}
	}

	/**
	 * Adds nothing when the child back stack has entries, when arguments are absent, or when the
	 * id is missing (read as -1) or matches none of the three tabs. The replace below adds no back
	 * stack entry itself.
	 */
	private void addInitialFragment() {
		if (getChildFragmentManager().getBackStackEntryCount() != 0) {
			return;
		}
		Bundle args = getArguments();
		if (args == null) {
			return;
		}
		int navId = args.getInt("app.player.musictube.extra.NAVIGATION_ID", -1);
		if (navId == -1) {
			return;
		}
		Fragment f = null;
		if (navId == R.id.navigation_mymusic) {
			f = new MyMusicFragment();
		} else if (navId == R.id.navigation_home) {
			f = new HomeFragment();
		} else if (navId == R.id.navigation_downloads) {
			f = new DownloadsFragment();
		}
		if(f == null) return;
		passArguments(f);
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// The child is tagged with its full class name, e.g. the full name of HomeFragment.
		transaction.replace(R.id.fragment_container,
				f,
				f.getClass().getName()).commit();
	}
}
