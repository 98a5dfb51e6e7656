/*
 * Single-choice list of playlists from a live Realm collection. The selection lives in adapter
 * fields shared by all holders. Checking any radio button, by a tap on the button or on its row,
 * unchecks the one checked before and records its playlist. Before the user picks anything, the
 * first bind of position 0 checks that row once, which makes it the default that getSelectedItem
 * returns.
 */
package app.player.musictube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.binding.DialogPlaylistListItemBinding;
import app.player.musictube.model.Playlist;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class RadioChoiceAdapter extends RealmRecyclerViewAdapter<Playlist, RecyclerView.ViewHolder> {


    private RadioButton selectedButton = null;
    private Playlist selectedItem = null;
    /**
     * Set once the default has been applied, so binding position 0 again later does not re-check
     * it.
     */
    private boolean initialSelectionDone;

    public RadioChoiceAdapter(OrderedRealmCollection<Playlist> data) {
        super(data, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Playlist playlist = getItem(position);
        RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
        // The item must be set before setChecked, because the checked listener reads
        // binding.getItem() to record the selection.
        radioViewHolder.binding.setItem(playlist);
        // A recycled row shows the state of the playlist it now holds.
        radioViewHolder.binding.radioButton.setChecked(playlist.equals(selectedItem));
        // Checking the button here fires onCheckedChanged, which stores this playlist as
        // selectedItem.
        if(!initialSelectionDone && position == 0) {
            radioViewHolder.binding.radioButton.setChecked(true);
            initialSelectionDone = true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new RadioViewHolder(DialogPlaylistListItemBinding.inflate(inflater, parent, false).getRoot());
    }

    /**
     * Null until some row has been checked.
     */
    public Playlist getSelectedItem() {
        return selectedItem;
    }

    private class RadioViewHolder extends RecyclerView.ViewHolder {
        DialogPlaylistListItemBinding binding;

        RadioViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            binding.radioButton.setOnCheckedChangeListener(this::onCheckedChanged);
            itemView.setOnClickListener(this::onRowClick);
        }

        /**
         * Keeps one button checked: the earlier button is unchecked and this row becomes
         * selectedItem. Unchecking a button changes no selection.
         */
        private void onCheckedChanged(CompoundButton r, boolean checked) {
            if(!checked) {
                return;
            }
            RadioButton radioButton = binding.radioButton;
            if(selectedButton != null && selectedButton != radioButton) {
                selectedButton.setChecked(false);
            }
            selectedItem = binding.getItem();
            selectedButton = radioButton;
        }

        private void onRowClick(View v) {
            // Goes through the checked listener, so a row tap and a button tap select in the same
            // way.
            binding.radioButton.setChecked(true);
        }
    }
}
