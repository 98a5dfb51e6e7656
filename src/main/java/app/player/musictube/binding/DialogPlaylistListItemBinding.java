/*
 * Declares the views and item of one playlist row in a choice dialog. The static inflate methods
 * inflate the row layout and return its binding. The subclass receives the playlist through
 * setItem and renders it on its next pass. The radio button and title are fixed at construction,
 * and mItem is the only state that changes.
 */
package app.player.musictube.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.model.Playlist;

import crab.mp3.converter.R;

/**
 * Abstract binding for dialog_playlist_list_item. A subclass supplies setItem and the bind logic.
 */
public abstract class DialogPlaylistListItemBinding extends ViewDataBinding {
    protected Playlist mItem;
    public final RadioButton radioButton;
    public final TextView titleText;

    /**
     * localFieldCount goes straight to ViewDataBinding and fixes how many observable slots the
     * subclass may register.
     */
    protected DialogPlaylistListItemBinding(Object obj, View view, int localFieldCount, RadioButton radioButton2, TextView titleText2) {
        super(obj, view, localFieldCount);
        this.radioButton = radioButton2;
        this.titleText = titleText2;
    }

    /**
     * Inflates with the default binding component held by DataBindingUtil.
     */
    public static DialogPlaylistListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogPlaylistListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object obj) {
        // Returns the binding that the data binding mapper creates for dialog_playlist_list_item,
        // using obj as the binding component.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_playlist_list_item, parent, attachToParent, obj);
    }

    /**
     * Implementations store the playlist in mItem, which getItem returns. It is null until set.
     */
    public abstract void setItem(Playlist item);

    public Playlist getItem() {
        return this.mItem;
    }
}
