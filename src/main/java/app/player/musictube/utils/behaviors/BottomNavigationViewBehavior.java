/*
 * Slides a BottomNavigationView in and out through the bottom edge of its CoordinatorLayout in
 * response to vertical nested scrolls and flings. Its Y stays between two positions. The shown one
 * is the parent height minus its own height; the hidden one is the parent height itself, which
 * puts it fully below the visible area. Scrolling down (positive dy) hides it and scrolling up
 * reveals it. Pre-scroll tracks the finger through computeTargetY, while pre-fling and
 * animateSlide animate straight to one end.
 */
package app.player.musictube.utils.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    public BottomNavigationViewBehavior() {
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int axes) {
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, float velocityX, float velocityY) {
        if (canMoveView(coordinatorLayout, child, (int) velocityY)) {
            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                int y;
                if (velocityY < 0) {
                    y = coordinatorLayout.getHeight() - child.getHeight();
                } else {
                    y = coordinatorLayout.getHeight();
                }
                child.animate().y(y);
            }
        }

        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Only vertical-dominant, non-zero moves are handled; the consumed array is left
        // untouched, so the scrolling content still gets the full distance.
        if (Math.abs(dx) < Math.abs(dy) && dy != 0) {
            if (canMoveView(coordinatorLayout, child, dy)) {
                int bottomBarY = coordinatorLayout.getHeight();
                int targetY = computeTargetY(child, dy, bottomBarY);
                child.setY(targetY);
            }
        }
    }

    private boolean canMoveView(ViewGroup parent, View child, int dy) {
        return !(dy > 0 && child.getY() == parent.getHeight()) &&
                !(dy < 0 && child.getY() == parent.getHeight() - child.getHeight());

    }

    /**
     * Clamps to the range from parent height minus child height up to parent height; e.g. parent
     * 2000 and child 168 give 1832 to 2000, so Y 1900 with dy 150 becomes 2050 and is clamped to
     * 2000.
     */
    private int computeTargetY(View child, int dy, int bottomBarY) {
        int targetY = ((int) child.getY()) + dy;
        if (targetY > bottomBarY) {
            targetY = bottomBarY;
        }
        int maxUp = bottomBarY - child.getHeight();
        if (targetY < maxUp) {
            targetY = maxUp;
        }
        return targetY;
    }

    public void animateSlide(CoordinatorLayout coordinatorLayout, BottomNavigationView child, boolean visible) {
        int dy = visible ? -1000 : 1000;
        int bottomBarY = coordinatorLayout.getHeight();
        int y;
        if (dy < 0) {
            y = bottomBarY - child.getHeight();
        } else {
            y = bottomBarY;
        }
        child.animate().y(y);
    }
}
