/*
 * Abstract binding base that holds a circle view, the relative layout containing it and a title
 * text view as public final, non-null fields. Each view is assigned once in the constructor, so
 * subclasses such as RevealCircleBinding must resolve all three before calling it.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.utils.CircleView;

public abstract class CircleTitleBinding extends ViewDataBinding {


    @NonNull
    public final CircleView circleView;
    @NonNull
    public final android.widget.RelativeLayout container;
    @NonNull
    public final TextView titleTv;

    protected CircleTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CircleView circleView,
            android.widget.RelativeLayout container, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.circleView = circleView;
        this.container = container;
        this.titleTv = titleTv;
    }
}
