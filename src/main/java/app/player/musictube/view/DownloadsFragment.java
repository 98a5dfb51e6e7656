/*
 * Downloads screen backed by one DownloadItemViewModel, created in onCreate and kept while the
 * fragment lives. onCreateView only binds that view model to a fresh layout, so a rebuilt view
 * shows the same model. The view model's listeners are live between onResume and onPause: onPause
 * unregisters them and onResume binds downloads again before reading the adapter. The fragment
 * saves no state.
 */
package app.player.musictube.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.player.musictube.adapters.DownloadItemViewModel;
import app.player.musictube.binding.RecyclerListBinding;

import crab.mp3.converter.R;

public class DownloadsFragment extends StateSavingFragment {

    DownloadItemViewModel viewModel;
    RecyclerListBinding binding;
    /**
     * One helper per fragment, built lazily from the view model's swipe callback on the first
     * resume.
     */
    ItemTouchHelper swipeHelper;

    @Override
    protected boolean hasExtraState() {
        return false;
    }

    @Override
    protected void saveExtraState(Bundle outState) {
    }

    @Override
    protected void saveBaseState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here, not in onCreateView, so view recreation keeps the same model and its
        // listeners.
        viewModel = new DownloadItemViewModel(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_downloads_list, container, false);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with bindDownloads in onResume; each pause drops what the last resume registered.
        viewModel.unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // bindDownloads runs before the adapter is read. The adapter and layout manager are set up
        // again on every resume; the one swipe helper only moves to a new list view.
        viewModel.bindDownloads();
        binding.recyclerView.setAdapter(viewModel.getAdapter());
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (swipeHelper == null) swipeHelper = new ItemTouchHelper(viewModel.getSwipeCallback());
        swipeHelper.attachToRecyclerView(binding.recyclerView);
    }
}
