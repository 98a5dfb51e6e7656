/*
 * Holds direct references to the views of the main screen layout, so callers reach the toolbar,
 * pager, bottom navigation and ad area without looking views up by id. A subclass resolves the
 * views and passes them to the protected constructor. The constructor hands the binding component,
 * root view and observed-field count to ViewDataBinding, then stores each view in a final field.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.NoSwipePager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class MainBinding extends ViewDataBinding {

  public final FrameLayout adView;

  public final RelativeLayout adsContainer;

  public final AppBarLayout appBarLayout;

  public final BottomNavigationView bottomNavigation;

  public final ImageView closeAdsButton;

  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout frameView;

  public final Toolbar toolbar;

  public final NoSwipePager viewPager;

  /**
   * Each field is assigned only here, so every view reference stays fixed for the life of the
   * binding. A null passed in stays null.
   */
  protected MainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adView, RelativeLayout adsContainer, AppBarLayout appBarLayout,
      BottomNavigationView bottomNavigation, ImageView closeAdsButton,
      CoordinatorLayout coordinatorLayout, FrameLayout frameView, Toolbar toolbar,
      NoSwipePager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.adsContainer = adsContainer;
    this.appBarLayout = appBarLayout;
    this.bottomNavigation = bottomNavigation;
    this.closeAdsButton = closeAdsButton;
    this.coordinatorLayout = coordinatorLayout;
    this.frameView = frameView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }
}
