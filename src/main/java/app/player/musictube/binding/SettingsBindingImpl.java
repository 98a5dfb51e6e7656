/*
 * Keeps a settings screen in step with a SettingsViewModel: the model's path goes to a title text
 * and three of its boolean flags go to three switches, while clicks on the switches and on a
 * container row go back to the model. Property changes from the model set bits in mDirtyFlags and
 * request a rebind, and executeBindings snapshots the bits and updates only the views whose mask
 * they hit. Two switches also write their checked state straight back to the model through inverse
 * listeners. setSettingsViewModel may be called at any time, even with null, because every model
 * read and every click path checks for null first.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.player.musictube.adapters.SettingsViewModel;
import app.player.musictube.ui.click.RowClickListener;
import crab.mp3.converter.R;

/**
 * Binds a SettingsViewModel to a title text, three switches and a container row. Clicks go through
 * RowClickListener with source ids 1 to 4, which onRowClick maps back to view model calls.
 */
public class SettingsBindingImpl extends SettingsBinding implements RowClickListener.RowClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the title view is found by id. It lands at index 6, after the tagged views at
        // indices 0 to 5.
        sViewsWithIds.put(R.id.choose_file_Path_title, 6);
    }

    /**
     * Click callbacks, one per clickable view. Each wraps this binding with a source id, so every
     * click ends up in onRowClick. They are built once in the constructor and attached in
     * executeBindings on the full-rebind pass.
     */
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;

    /**
     * Two-way half for the first switch: when the user toggles it, the new state is written back
     * to the view model. With no view model set, the toggle is dropped.
     */
    private InverseBindingListener switchOneListener = new InverseBindingListener() {

        @Override
        public void onChange() {

            // The switch has already changed when this runs, so check holds the new state.
            boolean check = firstSwitch.isChecked();

            // Copied into a local so that a concurrent setSettingsViewModel cannot swap the model
            // between the null check and the call.
            SettingsViewModel viewModel = mSettingsViewModel;

            if (viewModel != null) {
                viewModel.setFloatingMode(check);
            }

        }
    };

    /**
     * Same write-back for the second switch. The third switch has no inverse listener, so its
     * state reaches the model only through toggleNotification.
     */
    private InverseBindingListener switchTwoListener = new InverseBindingListener() {

        @Override
        public void onChange() {

            // The new state goes to setKeepFileInPhone, and the click callback with source id 4
            // then calls saveKeepFileInPhone.
            boolean check = secondSwitch.isChecked();

            SettingsViewModel viewModel = mSettingsViewModel;

            if (viewModel != null) {
                viewModel.setKeepFileInPhone(check);
            }

        }
    };
    /**
     * Every bit starts set; the constructor's invalidateAll then narrows it to the full-rebind bit
     * 0x20.
     */
    private long mDirtyFlags = -1L;

    /**
     * The root view from slot 0. It is used here only to clear its tag.
     */
    private final RelativeLayout rootLayout;

    public SettingsBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 7 is the view count: six tagged views (0 to 5) plus the id-mapped title at 6.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    /**
     * The casts fix the slot order from mapBindings: 0 is the root, 1 the LinearLayout, 3 to 5 the
     * switches, and 2 and 6 text views. A slot holding a different view type would throw
     * ClassCastException here.
     */
    private SettingsBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // One local field is observed: the view model, in slot 0.
        super(bindingComponent, view, 1
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (SwitchCompat) bindings[4]
            , (SwitchCompat) bindings[5]
            , (SwitchCompat) bindings[3]
            , (LinearLayout) bindings[1]
        );
        // The layout tags are only needed by mapBindings to find the views, so they are cleared
        // here.
        this.titleView.setTag(null);
        this.firstSwitch.setTag(null);
        this.secondSwitch.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thirdSwitch.setTag(null);
        this.switchContainer.setTag(null);
        setRootTag(view);
        // These source ids must match the cases in onRowClick: 1 is the container, 2 the third
        // switch, 3 the first, 4 the second.
        this.mCallback4 = new RowClickListener(this, 4);
        this.mCallback2 = new RowClickListener(this, 2);
        this.mCallback3 = new RowClickListener(this, 3);
        this.mCallback1 = new RowClickListener(this, 1);
        // Sets the full-rebind bit and schedules the first executeBindings, which attaches all the
        // listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked because setters and change callbacks write the bits while executeBindings clears
        // them.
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
            // 0x20 means rebind everything. Every mask below includes it, and the click listeners
            // are attached only when it is set.
            mDirtyFlags = 0x20L;
        }
        // Schedules a later executeBindings pass instead of binding now.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 (the view model) is registered, so changes from any other slot are ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelField((SettingsViewModel) object, fieldId);
    }

    // Each observed property id marks its own dirty bit.
    private boolean onChangeViewModelField(SettingsViewModel viewModel, int fieldId) {
        // Property ids map to bits as 0 to 0x1, 8 to 0x2, 55 to 0x4, 15 to 0x8 and 33 to 0x10. By
        // the masks in executeBindings, 0x2 drives the title path, 0x4 the third switch, 0x8 the
        // first and 0x10 the second. Example: id 15 sets 0x8, which hits only mask 0x29, so only
        // the first switch is rechecked.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 8) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 55) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 33) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Returning false tells the base class that this change needs no rebind.
        return false;
    }

    @Override
    public void setSettingsViewModel(SettingsViewModel settingsViewModel) {
        // Registering slot 0 moves the property-change observation from the old model to the new
        // one, or to nothing when null.
        updateRegistration(0, settingsViewModel);
        this.mSettingsViewModel = settingsViewModel;
        synchronized (this) {
            // 0x1 is in every value mask, so a new model refreshes the text and all three
            // switches. It is not in 0x20, so the click listeners are left as they are.
            mDirtyFlags |= 0x1L;
        }
        // Reports property id 63 as changed to anything observing this binding itself.
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int sourceId, View callback) {
        // A source id outside 1 to 4 matches no case and does nothing. Each case copies the model
        // into a local and skips the call when it is null.
        switch (sourceId) {
            case 1: {
                SettingsViewModel viewModel = mSettingsViewModel;
                if (viewModel != null) {
                    viewModel.onChangeDirectory();
                }
                break;
            }
            case 2: {
                SettingsViewModel viewModel = mSettingsViewModel;
                if (viewModel != null) {
                    viewModel.toggleNotification();
                }
                break;
            }
            case 3: {
                SettingsViewModel viewModel = mSettingsViewModel;
                if (viewModel != null) {
                    viewModel.saveFloatingMode();
                }
                break;
            }
            case 4: {
                SettingsViewModel viewModel = mSettingsViewModel;
                if (viewModel != null) {
                    viewModel.saveKeepFileInPhone();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Example: after setSettingsViewModel the bits are 0x1. Every value mask matches, so all
        // four values are read and bound, and the listener block is skipped.
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock: a change that arrives while binding sets fresh
            // bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String outputDirectoryViewModel = null;
        boolean keepFileInPhoneViewModel = false;
        boolean notificationsEnabledViewModel = false;
        boolean floatingModeViewModel = false;
        // Read once so that every value in this pass comes from the same model, even if
        // setSettingsViewModel runs meanwhile.
        SettingsViewModel viewModel = mSettingsViewModel;
        // With a null view model, the defaults still apply: the title text becomes null and all
        // switches are unchecked.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x23 means a new model (0x1), a file-path change (0x2) or a full rebind (0x20). The
            // other masks follow the same pattern.
            if ((dirtyFlags & 0x23L) != 0) {
                if (viewModel != null) {
                    outputDirectoryViewModel = viewModel.getPath();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (viewModel != null) {
                    notificationsEnabledViewModel = viewModel.isNotificationsEnabled();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    keepFileInPhoneViewModel = viewModel.isKeepFileInPhone();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (viewModel != null) {
                    floatingModeViewModel = viewModel.isFloatingMode();
                }
            }
        }
        // A view is written only when its mask is hit, so an untouched switch keeps whatever state
        // the user gave it.
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, outputDirectoryViewModel);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.firstSwitch, floatingModeViewModel);
        }
        // Listeners are set only on a full rebind, which happens once from the constructor unless
        // invalidateAll is called again.
        if ((dirtyFlags & 0x20L) != 0) {
            // The first two switches each get two listeners: the click callback that leads to
            // onRowClick, and an inverse listener on the check-change path. CompoundButton changes
            // the checked state before it dispatches the click, so a user toggle of the first
            // switch runs setFloatingMode before saveFloatingMode.
            this.firstSwitch.setOnClickListener(this.mCallback3);
            // No plain check-change listener is passed, so the listener installed on the switch
            // only calls switchOneListener.
            CompoundButtonBindingAdapter.setListeners(this.firstSwitch, null, switchOneListener);
            this.secondSwitch.setOnClickListener(this.mCallback4);
            CompoundButtonBindingAdapter.setListeners(this.secondSwitch, null, switchTwoListener);
            // The third switch gets only a click callback. Its checked state is pushed from the
            // model under bit 0x4 and never read back.
            this.thirdSwitch.setOnClickListener(this.mCallback2);
            this.switchContainer.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.secondSwitch, keepFileInPhoneViewModel);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.thirdSwitch, notificationsEnabledViewModel);
        }
    }
}
