/*
 * Two-page pager adapter: page 0 lists the current playlist and page 1 lists related videos. The
 * constructor inflates both pages from one layout and keeps them as ListContainer entries. Only
 * page 1's swipe refresh is enabled. Pulling it calls showSpinner, which hides the related list,
 * shows its spinner and asks PlayerViewModel to load related videos. Callers put a
 * PlayerVideoAdapter on each page with setTabAdapter and hide the spinner with
 * setSpinnerVisibility.
 */
package app.player.musictube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import app.player.musictube.conversion.ListContainer;
import app.player.musictube.utils.WrapRecentLayoutManager;
import app.player.musictube.utils.mediaservice.playback.PlayerViewModel;

import crab.mp3.converter.R;

import java.util.ArrayList;
import java.util.List;

public class RelatedPlaylistAdapter extends PagerAdapter implements SwipeRefreshLayout.OnRefreshListener {

    private List<ListContainer> tabs;
    private RecyclerView relatedList;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar spinner;
    private PlayerViewModel listener;
    public RelatedPlaylistAdapter(Context context, PlayerViewModel listener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; instantiateItem attaches each page container to the pager
        // later.
        View view1 = layoutInflater.inflate(R.layout.related_playlist_layout, null);
        View view2 = layoutInflater.inflate(R.layout.related_playlist_layout, null);
        this.listener = listener;
        this.tabs = new ArrayList<>();
        ViewGroup tabContainer1 = view1.findViewById(R.id.related_playlist_layout_id);
        ViewGroup tabContainer2 = view2.findViewById(R.id.related_playlist_layout_id);
        RecyclerView recyclerView1 = view1.findViewById(R.id.related_playlist_rv);
        relatedList = view2.findViewById(R.id.related_playlist_rv);
        recyclerView1.setLayoutManager(new WrapRecentLayoutManager(context));
        relatedList.setLayoutManager(new WrapRecentLayoutManager(context));

        swipeRefresh = view2.findViewById(R.id.swipe_refresh_related);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);

        // Pull-to-refresh is turned off on the current-playlist page.
        SwipeRefreshLayout normalRefresh = view1.findViewById(R.id.swipe_refresh_related);
        normalRefresh.setEnabled(false);

        this.tabs.add(new ListContainer(recyclerView1, tabContainer1, 0, context.getResources().getString(R.string.current_playlist_tab_title)));
        this.tabs.add(new ListContainer(relatedList, tabContainer2, 1, context.getResources().getString(R.string.related_playlist_tab_title)));
        spinner = view2.findViewById(R.id.tab_spinner);
    }


    @Override
    public void onRefresh() {
        showSpinner();
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two containers built in the constructor.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Clamps to the last page: position 5 maps to index 1.
        int index = position >= tabs.size() ? tabs.size() - 1 : position;
        return tabs.get(index).getKey();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position >= tabs.size() ? tabs.size() - 1 : position;
        ViewGroup layout = tabs.get(index).getContainer();
        container.addView(layout);
        // Replaces the layout manager set in the constructor with a plain LinearLayoutManager each
        // time the page is attached.
        tabs.get(index).getRecyclerView().setLayoutManager(new LinearLayoutManager(container.getContext()));
        // The container itself is the page key, which is why isViewFromObject compares by
        // identity.
        return layout;
    }

    /**
     * Nothing is clamped here, so position must be 0 or 1.
     */
    public RecyclerView getRecyclerView(int position) {
        return tabs.get(position).getRecyclerView();
    }

    public SwipeRefreshLayout getSwipeRefresh() {
        return swipeRefresh;
    }

    /**
     * Also reached from onRefresh when the user pulls page 1.
     */
    public void showSpinner() {
        relatedList.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        listener.loadRelatedVideos();
    }

    public void setTabAdapter(int pos, PlayerVideoAdapter adapter) {
        tabs.get(pos).getRecyclerView().setAdapter(adapter);
        tabs.get(pos).getRecyclerView().setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Takes a View visibility constant. Only the spinner changes; the related list that
     * showSpinner hid can be shown again through getRecyclerView(1).
     */
    public void setSpinnerVisibility(int status) {
        this.spinner.setVisibility(status);
    }
}
