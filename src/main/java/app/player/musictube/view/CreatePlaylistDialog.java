/*
 * Shows a title-less dialog where the user names a new playlist that will start with one given
 * video. The create button checks the name, builds the playlist, saves it through the realm passed
 * in, then hides the dialog; the other button only hides it. Both constructors keep a copy of a
 * managed video, inflate the same layout and make this dialog the click listener. The
 * four-argument form also overrides the window type.
 */
package app.player.musictube.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.player.musictube.binding.CreatePlaylistDialogBinding;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;

import crab.mp3.converter.R;

import io.realm.Realm;

public class CreatePlaylistDialog extends Dialog implements View.OnClickListener {
  private final Realm realm;
  private final CreatePlaylistDialogBinding binding;
  private final Video video;

  public CreatePlaylistDialog(Context context, Realm realm, Video item, int windowType) {
    super(context);
    this.realm = realm;
    // Managed objects are copied out of the realm before being kept; anything else
    // is stored as given.
    if (item.isManaged()) {
      this.video = realm.copyFromRealm(item);
    } else {
      this.video = item;
    }
    // requestWindowFeature must run before setContentView; Android throws if a feature is
    // requested after content has been added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    binding = DataBindingUtil.inflate(this.getLayoutInflater(), R.layout.create_new_playlist_dialog, null, false);

    this.setContentView(binding.dialogContainer);
    setupClickListeners();

    Window window = getWindow();
    // getWindow can return null, so the window type is only applied when a window exists.
    if(window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      // The window type is the one the caller passed.
      params.type = windowType;
      window.setAttributes(params);
    }
  }

  private void createPlaylist() {
    String playlistName = binding.playlistNameEdit.getText().toString();
    // Only a zero-length name is rejected, and the dialog stays open after the toast; a name made
    // only of spaces passes this check.
    if(playlistName.isEmpty()) {
      Toast.makeText(getContext(), R.string.playlist_empty_error_message, Toast.LENGTH_SHORT).show();
      return;
    }
    Playlist playlist = new Playlist(playlistName, 6);
    playlist.addVideo(video);
    // The video is added before the save, so the stored playlist already contains it.
    playlist.save(realm);
    hide();
  }

  private void setupClickListeners() {
    binding.cancelButton.setOnClickListener(this);
    binding.createButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Any other view, which means the cancel button, only hides the dialog and saves nothing.
    if(view.getId() == R.id.btn_create_playlist) {
      createPlaylist();
    } else {
      hide();
    }
  }

  public CreatePlaylistDialog(Context context, Realm realm, Video item) {
    super(context);
    this.realm = realm;
    if (item.isManaged()) {
      this.video = realm.copyFromRealm(item);
    } else {
      this.video = item;
    }
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    binding = DataBindingUtil.inflate(this.getLayoutInflater(), R.layout.create_new_playlist_dialog, null, false);

    this.setContentView(binding.dialogContainer);
    setupClickListeners();
  }
}
