package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.Property;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a circular reveal without the platform animator: the animator changes the radius of a
 * RevealParams, and the RevealViewGroup parent clips the child to that circle in transform().
 */
public class ViewRevealManager {

    private static final Property<RevealParams, Float> RADIUS = new Property<RevealParams, Float>(Float.class, "radius") {
        @Override
        public Float get(RevealParams params) {
            return params.radius;
        }

        @Override
        public void set(RevealParams params, Float value) {
            params.radius = value;
            params.target.invalidate();
        }
    };

    private final Map<View, RevealParams> running = new HashMap<>();

    /** Only the platform reveal is used where it exists. */
    public boolean isCustomRevealForced() {
        return false;
    }

    public ObjectAnimator createAnimator(final RevealParams params) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(params, RADIUS, params.startRadius, params.endRadius);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                running.put(params.target, params);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(params.target);
                params.target.invalidate();
            }
        });
        return animator;
    }

    /**
     * Clips the canvas to the current circle when the child is being revealed. Returns whether it
     * clipped; the caller draws the child either way.
     */
    public boolean transform(Canvas canvas, View child) {
        RevealParams params = running.get(child);
        if (params == null) {
            return false;
        }
        Path path = new Path();
        path.addCircle(child.getLeft() + params.centerX, child.getTop() + params.centerY, params.radius, Path.Direction.CW);
        canvas.clipPath(path);
        return true;
    }

    public static class RevealParams {
        final View target;
        final int centerX;
        final int centerY;
        final float startRadius;
        final float endRadius;
        float radius;

        public RevealParams(View target, int centerX, int centerY, float startRadius, float endRadius) {
            this.target = target;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            this.radius = startRadius;
        }
    }

    /** Gives the target the requested layer type while the reveal runs, then restores its own. */
    public static class RevealListener extends AnimatorListenerAdapter {
        private final RevealParams params;
        private final int layerType;
        private int originalLayerType;

        public RevealListener(RevealParams params, int layerType) {
            this.params = params;
            this.layerType = layerType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            originalLayerType = params.target.getLayerType();
            params.target.setLayerType(layerType, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            params.target.setLayerType(originalLayerType, null);
        }
    }
}
