/*
 * Holds the link input bar's views and its LinkInputViewModel so that a subclass can bind them.
 * The constructor stores the five views the subclass has already located, and they never change
 * afterwards. mViewModel is written by the subclass's setViewModel. It is read during bind passes
 * and by the click and text callbacks.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.adapters.LinkInputViewModel;

/**
 * Base for the link input bar bound to a LinkInputViewModel. It exposes the buttons, the input
 * field, the container and the progress bar.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {


    @NonNull
    public final android.widget.ImageButton clearButton;
    @NonNull
    public final android.widget.Button submitButton;
    @NonNull
    public final android.widget.EditText inputField;
    @NonNull
    public final android.widget.RelativeLayout container;
    @NonNull
    public final android.widget.ProgressBar progressBar;

    protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.ImageButton clearButton,
            android.widget.Button submitButton, android.widget.EditText inputField,
            android.widget.RelativeLayout container, android.widget.ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearButton = clearButton;
        this.submitButton = submitButton;
        this.inputField = inputField;
        this.container = container;
        this.progressBar = progressBar;
    }

    /**
     * Null until setViewModel runs. The subclass then treats the model as not loading and not
     * disabled, with no url.
     */
    protected LinkInputViewModel mViewModel;

    /**
     * Implementations register the model so its property changes refresh the views.
     */
    public abstract void setViewModel(@Nullable LinkInputViewModel vm);
}
