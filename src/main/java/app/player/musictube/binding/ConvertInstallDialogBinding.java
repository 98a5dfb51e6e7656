/*
 * Base binding for the convert install dialog. A subclass supplies six mapped views through the
 * constructor, and callers reach the stored ones through public final fields.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Convert install dialog. It keeps the close image and the cancel and add buttons; the dialog
 * image, message and title views are accepted but not stored.
 */
public abstract class ConvertInstallDialogBinding extends ViewDataBinding {
    // views
    public final android.widget.ImageView closeImage;
    public final android.widget.Button cancelButton;
    public final android.widget.Button addButton;

    /**
     * Views are matched by position. The two ImageViews, and likewise the two Buttons, could be
     * swapped in a call without a compile error, so the argument order must be kept exactly.
     */
    protected ConvertInstallDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView closeImage
        , android.widget.Button cancelButton
        , android.widget.Button addButton
        , android.widget.ImageView dialogImage
        , android.widget.TextView message
        , android.widget.TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeImage = closeImage;
        this.cancelButton = cancelButton;
        this.addButton = addButton;
    }
}
