package app.player.musictube.utils.mediaservice.download;

import android.content.Context;
import android.util.SparseArray;

import app.ffmpeg.util.FileUtils;

import app.player.musictube.conversion.Track;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.control.download.listener.ItemUpdateListener;
import app.player.musictube.utils.mediaservice.control.download.listener.DownloadResultListener;
import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;

import java.io.File;

/**
 * Runs up to five VideoDownloadTasks, each on its own thread, keyed by item id.
 */
public class DownloadExecutor implements ItemUpdateListener {

  private final SparseArray<VideoDownloadTask> runningTasks = new SparseArray<>(5);
  private final Object lock = new Object();
  private final DownloadQueue store = ServiceLocator.getDownloadQueue();
  private DownloadResultListener listener;

  /**
   * The file at path is moved to the full file name (copied to another volume); the result is
   * ignored.
   */
  private void moveToFinalLocation(DownloadItem item) {
    FileUtils.moveFile(new File(item.getPath()), new File(item.getFullFileName()));
  }

  @Override
  public void onItemFailed(DownloadItem item, String message, int errorResId) {
    synchronized (lock) {
      runningTasks.remove(item.getId());
    }
    // setListener must have been called before any task reports.
    listener.onDownloadFailed(item, errorResId);
    store.remove(item);
    AppUtils.log("DOWNLOAD_URL_BUGS", "onFailure: " + item.getMedia().getTitleText());
  }

  @Override
  public void onItemFinished(DownloadItem item) {
    AppUtils.log("DOWNLOAD_URL_BUGS", "onDone: done!");
    synchronized (lock) {
      runningTasks.remove(item.getId());
    }
    // The file is moved only when nextPercent returns 100.
    if (item.nextPercent() == 100) {
      moveToFinalLocation(item);
    }
    listener.onDownloadFinished(item);
  }

  /**
   * Returns false when five tasks run or no cache path exists; threadName only names the thread,
   * whose stack request of 3,000,000 bytes the VM may ignore.
   */
  public boolean startDownload(Context context, Track track, String threadName) {
    // The size check and the put share the lock so concurrent calls cannot exceed five.
    synchronized (lock) {
      if (runningTasks.size() >= 5) return false;
      String path = AppUtils.getCachePath(context);
      if (path == null) return false;
      DownloadItem item = new DownloadItem(track, path);
      VideoDownloadTask task = new VideoDownloadTask(item);
      task.setListener(this);
      runningTasks.put(item.getId(), task);
      store.add(item);
      // Runs the task on its own thread with a large stack
      new Thread(null, task, threadName, 3000 * 1000L)
          .start();
    }
    return true;
  }

  /**
   * An unknown id is ignored.
   */
  public void cancelDownload(int downloadId) {
    synchronized (lock) {
      VideoDownloadTask task = runningTasks.get(downloadId);
      if (task != null) {
        task.cancel();
        runningTasks.remove(downloadId);
      }
    }
  }

  public void setListener(DownloadResultListener listener) {
    this.listener = listener;
  }
}
