// Stand-in for the CircularReveal library's RevealFrameLayout (io.codetail), which is not served.
package io.codetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.reveal.RevealViewGroup;
import app.reveal.ViewRevealManager;

/**
 * A FrameLayout whose children can be revealed by app.reveal.CircularRevealUtils: it hands out its
 * ViewRevealManager and lets it clip each child while that child's reveal runs.
 */
public class RevealFrameLayout extends FrameLayout implements RevealViewGroup {

    private final ViewRevealManager manager = new ViewRevealManager();

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int saved = canvas.save();
        manager.transform(canvas, child);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return result;
    }

    @Override
    public ViewRevealManager getViewRevealManager() {
        return manager;
    }
}
