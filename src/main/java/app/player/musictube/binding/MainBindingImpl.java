/*
 * Builds the main screen binding from an inflated root view. A static table gives each view with
 * an id a slot number, ViewDataBinding.mapBindings fills an array by those slots, and the private
 * constructor casts each slot to the type MainBinding expects. The layout declares no variables,
 * so the rebind state is a single dirty flag: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is set.
 */
package app.player.musictube.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.NoSwipePager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import crab.mp3.converter.R;

public class MainBindingImpl extends MainBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 1 to 8 must match the indexes cast in the private constructor. Slot 0 is left for the
    // root, which becomes coordinatorLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBarLayout, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.view_pager, 3);
    sViewsWithIds.put(R.id.ads_main_container, 4);
    sViewsWithIds.put(R.id.btn_close_ads, 5);
    sViewsWithIds.put(R.id.ad_view, 6);
    sViewsWithIds.put(R.id.frame_view, 7);
    sViewsWithIds.put(R.id.bottom_navigation, 8);
  }
  /**
   * Starts with every bit set, so hasPendingBindings returns true even before the constructor
   * calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public MainBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The 9 is the array size: eight views with ids plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private MainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[6]
        , (RelativeLayout) bindings[4]
        , (AppBarLayout) bindings[1]
        , (BottomNavigationView) bindings[8]
        , (ImageView) bindings[5]
        , (CoordinatorLayout) bindings[0]
        , (FrameLayout) bindings[7]
        , (Toolbar) bindings[2]
        , (NoSwipePager) bindings[3]
        );
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
