// Stand-in for the data-binding runtime (androidx.databinding), which is not served: binding adapters for View.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        // This always calls setBackground, while the library falls back to setBackgroundDrawable
        // below API 16.
        view.setBackground(drawable);
    }
}
