/*
 * Moves a RelativeLayout inside a CoordinatorLayout between two Y positions in response to
 * vertical nested scrolls and flings. One is resting, with its bottom on the parent's bottom edge;
 * the other is raised by a peek height of 56 dp. Scrolling up (negative dy) lifts it toward the
 * raised position and scrolling down lowers it. onNestedPreScroll follows the finger, while
 * onNestedPreFling and animateSlide animate straight to one end. Both scroll and fling go through
 * canMoveView, which skips the move once the view already sits at the end it is heading for.
 */
package app.player.musictube.utils.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.player.musictube.utils.AppUtils;

public class AdvertiseViewBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    public AdvertiseViewBehavior() {
    }

    public AdvertiseViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts 56 dp to pixels; at a density of 3 this gives 168 px.
     */
    public int getPeekHeight() {
        return (int) (56 * AppUtils.getDensity());
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View directTargetChild, View target, int axes) {
        // Accepting every nested scroll, whatever its axes, is what makes the pre-scroll and
        // pre-fling callbacks arrive; those methods do their own vertical filtering.
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RelativeLayout child, View target, float velocityX, float velocityY) {
        if (canMoveView(coordinatorLayout, child, (int) velocityY)) {
            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                int y;
                if (velocityY < 0) {
                    y = coordinatorLayout.getHeight() - child.getHeight() - getPeekHeight();
                } else {
                    y = coordinatorLayout.getHeight() - child.getHeight();
                }
                child.animate().y(y);
            }
        }

        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if (Math.abs(dx) < Math.abs(dy) && dy != 0) {
            if (canMoveView(coordinatorLayout, child, dy)) {
                int bottomBarY = coordinatorLayout.getHeight() - child.getHeight();
                // Example: parent 2000 px, child 150 px and peek 168 px give resting Y 1850 and
                // raised Y 1682; at Y 1850 a dy of -300 yields 1550, which is clamped up to 1682.
                int targetY = computeTargetY(child, dy, dy < 0 ? bottomBarY - getPeekHeight() : bottomBarY);
                child.setY(targetY);
            }
        }
    }

    private boolean canMoveView(ViewGroup parent, View child, int dy) {
        return !(dy > 0 && child.getY() == parent.getHeight() - child.getHeight()) &&
                !(dy < 0 && child.getY() == parent.getHeight() - child.getHeight() - getPeekHeight());

    }

    private int computeTargetY(View child, int dy, int bottomBarY) {
        int targetY = ((int) child.getY()) + dy;

        if (dy < 0) {
            if (targetY < bottomBarY) {
                targetY = bottomBarY;
            }
        }

        if (dy > 0) {
            if (targetY > bottomBarY) {
                targetY = bottomBarY;
            }
        }

        return targetY;
    }

    public void animateSlide(CoordinatorLayout coordinatorLayout, RelativeLayout child, boolean visible) {
        int y;
        if (visible) {
            y = coordinatorLayout.getHeight() - child.getHeight() - getPeekHeight();
        } else {
            y = coordinatorLayout.getHeight() - child.getHeight();
        }
        child.animate().y(y);
    }

}
