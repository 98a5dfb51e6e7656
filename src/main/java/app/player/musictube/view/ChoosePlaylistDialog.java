/*
 * Dialog that shows every playlist from the media repository as a radio choice. It then either
 * adds the video to the selected one or opens CreatePlaylistDialog for it. Both constructors turn
 * a managed Realm video into an unmanaged copy before building the views. The four-argument
 * constructor also sets the dialog's window layout type and passes that type on to
 * CreatePlaylistDialog. The realm given to the constructor is the one playlists are saved through.
 */
package app.player.musictube.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.player.musictube.adapter.RadioChoiceAdapter;
import app.player.musictube.binding.ChoosePlaylistDilogBinding;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.utils.di.ServiceLocator;

import crab.mp3.converter.R;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Adds the video to the chosen playlist or opens CreatePlaylistDialog. Every click dismisses this
 * dialog.
 */
public class ChoosePlaylistDialog extends Dialog implements View.OnClickListener {

    ChoosePlaylistDilogBinding binding;
    RadioChoiceAdapter playlistAdapter;
    Realm realm;
    /**
     * Used for the duplicate check; initViews asks ServiceLocator for the repository again to load
     * the playlist list.
     */
    private final MediaRepository repository = ServiceLocator.getMediaRepository();
    private final Video video;
    /**
     * Stays 0 with the three-argument constructor; onClick then picks the CreatePlaylistDialog
     * constructor without a window type.
     */
    private int windowType;

    public ChoosePlaylistDialog(Context context, Realm realm, Video video) {
        super(context);
        this.realm = realm;
        if (video.isManaged()) {
            // copyFromRealm returns an unmanaged copy, so this video no longer follows later
            // database changes.
            this.video = realm.copyFromRealm(video);
        } else {
            this.video = video;
        }
        initViews();
        setContentView(binding.contentLayout);
    }

    /**
     * With no selection, shows a generic error toast. If the selected playlist's index already
     * holds this video id, shows a toast and adds nothing. Otherwise appends the video and saves
     * the playlist through the shared Realm.
     */
    private void addVideoToPlaylist() {
        Playlist item = playlistAdapter.getSelectedItem();
        if (item == null) {
            Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if (repository.containsVideo(item.getIndex(), video.getVideoId())) {
            Toast.makeText(getContext(), R.string.playlist_already_contain_video, Toast.LENGTH_SHORT).show();
        } else {
            item.addVideo(video);
            item.save(realm);
        }
    }

    private void initViews() {
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.choose_playlist_dilog, null, false);
        // Android rejects feature requests once content is set, and the constructors call
        // setContentView only after initViews returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//this is for default title style(which we dont need);
        RealmResults<Playlist> playlists = ServiceLocator.getMediaRepository().getPlaylists();
        playlistAdapter = new RadioChoiceAdapter(playlists);

        binding.listView.setItemAnimator(new DefaultItemAnimator());
        binding.listView.setAdapter(playlistAdapter);
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));

        bindClickListeners();
    }

    private void bindClickListeners() {
        binding.rightButton.setOnClickListener(this);
        binding.centerButton.setOnClickListener(this);
        binding.leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                // A non-zero type is carried over, so the new dialog opens with the same window
                // layout type.
                if(windowType != 0){
                    new CreatePlaylistDialog(getContext(), realm, video, windowType).show();
                }else{
                    new CreatePlaylistDialog(getContext(), realm, video).show();
                }
                break;
            case R.id.btn_add:
                addVideoToPlaylist();
                break;

        }
        // Runs after the switch, so ids other than the two cases reach it with no other effect.
        dismiss();
    }

    public ChoosePlaylistDialog(Context context, Realm realm, Video video, int windowType) {
        super(context);
        this.realm = realm;
        if (video.isManaged()) {
            this.video = realm.copyFromRealm(video);
        } else {
            this.video = video;
        }
        initViews();
        setContentView(binding.contentLayout);
        // Assigned after initViews; it is only read later, in onClick.
        this.windowType = windowType;
        Window win = getWindow();
        // When a window exists, its layout type is replaced by the given one before the dialog is
        // shown.
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.type = windowType;
            win.setAttributes(params);
        }
    }
}
