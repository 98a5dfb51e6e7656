/*
 * Sets a view's height or width from a dp value, converting with the display density and rounding
 * to the nearest pixel.
 */
package app.player.musictube.layout;

import android.view.View;
import android.view.ViewGroup;

public class ViewSizeUtils {
    public static void setHeightDp(View view, int heightDp) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final float scale = view.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 11 dp at density 1.5 is 16.5, giving 17 px.
        layoutParams.height = (int) ((float) heightDp * scale + 0.5f);
        view.setLayoutParams(layoutParams);
    }

    public static void setWidthDp(View view, int widthDp) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final float scale = view.getContext().getResources().getDisplayMetrics().density;
        layoutParams.width = (int) ((float) widthDp * scale + 0.5f);
        view.setLayoutParams(layoutParams);
    }
}
