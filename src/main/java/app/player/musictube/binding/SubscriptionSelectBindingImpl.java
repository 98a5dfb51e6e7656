/*
 * Drives the subscription selection screen from a SubscriptionPresenter. Presenter property
 * notifications and changes in the four included button bindings arrive through onFieldChange, and
 * each sets one bit in mDirtyFlags. executeBindings then copies those bits and reads only the
 * presenter getters whose masks match. It pushes prices, notes and visibilities into the included
 * buttons and layouts, and finally runs each button's own pending bindings. Clicks from the icon
 * and the monthly row arrive in onRowClick and call the presenter if one is set.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import crab.mp3.converter.R;

/**
 * Binds a SubscriptionPresenter to the subscription screen: four included plan buttons, a monthly
 * row, the progress bar, and two click targets routed through onRowClick.
 */
public class SubscriptionSelectBindingImpl extends SubscriptionSelectBinding implements app.player.musictube.ui.click.RowClickListener.RowClickHandler  {

    /**
     * Lists the slots that are filled by inflating included layouts rather than by tag or id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots that are located by view id instead of by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // 23 slots, 0 to 22. The same count is passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        // The four subscription_button includes sit inside the layout at slot 2 and fill slots 5
        // to 8, all from one layout file.
        sIncludes.setIncludes(2,
                new String[] {"subscription_button", "subscription_button", "subscription_button", "subscription_button"},
                new int[] {5, 6, 7, 8},
                new int[] {R.layout.subscription_button, R.layout.subscription_button, R.layout.subscription_button, R.layout.subscription_button});
        // Slots 9 to 22 are found by id. Slots 0 to 4 come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(io.presage.R.id.title, 9);
        sViewsWithIds.put(R.id.ads_container, 10);
        sViewsWithIds.put(R.id.iv_no_ads, 11);
        sViewsWithIds.put(R.id.tv_no_ads, 12);
        sViewsWithIds.put(R.id.mp3_container, 13);
        sViewsWithIds.put(R.id.iv_mp3_enabled, 14);
        sViewsWithIds.put(R.id.tv_mp3_enabled, 15);
        sViewsWithIds.put(R.id.high_sound_container, 16);
        sViewsWithIds.put(R.id.iv_hq, 17);
        sViewsWithIds.put(R.id.tv_hq, 18);
        sViewsWithIds.put(R.id.cut_container, 19);
        sViewsWithIds.put(R.id.iv_cutting, 20);
        sViewsWithIds.put(R.id.tv_cutting, 21);
        sViewsWithIds.put(R.id.link_to_enter_serial_key, 22);
    }
    // views
    private final android.widget.LinearLayout yearlyLayout;
    /**
     * The slot 4 row that starts license-key entry and is hidden while payment is pending.
     */
    private final android.widget.LinearLayout monthlyLayout;
    // listeners
    private final android.view.View.OnClickListener monthlyClickListener;
    /**
     * The id 1 listener. It is attached to iconImage during a full rebind and leads to onDismiss.
     */
    private final android.view.View.OnClickListener yearlyClickListener;

    /**
     * Twenty-three slots, matching the IncludedLayouts size.
     */
    public SubscriptionSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private SubscriptionSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local observable fields: 0 to 3 are the four included buttons and 4 is the
        // presenter. Slot 8 goes to forever, 6 to three months, 5 to month, 7 to year, 10 to
        // contentLayout, 13 to webLayout and 0 to bottomLayout.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (app.player.musictube.binding.SubscriptionButtonBinding) bindings[8]
            , (app.player.musictube.binding.SubscriptionButtonBinding) bindings[6]
            , (app.player.musictube.binding.SubscriptionButtonBinding) bindings[5]
            , (app.player.musictube.binding.SubscriptionButtonBinding) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the binding tag left on the icon once mapBindings has found it.
        this.iconImage.setTag(null);
        // Each included button is registered as contained, so its rebinds and lifecycle follow
        // this binding.
        setContainedBinding(this.foreverButton);
        setContainedBinding(this.threeMonthsButton);
        setContainedBinding(this.monthButton);
        setContainedBinding(this.yearButton);
        // Slot 2 is the layout that holds the four included buttons.
        this.yearlyLayout = (android.widget.LinearLayout) bindings[2];
        this.yearlyLayout.setTag(null);
        this.monthlyLayout = (android.widget.LinearLayout) bindings[4];
        this.monthlyLayout.setTag(null);
        // progressBar at slot 3 and bottomLayout at slot 0 are tagged views, so their tags are
        // cleared too.
        this.progressBar.setTag(null);
        this.bottomLayout.setTag(null);
        setRootTag(root);
        // listeners
        monthlyClickListener = new app.player.musictube.ui.click.RowClickListener(this,2);
        yearlyClickListener = new app.player.musictube.ui.click.RowClickListener(this,1);
        // Sets 0x1000, so the first pass applies the fixed titles and listeners and reads every
        // presenter value.
        invalidateAll();
    }

    /**
     * 0x1000 is the full-rebind bit, present in every mask. It is also the only bit that applies
     * the fixed titles, notes and click listeners. The four buttons are invalidated too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        // Each button keeps its own flags, separate from this binding's, so each one is
        // invalidated on its own.
        monthButton.invalidateAll();
        threeMonthsButton.invalidateAll();
        yearButton.invalidateAll();
        foreverButton.invalidateAll();
        requestRebind();
    }

    /**
     * True while this binding or any included button still has work queued.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The buttons are checked only after this binding's own flags are clear, and the check
        // stops at the first button with pending work.
        if (monthButton.hasPendingBindings()) {
            return true;
        }
        if (threeMonthsButton.hasPendingBindings()) {
            return true;
        }
        if (yearButton.hasPendingBindings()) {
            return true;
        }
        if (foreverButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Registers the presenter under local field 4, matching case 4 in onFieldChange, then marks
     * 0x10 and schedules a bind. A null presenter leaves every read at its default.
     */
    @Override
    public void setViewModel(app.player.musictube.utils.subscription.SubscriptionPresenter ViewModel) {
        updateRegistration(4, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Reports the variable change to listeners of this binding. The view updates happen in the
        // scheduled pass.
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    /**
     * localFieldId here is the slot number given to updateRegistration, not a property id.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3 go to the button handlers and slot 4 goes to the presenter handler. Any
        // other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onForeverButtonChanged((app.player.musictube.binding.SubscriptionButtonBinding) object, fieldId);
            case 1 :
                return onThreeMonthsButtonChanged((app.player.musictube.binding.SubscriptionButtonBinding) object, fieldId);
            case 2 :
                return onMonthButtonChanged((app.player.musictube.binding.SubscriptionButtonBinding) object, fieldId);
            case 3 :
                return onYearButtonChanged((app.player.musictube.binding.SubscriptionButtonBinding) object, fieldId);
            case 4 :
                return onViewModelChanged((app.player.musictube.utils.subscription.SubscriptionPresenter) object, fieldId);
        }
        return false;
    }
    /**
     * A change reported by an included button sets one of bits 0x1 to 0x8. No mask in
     * executeBindings tests those, so they only cause a pass whose executeBindingsOn calls bring
     * that button up to date.
     */
    private boolean onForeverButtonChanged(app.player.musictube.binding.SubscriptionButtonBinding ForeverButton, int fieldId) {
        // Only fieldId 0, meaning the whole button binding changed, counts. Every other id returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onThreeMonthsButtonChanged(app.player.musictube.binding.SubscriptionButtonBinding ThreeMonthsButton, int fieldId) {
        // Same rule as the forever button, but with bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onMonthButtonChanged(app.player.musictube.binding.SubscriptionButtonBinding MonthButton, int fieldId) {
        // Same rule, with bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onYearButtonChanged(app.player.musictube.binding.SubscriptionButtonBinding YearButton, int fieldId) {
        // Same rule, with bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 sets 0x10, which every presenter mask contains. Other ids map to one bit each: 58
     * to 0x20 license, 20 to 0x40 free price, 59 to 0x80 three-month price, 66 to 0x100 year
     * price, 7 to 0x200 cached text, 16 to 0x400 forever price, 57 to 0x800 payment pending.
     */
    private boolean onViewModelChanged(app.player.musictube.utils.subscription.SubscriptionPresenter ViewModel, int fieldId) {
        // Example: setting the presenter, or its field 0 notifying, raises 0x10. Every presenter
        // mask contains 0x10, so all seven getters are reread in the next pass, but the fixed
        // titles under 0x1000 are not.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 66) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Source id 1 comes from the icon image's listener and calls onDismiss. Id 2 comes from the
     * monthly row and calls enterLicenseKeyMode. Other ids do nothing.
     */
    @Override
    public final void onRowClick(int sourceViewId, android.view.View callbackArg_0) {
        switch(sourceViewId) {
            case 1: {
                app.player.musictube.utils.subscription.SubscriptionPresenter viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                // Clicks made before a presenter is set are ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onDismiss();
                }
                break;
            }
            // Source id 2 comes from the monthly row's listener.
            case 2: {
                app.player.musictube.utils.subscription.SubscriptionPresenter viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.enterLicenseKeyMode();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so bits set by callbacks during the pass stay for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the presenter is null or a mask misses: null text, false flags, and
        // 0, which is View.VISIBLE.
        java.lang.String viewModelForeverPriceText = null;
        boolean viewModelIsPaymentPendingBooleanTrueViewModelIsPaymentPendingBooleanFalse = false;
        java.lang.String viewModelCachedText = null;
        int viewModelIsLicenseValidViewVISIBLEViewGONE = 0;
        java.lang.String viewModelFreePriceText = null;
        java.lang.String viewModelYearPriceText = null;
        int viewModelIsPaymentPendingViewINVISIBLEViewVISIBLE = 0;
        java.lang.String viewModelThreeMonthPriceText = null;
        app.player.musictube.utils.subscription.SubscriptionPresenter viewModel = mViewModel;
        boolean viewModelIsPaymentPending = false;
        boolean viewModelIsLicenseValid = false;
        int viewModelIsPaymentPendingViewVISIBLEViewINVISIBLE = 0;

        // 0x1ff0 covers the presenter bit, its seven field bits and full rebind. The
        // included-button bits 0x1 to 0x8 are excluded.
        if ((dirtyFlags & 0x1ff0L) != 0) {


            // Each mask is 0x1000 + 0x10 + the field's own bit; cachedText uses 0x1000 + 0x200 +
            // 0x10 = 0x1210.
            if ((dirtyFlags & 0x1210L) != 0) {
                    // Example: a cachedText notification sets 0x200. Only mask 0x1210 contains
                    // that bit, so this is the only getter called and yearButton.setNote is the
                    // only setter that runs.
                    if (viewModel != null) {
                        // read viewModel.cachedText
                        viewModelCachedText = viewModel.getCachedText();
                    }
            }
            // Mask 0x1030 is the license bit 0x20 plus the presenter and full-rebind bits.
            if ((dirtyFlags & 0x1030L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLicenseValid
                        viewModelIsLicenseValid = viewModel.isLicenseValid();
                    }
                // Bits 0x2000 to 0x40000 are only set on the local copy, and nothing below reads
                // them.
                if((dirtyFlags & 0x1030L) != 0) {
                    // Example: when isLicenseValid is true, the month button becomes VISIBLE. When
                    // it is false or there is no presenter, the month button becomes GONE.
                    if(viewModelIsLicenseValid) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read viewModel.isLicenseValid ? View.VISIBLE : View.GONE
                    viewModelIsLicenseValidViewVISIBLEViewGONE = ((viewModelIsLicenseValid) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // One read of isPaymentPending drives three outputs: the monthly row's enabled state
            // and visibility, and the progress bar, which is always shown opposite the row.
            if ((dirtyFlags & 0x1810L) != 0) {

                    // Mask 0x1810 is the payment-pending bit 0x800 plus the presenter and
                    // full-rebind bits.
                    if (viewModel != null) {
                        // read viewModel.isPaymentPending
                        viewModelIsPaymentPending = viewModel.isPaymentPending();
                    }
                if((dirtyFlags & 0x1810L) != 0) {
                    // Example: when isPaymentPending is true, enabled is false, the row is
                    // INVISIBLE and the bar is VISIBLE. When it is false, all three take the
                    // opposite values.
                    if(viewModelIsPaymentPending) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read viewModel.isPaymentPending ? View.INVISIBLE : View.VISIBLE
                    viewModelIsPaymentPendingViewINVISIBLEViewVISIBLE = ((viewModelIsPaymentPending) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    // read viewModel.isPaymentPending ? false : true
                    viewModelIsPaymentPendingBooleanTrueViewModelIsPaymentPendingBooleanFalse = ((viewModelIsPaymentPending) ? (false) : (true));
                    // read viewModel.isPaymentPending ? View.VISIBLE : View.INVISIBLE
                    viewModelIsPaymentPendingViewVISIBLEViewINVISIBLE = ((viewModelIsPaymentPending) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // Mask 0x1050 selects the free price, bit 0x40.
            if ((dirtyFlags & 0x1050L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.freePriceText
                        viewModelFreePriceText = viewModel.getFreePriceText();
                    }
            }
            // Mask 0x1410 selects the forever price, bit 0x400.
            if ((dirtyFlags & 0x1410L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.foreverPriceText
                        viewModelForeverPriceText = viewModel.getForeverPriceText();
                    }
            }
            // Mask 0x1110 selects the year price, bit 0x100.
            if ((dirtyFlags & 0x1110L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.yearPriceText
                        viewModelYearPriceText = viewModel.getYearPriceText();
                    }
            }
            // Mask 0x1090 selects the three-month price, bit 0x80.
            if ((dirtyFlags & 0x1090L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.threeMonthPriceText
                        viewModelThreeMonthPriceText = viewModel.getThreeMonthPriceText();
                    }
            }
        }
        // Fixed texts come from the root view's resources. They are set only on a full rebind, not
        // when the presenter changes.
        if ((dirtyFlags & 0x1000L) != 0) {

            // The icon gets the id 1 listener, so tapping it calls onDismiss.
            this.iconImage.setOnClickListener(yearlyClickListener);
            this.foreverButton.setHot(true);
            this.foreverButton.setTitle(getRoot().getResources().getString(R.string.forever));
            this.foreverButton.setNote(String.valueOf(getRoot().getResources().getString(R.string.best_offer)));
            this.threeMonthsButton.setTitle(getRoot().getResources().getString(R.string.three_months));
            this.monthButton.setFree(true);
            this.monthButton.setTitle(getRoot().getResources().getString(R.string.three_months));
            this.monthButton.setNote(getRoot().getResources().getString(R.string.text_for_sharing_your_opinion));
            this.yearButton.setTitle(getRoot().getResources().getString(R.string.year));
            this.monthlyLayout.setOnClickListener(monthlyClickListener);
        }
        // The presenter is passed down before the executeBindingsOn calls at the end, so the
        // buttons bind against the current one.
        if ((dirtyFlags & 0x1010L) != 0) {

            // All four buttons receive the same presenter. A null presenter is passed through
            // unchanged.
            this.foreverButton.setItem(viewModel);
            this.threeMonthsButton.setItem(viewModel);
            this.monthButton.setItem(viewModel);
            this.yearButton.setItem(viewModel);
        }
        if ((dirtyFlags & 0x1410L) != 0) {

            // Receives null when no presenter is set.
            this.foreverButton.setSummary(viewModelForeverPriceText);
        }
        if ((dirtyFlags & 0x1090L) != 0) {

            this.threeMonthsButton.setSummary(viewModelThreeMonthPriceText);
        }
        // The month button root is GONE unless the license is valid. A null presenter counts as
        // not valid.
        if ((dirtyFlags & 0x1030L) != 0) {

            this.monthButton.getRoot().setVisibility(viewModelIsLicenseValidViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1050L) != 0) {

            // The month button takes the free price text as its summary.
            this.monthButton.setSummary(viewModelFreePriceText);
        }
        if ((dirtyFlags & 0x1110L) != 0) {

            this.yearButton.setSummary(viewModelYearPriceText);
        }
        if ((dirtyFlags & 0x1210L) != 0) {

            // The year button's note comes from cachedText, while its summary is the year price.
            this.yearButton.setNote(viewModelCachedText);
        }
        // While payment is pending, the monthly row is disabled and INVISIBLE, keeping its space,
        // and the progress bar shows. With a null presenter the row shows and the bar is hidden.
        if ((dirtyFlags & 0x1810L) != 0) {

            this.monthlyLayout.setEnabled(viewModelIsPaymentPendingBooleanTrueViewModelIsPaymentPendingBooleanFalse);
            this.monthlyLayout.setVisibility(viewModelIsPaymentPendingViewINVISIBLEViewVISIBLE);
            this.progressBar.setVisibility(viewModelIsPaymentPendingViewVISIBLEViewINVISIBLE);
        }
        // Runs last, so each button binds the values set above in this same pass.
        executeBindingsOn(monthButton);
        executeBindingsOn(threeMonthsButton);
        executeBindingsOn(yearButton);
        executeBindingsOn(foreverButton);
    }
    // dirty flag: 0x1-0x8 included buttons, 0x10 view model, 0x20-0x800 its observed fields, 0x1000 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
