/*
 * Exposes the views of a create-playlist dialog to the code that shows it: the two buttons, the
 * container and the name field. It declares no bound variables, so callers wire the clicks and
 * read the entered name themselves.
 */
package app.player.musictube.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CreatePlaylistDialogBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button cancelButton;
    @NonNull
    public final android.widget.Button createButton;
    @NonNull
    public final android.widget.RelativeLayout dialogContainer;
    @NonNull
    public final android.widget.EditText playlistNameEdit;


    /**
     * The subclass passes a local field count of 0 because nothing in this layout is observed.
     */
    protected CreatePlaylistDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Button cancelButton
            , android.widget.Button createButton
            , android.widget.RelativeLayout dialogContainer
            , android.widget.TextView createPlaylistDialogTitle
            , android.widget.EditText playlistNameEdit
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.createButton = createButton;
        this.dialogContainer = dialogContainer;
        this.playlistNameEdit = playlistNameEdit;
    }

}
