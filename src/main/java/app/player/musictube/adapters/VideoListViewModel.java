/*
 * Loads and pages a Realm-backed video list for a ListItemState controller, whose getCount value
 * selects the load mode. requestLoad puts the controller into a loading state and asks the
 * activity's load service to run that mode's task with arguments built from the controller. The
 * result comes back as a local broadcast, and handleLoadResult copies it into the controller. Mode
 * 2 loads as soon as it is constructed, while mode 3 starts empty and pages in more results as the
 * list scrolls. The receiver is registered in onResume and removed in onPause.
 */
package app.player.musictube.adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.player.musictube.conversion.ListItemState;
import app.player.musictube.model.Video;
import app.player.musictube.utils.EndlessScrollListener;
import app.player.musictube.utils.LoadService;
import app.player.musictube.utils.mediaservice.youtube.YouTubeNextLinkRequestData;

import crab.mp3.converter.R;

import io.realm.Realm;

public class VideoListViewModel extends BaseVideoMenu {

    private BroadcastReceiver loadReceiver;

    private void clearLoadedItems() {
        // Deletes the adapter's stored items in one transaction on the default Realm instance,
        // then closes it, which keeps each getDefaultInstance paired with a close. Null data only
        // opens and closes the instance.
        Realm realm = Realm.getDefaultInstance();
        if (playbackController.getListener().getData() != null) {
            realm.beginTransaction();
            playbackController.getListener().getData().deleteAllFromRealm();
            realm.commitTransaction();
            playbackController.getListener().notifyDataSetChanged();
        }
        realm.close();
    }

    private Bundle buildArguments() {
        Bundle arguments = new Bundle();
        arguments.putInt("mode", playbackController.getCount());
        // mode 3 pages through the results of a query
        if (playbackController.getCount() == 3) {
            arguments.putString("query", playbackController.getSubtitle());
            arguments.putString("current_page", playbackController.tag);
            arguments.putSerializable("nextLink", playbackController.getHolder());
        }
        // Mode 2 sends the label and title as channel and playlist ids; other modes send only the
        // mode.
        if (playbackController.getCount() == 2) {
            arguments.putString("channel_Id", playbackController.getLabel());
            arguments.putString("PLAYLIST_ID", playbackController.getTitle());
        }
        return arguments;
    }

    /**
     * Returns false and changes nothing without a load service; otherwise the loading state is set
     * before the task starts.
     */
    private boolean requestLoad() {
        LoadService service = activity.getLoadService();
        if (service == null) return false;
        prepareLoading();
        final Bundle arguments = buildArguments();
        int mode = playbackController.getCount();
        service.startTaskForMode(mode, arguments);
        return true;
    }

    private void prepareLoading() {
        // A list that already has items shows the in-list loading state. An empty list shows the
        // full progress instead and, in mode 3, calls setVisible(false). The flag set by
        // setEnabled, which handleLoadResult fills from network_error, is cleared before every
        // request.
        if (playbackController.getListener().getItemCount() > 0) {
            playbackController.setLoading(true);
        } else {
            playbackController.setShowing(true);
            if (playbackController.getCount() == 3) {
                playbackController.setVisible(false);
            }
        }
        playbackController.setEnabled(false);

    }

    private void handleLoadResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        // Results for another mode are ignored, so lists sharing the broadcast take only their
        // own.
        if (extras.getInt("mode") != playbackController.getCount()) return;
        playbackController.setLoading(false);
        playbackController.setEnabled(extras.getBoolean("network_error"));
        playbackController.setDescription(extras.getString("error_message"));
        // Only an error-free result stores the page token and, in mode 2, the playlist id; in
        // other modes it stores the total count.
        if (!playbackController.isEnabled()) {
            playbackController.tag = extras.getString("current_page");
            if (playbackController.getCount() == 2) {
                playbackController.setTitle(extras.getString("PLAYLIST_ID"));
            } else {
                playbackController.setIndex(extras.getInt("total_count"));
            }
        }
        // Updated on every result; a null holder stops onLoadMore from paging further.
        playbackController.setHolder((YouTubeNextLinkRequestData)
                extras.getSerializable("nextLink"));
        // Network errors are toasted in every mode except 3; an error-free empty mode 3 list has
        // setVisible(true) called on it below.
        if (playbackController.isEnabled()
                && playbackController.getCount() != 3) {
            Toast.makeText(activity, playbackController.getDescription(), Toast.LENGTH_SHORT).show();
        }
        playbackController.setShowing(false);
        if (!playbackController.isEnabled()
                && playbackController.getListener().getItemCount() == 0
                && playbackController.getCount() == 3) {
            playbackController.setVisible(true);
        }
    }

    private void registerLoadReceiver() {
        // The receiver is created once and registered again on each resume.
        if (loadReceiver == null) {
            loadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    String action = intent.getAction();
                    if (action == null) return;
                    switch (action) {
                        case "Load video on mPlayerComponent":
                            handleLoadResult(intent);
                            break;
                        // Detail replies matter here only for their network error message.
                        case "app.player.musictube.action.ACTION_LOAD_VIDEO_DETAILS":
                            Bundle extras = intent.getExtras();
                            if (extras != null && extras.getBoolean("network_error"))
                                Toast.makeText(activity, extras.getString("error_message"), Toast.LENGTH_SHORT).show();
                    }

                }
            };
        }
        IntentFilter filter = new IntentFilter("Load video on mPlayerComponent");
        filter.addAction("app.player.musictube.action.ACTION_LOAD_VIDEO_DETAILS");
        LocalBroadcastManager.getInstance(activity).registerReceiver(loadReceiver, filter);
    }

    private void unregisterLoadReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loadReceiver);
    }

    @Override
    public void onDelete(Video video) {
        // items of this list offer no delete action
    }

    public EndlessScrollListener
    createScrollListener(LinearLayoutManager manager) {
        return new EndlessScrollListener(manager) {
            @Override
            public boolean onLoadMore(int current, int totalItemsCount) {
                // Only mode 3 pages, only after a first page has loaded, and only while a next page
                // exists (without one the request would search the first page again).
                if (playbackController.getCount() == 3
                        && playbackController.getListener().getItemCount() != 0
                        && playbackController.getHolder() != null) {
                    requestLoad();
                }
                // Returns false on every call, whether or not a page was requested.
                return false;
            }
        };
    }

    /**
     * Dropping the page token and next-page holder makes the next request start from the first
     * page, after the stored items are cleared.
     */
    public void reloadList() {
        playbackController.tag = null;
        playbackController.setHolder(null);
        clearLoadedItems();
        requestLoad();
    }

    public VideoListViewModel(Activity activity, ListItemState controller) {
        super(activity, controller, R.menu.menu_video_item);
        // Mode 2 clears and loads at once; mode 3 only clears and waits for a query; other modes
        // keep stored items as they are.
        switch (controller.getCount()) {
            case 2: {
                clearLoadedItems();
                requestLoad();
            }
            break;
            case 3:
                clearLoadedItems();
                break;
            default:
        }
    }

    @Override
    public void onItemClick(View view, Video item) {
        super.onItemClick(view, item);
        // The base call builds popupMenu, so the delete entry can only be removed after it,
        // matching the empty onDelete.
        popupMenu.getMenu().removeItem(R.id.delete);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterLoadReceiver();
    }

    @Override
    public void onResume() {
        registerLoadReceiver();
        // When stored data is already present, the full progress is switched off so it does not
        // cover the restored list.
        if (playbackController.getListener() != null
                && playbackController.getListener().getData() != null
                && playbackController.getListener().getData().size() != 0 &&
                playbackController.isShowing())
            playbackController.setShowing(false);

    }

    @Override
    public void refresh() {
        // Like reloadList, except that mode 3 with a blank query stops after clearing and sends no
        // request; getSubtitle must not be null here.
        playbackController.tag = null;
        playbackController.setHolder(null);
        if (playbackController.getListener().getData() != null) {
            clearLoadedItems();
        }
        if (playbackController.getCount() == 3 &&
                playbackController.getSubtitle().trim().isEmpty()) return;
        requestLoad();
    }
}
