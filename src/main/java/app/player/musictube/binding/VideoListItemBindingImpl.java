/*
 * Binds one DisplayState to a list row. setItem registers the item and marks it dirty, and
 * onItemChanged turns each observed property change into one bit. executeBindings takes the bits
 * and rewrites only the view groups whose masks match: the title text, the live group (title line
 * count, container and icon visibility), and the highlight group (card color and icon tint). A
 * change to one property therefore touches only its group. mDirtyFlags is read and written only
 * under the instance lock, and each pass works on a local copy.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.DisplayState;

/**
 * Binds a DisplayState to a video list row. Bits: 0x1 whole item, 0x2 highlighted (field 52), 0x4
 * live (field 35), 0x8 title (field 61), 0x10 invalidate-all.
 */
public class VideoListItemBindingImpl extends VideoListItemBinding  {

    /**
     * No included layouts in this row.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These views take indexes 4 and 5. Indexes 0 to 3 are the views that get values in
        // executeBindings.
        sViewsWithIds.put(crab.mp3.converter.R.id.thumbnail_iv, 4);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_is_live, 5);
    }
    // views
    @NonNull
    private final FrameLayout container;

    public VideoListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the bindings array size, one more than the highest index used (5).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VideoListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass constructor's parameter order. The 1 means only the
        // item, local field 0, is observed.
        super(bindingComponent, root, 1
                , (AppCompatImageView) bindings[3]
                , (CardView) bindings[0]
                , (ImageView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
                );
        // bindings[1] is held only by this class, and executeBindings sets its visibility from the
        // live state.
        this.container = (FrameLayout) bindings[1];
        // These tags were used by mapBindings to find the views and are cleared once the views are
        // held.
        this.container.setTag(null);
        this.icon.setTag(null);
        this.card.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Runs last, so the first pass fills every view from whatever item has been set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the bits under the same lock that the setters and executeBindings use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Every mask below includes 0x10, so this one bit refreshes all views.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    /**
     * Returns true only for the four properties that change a view, so other changes cause no
     * rebind.
     */
    private boolean onItemChanged(DisplayState Item, int fieldId) {
        // fieldId is the generated BR id of the changed property, 0 stands for all of them
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 52) {
            // For example, a change to field 52 sets 0x2. That bit matches only the 0x13 mask, so
            // card color and icon tint are redone, while title text and visibility stay as they
            // are.
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((DisplayState) object, fieldId);
        }
        return false;
    }


    @Override
    public void setItem(@Nullable DisplayState Item) {
        updateRegistration(0, Item);
        // The listener is moved before mItem is replaced, so a change to the new item is never
        // missed.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the item variable changed. requestRebind then
        // schedules the pass.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a change arriving during the pass marks the next pass.
            mDirtyFlags = 0;
        }
        String itemTitle = null;
        // mItem is read once, so every getter in this pass uses the same item.
        app.player.musictube.conversion.DisplayState item = mItem;
        boolean itemIsLive = false;
        boolean itemIsHighlighted = false;
        // These defaults are written to views only when their group's mask matches, and in that
        // case they have just been recomputed.
        int cardBackgroundColor = 0;
        int titleMaxLines = 0;
        int containerVisibility = 0;
        int iconTintColor = 0;
        int iconVisibility = 0;

        // 0x1f covers every bit that can reach mDirtyFlags, so when none is set no getter is
        // called.
        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x19 is item, title or invalidate.
                if ((dirtyFlags & 0x19L) != 0 && item != null) {
                    // read item.name
                    itemTitle = item.getName();
                }
                // 0x15 is item, live or invalidate. A null item counts as not live.
                if((dirtyFlags & 0x15L) != 0) {
                    if (item != null) {
                        // read item.isHidden
                        itemIsLive = item.isHidden();
                    }
                    if(itemIsLive) {
                            // These added bits live only in the local copy and never reach
                            // mDirtyFlags.
                            dirtyFlags |= 0x100L | 0x1000L | 0x4000L;
                    } else {
                            dirtyFlags |= 0x80L | 0x800L | 0x2000L;
                    }
                    // Live shows a 2-line title, a visible container and a hidden icon. Otherwise
                    // the title gets 3 lines, the container is GONE and the icon shows.
                    titleMaxLines = itemIsLive ? 2 : 3;
                    containerVisibility = itemIsLive ? View.VISIBLE : View.GONE;
                    iconVisibility = itemIsLive ? View.GONE : View.VISIBLE;
                }
                // 0x13 is item, highlighted or invalidate.
                if((dirtyFlags & 0x13L) != 0) {
                    if (item != null) {
                        // A null item counts as not highlighted, which gives a black card and a
                        // white icon tint.
                        itemIsHighlighted = item.isActive();
                    }
                    if(itemIsHighlighted) {
                            dirtyFlags |= 0x40L | 0x400L;
                    } else {
                            dirtyFlags |= 0x20L | 0x200L;
                    }
                    // Highlighted gives a dark gray card with a black icon tint. Otherwise the
                    // card is black with a white icon tint.
                    cardBackgroundColor = itemIsHighlighted ? ViewDataBinding.getColorFromResource(card, android.R.color.darker_gray) : ViewDataBinding.getColorFromResource(card, android.R.color.black);
                    iconTintColor = itemIsHighlighted ? ViewDataBinding.getColorFromResource(icon, android.R.color.black) : ViewDataBinding.getColorFromResource(icon, android.R.color.white);
                }
        }
        // For example, with only 0x2 set, 0x2 & 0x15 is 0, so visibility and max lines are left as
        // they were.
        if ((dirtyFlags & 0x15L) != 0) {
            this.container.setVisibility(containerVisibility);
            this.icon.setVisibility(iconVisibility);
            this.title.setMaxLines(titleMaxLines);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // setImageTintList exists only from API 21, so older devices keep the icon untinted
            // while the card color still changes.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.icon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(iconTintColor));
            }
            this.card.setCardBackgroundColor(cardBackgroundColor);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Written only for item, title or invalidate changes. A null item passes a null title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
