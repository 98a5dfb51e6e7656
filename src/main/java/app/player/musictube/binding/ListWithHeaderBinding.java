/*
 * Binds a title text and a recycler list to a DownloadItemViewModel so that only one of the two is
 * visible at a time, chosen by the model's observable empty-state flag. Observers set bits in
 * mDirtyFlags. Each change requests a rebind, and executeBindings then reads and clears those bits
 * and updates visibility. Either the view model being replaced or its empty-state field firing
 * triggers a fresh visibility pass.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.adapters.DownloadItemViewModel;

public class ListWithHeaderBinding extends RecyclerListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final android.widget.RelativeLayout container;

    /**
     * Bit 0x1 means the empty-state field changed, 0x2 means the view model changed, and 0x4 means
     * a full invalidation. Starting at -1L sets every bit, so hasPendingBindings reports true
     * before the first bind.
     */
    private long mDirtyFlags = -1L;

    public ListWithHeaderBinding(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        // With no id map, the three views are found through their layout tags into slots 0 to 2,
        // which the private constructor reads in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes,
                sViewsWithIds));
    }

    private ListWithHeaderBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The local field count of 2 covers observable slots 0 (the empty-state field) and 1 (the
        // view model), matching the cases in onFieldChange.
        super(bindingComponent, root, 2, (android.widget.TextView) bindings[1],
                (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        this.container = (android.widget.RelativeLayout) bindings[0];
        // Tags are cleared once the views are resolved, so they do not keep the binding markers
        // used for lookup.
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock guards mDirtyFlags, because observers may set bits from another thread while
        // executeBindings reads and clears them.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4L instead of ORing drops the finer bits, but the 0x7 mask in
            // executeBindings still treats the next pass as a full rebind.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number comes from the earlier updateRegistration call and chooses which dirty
        // bit to set. Any other slot returns false, so no rebind is scheduled.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEmptyState((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeViewModel((app.player.musictube.adapters.DownloadItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelEmptyState(
            androidx.databinding.ObservableField<java.lang.Boolean> ViewModelEmptyState, int fieldId) {
        // Only notification id 0 marks the field dirty. Other ids return false and leave the flags
        // untouched.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModel(app.player.musictube.adapters.DownloadItemViewModel ViewModel,
            int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable app.player.musictube.adapters.DownloadItemViewModel ViewModel) {
        // Moves the slot 1 listener to the new model, so a replaced model no longer schedules
        // rebinds for this binding.
        updateRegistration(1, ViewModel);
        super.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under one lock, so a change that arrives during this pass
        // sets fresh bits and triggers a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int titleTextVisibility = 0;
        int recyclerViewVisibility = 0;
        boolean viewModelEmptyStateGet = false;
        DownloadItemViewModel ViewModel = this.mViewModel;
        java.lang.Boolean viewModelEmptyStateValue = null;
        ObservableField<java.lang.Boolean> ViewModelEmptyState = null;

        // The mask 0x7 covers all three change bits, so any field change, model swap or
        // invalidation recomputes both visibilities.
        if ((dirtyFlags & 0x7L) != 0) {

                if (ViewModel != null) {
                    // read viewModel.emptyState
                    ViewModelEmptyState = ViewModel.getEmptyState();
                }
            // The listener for slot 0 is re-pointed at the current model's empty-state field. When
            // the model is null, null is passed and any earlier registration is dropped.
            updateRegistration(0, ViewModelEmptyState);

                if (ViewModelEmptyState != null) {
                    // read viewModel.emptyState.get()
                    viewModelEmptyStateValue = ViewModelEmptyState.get();
                }
                // safeUnbox turns a null Boolean into false. A missing model or an unset flag
                // therefore shows the list and hides the title.
                viewModelEmptyStateGet = ViewDataBinding.safeUnbox(viewModelEmptyStateValue);
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelEmptyStateGet) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

            // the header text is shown only in the empty state, the list only otherwise
            recyclerViewVisibility = viewModelEmptyStateGet ? View.GONE : View.VISIBLE;
            // Example: with emptyState set to true, the title becomes VISIBLE and the recycler
            // GONE. With false or null, it is the reverse.
            titleTextVisibility = viewModelEmptyStateGet ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x7L) != 0) {
            this.titleText.setVisibility(titleTextVisibility);
            this.recyclerView
                    .setVisibility(recyclerViewVisibility);
        }
    }
}
