/*
 * Binds a SubscriptionPresenter to the error layout by switching between two text views and wiring
 * a retry button. Presenter notifications come in through onFieldChange and set bit 0x1 or 0x2.
 * The scheduled executeBindings then reads isKeyRejected once and applies both visibilities
 * together. setSearchViewModel registers the presenter as local field 0 and marks 0x1. The retry
 * listener is attached only in the full rebind that the constructor requests.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.subscription.SubscriptionPresenter;
import crab.mp3.converter.R;

/**
 * Shows either the title or the message depending on SubscriptionPresenter.isKeyRejected. The retry
 * button calls onDismiss.
 */
public class SubscriptionErrorBindingImpl extends SubscriptionErrorBinding implements RowClickListener.RowClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon and main text are id-mapped to indices 4 and 5 and passed to SubscriptionErrorBinding. The
        // tagged views fill 0 to 3, so 6 views in all.
        sViewsWithIds.put(R.id.icon_wait, 4);
        sViewsWithIds.put(R.id.tv_main, 5);
    }

    /**
     * The id 1 listener for the retry button. onRowClick never reads the id.
     */
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;
    private final TextView titleView;
    private final TextView messageView;
    private final Button retryButton;

    public SubscriptionErrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 to 3 are found by binding tag, and 4 and 5 by view id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SubscriptionErrorBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.messageView = (TextView) bindings[2];
        this.messageView.setTag(null);
        this.retryButton = (Button) bindings[3];
        this.retryButton.setTag(null);
        setRootTag(view);
        // Must exist before the rebind that invalidateAll schedules, since that pass is the one
        // that attaches it.
        this.mCallback1 = new RowClickListener(this, 1);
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
            // 0x4 is the full-rebind bit. Only it attaches the retry listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the presenter registered as local field 0 is observed.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelState((SubscriptionPresenter) object, fieldId);
    }

    // Each observed property id marks its own dirty bit.
    private boolean onChangeViewModelState(SubscriptionPresenter viewModel, int fieldId) {
        // Field id 0 means the presenter as a whole changed. Both this bit and 0x2 lie in mask
        // 0x7, so either one rereads isKeyRejected and updates both text views.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setSearchViewModel(SubscriptionPresenter searchViewModel) {
        // Registering first makes later property notifications from this presenter arrive as local
        // field 0.
        updateRegistration(0, searchViewModel);
        this.mSearchViewModel = searchViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that its variable changed, then schedules a pass.
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public final void onRowClick(int sourceId, View callback) {
        // There is one callback, so sourceId is not checked.
        SubscriptionPresenter viewModel = mSearchViewModel;
        if (viewModel != null) {
            viewModel.onDismiss();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        boolean validUrl = false;
        int titleViewViewVISIBLE = 0;
        int messageViewViewINVISIBLE = 0;
        SubscriptionPresenter viewModel = mSearchViewModel;
        // Example: field 1 notifies and 0x2 is set. If isKeyRejected returns true, the message
        // becomes VISIBLE and the title GONE. The retry listener is untouched because 0x4 is
        // clear.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                validUrl = viewModel.isKeyRejected();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (validUrl) {
                    // These higher bits are set on the local copy only, and nothing after this
                    // point reads them.
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }
            // A rejected key shows the message (VISIBLE, 0) and hides the title (GONE, 8). Otherwise
            // the reverse. A null presenter counts as not rejected, so the title shows.
            messageViewViewINVISIBLE = validUrl ? View.VISIBLE : View.GONE;
            titleViewViewVISIBLE = validUrl ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.titleView.setVisibility(titleViewViewVISIBLE);
            this.messageView.setVisibility(messageViewViewINVISIBLE);
        }
        // Reached only after invalidateAll, so setting a new presenter never reattaches the
        // listener.
        if ((dirtyFlags & 0x4L) != 0) {
            this.retryButton.setOnClickListener(mCallback1);
        }
    }
}
