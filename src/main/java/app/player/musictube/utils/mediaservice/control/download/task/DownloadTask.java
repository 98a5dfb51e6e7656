/*
 * Runs one item through an ffmpeg job that cuts the downloaded file from the track's start
 * position to its length and writes it under the track's full file name. The result goes to an
 * optional DownloadCallback. start builds and launches the job, which then calls onProgress,
 * onSuccess or onFailure; these update the item's progress or notify the callback. The context is
 * held weakly, so if it has been collected, start reports failure at once.
 */
package app.player.musictube.utils.mediaservice.control.download.task;

import android.content.Context;

import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.mediaservice.control.download.listener.DownloadCallback;

import app.ffmpeg.callback.FfmpegListener;
import app.ffmpeg.format.FfmpegTask;

import java.lang.ref.WeakReference;

public class DownloadTask implements FfmpegListener {

    private static final String TAG = "a";
    private final WeakReference<Context> contextRef;
    private final DownloadItem item;
    private DownloadCallback listener;
    private FfmpegTask request;

    public DownloadTask(Context context, DownloadItem item) {
        this.item = item;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Does nothing until start has built a request.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public DownloadItem getItem() {
        return item;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public void start() {
        final Context context = contextRef.get();
        if (context == null) {
            if (listener != null) {
                listener.onFailed(item);
            }
            return;
        }
        FfmpegTask.Builder requestBuilder = new FfmpegTask.Builder(contextRef.get());
        requestBuilder.setInputPath(item.getPath());
        requestBuilder.setStartTime(item.getMedia().getPositionIndex());
        requestBuilder.setEndTime(item.getMedia().getLengthSeconds());
        requestBuilder.setOutputPath(item.getFullFileName());
        request = requestBuilder.build();
        request.setListener(this);
        request.execute();
    }

    @Override
    public void onFailure(String error) {
        AppUtils.log(TAG, "onFailure: " + error);
        if (listener != null) {
            listener.onFailed(item);
        }
    }

    @Override
    public void onProgress(int percent) {
        AppUtils.log(TAG, "Progress " + item.getMedia().getTitleText() + " " + percent);
        // Maps the job's percent onto the range that begins at displayPercent; with displayPercent
        // 60 and percent 50, progress becomes 60 + round(50 × 0.4) = 80.
        item.setProgress(item.getDisplayPercent()
                + Math.round(percent * (1f - item.getDisplayPercent() / 100f)));
    }

    @Override
    public void onSuccess(String path) {
        AppUtils.log(TAG, "onSuccess: " + path);
        if (listener != null) {
            listener.onCompleted(item);
        }
    }

    /**
     * Cancellation does not notify the callback.
     */
    @Override
    public void onCanceled() {
    }

}
