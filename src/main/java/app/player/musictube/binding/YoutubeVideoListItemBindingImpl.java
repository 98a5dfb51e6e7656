/*
 * Binds one DisplayState to a thumbnail row made of text views, image views and two containers.
 * setItem registers the item and marks it dirty, and onItemChanged turns each observed property
 * change into one bit. executeBindings copies and clears the bits, calls only the getters needed
 * by the groups whose masks match, then writes text, drawables, visibility and line counts. The
 * favourite and more visibility depends on both the selected and the live state, so it is computed
 * only after both are known. Every access to mDirtyFlags is under the instance lock.
 */
package app.player.musictube.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.conversion.DisplayState;
import crab.mp3.converter.R;

/**
 * Binds a DisplayState to a thumbnail video row. Dirty bits in one long decide which views a pass
 * rewrites: 0x1 whole item, 0x2 selected, 0x4 duration, 0x8 live, 0x10 favourite, 0x20 title, 0x40
 * date, 0x80 views, 0x100 invalidate-all.
 */
public class YoutubeVideoListItemBindingImpl extends YoutubeVideoListItemBinding  {

    /**
     * No included layouts in this row.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id is placed at this index of the bindings array, so these numbers must match the
        // casts in the private constructor.
        sViewsWithIds.put(crab.mp3.converter.R.id.thumbnail_container, 9);
        sViewsWithIds.put(crab.mp3.converter.R.id.thumbnail_iv, 10);
        sViewsWithIds.put(crab.mp3.converter.R.id.iv_playlist_icon, 11);
        sViewsWithIds.put(crab.mp3.converter.R.id.tv_is_live, 12);
    }
    // views
    @NonNull
    private final CardView cardView;
    /**
     * Held only by this class and shown in executeBindings only for live items.
     */
    @NonNull
    private final FrameLayout thumbnailContainer2;

    public YoutubeVideoListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the bindings array size, one more than the highest index used (12).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private YoutubeVideoListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: only the item, local field 0, is observed for changes.
        super(bindingComponent, root, 1
                , (TextView) bindings[7]
                , (ImageView) bindings[5]
                , (TextView) bindings[2]
                , (ImageView) bindings[11]
                , (ImageView) bindings[4]
                , (FrameLayout) bindings[1]
                , (RelativeLayout) bindings[9]
                , (ImageView) bindings[10]
                , (TextView) bindings[6]
                , (TextView) bindings[12]
                , (TextView) bindings[8]
                );
        // The binding tags were only needed by mapBindings to find these views, so they are
        // cleared once the views are held.
        this.titleView.setTag(null);
        this.favouriteView.setTag(null);
        this.durationView.setTag(null);
        // cardView and thumbnailContainer2 are not superclass fields, so they are read from
        // bindings after super returns.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.thumbnailContainer2 = (FrameLayout) bindings[3];
        this.thumbnailContainer2.setTag(null);
        this.moreView.setTag(null);
        this.thumbnailContainer.setTag(null);
        this.viewsView.setTag(null);
        this.dateView.setTag(null);
        setRootTag(root);
        // Runs last so the first pass fills every view from the item set so far.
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
            // Every mask in executeBindings includes 0x100, so this one bit forces all views to
            // refresh on the next pass.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }
    /**
     * Maps a changed property to its dirty bit and returns true so a rebind follows. Unknown ids
     * return false and cause no rebind.
     */
    private boolean onItemChanged(DisplayState Item, int fieldId) {
        // fieldId is the generated BR id of the changed property, 0 stands for all of them
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 47) {
            // For example, field 47 sets 0x2. That bit is in the 0x10b and 0x103 masks only, so
            // thumbnailContainer and the favourite and more visibility are redone, but no text is
            // read.
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 2) {
            // Field 2 sets 0x40, which only the 0x141 mask tests, so only titleView gets new text
            // from getSubtitle.
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // Field 6 sets 0x80, which only the 0x181 mask tests, so only dateView gets new text
            // from getUrl.
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the item is registered (local field 0), so changes from any other source are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((DisplayState) object, fieldId);
        }
        return false;
    }


    @Override
    public void setItem(@Nullable DisplayState Item) {
        // Moves the change listener to the new item so its later property changes reach
        // onItemChanged.
        updateRegistration(0, Item);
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
        // Copy and clear happen under one lock, so a change that arrives during the pass sets bits
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mItem is read once, so every getter in this pass uses the same item.
        app.player.musictube.conversion.DisplayState item = mItem;
        String itemDurationText = null;
        String itemDate = null;
        String itemTitle = null;
        String itemViews = null;
        Drawable favouriteDrawable = null;
        boolean itemIsselected = false;
        boolean itemIsLive = false;
        boolean itemIsFavourite = false;
        // These defaults are applied only when their group's mask matches, and in that case the
        // block below has set them.
        int thumbnailContainerVisibility = 0;
        int thumbnailContainer2Visibility = 0;
        int viewsViewMaxLines = 0;
        int favouriteAndMoreVisibility = 0;

        // 0x1ff is every item bit plus invalidate. If none is set, nothing is read from the item.
        if ((dirtyFlags & 0x1ffL) != 0) {

                // 0x10b includes the live bit 0x8 because the favourite and more visibility also
                // needs the selected state. A live-only change therefore still calls isLoading.
                if ((dirtyFlags & 0x10bL) != 0) {
                    if (item != null) {
                        // read item.isLoading
                        itemIsselected = item.isLoading();
                    }
                    // Bits 0x200 and above live only in the local copy. They record which branch
                    // was taken and never reach mDirtyFlags.
                    if(itemIsselected) {
                            dirtyFlags |= 0x400L;
                    } else {
                            dirtyFlags |= 0x200L;
                    }
                    if((dirtyFlags & 0x103L) != 0) {
                        if(itemIsselected) {
                                dirtyFlags |= 0x1000L;
                        } else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                    // Visibility 8 is View.GONE and 0 is VISIBLE, so the container shows only
                    // while the item is selected.
                    if ((dirtyFlags & 0x103L) != 0 && !itemIsselected) {
                        thumbnailContainerVisibility = View.GONE;
                    }
                }
                // Each text is read only when its own bit, the item bit or invalidate is set.
                // Otherwise it stays null and is not written.
                if ((dirtyFlags & 0x141L) != 0 && item != null) {
                    itemDate = item.getSubtitle();
                }
                if ((dirtyFlags & 0x121L) != 0 && item != null) {
                    // read item.name
                    itemTitle = item.getName();
                }
                if ((dirtyFlags & 0x181L) != 0 && item != null) {
                    itemViews = item.getUrl();
                }
                // 0x111 is item, favourite or invalidate. A null item counts as not favourite and
                // gets the off drawable.
                if ((dirtyFlags & 0x111L) != 0) {
                    if (item != null) {
                        itemIsFavourite = item.isEnabled();
                    }
                    if(itemIsFavourite) {
                            dirtyFlags |= 0x4000L;
                    } else {
                            dirtyFlags |= 0x2000L;
                    }
                    // The favourite drawable is reloaded only when the favourite bit (0x10), the
                    // item bit or invalidate is set.
                    favouriteDrawable = AppCompatResources.getDrawable(this.favouriteView.getContext(), itemIsFavourite ? R.drawable.ic_favourite_on_24dp : R.drawable.ic_favourite_off_24dp);
                }
                if ((dirtyFlags & 0x105L) != 0) {
                    // A null item still shows "0" here rather than an empty text.
                    itemDurationText = Integer.toString(item != null ? item.getProgress() : 0);
                }
                // 0x109 is item, live or invalidate. A null item counts as not live.
                if ((dirtyFlags & 0x109L) != 0) {
                    if (item != null) {
                        // read item.isHidden
                        itemIsLive = item.isHidden();
                    }
                    if(itemIsLive) {
                            dirtyFlags |= 0x40000L | 0x100000L;
                    } else {
                            dirtyFlags |= 0x20000L | 0x80000L;
                    }
                    // A live item gets 3 lines and a visible second container. Otherwise it gets 4
                    // lines and the container is GONE.
                    viewsViewMaxLines = itemIsLive ? 3 : 4;
                    thumbnailContainer2Visibility = itemIsLive ? View.VISIBLE : View.GONE;
                }
        }
        // the live state is still needed for the visibility below when the item is not selected
        if ((dirtyFlags & 0x200L) != 0) {
                if (item != null) {
                    itemIsLive = item.isHidden();
                }
                // For example, with only 0x2 set and the item not selected, the 0x109 block above
                // is skipped, so isHidden is read here for the combined check below.
                if((dirtyFlags & 0x109L) != 0) {
                    if(itemIsLive) {
                            dirtyFlags |= 0x40000L | 0x100000L;
                    } else {
                            dirtyFlags |= 0x20000L | 0x80000L;
                    }
                }
        }
        if ((dirtyFlags & 0x10bL) != 0) {
                // For example, a live item that is not selected still hides both views (8). Only
                // neither selected nor live shows them (0).
                boolean itemIsselectedOrLive = itemIsselected || itemIsLive;
                if(itemIsselectedOrLive) {
                        dirtyFlags |= 0x10000L;
                } else {
                        dirtyFlags |= 0x8000L;
                }
                favouriteAndMoreVisibility = itemIsselectedOrLive ? View.GONE : View.VISIBLE;
        }
        // From here on, each view is written only when its own mask matches, using the values
        // computed above.
        if ((dirtyFlags & 0x141L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemDate);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            // Replaces the drawable only when the favourite state may have changed, not on every
            // pass.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.favouriteView, favouriteDrawable);
        }
        // The favourite and the more button share one visibility, so they are always shown or
        // hidden together.
        if ((dirtyFlags & 0x10bL) != 0) {
            // For example, a selected item that is not live gives 8 (GONE) for both buttons.
            this.favouriteView.setVisibility(favouriteAndMoreVisibility);
            this.moreView.setVisibility(favouriteAndMoreVisibility);
        }
        if ((dirtyFlags & 0x105L) != 0) {
            // The text is the decimal progress value, such as "0" for a null item.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, itemDurationText);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            // For example, a live change alone (0x8) reaches this write, the favourite and more
            // visibility, and nothing else.
            this.thumbnailContainer2.setVisibility(thumbnailContainer2Visibility);
            this.viewsView.setMaxLines(viewsViewMaxLines);
        }
        if ((dirtyFlags & 0x103L) != 0) {
            // With only 0x8 set this write is skipped, even though isLoading was read, because
            // 0x103 excludes the live bit.
            this.thumbnailContainer.setVisibility(thumbnailContainerVisibility);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            // Written only for item, title or invalidate, with the text from getName.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.viewsView, itemTitle);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // Written only for item, views or invalidate, with the text from getUrl.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, itemViews);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
