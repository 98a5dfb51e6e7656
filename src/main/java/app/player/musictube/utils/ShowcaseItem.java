/*
 * Holds one showcase target: its view, its caption, whether the highlight is a circle or a
 * rectangle, and the center point the overlay is placed from.
 */
package app.player.musictube.utils;

import android.graphics.Point;
import android.view.View;

public class ShowcaseItem {
    private final View view;
    private final String text;
    private final boolean circleShape;
    /**
     * Mutable because ShowcaseManager replaces it with on-screen coordinates for the convert
     * container.
     */
    private Point center;

    public ShowcaseItem(View view, String text, boolean circleShape, Point center) {
        this.view = view;
        this.text = text;
        this.circleShape = circleShape;
        this.center = center;
    }

    public Point getCenter() {
        return center;
    }

    public View getView() {
        return view;
    }

    public String getText() {
        return text;
    }

    public boolean isCircleShape() {
        return circleShape;
    }

    public void setCenter(Point center) {
        this.center = center;
    }
}
