/*
 * Binds a SubscriptionPresenter to the premium screen. Its payment-pending state switches between
 * the content row and a progress bar, and four click listeners forward taps on the icon, both
 * buttons and the content row to the presenter. setModel and the presenter's change notifications
 * only set bits in dirtyFlags and request a rebind. executeBindings takes and clears those bits,
 * works out the visibility values once and applies them. Listeners are attached only on a full
 * rebind, while the pending state is re-read whenever the model is replaced or reports change 57.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.subscription.SubscriptionPresenter;

import io.presage.R;

public class PremiumBindingImpl extends PremiumBinding implements RowClickListener.RowClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Seventeen views are reached by id, filling slots 6 to 22. Slots 0 to 5 are tagged views
        // found without an id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(crab.mp3.converter.R.id.ads_container, 7);
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_unlimited_conversion, 8);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_no_ads, 9);
        sViewsWithIds.put(crab.mp3.converter.R.id.mp3_container, 10);
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_mp3_enabled, 11);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_mp3_enabled, 12);
        sViewsWithIds.put(crab.mp3.converter.R.id.high_sound_container, 13);
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_hq, 14);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_hq, 15);
        sViewsWithIds.put(crab.mp3.converter.R.id.cut_container, 16);
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_cutting, 17);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_cutting, 18);
        sViewsWithIds.put(crab.mp3.converter.R.id.player, 19);
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_player, 20);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_play, 21);
        sViewsWithIds.put(crab.mp3.converter.R.id.link_to_enter_serial_key, 22);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout contentContainer;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    @Nullable
    private final android.view.View.OnClickListener thirdClickListener;
    @Nullable
    private final android.view.View.OnClickListener fourthClickListener;
    /**
     * Bits: 0x1 means the model was replaced, 0x2 the model reported change 57, and 0x4 a full
     * rebind. It starts at -1 so it counts as pending until the constructor's invalidateAll
     * replaces it with 0x4.
     */
    private long dirtyFlags = -1;

    public PremiumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 slots, indices 0 to 22, matching the highest index the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private PremiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                        , (android.widget.ImageView) bindings[1]
                        , (android.widget.Button) bindings[3]
                        , (android.widget.Button) bindings[2]
                        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                        , (android.widget.ImageView) bindings[17]
                        , (android.widget.ImageView) bindings[14]
                        , (android.widget.ImageView) bindings[11]
                        , (android.widget.ImageView) bindings[20]
                        , (android.widget.ImageView) bindings[8]
                        , (android.widget.TextView) bindings[22]
                        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                        , (android.widget.ProgressBar) bindings[4]
                        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                        , (android.widget.TextView) bindings[6]
                        , (android.widget.TextView) bindings[18]
                        , (android.widget.TextView) bindings[15]
                        , (android.widget.TextView) bindings[12]
                        , (android.widget.TextView) bindings[9]
                        , (android.widget.TextView) bindings[21]
                );
        this.iconView.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        // The content row is kept here rather than in the base class. It is the row whose enabled
        // state and visibility follow the payment state.
        this.contentContainer = (android.widget.LinearLayout) bindings[5];
        this.contentContainer.setTag(null);
        this.progressBar.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // listeners
        firstClickListener = new RowClickListener(this, 3);
        secondClickListener = new RowClickListener(this, 1);
        thirdClickListener = new RowClickListener(this, 2);
        fourthClickListener = new RowClickListener(this, 4);
        // Forces the first pass to attach all four listeners and apply the visibility, even if
        // setModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((SubscriptionPresenter) object, fieldId);
        }
        return false;
    }

    @Override
    public void setModel(@Nullable SubscriptionPresenter Model) {
        // Slot 0 is re-registered first, so notifications from the new presenter, and not from the
        // old one, reach onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Bits are taken and zeroed under the lock, so a change during the pass sets new bits
            // and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        app.player.musictube.utils.subscription.SubscriptionPresenter model = mModel;
        boolean modelIsPaymentPending = false;
        int modelIsPaymentPendingViewINVISIBLEViewVISIBLE = 0;
        int modelIsPaymentPendingViewVISIBLEViewINVISIBLE = 0;
        boolean modelIsPaymentPendingNot = false;


        // 0x7 means model replaced, change 57 or full rebind; any of them re-reads the pending
        // state.
        if ((dirtyFlags & 0x7L) != 0) {


            // A null model leaves modelIsPaymentPending false, so the content row is shown and
            // enabled and the progress bar is hidden.
            if (model != null) {
                // read model.isPaymentPending
                modelIsPaymentPending = model.isPaymentPending();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (modelIsPaymentPending) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }


            // while a payment is pending the content is hidden and disabled and the progress bar shows
            modelIsPaymentPendingNot = !modelIsPaymentPending;
            // Example: when not pending, the content gets VISIBLE (0) and the progress bar gets
            // INVISIBLE (4). INVISIBLE, unlike GONE, keeps each view's space in the layout.
            modelIsPaymentPendingViewINVISIBLEViewVISIBLE = ((modelIsPaymentPending) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            modelIsPaymentPendingViewVISIBLEViewINVISIBLE = ((modelIsPaymentPending) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Only a full rebind attaches the listeners. Replacing the model does not need them
        // re-attached, because each tap reads mModel at that moment.
        if ((dirtyFlags & 0x4L) != 0) {

            this.iconView.setOnClickListener(secondClickListener);
            this.primaryButton.setOnClickListener(firstClickListener);
            this.secondaryButton.setOnClickListener(thirdClickListener);
            this.contentContainer.setOnClickListener(fourthClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A disabled container does not fire its click listener, so enterLicenseKeyMode cannot be
            // reached by tapping it while a payment is pending.
            this.contentContainer.setEnabled(modelIsPaymentPendingNot);
            this.contentContainer.setVisibility(modelIsPaymentPendingViewINVISIBLEViewVISIBLE);
            this.progressBar.setVisibility(modelIsPaymentPendingViewVISIBLEViewINVISIBLE);
        }
    }

    private boolean onChangeModel(SubscriptionPresenter Model, int fieldId) {
        // Id 0 sets the same bit as setModel. Returning true tells the base class that a rebind is
        // needed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 57) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other id is ignored and no rebind follows.
        return false;
    }

    @Override
    public final void onRowClick(int sourceId, android.view.View view) {
        // localize variables for thread safety
        // model
        app.player.musictube.utils.subscription.SubscriptionPresenter model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        app.player.musictube.utils.subscription.SubscriptionPresenter model1 = mModel;
        // model != null
        boolean modelJavaLangObjectNull1 = false;
        // model != null
        boolean modelJavaLangObjectNull2 = false;
        // model
        app.player.musictube.utils.subscription.SubscriptionPresenter model2 = mModel;
        // model != null
        boolean modelJavaLangObjectNull3 = false;
        // model
        app.player.musictube.utils.subscription.SubscriptionPresenter model3 = mModel;


        // Each case null-checks its own copy of mModel, so when no model is set the tap is
        // dropped. An id with no case does nothing.
        switch (sourceId) {
            case 1: {

                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    // Reached from a tap on the icon view.
                    model.onDismiss();
                }
                break;
            }
            case 2: {


                modelJavaLangObjectNull3 = (model2) != (null);
                if (modelJavaLangObjectNull3) {




                    // The secondary button and the primary button both call onBuyClick. The tapped
                    // view passed in is the only argument that differs between them.
                    model2.onBuyClick(view);
                }
                break;
            }
            case 3: {


                modelJavaLangObjectNull1 = (model1) != (null);
                if (modelJavaLangObjectNull1) {




                    model1.onBuyClick(view);
                }
                break;
            }
            // A tap on the licence-key row opens key entry. This is blocked while it is
            // disabled.
            case 4: {

                modelJavaLangObjectNull2 = (model3) != (null);
                if (modelJavaLangObjectNull2) {



                    model3.enterLicenseKeyMode();
                }
                break;
            }
        }
    }
}
