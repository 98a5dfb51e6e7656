/*
 * Drives the downloads list. bindDownloads loads the stored tracks newest first, drops finished
 * records whose files are gone, and hands the rest to an adapter and a reorder callback. The
 * adapter calls back through DownloadListener: a started item is opened, reconverted or reported
 * unavailable according to its status code. A success callback removes the item, asking through a
 * dialog unless the user chose never to ask, and an error callback converts in-app for paid users
 * or hands the file to an external converter app. bindDownloads must run before getAdapter,
 * unregisterListeners or any callback, since they all use the objects it creates.
 */
package app.player.musictube.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.player.musictube.adapter.DownloadAdapter;
import app.player.musictube.conversion.Track;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.utils.ConverterPromoDialog;
import app.player.musictube.utils.DownloadListener;
import app.player.musictube.utils.ReorderTouchCallback;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.mediaservice.control.LocalConvertManager;
import app.player.musictube.utils.prefs.AppSettings;

import crab.mp3.converter.R;

import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

public class DownloadItemViewModel extends BaseViewModel implements DownloadListener {

    /**
     * Starts TRUE, so the empty view shows until bindDownloads sets the real value.
     */
    private final ObservableField<Boolean> emptyState = new ObservableField<>(Boolean.TRUE);
    private final MetricaService analytics = ServiceLocator.getMetricaService();
    private final MediaRepository repository = ServiceLocator.getMediaRepository();
    private final AnalyticsService eventLogger = ServiceLocator.getAnalyticsService();
    private final AppSettings preferences = ServiceLocator.getPreferenceStore();
    /**
     * Cached copies of the stored removal choices; loadPreferences refreshes them at construction
     * and again before each removal.
     */
    private boolean neverAsk;
    private boolean keepFile;
    private DownloadAdapter adapter;
    private ItemTouchHelper.Callback swipeCallback;
    private RealmResults<Track> downloads;

    /**
     * Needs bindDownloads to have run first; before that downloads is null and this throws
     * NullPointerException.
     */
    public void unregisterListeners() {
        downloads.removeAllChangeListeners();
    }

    /**
     * Queues a repository copy of the item rather than the item itself, using enqueue where the
     * enqueue helper below uses enqueueAndStart. Does nothing when the activity has no convert
     * manager.
     */
    private void reconvert(Track item) {
        LocalConvertManager convertManager =
                activity.getConvertManager();
        if (convertManager == null) return;
        Track track = repository.copyLocalConvertItem(item);
        convertManager.enqueue(track);
    }

    /**
     * keepFile true leaves the file on disk. The item is cancelled only while its record is valid.
     */
    private void deleteDownload(Track item, boolean keepFile) {
        analytics.reportEvent("delete");
        eventLogger.trackCategoryEvent("Click", "Downloads", "Delete");
        // The file path and rank index are read only from a valid record, because reading fields
        // of a deleted Realm object throws.
        if(item.isValid()) {
            if(!keepFile) deleteFile(item.getFullFileName());
            LocalConvertManager convertManager =
                    activity.getConvertManager();
            if (convertManager != null) {
                convertManager.cancelItem(item.getRankIndex());
            }
        }
        // Once the adapter holds no items, the activity's bottom behaviours are switched back on;
        // a null data set skips this step.
        if (getAdapter().getData() != null &&
                getAdapter().getData().size() == 0) {
            activity.toggleBottomBehaviors(true);
        }
    }

    private void loadPreferences() {
        neverAsk = preferences.isNeverAskAgainAboutKeep();
        keepFile = preferences.isKeepFileInPhone();
    }

    private void trackReconvert() {
        analytics.reportEvent("reconvert");
        eventLogger.trackCategoryEvent("Click", "Downloads", "Reconvert");
    }

    private void showConverterPromo() {
        eventLogger.trackScreen("Converter Promo");
        eventLogger.trackCategoryEvent("Show", "Converter Promo", null);
        new ConverterPromoDialog(activity).show();
    }

    private void enqueue(Track track) {
        LocalConvertManager convertManager =
                activity.getConvertManager();
        if (convertManager == null) return;
        Track task = repository.copyLocalConvertItem(track);
        convertManager.enqueueAndStart(task);
    }

    /**
     * Realm change listener that recomputes emptyState from the live results on every reported
     * change.
     */
    private void onDownloadsChanged(RealmResults<Track> items, OrderedCollectionChangeSet set) {
        emptyState.set(items.isEmpty());
    }

    public void bindDownloads() {
        // Sorted by id, descending, so the newest record is first.
        downloads = repository.getLocalConvertItems()
                .sort("id", Sort.DESCENDING);
        ArrayList<Integer> indexes = new ArrayList<>();
        // Status 2 records whose file no longer exists are gathered by rank index and removed
        // after the loop in a single repository call; an empty list makes no call.
        for(Track track: downloads) {
            if(track.getStatusCode() == 2 &&
                    !new File(track.getFullFileName()).exists()) {
                indexes.add(track.getRankIndex());
            }
        }
        if(indexes.size() != 0) {
            repository.deleteLocalItems(indexes);
        }
        // Sets the starting value; the listener added next keeps it current afterwards.
        emptyState.set(downloads.isEmpty());
        downloads.addChangeListener(this::onDownloadsChanged);
        adapter = new DownloadAdapter(activity, downloads,
                this, ServiceLocator.getDownloadQueue());
        // The reorder callback wraps the same adapter; both getters return null until this method
        // has run.
        swipeCallback = new ReorderTouchCallback(adapter);
    }

    /**
     * Choices are stored only when the never-ask box is ticked; otherwise nothing is saved and the
     * dialog appears again on the next removal.
     */
    private void saveRemovePreferences(boolean neverAsk, boolean keepFileInPhone) {
        if(neverAsk) {
            preferences.setNeverAskAgainAboutKeep(true);
            preferences.setKeepFileInPhone(keepFileInPhone);
        }
    }

    /**
     * After the delete, the path is passed to the media scanner so the media store updates its
     * entry; a missing file skips both steps.
     */
    private void deleteFile(String path) {
        File file = new File(path);
        if(file.exists()) {
            file.delete();
            MediaScannerConnection.scanFile(activity, new String[] {path},
                    null,null);
        }
    }

    /**
     * Builds the keep-file dialog for one track. Accept removes the record but keeps the file,
     * cancel removes the record and deletes the file, and both pass the checkbox state on to
     * saveRemovePreferences.
     */
    private Dialog buildRemoveDialog(final Track track) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.remove_file_dialog);
        dialog.setTitle(R.string.keep_file_in_your_phone);
        final CheckBox tickerCheckBox =
                dialog.findViewById(R.id.never_ask_again_checkbox);
        Button accept = dialog.findViewById(R.id.accept_button);
        Button cancel = dialog.findViewById(R.id.cancel_button);
        accept.setOnClickListener(
                view -> onAcceptRemove(track, tickerCheckBox, dialog, view));
        cancel.setOnClickListener(
                view -> onCancelRemove(track, tickerCheckBox, dialog, view));

        // Dismissing refreshes the adapter, so rows are redrawn from current data even when
        // neither button was pressed.
        dialog.setOnDismissListener(this::onDialogDismissed);
        dialog.setOnKeyListener(this::onDialogKey);
        return dialog;
    }

    private void onAcceptRemove(Track item, CheckBox tickerCheckBox, Dialog dialog, View view) {
        deleteDownload(item, true);
        saveRemovePreferences(tickerCheckBox.isChecked(), true);
        dialog.dismiss();
    }

    private void onCancelRemove(Track item, CheckBox tickerCheckBox, Dialog dialog, View view) {
        deleteDownload(item, false);
        saveRemovePreferences(tickerCheckBox.isChecked(), false);
        dialog.dismiss();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Back is consumed (returns true) after refreshing and dismissing; any other key returns false
     * and gets the dialog's default handling.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            adapter.notifyDataSetChanged();
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Only the stored removal choices are loaded here; the adapter and callbacks stay null until
     * bindDownloads.
     */
    public DownloadItemViewModel(Activity activity) {
        super(activity);
        loadPreferences();
    }


    public DownloadAdapter getAdapter() {
        return adapter;
    }

    public ObservableField<Boolean> getEmptyState() {
        return emptyState;
    }

    public ItemTouchHelper.Callback getSwipeCallback() {
        return swipeCallback;
    }

    @Override
    public void onDownloadStarted(Track track) {
        // Status 1 shows a not-loaded message, status 3 reconverts, and any other status opens the
        // file through a chooser.
        if(track.getStatusCode() == 1) {
            Toast.makeText(activity, R.string.file_not_loaded,
                    Toast.LENGTH_LONG).show();
        } else if(track.getStatusCode() == 3) {
            reconvert(track);
            trackReconvert();
        } else {
            // getFile supplies the value looked up as an extension; an extension MimeTypeMap does
            // not know gives a null MIME type.
            String extension = track.getFile();
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            String mimeType = myMime.getMimeTypeFromExtension(extension);
            File file = new File(track.getFullFileName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri =
                        FileProvider.getUriForFile(activity,
                                "crab.mp3.converter.provider",
                                file);
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.setDataAndType(uri, mimeType);
            } else {
                newIntent.setDataAndType(Uri.fromFile(file), mimeType);
            }
            eventLogger.trackCategoryEvent("Click", "Downloads", "open_downloaded_item");
            // A missing handler is reported with a toast instead of crashing the activity.
            try {
                activity.startActivity(Intent.createChooser(newIntent, ""));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.cant_open_file, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDownloadSuccess(Track track) {
        // Reloads the stored choices first, since settings or an earlier dialog may have changed
        // them. With neverAsk set, the saved keepFile choice is applied without asking.
        loadPreferences();
        if(neverAsk) {
            deleteDownload(track, keepFile);
        } else {
            buildRemoveDialog(track).show();
        }
    }

    @Override
    public void onDownloadError(Track track) {
        PackageManager packageManager = activity.getPackageManager();
        // getLaunchIntentForPackage returns null when that package is not installed, which selects
        // the promo branch below for unpaid users.
        Intent intentActivity = packageManager
                .getLaunchIntentForPackage("mega.video.converter");

        analytics.reportEvent("convertToMP3");
        eventLogger.trackCategoryEvent("Click", "Downloads",
                "Convert to mp3");

        // Paid users convert in-app with enqueueAndStart. Others get the external app, started
        // with the file path and the conversion action, or the promo when that app is absent.
        if(preferences.isPaid()) {
            enqueue(track);
        } else {
            if (intentActivity == null) {
                showConverterPromo();
            } else {
                intentActivity.putExtra("mega.video.converter.extra.EXTRA_CONVERT_FILE_PATH",
                        track.getFullFileName());
                intentActivity.setAction("mega.video.converter.action.CONVERSION");
                activity.startActivity(intentActivity);
            }
        }
    }
}
