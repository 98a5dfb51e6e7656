/*
 * Keeps the link input bar in step with a LinkInputViewModel. setViewModel registers the model in
 * local slot 0, so each property change arrives through onFieldChange and onChangeViewModel as a
 * dirty bit. executeBindings copies and clears those bits under the lock, reads only the model
 * values the bits call for, and updates visibility and text. In the other direction, the inverse
 * listener writes each edit back with setUrl, and a click on the clear button calls
 * collapseAndHide on the model through onRowClick.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.player.musictube.adapters.LinkInputViewModel;

/**
 * Link input bar. Loading swaps the submit button for the progress bar, disabled shows the
 * container, and the url is bound in both directions to the input field.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding implements app.player.musictube.ui.click.RowClickListener.RowClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Root view from slot 0. It is a different view from container, which comes from slot 1.
     */
    @NonNull
    private final android.widget.RelativeLayout container3;
    @Nullable
    private final View.OnClickListener mCallback2;

    /**
     * Starts with all bits set so the binding counts as pending before the constructor's
     * invalidateAll replaces the value with 0x10.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots and no id table, so every view, the root included, is found by its binding
        // tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes,
                sViewsWithIds));
    }

    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // One observed slot: slot 0 holds the LinkInputViewModel.
        super(bindingComponent, root, 1, (android.widget.ImageButton) bindings[2],
                (android.widget.Button) bindings[5],
                (android.widget.EditText) bindings[3],
                (android.widget.RelativeLayout) bindings[1],
                (android.widget.ProgressBar) bindings[4]
        );
        // Clears the tags that marked each view during mapping.
        this.clearButton.setTag(null);
        this.submitButton.setTag(null);
        this.inputField.setTag(null);
        this.container3 = (android.widget.RelativeLayout) bindings[0];
        this.container3.setTag(null);
        this.container.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new app.player.musictube.ui.click.RowClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // 0x10 rebinds everything and 0x1 marks a new view model. Property 41 sets 0x2, which
            // redraws the container. Property 34 sets 0x4, which redraws the url text. Property 5
            // sets 0x8, which redraws the loading views.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only slot 0 is ever registered, so any other slot id falls through to false.
                return onChangeViewModel((app.player.musictube.adapters.LinkInputViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(app.player.musictube.adapters.LinkInputViewModel ViewModel,
            int fieldId) {
        switch (fieldId) {
            // Field 0 means the whole model reported a change. Bit 0x1 lies in all three masks
            // 0x19, 0x15 and 0x13, so every model value is read again.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true tells ViewDataBinding to schedule a rebind for this change.
                return true;
            }
            case 41: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 34: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 5: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        // An unknown property id returns false, so it schedules no pass.
        return false;
    }

    @Override
    public void setViewModel(@Nullable app.player.musictube.adapters.LinkInputViewModel ViewModel) {
        // Registration happens before the field is replaced, so later property callbacks come from
        // the new model.
        updateRegistration(0, ViewModel);
        super.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(40) informs listeners on this binding. Bit 0x1 then makes the next
        // pass read loading, url and disabled again.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int position, android.view.View view) {
        // localize variables for thread safety
        app.player.musictube.adapters.LinkInputViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // With no view model the clear click is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.collapseAndHide(view);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing before reading means a change that arrives mid-bind sets its bit again and
            // gets another pass.
            mDirtyFlags = 0;
        }
        LinkInputViewModel viewModel = this.mViewModel;
        java.lang.String urlGet = null;
        boolean viewModelGetIsLoading = false;
        boolean isDisabledGet = false;
        int submitButtonVisibility = 0;
        int progressBarVisibility = 0;
        int containerVisibility = 0;

        // 0x1f covers every input bit, so any change enters this block.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Each mask pairs a group of views with its inputs. 0x19 covers the model, property 5
            // and full refresh, for the loading views. 0x15 covers property 34 for the url, and
            // 0x13 covers property 41 for the container.
            if ((dirtyFlags & 0x19L) != 0) {
                // Without a model, loading stays false, so the submit button is shown and the
                // progress bar is hidden.
                if (viewModel != null) {
                    // read viewModel.isLoading()
                    viewModelGetIsLoading = viewModel.isLoading();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModelGetIsLoading) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                // read viewModel.isLoading() ? View.VISIBLE : View.GONE
                progressBarVisibility = ((viewModelGetIsLoading) ? (View.VISIBLE) : (View.GONE));
                // Example: loading true gives the progress bar VISIBLE and the submit button GONE.
                // The two are never visible together.
                if ((dirtyFlags & 0x19L) != 0) {
                    if (!viewModelGetIsLoading) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read viewModel.isLoading() ? View.GONE : View.VISIBLE
                submitButtonVisibility = ((!viewModelGetIsLoading) ? (View.VISIBLE) : (View.GONE));
            }
            // A null model leaves urlGet null, and that null is still passed to setText below.
            if ((dirtyFlags & 0x15L) != 0 && viewModel != null) {
                // read viewModel.getUrl()
                urlGet = viewModel.getUrl();
            }
            // Disabled true gives the container VISIBLE. A missing view model counts as false, so
            // the container is GONE.
            if ((dirtyFlags & 0x13L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isDisabled()
                    isDisabledGet = viewModel.isDisabled();
                }
                if ((dirtyFlags & 0x13L) != 0) {
                    if (isDisabledGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // read viewModel.isDisabled() ? View.VISIBLE : View.GONE
                containerVisibility = ((isDisabledGet) ? (View.VISIBLE) : (View.GONE));
            }
        }

            if ((dirtyFlags & 0x10L) != 0) {
                // The clear listener and the text watcher are attached only on the full rebind.
                // Later passes leave them as they are.
                this.clearButton.setOnClickListener(mCallback2);
                // The inverse listener is passed as the change callback, so every text change runs
                // its onChange.
                TextViewBindingAdapter
                        .setTextWatcher(this.inputField, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                            inputFieldandroidTextAttrChanged);
            }
            if ((dirtyFlags & 0x19L) != 0) {
                // Both visibilities are written under one mask, so the submit button and the
                // progress bar always switch together.
                this.submitButton.setVisibility(submitButtonVisibility);
                this.progressBar.setVisibility(progressBarVisibility);
            }
            if ((dirtyFlags & 0x15L) != 0) {
                // The adapter skips text equal to what is already shown, so echoing the user's own
                // edit back does not reset the field.
                TextViewBindingAdapter.setText(this.inputField, urlGet);
            }
            if ((dirtyFlags & 0x13L) != 0) {
                this.container.setVisibility(containerVisibility);
            }
    }

    // writes the edited text back to viewModel.url
    private InverseBindingListener inputFieldandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on every edit of the input field.
            java.lang.String urlName = TextViewBindingAdapter.getTextString(inputField);

            // The model is read once into a local so that the null check and the setUrl call use
            // the same instance.
            LinkInputViewModel V_ = mViewModel;

            // With no view model the edit is not stored anywhere.
            if ((V_) != (null)) {
                V_.setUrl(urlName);
            }
        }
    };
}
