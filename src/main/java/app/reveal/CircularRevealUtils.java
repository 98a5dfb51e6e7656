/*
 * Builds circular reveal animators for a view whose parent implements RevealViewGroup. The API
 * level check runs once at class load. The parent's manager supplies its own ObjectAnimator when
 * it forces a custom reveal or the platform predates Lollipop; otherwise the platform's native
 * circular reveal is returned.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class CircularRevealUtils {

    private static final boolean supportsNativeReveal;

    static {
        supportsNativeReveal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static Animator reveal(View view, int cx, int cy, float rStart, float rEnd) {
        // Passes the software layer type, so a listener is added whenever the view's current layer
        // type differs from software.
        return CircularRevealUtils.createReveal(view, cx, cy, rStart, rEnd, View.LAYER_TYPE_SOFTWARE);
    }

    public static Animator createReveal(View view, int cx, int cy, float rStart, float rEnd, int layerType) {
        // Checked first because the manager comes from the parent; any other parent type throws.
        if (!(view.getParent() instanceof RevealViewGroup)) {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }
        ViewRevealManager viewRevealManager = ((RevealViewGroup) view.getParent()).getViewRevealManager();
        // Falls back to the manager's own animator when it asks for it or the platform has no native reveal
        if (viewRevealManager.isCustomRevealForced() || !supportsNativeReveal) {
            ViewRevealManager.RevealParams revealParams = new ViewRevealManager.RevealParams(view, cx, cy, rStart, rEnd);
            ObjectAnimator revealAnimator = viewRevealManager.createAnimator(revealParams);
            if (layerType != view.getLayerType()) {
                revealAnimator.addListener(new ViewRevealManager.RevealListener(revealParams, layerType));
            }
            return revealAnimator;
        } else {
            return ViewAnimationUtils.createCircularReveal(view, cx, cy, rStart, rEnd);
        }
    }

}
