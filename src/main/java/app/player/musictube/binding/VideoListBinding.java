/*
 * Binds a list item state model to a layout with a status text, two progress bars and an included
 * network error layout. setViewModel registers the model in observation slot 0, so its field
 * changes reach onFieldChange, set bits in a lock-guarded dirty mask and request a rebind.
 * executeBindings takes and clears that mask, re-reads only the model properties whose bits are
 * set, and pushes them to the views and into the included binding, which it then flushes.
 * invalidateAll marks everything dirty and cascades to the included binding.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

public class VideoListBinding extends ListLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots in all; the network error layout is included under the root view (slot 0)
        // and lands in slot 4 as its own binding object.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
                new String[] {"network_error_layout"},
                new int[] {4},
                new int[] {R.layout.network_error_layout});
        // Slots 5 to 7 are found by id; the other mapped views are located through binding tags,
        // which the constructor clears once mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_to_refresh, 5);
        sViewsWithIds.put(R.id.video_list_rv, 6);
        sViewsWithIds.put(R.id.ad_view, 7);
    }
    // views
    private final android.widget.FrameLayout rootLayout;
    private final app.player.musictube.binding.VisibleTextBinding networkErrorLayout;
    private final android.widget.TextView statusText;

    public VideoListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private VideoListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.networkErrorLayout = (app.player.musictube.binding.VisibleTextBinding) bindings[4];
        // Registering the included binding as contained routes its rebind requests through this
        // binding.
        setContainedBinding(this.networkErrorLayout);
        this.statusText = (android.widget.TextView) bindings[2];
        this.statusText.setTag(null);
        this.progressBar.setTag(null);
        this.loadingBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-rebind bit and is part of every property mask tested in
                // executeBindings, so every view is rewritten.
                mDirtyFlags = 0x40L;
        }
        // The included binding keeps its own dirty state, so it must be invalidated separately,
        // and its pending work also counts in hasPendingBindings.
        networkErrorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (networkErrorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.player.musictube.conversion.ListItemState ViewModel) {
        // Slot 0 now observes the new model in place of any earlier one, so its field changes
        // arrive as localFieldId 0 in onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every property mask, so a new model causes every property to be
            // re-read.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVideoListViewModelChanged((app.player.musictube.conversion.ListItemState) object, fieldId);
        }
        return false;
    }
    private boolean onVideoListViewModelChanged(app.player.musictube.conversion.ListItemState VideoListViewModel, int fieldId) {
        // Field id 0 means the whole model changed and sets 0x1; each listed field sets one bit
        // from 0x2 to 0x20, and any other id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Take and clear the mask under the lock; a change landing mid-pass sets fresh bits
            // and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelShowingViewVISIBLEViewGONE = 0;
        // A null model leaves every flag false: the status text and both progress bars become
        // GONE, the text is null and the error layout receives false.
        app.player.musictube.conversion.ListItemState viewModel = mViewModel;
        java.lang.String viewModelText = null;
        app.player.musictube.adapter.YoutubeVideoAdapter viewModelListener = null;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        boolean viewModelShowing = false;
        boolean viewModelVisible = false;
        boolean viewModelLoading = false;
        boolean viewModelEnabled = false;
        boolean viewModelEnabledListenerItemCount0 = false;
        int viewModelVisibleViewVISIBLEViewGONE = 0;
        boolean viewModelListenerItemCount0 = false;

        // Each block reads one property only when its own field bit, the model bit 0x1 or the
        // full-rebind bit 0x40 is set; for example, a change flagged 0x4 matches mask 0x45 and
        // re-reads only visible.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x43L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.showing
                        viewModelShowing = viewModel.isShowing();
                    }
                // Bits from 0x80 up exist only within this pass and record which branch a
                // condition took; of these, only 0x1000 is tested later.
                if((dirtyFlags & 0x43L) != 0) {
                    if(viewModelShowing) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewModel.showing ? View.VISIBLE : View.GONE
                    viewModelShowingViewVISIBLEViewGONE = ((viewModelShowing) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x45L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisible = viewModel.isVisible();
                    }
                if((dirtyFlags & 0x45L) != 0) {
                    if(viewModelVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read viewModel.visible ? View.VISIBLE : View.GONE
                    viewModelVisibleViewVISIBLEViewGONE = ((viewModelVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x51L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.isEnabled();
                    }
                if((dirtyFlags & 0x51L) != 0) {
                    if(viewModelEnabled) {
                            // Recording a true enabled as 0x1000 makes the block below read the
                            // listener only in that case.
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.getDescription();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.isLoading();
                    }
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelLoading) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.loading ? View.VISIBLE : View.GONE
                    viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The adapter's item count is read only here, during a pass caused by the model, so a
        // count change alone does not refresh the error layout; a null listener counts as zero
        // items.
        if ((dirtyFlags & 0x1000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.listener
                    viewModelListener = viewModel.getListener();
                }


                // read viewModel.listener.itemCount == 0
                viewModelListenerItemCount0 = ((viewModelListener != null) ? (viewModelListener.getItemCount()) : (0)) == 0;
        }
        // Worked example: enabled with an adapter holding 3 items gives false; enabled with a null
        // adapter or 0 items gives true; disabled gives false without touching the adapter.
        if ((dirtyFlags & 0x51L) != 0) {
                // read viewModel.enabled ? (viewModel.listener.itemCount == 0) : false
                viewModelEnabledListenerItemCount0 = ((viewModelEnabled) ? (viewModelListenerItemCount0) : (false));
        }
        if ((dirtyFlags & 0x49L) != 0) {

            this.networkErrorLayout.setText(viewModelText);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // The error layout's visibility follows that result, so it is driven only when the
            // list is enabled and empty.
            this.networkErrorLayout.setVisible(viewModelEnabledListenerItemCount0);
        }
        // Visibility uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
        if ((dirtyFlags & 0x45L) != 0) {

            this.statusText.setVisibility(viewModelVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.progressBar.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            this.loadingBar.setVisibility(viewModelShowingViewVISIBLEViewGONE);
        }
        // Flushes the included binding now, so the text and visibility just set on it are applied
        // in this same pass instead of waiting for its own scheduled rebind.
        executeBindingsOn(networkErrorLayout);
    }
    // dirty flag: 0x1 view model, 0x2-0x20 its observed fields, 0x40 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
