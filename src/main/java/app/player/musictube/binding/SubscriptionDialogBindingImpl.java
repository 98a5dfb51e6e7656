/*
 * Drives the subscription dialog from a SubscriptionPresenter. Model property notifications and
 * child changes set bits in dirtyFlags, and requestRebind schedules executeBindings. That pass
 * reads only the getters whose masks are dirty, turns them into visibilities for the six included
 * screens and the buy container, sizes the container, and then rebinds the children. The 0x10000
 * bit from invalidateAll and the 0x20 bit from setViewModel fall inside every mask, so either one
 * recomputes everything, while a single property id touches only the outputs that depend on it.
 * Every read and write of dirtyFlags happens under the instance lock.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.layout.ViewSizeUtils;
import app.player.musictube.utils.subscription.SubscriptionPresenter;

import crab.mp3.converter.R;

/**
 * Picks which of the six subscription sub-screens is visible from the view model's state, and
 * sizes buyContainer according to isLargeScreen().
 */
public class SubscriptionDialogBindingImpl extends app.player.musictube.binding.SubscriptionDialogBinding {

    /**
     * These are static and shared by every instance. They tell mapBindings which slots to fill
     * from include tags and which from view ids.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nine slots, matching mapBindings below. The includes hang off slot 0 and take slots 2 to
        // 7, in the order of the name and layout arrays.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The three arrays are parallel: the n-th layout name goes into the n-th slot and is
        // inflated from the n-th layout resource.
        sIncludes.setIncludes(0,
                new String[] {"subscription_select", "subscription_select_trial", "subscription_completed", "subscription_enter_license_key", "subscription_error", "subscription_progress"},
                new int[] {2, 3, 4, 5, 6, 7},
                new int[] {R.layout.subscription_select, R.layout.subscription_select_trial, R.layout.subscription_completed, R.layout.subscription_enter_license_key, R.layout.subscription_error, R.layout.subscription_progress});
        sViewsWithIds = new SparseIntArray();
        // The web view is found by its id rather than by a binding tag and lands in slot 8.
        sViewsWithIds.put(R.id.wv_buy, 8);
    }

    /**
     * Root view taken from slot 0. Within this class it is only used to clear its tag.
     */
    private final ConstraintLayout rootLayout;

    public SubscriptionDialogBindingImpl(DataBindingComponent bindingComponent,
                                View root) {
        // mapBindings walks the inflated tree once and returns the nine-slot array that the
        // private constructor then reads by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SubscriptionDialogBindingImpl(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // Seven local fields: 0 to 4 and 6 are included bindings and 5 is the model. Slots pair
        // fields with includes as selectView 2 subscription_select, progressView 3
        // subscription_select_trial, trialView 4 subscription_completed, completedView 5
        // subscription_enter_license_key, enterKeyView 6 subscription_error, errorView 7
        // subscription_progress. Slot 1 is buyContainer and slot 8 the web view.
        super(bindingComponent, root, 7
                , (app.player.musictube.binding.SubscriptionSelectBinding) bindings[2]
                , (app.player.musictube.binding.SubscriptionCompletedBinding) bindings[4]
                , (app.player.musictube.binding.SubscriptionEnterLicenseKeyBinding) bindings[5]
                , (app.player.musictube.binding.SubscriptionErrorBinding) bindings[6]
                , (app.player.musictube.binding.SubscriptionProgressBinding) bindings[7]
                , (app.player.musictube.binding.PremiumBinding) bindings[3]
                , (android.widget.LinearLayout) bindings[1]
                , (android.webkit.WebView) bindings[8]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // mapBindings has already found the root and buyContainer through their tags, so the tags
        // are cleared here.
        this.rootLayout.setTag(null);
        // Linking each include to this binding routes a rebind it requests through this one.
        setContainedBinding(this.selectView);
        setContainedBinding(this.trialView);
        setContainedBinding(this.completedView);
        setContainedBinding(this.enterKeyView);
        setContainedBinding(this.errorView);
        setContainedBinding(this.progressView);
        this.buyContainer.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the full-refresh bit and schedules the first pass. Without it, no screen would get
        // its initial visibility or buy container size.
        invalidateAll();
    }

    /**
     * dirtyFlags is read under the lock, but the children are asked outside it, so no child is
     * queried while this binding's monitor is held.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any child counts, because executeBindings rebinds all of them.
        if (selectView.hasPendingBindings()) {
            return true;
        }
        if (progressView.hasPendingBindings()) {
            return true;
        }
        if (trialView.hasPendingBindings()) {
            return true;
        }
        if (completedView.hasPendingBindings()) {
            return true;
        }
        if (enterKeyView.hasPendingBindings()) {
            return true;
        }
        if (errorView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10000 is the full-refresh bit, and it is part of every mask in
                // executeBindings.
                dirtyFlags = 0x10000L;
        }
        // Children are invalidated too, so all six rebind completely in the next pass.
        selectView.invalidateAll();
        progressView.invalidateAll();
        trialView.invalidateAll();
        completedView.invalidateAll();
        enterKeyView.invalidateAll();
        errorView.invalidateAll();
        // requestRebind schedules executeBindings rather than running it at once, so several
        // invalidations in a row end in a single pass.
        requestRebind();
    }

    /**
     * The base class calls this when a registered observable reports a change. Returning true asks
     * it for a rebind; returning false drops the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each included binding is observed under its own local field id, and the model under id
        // 5.
        switch (localFieldId) {
            case 0 :
                // Each cast follows the local id, not the field name order. For example, id 1
                // carries the SubscriptionProgressBinding held in errorView, and id 4 the
                // PremiumBinding held in progressView.
                return onChangeSelectView((app.player.musictube.binding.SubscriptionSelectBinding) object, fieldId);
            case 1 :
                return onChangeErrorView((app.player.musictube.binding.SubscriptionProgressBinding) object, fieldId);
            case 2 :
                return onChangeEnterKeyView((app.player.musictube.binding.SubscriptionErrorBinding) object, fieldId);
            case 3 :
                return onChangeCompletedView((app.player.musictube.binding.SubscriptionEnterLicenseKeyBinding) object, fieldId);
            case 4 :
                return onChangeProgressView((app.player.musictube.binding.PremiumBinding) object, fieldId);
            case 5 :
                return onChangeViewModel((SubscriptionPresenter) object, fieldId);
            case 6 :
                return onChangeTrialView((app.player.musictube.binding.SubscriptionCompletedBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-object change; any other id from a child is ignored, and no rebind
     * follows. The child bits 0x1 to 0x40, except 0x20, lie outside every mask in executeBindings.
     * A pass started only by them reads nothing from the model and just rebinds the children.
     */
    private boolean onChangeSelectView(app.player.musictube.binding.SubscriptionSelectBinding SelectView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 1 sets bit 0x2 for the binding held in errorView. Like the other child handlers, it
     * only marks the flag and leaves the work to executeBindings.
     */
    private boolean onChangeErrorView(app.player.musictube.binding.SubscriptionProgressBinding ErrorView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnterKeyView(app.player.musictube.binding.SubscriptionErrorBinding EnterKeyView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCompletedView(app.player.musictube.binding.SubscriptionEnterLicenseKeyBinding CompletedView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressView(app.player.musictube.binding.PremiumBinding ProgressView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrialView(app.player.musictube.binding.SubscriptionCompletedBinding TrialView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(SubscriptionPresenter ViewModel, int fieldId) {
        // fieldId 0 means the whole model changed and sets the same bit as setViewModel. Every
        // other id sets one bit that picks which outputs recompute.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 64) {
            synchronized(this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 62) {
            synchronized(this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                dirtyFlags |= 0x8000L;
            }
            return true;
        }
        // Any unlisted property id leaves the flags alone and returns false, so on this path it
        // causes no pass.
        return false;
    }

    @Override
    public void setViewModel(SubscriptionPresenter ViewModel) {
        // Registering under local field 5 routes the model's notifications to onChangeViewModel.
        updateRegistration(5, ViewModel);
        // Bit 0x20 lies in every mask of executeBindings, so a new model, null included,
        // recomputes every output and is handed to the children.
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        // Notifies this binding's own listeners that property id 63 changed, then schedules the
        // pass.
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * Runs when the scheduled rebind fires. Getters are read only for dirty masks, so a change to
     * one property reads nothing unrelated from the model. Results go straight to views and none
     * are kept between passes. The steps run in order: raw reads, then the combined payment and
     * trial decisions, then the view setters, then the child rebinds.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copy and clear under the lock, so changes raised during binding wait for the next
            // pass.
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        SubscriptionPresenter ViewModel = this.mViewModel;
        // Used for progressView whenever it is hidden, so a hidden progressView is GONE rather
        // than INVISIBLE.
        int hiddenVisibility = View.GONE;
        int buyContainerHeight;
        int buyContainerWidth;
        // Each boolean declared here is set to false on every branch where its mask is clean. This
        // lets the later combination steps use it without checking the masks again.
        boolean viewModelIsPaymentPending;
        boolean viewModelIsPaymentAvailable;
        boolean viewModelIsLicenseKeyMode;
        int pageLoadedVisibility;
        int licenseKeyModeVisibility;
        int processingVisibility;

        // Mask 0x1ffa0 covers the model bits 0x20 and 0x80 to 0x8000 plus full refresh. Bits from
        // child bindings alone skip every model read.
        if ((dirtyFlags & 0x1ffa0L) != 0) {
            // Mask 0x10120: the model was replaced, a full refresh, or property 22.
            long largeScreenFlags = dirtyFlags & 0x10120L;
            if (largeScreenFlags != 0) {
                boolean viewModelIsLargeScreen = false;
                // A null model leaves this false, so the container falls back to 300 by 450.
                if (ViewModel != null) {
                    viewModelIsLargeScreen = ViewModel.isLargeScreen();
                }
                if (largeScreenFlags != 0) {
                    if (viewModelIsLargeScreen) {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000000L;
                    } else {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000000L;
                    }
                }
                // Large screen gives 330 wide by 650 high, otherwise 300 by 450. Both go to
                // ViewSizeUtils at the end.
                buyContainerHeight = ((viewModelIsLargeScreen) ? (650) : (450));
                buyContainerWidth = ((viewModelIsLargeScreen) ? (330) : (300));
            } else {
                buyContainerWidth = 0;
                buyContainerHeight = 0;
            }
            // Mask 0x11e20 adds properties 11, 57, 62 and 65, all of which feed the select and
            // progress decision.
            long paymentPendingFlags = dirtyFlags & 0x11e20L;
            // A null model reads as not pending here, which later keeps the purchase from counting
            // as done.
            if (paymentPendingFlags != 0) {
                viewModelIsPaymentPending = false;
                if (ViewModel != null) {
                    viewModelIsPaymentPending = ViewModel.isPaymentPending();
                }
                if (paymentPendingFlags != 0) {
                    if (viewModelIsPaymentPending) {
                            // 0x40000 marks payment pending, and only then is isPurchaseDone read
                            // below.
                            dirtyFlags |= 0x40000L;
                    } else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            } else {
                viewModelIsPaymentPending = false;
            }
            // Mask 0x16020: properties 4 and 12 drive trialView and enterKeyView.
            long paymentAvailableFlags = dirtyFlags & 0x16020L;
            // With a null model, payment reads as unavailable, so trialView and enterKeyView both
            // end up GONE.
            if (paymentAvailableFlags != 0) {
                viewModelIsPaymentAvailable = false;
                if (ViewModel != null) {
                    viewModelIsPaymentAvailable = ViewModel.isPaymentAvailable();
                }
                if (paymentAvailableFlags != 0) {
                    // The 0x1000000000 bit is what lets notFailed be computed below. Without it,
                    // notFailed stays false and trialView stays GONE.
                    if (viewModelIsPaymentAvailable) {
                            // Both bits mark payment available, and only then is isFailed read
                            // below.
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x1000000000L;
                    } else {
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x800000000L;
                    }
                }
            } else {
                viewModelIsPaymentAvailable = false;
            }
            // Mask 0x100a0: property 64 drives buyContainer visibility.
            long pageLoadedFlags = dirtyFlags & 0x100a0L;
            if (pageLoadedFlags != 0) {
                boolean viewModelIsPageLoaded = false;
                if (ViewModel != null) {
                    viewModelIsPageLoaded = ViewModel.isPageLoaded();
                }
                if (pageLoadedFlags != 0) {
                    if (viewModelIsPageLoaded) {
                            dirtyFlags |= 0x400000000000L;
                    } else {
                            dirtyFlags |= 0x200000000000L;
                    }
                }
                // buyContainer stays GONE until isPageLoaded() returns true.
                pageLoadedVisibility = ((viewModelIsPageLoaded) ? (View.VISIBLE) : (View.GONE));
            } else {
                pageLoadedVisibility = 0;
            }
            // Mask 0x10820: property 11 drives completedView through the raw isLicenseKeyMode().
            long licenseKeyModeFlags = dirtyFlags & 0x10820L;
            // Read here when property 11, a new model or a full refresh is dirty. The value feeds
            // completedView directly and is also the starting point of the selectView decision.
            if (licenseKeyModeFlags != 0) {
                viewModelIsLicenseKeyMode = false;
                if (ViewModel != null) {
                    viewModelIsLicenseKeyMode = ViewModel.isLicenseKeyMode();
                }
                if (licenseKeyModeFlags != 0) {
                    if (viewModelIsLicenseKeyMode) {
                            dirtyFlags |= 0x10000000000L;
                    } else {
                            dirtyFlags |= 0x8000000000L;
                    }
                }
                licenseKeyModeVisibility = ((viewModelIsLicenseKeyMode) ? (View.VISIBLE) : (View.GONE));
            } else {
                viewModelIsLicenseKeyMode = false;
                licenseKeyModeVisibility = 0;
            }
            // Mask 0x18020: property 23 drives errorView visibility.
            long processingFlags = dirtyFlags & 0x18020L;
            if (processingFlags != 0) {
                boolean viewModelIsProcessing = false;
                if (ViewModel != null) {
                    viewModelIsProcessing = ViewModel.isProcessing();
                }
                if (processingFlags != 0) {
                    if (viewModelIsProcessing) {
                            dirtyFlags |= 0x4000000L;
                    } else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                // errorView is shown only while isProcessing() is true. Property 23 alone
                // recomputes it.
                processingVisibility = ((viewModelIsProcessing) ? (View.VISIBLE) : (View.GONE));
            } else {
                processingVisibility = 0;
            }
        } else {
            // These defaults are never applied, because every setter below is guarded by one of
            // the masks above.
            buyContainerWidth = 0;
            buyContainerHeight = 0;
            licenseKeyModeVisibility = 0;
            processingVisibility = 0;
            viewModelIsPaymentPending = false;
            viewModelIsPaymentAvailable = false;
            viewModelIsLicenseKeyMode = false;
            pageLoadedVisibility = 0;
        }
        boolean viewModelIsPurchaseDone;
        // Needs both the pending bit and a model; otherwise the purchase counts as not done.
        if ((dirtyFlags & 0x40000L) != 0 && ViewModel != null) {
            viewModelIsPurchaseDone = ViewModel.isPurchaseDone();
        } else {
            viewModelIsPurchaseDone = false;
        }
        boolean viewModelIsFailed;
        boolean viewModelNotFailed;
        // Both bits are set together above when payment is available, so isFailed() is read in
        // that case and skipped otherwise.
        if ((dirtyFlags & 0x1040000000L) != 0) {
            viewModelIsFailed = false;
            if (ViewModel != null) {
                viewModelIsFailed = ViewModel.isFailed();
            }
            if ((dirtyFlags & 0x1000000000L) != 0) {
                viewModelNotFailed = !viewModelIsFailed;
            } else {
                viewModelNotFailed = false;
            }
        } else {
            viewModelNotFailed = false;
            viewModelIsFailed = false;
        }
        long paymentPendingFlags = dirtyFlags & 0x11e20L;
        if (paymentPendingFlags != 0) {
            // A purchase counts as done only while a payment is pending.
            if (!viewModelIsPaymentPending) {
                viewModelIsPurchaseDone = false;
            }
            if (paymentPendingFlags != 0) {
                if (viewModelIsPurchaseDone) {
                        dirtyFlags |= 0x100000000L;
                } else {
                        dirtyFlags |= 0x80000000L;
                }
            }
        } else {
            viewModelIsPurchaseDone = false;
        }
        long paymentAvailableFlags = dirtyFlags & 0x16020L;
        int trialViewVisibility;
        int enterKeyViewVisibility;
        if (paymentAvailableFlags != 0) {
            // With no payment available, both trialView and enterKeyView end up GONE whatever
            // isFailed() says.
            if (!viewModelIsPaymentAvailable) {
                viewModelIsFailed = false;
            }
            if (!viewModelIsPaymentAvailable) {
                viewModelNotFailed = false;
            }
            if (paymentAvailableFlags != 0) {
                if (viewModelIsFailed) {
                        dirtyFlags |= 0x400000L;
                } else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x16020L) != 0) {
                if (viewModelNotFailed) {
                        dirtyFlags |= 0x10000000L;
                } else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            // Example: available with isFailed() true gives trialView GONE and enterKeyView
            // VISIBLE. Available and not failed gives trialView VISIBLE and enterKeyView GONE.
            trialViewVisibility = ((viewModelNotFailed) ? (View.VISIBLE) : (View.GONE));
            enterKeyViewVisibility = ((viewModelIsFailed) ? (View.VISIBLE) : (View.GONE));
        } else {
            trialViewVisibility = 0;
            enterKeyViewVisibility = 0;
        }
        // When only properties 57, 62 or 65 changed, the first block skipped isLicenseKeyMode(),
        // so it is read here unless the purchase is done.
        if ((dirtyFlags & 0x80000000L) != 0) {
            // With a null model, the value stays as the first block left it, which is false.
            if (ViewModel != null) {
                viewModelIsLicenseKeyMode = ViewModel.isLicenseKeyMode();
            }
            if ((dirtyFlags & 0x10820L) != 0) {
                if (viewModelIsLicenseKeyMode) {
                        dirtyFlags |= 0x10000000000L;
                } else {
                        dirtyFlags |= 0x8000000000L;
                }
            }
        }
        // Starts true, so when license key mode holds, the assignment below is skipped and
        // progressView stays GONE.
        boolean hideProgressView = true;
        long selectFlags = dirtyFlags & 0x11e20L;
        // Same mask as the pending block, so this runs whenever purchaseDone or the second
        // isLicenseKeyMode() read may have changed.
        if (selectFlags != 0) {
            // from here on also true when a pending purchase is done
            if (viewModelIsPurchaseDone) {
                viewModelIsLicenseKeyMode = true;
            }
            if (selectFlags != 0) {
                if (viewModelIsLicenseKeyMode) {
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x100000000000L;
                } else {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x80000000000L;
                }
            }
        } else {
            viewModelIsLicenseKeyMode = false;
        }
        boolean viewModelIsTrialMode;
        boolean viewModelNotTrialMode;
        // Trial mode is read only when license key mode is off. Otherwise it is forced true below.
        if ((dirtyFlags & 0x80000800000L) != 0) {
            viewModelIsTrialMode = false;
            if (ViewModel != null) {
                // Reached only through the not-license-key bits set just above, so isTrialMode()
                // is skipped while license key mode or a done pending purchase holds.
                viewModelIsTrialMode = ViewModel.isTrialMode();
            }
            if ((dirtyFlags & 0x80000000000L) != 0) {
                viewModelNotTrialMode = !viewModelIsTrialMode;
            } else {
                viewModelNotTrialMode = false;
            }
        } else {
            viewModelIsTrialMode = false;
            viewModelNotTrialMode = false;
        }
        long visibilityFlags = dirtyFlags & 0x11e20L;
        int selectViewVisibility;
        int progressViewVisibility;
        if (visibilityFlags != 0) {
            // Rules: selectView shows only when neither trial nor license key mode holds.
            // progressView shows only when trial mode holds and license key mode, including a done
            // pending purchase, does not.
            if (viewModelIsLicenseKeyMode) {
                // Forcing trial mode true is what hides selectView whenever license key mode
                // holds, without reading isTrialMode().
                viewModelIsTrialMode = true;
            }
            if (!viewModelIsLicenseKeyMode) {
                hideProgressView = viewModelNotTrialMode;
            }
            if (visibilityFlags != 0) {
                if (viewModelIsTrialMode) {
                        dirtyFlags |= 0x40000000000L;
                } else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x11e20L) != 0) {
                if (hideProgressView) {
                        dirtyFlags |= 0x4000000000L;
                } else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            // Example: license key mode off and trial mode on gives selectView GONE and
            // progressView VISIBLE. Both off gives selectView VISIBLE and progressView GONE.
            // License key mode on, or a done pending purchase, hides both.
            selectViewVisibility = ((viewModelIsTrialMode) ? (View.GONE) : (View.VISIBLE));
            progressViewVisibility = ((!hideProgressView) ? (View.VISIBLE) : (hiddenVisibility));
        } else {
            selectViewVisibility = 0;
            progressViewVisibility = 0;
        }

        if ((dirtyFlags & 0x11e20L) != 0) {

            // Both visibilities come out of the same combined decision, so they are written
            // together under one mask.
            this.selectView.getRoot().setVisibility(selectViewVisibility);
            this.progressView.getRoot().setVisibility(progressViewVisibility);
        }
        // Children receive the model only when it is replaced or on a full refresh, not on single
        // property changes.
        if ((dirtyFlags & 0x10020L) != 0) {
            this.selectView.setViewModel(ViewModel);
            this.trialView.setItem(ViewModel);
            this.completedView.setSearchViewModel(ViewModel);
            this.enterKeyView.setSearchViewModel(ViewModel);
            this.progressView.setModel(ViewModel);
        }
        // Runs for property 4, property 12, a new model or a full refresh, the same inputs that
        // decided these two values.
        if ((dirtyFlags & 0x16020L) != 0) {

            this.trialView.getRoot().setVisibility(trialViewVisibility);
            this.enterKeyView.getRoot().setVisibility(enterKeyViewVisibility);
        }
        if ((dirtyFlags & 0x10820L) != 0) {

            // This follows the raw isLicenseKeyMode(), without the purchase-done override used for
            // selectView.
            this.completedView.getRoot().setVisibility(licenseKeyModeVisibility);
        }
        if ((dirtyFlags & 0x18020L) != 0) {

            this.errorView.getRoot().setVisibility(processingVisibility);
        }
        // Property 64 alone reaches this setter besides a new model or full refresh. A null model
        // hides the container.
        if ((dirtyFlags & 0x100a0L) != 0) {

            this.buyContainer.setVisibility(pageLoadedVisibility);
        }
        if ((dirtyFlags & 0x10120L) != 0) {

            // Height and width come from the same isLargeScreen() read and are applied together,
            // for example 650 and 330 on a large screen.
            ViewSizeUtils.setHeightDp(this.buyContainer, buyContainerHeight);
            ViewSizeUtils.setWidthDp(this.buyContainer, buyContainerWidth);
        }
        // Children rebind last, so they see the model and visibility set above in the same pass.
        executeBindingsOn(selectView);
        executeBindingsOn(progressView);
        executeBindingsOn(trialView);
        executeBindingsOn(completedView);
        executeBindingsOn(enterKeyView);
        executeBindingsOn(errorView);
    }
}
