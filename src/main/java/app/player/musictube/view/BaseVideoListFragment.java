/*
 * Base for screens that show a Realm-backed video list in a RecyclerView with pull-to-refresh.
 * Subclasses supply the items, view model, video menu and optional scroll listener, plus the
 * mapping from a toolbar title to a list type. onCreate reads the list type from the arguments.
 * onCreateView then wires the binding, adapter, layout manager and menu. The saved toolbar title
 * and first fully visible position decide whether onResume scrolls back, which it does only when
 * the title maps to this fragment's list type.
 */
package app.player.musictube.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.musictube.adapter.YoutubeVideoAdapter;
import app.player.musictube.adapters.BaseVideoMenu;
import app.player.musictube.binding.ListLayoutBinding;
import app.player.musictube.conversion.ListItemState;
import app.player.musictube.model.Video;

import crab.mp3.converter.R;

import io.realm.OrderedRealmCollection;

public abstract class BaseVideoListFragment extends StateSavingFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnCloseListener {

    protected BaseVideoMenu videoMenu;
    protected int listType;
    protected ListLayoutBinding binding;
    /**
     * Consumed by the next onResume whenever it is not 0, then reset to 0.
     */
    protected int savedScrollPosition = -1;
    protected LinearLayoutManager layoutManager;

    /**
     * A subclass that returns null from createScrollListener gets no listener.
     */
    private void attachScrollListener() {
        RecyclerView.OnScrollListener listener = createScrollListener();
        if(listener != null) {
            binding.recyclerView.addOnScrollListener(listener);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is always stopped. Without a menu, nothing is reloaded.
        if (videoMenu != null) {
            videoMenu.refresh();
            refreshAdapter();
        }
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    protected void saveExtraState(Bundle outState) {
        // Requires the host to be a MainActivity whose toolbar has a title; that title later
        // decides whether the position below is restored.
        outState.putString("current_fragment_name", ((MainActivity) getActivity()).getToolbar().getTitle().toString());
        if (layoutManager != null) {
            // Stores the index of the first completely visible item, read back by
            // restoreScrollPosition.
            outState.putInt("video_millis", layoutManager.findFirstCompletelyVisibleItemPosition());
        }
    }

    protected void setListTypeOnBinding(ListItemState viewModel) {
        viewModel.setCount(listType);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ((savedInstanceState != null) && (savedInstanceState.getString("current_fragment_name") != null)) {
            // Restores only when the saved title maps back to this list's type.
            // PlaylistVideoFragment maps every title to 6, so it restores only when its listType
            // is 6.
            if ((listType == findTypeByTitle(savedInstanceState.getString("current_fragment_name")))) {
                restoreScrollPosition(savedInstanceState);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 0.
            listType = args.getInt("VIDEO_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_list, container, false);
        // The view model must be on the binding before the adapter, list type and menu are set up,
        // since each of those reads it back from the binding.
        binding.setViewModel(createViewModel(savedInstanceState));
        binding.getViewModel().setListener(new YoutubeVideoAdapter((MainActivity) getActivity(), getItems()));
        setListTypeOnBinding(binding.getViewModel());
        setRefreshEnabled();
        // setRefreshEnabled runs first, so a subclass that disables refresh never gets this
        // listener.
        if (binding.refreshLayout.isEnabled()) {
            binding.refreshLayout.setOnRefreshListener(this);
        }
        refreshAdapter();
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getActivity());
        // Created after the view model is bound; PlaylistVideoFragment's menu reads
        // binding.getViewModel() when built.
        videoMenu = createVideoMenu();
        binding.recyclerView.setLayoutManager(layoutManager);
        attachScrollListener();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoMenu != null) {
            videoMenu.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoMenu != null) {
            videoMenu.onResume();
        }
        // Any value but 0 is scrolled to once, then cleared so later resumes keep the user's
        // place.
        if (savedScrollPosition != 0) {
            binding.recyclerView.scrollToPosition(savedScrollPosition);
            savedScrollPosition = 0;
        }
    }

    @Override
    public boolean onClose() {
        return true;
    }

    protected void restoreScrollPosition(Bundle savedInstanceState) {
        // A missing key yields 0, which onResume treats as nothing to scroll to.
        savedScrollPosition = savedInstanceState.getInt("video_millis", 0);
    }

    protected void setRefreshEnabled() {
        binding.refreshLayout.setEnabled(true);
    }

    /**
     * Installs the view model's listener, the YoutubeVideoAdapter set in onCreateView, as the
     * RecyclerView adapter; onRefresh calls this again after the menu refresh.
     */
    protected void refreshAdapter() {
        binding.getViewModel().getCount();
        binding.recyclerView.setAdapter(binding.getViewModel().getListener());
    }

    /**
     * The result is compared with listType to decide whether a saved scroll position belongs to
     * this list.
     */
    protected abstract int findTypeByTitle(String title);

    protected abstract OrderedRealmCollection<Video> getItems();

    protected abstract BaseVideoMenu createVideoMenu();

    protected abstract ListItemState createViewModel(Bundle savedInstanceState);

    /**
     * May return null, in which case no scroll listener is attached.
     */
    protected abstract RecyclerView.OnScrollListener createScrollListener();

    protected abstract String getTitle();
}
