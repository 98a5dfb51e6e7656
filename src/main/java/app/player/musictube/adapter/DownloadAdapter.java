/*
 * Shows download jobs from a live Realm collection of Track rows, and draws each row by its status
 * code: 0 waiting, 1 downloading, 2 finished with file size, 3 failed with a message. For a
 * downloading row that the DownloadQueue still holds, a Runnable posted on the row's progress bar
 * asks the queue for progress by rank index once a second. Taps reach the DownloadListener through
 * the view holder. Card and refresh call onDownloadStarted, cancel and delete go through
 * onItemDismiss to onDownloadSuccess, and convert calls onDownloadError. A swipe dismissal from
 * ItemTouchListener takes the same onItemDismiss path.
 */
package app.player.musictube.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.binding.DownloadItemBaseBinding;
import app.player.musictube.conversion.Track;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.DownloadListener;
import app.player.musictube.utils.mediaservice.download.DownloadQueue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import crab.mp3.converter.R;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.text.DecimalFormat;

public class DownloadAdapter extends RealmRecyclerViewAdapter<Track, RecyclerView.ViewHolder> implements ItemTouchListener {

    /**
     * Used for Glide loads and for the status and error strings.
     */
    private final Context context;

    private final DownloadListener actions;
    /**
     * Asked by rank index whether a download is active and what its current percentage is.
     */
    private final DownloadQueue progressSource;

    public DownloadAdapter(Context context, OrderedRealmCollection<Track> realmResults, DownloadListener actions, DownloadQueue progressSource) {
        // autoUpdate is true, so the adapter redraws rows when the Realm results change, and a
        // status change in the database rebinds its row.
        super(realmResults, true);
        this.context = context;
        this.actions = actions;
        this.progressSource = progressSource;
    }

    /**
     * Every progress tick goes through here: 42 gives the text "42%" and a bar at 42, shows the
     * progress area and hides the error area.
     */
    private void showProgress(DownloadItemBaseBinding binding, int progress) {
        binding.statusText.setText(String.valueOf(progress).concat("%"));
        binding.progressBar.setProgress(progress);
        binding.progressInfoContainer.setVisibility(View.VISIBLE);
        binding.errorContainer.setVisibility(View.GONE);
    }

    @Override
    public void onItemDismiss(int position) {
        // Rejects stale or detached positions, such as -1 from a holder that is no longer laid
        // out, before any lookup.
        if (position < getItemCount() && position >= 0) {
            Track track = getItem(position);
            // getItem can yield null, and then the dismissal is dropped.
            if(track == null) return;
            AppUtils.log("DownloadAdapter", "onItemDismiss: " + track.getTitleText());
            actions.onDownloadSuccess(track);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Track track = getItem(position);
        DownloadItemBaseBinding baseBinding;
        baseBinding = ((DownloadViewHolder) holder).binding;

        baseBinding.titleText.setText(track.getTitleText());
        // The file extension is upper-cased, with a marker added when the flag is set: "mp4" with
        // the flag gives "MP4 HD".
        String fileFormat = track.getFile().toUpperCase() + (track.isSelectedFlag() ? " HD" : "");
        baseBinding.formatText.setText(fileFormat);
        // Shows the time left as length minus the position index: 300 and 120 give 180 seconds,
        // which AppUtils formats.
        baseBinding.durationText.setText(AppUtils.formatDuration(track.getLengthSeconds() - track.getPositionIndex()));

        // Only m4a and mp3 count as audio; the binding's audio variable drives the layout through
        // data binding.
        boolean isAudio = track.getFile().equals("m4a") || track.getFile().equals("mp3");
        baseBinding.setAudio(isAudio);

        // Skips Glide's memory cache, so thumbnails are not kept there between binds.
        Glide.with(context)
                .load(track.getUrlText())
                .apply(new RequestOptions().skipMemoryCache(true))
                .into(baseBinding.thumbnail);

        // Holders are recycled, so each branch sets every container and button it uses. A status
        // outside 0 to 3 leaves the views as the previous track left them.
        switch (track.getStatusCode()) {
            case 0: // waiting
                baseBinding.progressInfoContainer.setVisibility(View.VISIBLE);
                baseBinding.progressBar.setProgress(0);
                baseBinding.convertButton.setVisibility(View.GONE);
                baseBinding.statusText.setText(context.getString(R.string.waiting));
                baseBinding.errorContainer.setVisibility(View.GONE);
                baseBinding.cancelButton.setVisibility(View.VISIBLE);
                baseBinding.sizeText.setVisibility(View.GONE);
                break;
            case 1: // downloading
                // Polling starts only if the queue reports this rank as active; otherwise the row
                // keeps whatever progress number it last showed.
                if (progressSource.contains(track.getRankIndex())) {
                    final Runnable showProgress =

                        new Runnable() {

                            @Override
                            public void run() {
                                // The holder may have been rebound to another track since this was
                                // posted. Comparing the shown title with this track's title stops
                                // the loop in that case, and an invalid (deleted) Realm object
                                // ends it too.
                                if (track.isValid() && track.getTitleText().equals(baseBinding.titleText.getText().toString())) {
                                    if(track.getStatusCode() == 2) {
                                        return;
                                    }
                                    int progress = progressSource.getProgress(track.getRankIndex());
                                    // A negative value from the queue ends polling without
                                    // touching the row.
                                    if (progress < 0) {
                                        return;
                                    }
                                    // 100 is shown as 99% and polling stops, so 100% never appears
                                    // here; the row changes again only when it is bound anew, for
                                    // example as finished.
                                    if (progress == 100) {
                                        showProgress(baseBinding, progress - 1);
                                    } else {
                                        showProgress(baseBinding, progress);
                                    }

                                    // Re-posts itself on the same bar every 1000 ms while the
                                    // download is below 100.
                                    if (progress != 100)
                                        baseBinding.progressBar.postDelayed(this, 1000);
                                }
                            }
                        };
                    baseBinding.progressBar.post(showProgress);
                }
                baseBinding.progressInfoContainer.setVisibility(View.VISIBLE);
                baseBinding.errorContainer.setVisibility(View.GONE);
                baseBinding.convertButton.setVisibility(View.GONE);
                baseBinding.cancelButton.setVisibility(View.VISIBLE);
                baseBinding.sizeText.setVisibility(View.GONE);
                break;
            case 2: // finished
                baseBinding.progressInfoContainer.setVisibility(View.GONE);
                baseBinding.statusText.setText("");
                baseBinding.errorContainer.setVisibility(View.GONE);
                baseBinding.cancelButton.setVisibility(View.GONE);
                // mp3 files get no convert button; every other format keeps it.
                if(!track.getFile().equals("mp3")) {
                    baseBinding.convertButton.setVisibility(View.VISIBLE);
                } else {
                    baseBinding.convertButton.setVisibility(View.GONE);
                }
                // The size comes from the saved file, and DecimalFormat rounds it to two places,
                // so 3.456 becomes "3.46 MB".
                double mb = AppUtils.getFileSizeMb(track.getFullFileName());
                DecimalFormat df = new DecimalFormat("0.00 MB");
                baseBinding.sizeText.setText(df.format(mb));
                baseBinding.sizeText.setVisibility(View.VISIBLE);
                break;
            case 3: // failed
                // The text returned by getThumbnailUrl is shown as the error; an empty value falls
                // back to the generic unknown-error string.
                String error = track.getThumbnailUrl().isEmpty() ? context.getString(R.string.unknown_error_title) : track.getThumbnailUrl();
                baseBinding.errorContainer.setVisibility(View.VISIBLE);
                baseBinding.errorMessageText.setText(error);
                baseBinding.progressInfoContainer.setVisibility(View.GONE);
                baseBinding.progressBar.setProgress(0);
                baseBinding.cancelButton.setVisibility(View.GONE);
                baseBinding.convertButton.setVisibility(View.VISIBLE);
                baseBinding.sizeText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored; every row uses download_list_item.
        return new DownloadAdapter.DownloadViewHolder(inflater.inflate(R.layout.download_list_item, parent, false));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    private class DownloadViewHolder extends RecyclerView.ViewHolder {

        DownloadItemBaseBinding binding;

        @SuppressLint("ObsoleteSdkInt")
        DownloadViewHolder(View itemView) {
            super(itemView);
            // Each holder has one binding, reused for every track the holder shows; the click
            // listeners are attached only once, here.
            binding = DataBindingUtil.bind(itemView);
            binding.card.setOnClickListener(this::onPlayClick);
            binding.refreshButton.setOnClickListener(this::onOpenClick);
            binding.cancelButton.setOnClickListener(this::onRemoveClick);
            binding.deleteButton.setOnClickListener(this::onDeleteClick);
            binding.convertButton.setOnClickListener(button -> onConvertClick(itemView, button));
        }

        private void animateClick(View button) {
            // Disabling the button for 200 ms swallows a quick second tap.
            disableBriefly(button, 200);
        }

        /**
         * The re-enable is posted on the button itself, so it runs on the UI thread after duration
         * ms.
         */
        private void disableBriefly(View button, long duration) {
            button.setEnabled(false);
            button.postDelayed(() -> {
                button.setEnabled(true);
            }, duration);
        }

        private void onPlayClick(View button) {
            animateClick(button);
            notifyOpen();
        }

        private void onOpenClick(View button) {
            animateClick(button);
            notifyOpen();
        }

        /**
         * Cancel and delete both go through onItemDismiss with the holder's current layout
         * position.
         */
        private void onRemoveClick(View button) {
            onItemDismiss(getLayoutPosition());
        }

        private void onDeleteClick(View button) {
            onItemDismiss(getLayoutPosition());
        }

        /**
         * Undoes the convert feedback with the same 500 ms transition: the button comes back and
         * the "added" label is hidden.
         */
        private void revealHidden(View itemRoot, AutoTransition autoTransition, View button) {
            TransitionManager.beginDelayedTransition((ViewGroup) itemRoot, autoTransition);
            button.setVisibility(View.VISIBLE);
            binding.convertAddedText.setVisibility(View.GONE);
        }

        private void onConvertClick(View itemRoot, View button) {
            // Below API 19 there is no TransitionManager, so the tap only disables the button
            // briefly.
            if (Build.VERSION.SDK_INT < 19) {
                animateClick(button);
                notifyConvert();
            } else {
                // Timeline: the button stays disabled for 2000 ms and the label shows for 1500 ms.
                // The 500 ms reveal then ends at about the moment the button is enabled again.
                // INVISIBLE keeps the button's space, so the row does not reflow.
                disableBriefly(button, 2000);
                notifyConvert();
                AutoTransition autoTransition = new AutoTransition();
                autoTransition.setDuration(500);
                TransitionManager.beginDelayedTransition((ViewGroup) itemRoot, autoTransition);
                button.setVisibility(View.INVISIBLE);
                binding.convertAddedText.setVisibility(View.VISIBLE);
                button.postDelayed(() -> {
                    revealHidden(itemRoot, autoTransition, button);
                }, 1500);
            }
        }

        private void notifyConvert() {
            try {
                // This check only rejects positions at or past the end; any exception from getItem
                // or the listener is caught and logged instead of crashing the click.
                if (actions != null && getItemCount() > getLayoutPosition()) {
                    actions.onDownloadError(getItem(getLayoutPosition()));
                }
            } catch (Exception e) {
                AppUtils.log("DownloadAdapter", "Error" + e.getMessage());
            }
        }


        private void notifyOpen() {
            try {
                // Card and refresh taps both end here and hand the row's Track to
                // onDownloadStarted.
                if (actions != null && getItemCount() > getLayoutPosition()) {
                    actions.onDownloadStarted(getItem(getLayoutPosition()));
                }
            } catch (Exception e) {
                AppUtils.log("DownloadAdapter", "Error" + e.getMessage());
            }

        }


    }
}
