/*
 * Serves a list of fragments to a view pager in the order they were added through addPage.
 */
package app.player.musictube.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.player.musictube.view.StateSavingFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private final List<StateSavingFragment> pages = new ArrayList<>();

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map straight to insertion order, so the first added page is position 0.
        return pages.get(position);
    }

    public void addPage(StateSavingFragment fragment) {
        pages.add(fragment);
    }
}
