// Stand-in for the data-binding runtime (androidx.databinding), which is not served: binding adapters for SeekBar.
package androidx.databinding.adapters;

import android.widget.SeekBar;

public class SeekBarBindingAdapter {

    /** Moves the bar unless it is already there, so a drag in progress is not reset. */
    public static void setProgress(SeekBar view, int progress) {
        if (progress != view.getProgress()) {
            view.setProgress(progress);
        }
    }
}
