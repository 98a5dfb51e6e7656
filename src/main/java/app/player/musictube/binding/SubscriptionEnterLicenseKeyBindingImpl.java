/*
 * Binds a SubscriptionPresenter to a license-key entry screen. The edit text mirrors the
 * presenter's license key in both directions, and a label shows only when the presenter reports an
 * invalid key. Icon and button clicks go to onDismiss and submitLicenseKey. Presenter property
 * changes arrive through onFieldChange and set bits in mDirtyFlags. The rebind that requestRebind
 * schedules runs executeBindings, which copies and clears those bits under the object lock and
 * updates only the views whose masks match. Nothing reaches the presenter until setSearchViewModel
 * has been called.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.player.musictube.ui.click.RowClickListener;
import app.player.musictube.utils.subscription.SubscriptionPresenter;

import io.presage.R;

/**
 * Both clickable views route through onRowClick, which tells them apart by the id given to each
 * RowClickListener.
 */
public class SubscriptionEnterLicenseKeyBindingImpl extends SubscriptionEnterLicenseKeyBinding implements RowClickListener.RowClickHandler {

  /**
   * No included layouts, so mapBindings receives null for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The title view is located by its id and stored at index 5 of the bindings array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 5);
  }
  /**
   * The views at slots 0, 3 and 4 are held here. The views at slots 1, 2 and 5 go to the
   * superclass constructor instead.
   */
  private final ConstraintLayout rootLayout;
  private final TextView labelView;
  private final Button actionButton;
  /**
   * Created once in the constructor and attached to views only during a full rebind, when bit 0x8
   * is set.
   */
  private final View.OnClickListener buttonClickCallback;
  private final View.OnClickListener iconClickCallback;
  /**
   * All bits start set so the first pass also performs the one-time listener setup guarded by 0x8.
   */
  private long mDirtyFlags = -1L;
  // writes the edited text back to the view model
  private InverseBindingListener searchInputandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
          String query = TextViewBindingAdapter.getTextString(searchInput);
          SubscriptionPresenter searchViewModel = mSearchViewModel;
          // Text edits made before a view model is set are dropped.
          boolean hasViewModel = (searchViewModel) != (null);
          if (hasViewModel) {
              searchViewModel.setLicenseKey(query);
          }
      }
  };

  /**
   * Six slots, 0 to 5. Tagged views fill 0 to 4 and the title id fills 5, so the count must stay
   * in step with sViewsWithIds.
   */
  public SubscriptionEnterLicenseKeyBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SubscriptionEnterLicenseKeyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ImageView) bindings[1]
        , (EditText) bindings[2]
        , (TextView) bindings[5]
        );
    // Each tagged view's tag is cleared once mapBindings has located it.
    this.iconView.setTag(null);
    this.searchInput.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.labelView = (TextView) bindings[3];
    this.labelView.setTag(null);
    this.actionButton = (Button) bindings[4];
    this.actionButton.setTag(null);
    setRootTag(root);
    // Ids 2 and 1 are the values onRowClick switches on, so both places must change together.
    buttonClickCallback = new RowClickListener(this, 2);
    iconClickCallback = new RowClickListener(this, 1);
    invalidateAll();
  }

  /**
   * The flags are replaced with 0x8, not ORed. Since 0x8 lies in both mask 0xb and mask 0xd, the
   * next pass rereads the key, recomputes the label and reattaches the listeners.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  /**
   * Reads the flags under the same lock that executeBindings holds while clearing them, so a pass
   * in progress is not half-seen.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Only local field 0, the presenter registered in setSearchViewModel, is observed. Any other
   * slot reports no change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onSearchViewModelChanged((SubscriptionPresenter) object, fieldId);
    }
    return false;
  }
  /**
   * Field 0 means the presenter itself changed. Field 53 marks the query (0x2) and field 25 marks
   * label visibility (0x4).
   */
  private boolean onSearchViewModelChanged(SubscriptionPresenter SearchViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 53) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 25) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setSearchViewModel(SubscriptionPresenter SearchViewModel) {
    // Registering first makes later query and label changes on this presenter mark the binding
    // dirty.
    updateRegistration(0, SearchViewModel);
    this.mSearchViewModel = SearchViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // Reports the variable change to listeners of this binding. The view update itself waits for
    // the scheduled rebind.
    notifyPropertyChanged(63);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    SubscriptionPresenter searchViewModel = mSearchViewModel;
    // The default 0 is View.VISIBLE. It becomes GONE when the presenter is null or reports the
    // label as not visible.
    int labelVisibility = 0;
    String searchViewModelQuery;

    // When none of bits 0x1 to 0x8 is set, every later check also fails and the pass changes no
    // view.
    if ((dirtyFlags & 0xfL) != 0) {
        // Mask 0xb is presenter, key and full rebind. A null presenter, or a pass where none of
        // those bits is set, yields null text.
        searchViewModelQuery = (dirtyFlags & 0xbL) != 0 && searchViewModel != null ? searchViewModel.getLicenseKey() : null;
        if ((dirtyFlags & 0xdL) != 0) {
            boolean labelVisible = searchViewModel != null && searchViewModel.isInvalidKey();
            // The 0x10 and 0x20 bits go only on the local copy, and nothing later in the pass
            // reads them.
            dirtyFlags |= labelVisible ? 0x20L : 0x10L;
            if (!labelVisible) {
                labelVisibility = View.GONE;
            }
        }
    }
    else {
        searchViewModelQuery = null;
    }
    // Listeners and the text watcher are attached only on a full refresh, which the constructor
    // triggers once.
    if ((dirtyFlags & 0x8L) != 0) {
        this.iconView.setOnClickListener(iconClickCallback);
        TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, searchInputandroidTextAttrChanged);
        this.actionButton.setOnClickListener(buttonClickCallback);
    }
    if ((dirtyFlags & 0xbL) != 0) {
        // TextViewBindingAdapter.setText skips text equal to what is shown, so writing the query
        // back after an edit does not loop through the watcher.
        TextViewBindingAdapter.setText(this.searchInput, searchViewModelQuery);
    }
    // Mask 0xd is presenter, label and full rebind. Example: field 25 sets 0x4, so only this
    // branch runs, and isInvalidKey alone decides between VISIBLE and GONE.
    if ((dirtyFlags & 0xdL) != 0) {
        this.labelView.setVisibility(labelVisibility);
    }
  }

  @Override
  public final void onRowClick(int sourceId , View view) {
    // Clicks arriving before a view model is set do nothing, and unknown source ids are ignored.
    SubscriptionPresenter searchViewModel = mSearchViewModel;
    boolean hasViewModel = (searchViewModel) != (null);

    switch(sourceId) {
        // Source 1 comes from the icon's listener.
        case 1: {
            if (hasViewModel) {
                searchViewModel.onDismiss();
            }
            break;
        }
        // Source 2 comes from the action button's listener.
        case 2: {
            if (hasViewModel) {
                searchViewModel.submitLicenseKey();
            }
            break;
        }
    }
  }
}
