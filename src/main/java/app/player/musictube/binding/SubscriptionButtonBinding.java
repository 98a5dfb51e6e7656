/*
 * Holds the three text views of a subscription row, fixed at construction, and declares setters
 * for an item, two flags and three strings that a subclass must implement.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.subscription.SubscriptionPresenter;

/**
 * Base for a subscription row. Each setter stores into one of the protected fields below, and
 * executeBindings reads those fields.
 */
public abstract class SubscriptionButtonBinding extends ViewDataBinding {


    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final TextView noteText;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass registers. The
     * Impl passes 1.
     */
    protected SubscriptionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText,
            TextView summaryText, TextView noteText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.summaryText = summaryText;
        this.noteText = noteText;
    }

    /**
     * The item may be null. The row click in SubscriptionButtonBindingImpl then does nothing.
     */
    public abstract void setItem(@Nullable SubscriptionPresenter item);

    public abstract void setFree(boolean free);

    /**
     * The flags start false and the strings null until their setters run.
     */
    protected boolean mIsFree;

    public abstract void setHot(boolean hot);

    protected boolean mIsHot;

    public abstract void setTitle(@Nullable String title);

    protected String mTitle;

    public abstract void setSummary(@Nullable String summary);

    protected String mSummary;

    public abstract void setNote(@Nullable String note);

    /**
     * In the Impl a null or empty note hides the note view.
     */
    protected String mNote;

    @Nullable
    protected SubscriptionPresenter mItem;
}
