package app.player.musictube.utils.mediaservice.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.player.musictube.utils.Result;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.control.download.listener.ItemUpdateListener;
import app.player.musictube.utils.mediaservice.control.download.task.DownloadItem;
import app.player.musictube.utils.mediaservice.parser.PageParser;
import app.player.musictube.utils.mediaservice.youtube.PlayerDataFetcher;
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls;

import crab.mp3.converter.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the source media of one item: the player API names the streams of the item's video,
 * an mp4 item takes the first muxed mp4 stream and the other formats the first mp4 audio stream
 * (mp3 is made from it afterwards by the scheduler). A stream URL carrying an n parameter is
 * transformed by the n-signature decoder first, or the host refuses it.
 */
public class VideoDownloadTask implements Runnable {
    private static final OkHttpClient client = new OkHttpClient();

    private final DownloadItem item;
    private ItemUpdateListener listener;
    private volatile boolean cancelled;

    public VideoDownloadTask(DownloadItem item) {
        this.item = item;
    }

    public void setListener(ItemUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the download at the next block and drops the partial file; no callback follows.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            // The item's track keeps the video id as its path text and the thumbnail URL as its
            // url text.
            String videoId = item.getVideoId();
            PageParser parser = ServiceLocator.getPageParser();
            String page = ServiceLocator.getPageFetcher().fetchPage(YouTubeUrls.UrlFactory.getWatchUrl(videoId));
            Result<JSONObject, Throwable> response =
                    PlayerDataFetcher.fetchPlayer(videoId, parser.extractApiKey(page), client);
            JSONObject player = Result.getOrNullForJava(response);
            if (player == null) {
                throw new IOException(String.valueOf(Result.getErrorOrNullForJava(response)));
            }
            String playabilityError = parser.getPlayabilityError(player);
            if (playabilityError != null && !playabilityError.trim().isEmpty()) {
                throw new IOException(playabilityError);
            }

            String url = findStreamUrl(player.optJSONObject("streamingData"), item.getExtension());
            if (url == null) {
                throw new IOException("No stream for " + item.getExtension());
            }
            boolean nsigNeeded = url.contains("&n=") || url.contains("?n=");
            item.setNsigNeeded(nsigNeeded);
            if (nsigNeeded) {
                url = ServiceLocator.getNSignatureDecoder().decode(videoId, url);
                item.setNsigDecoded(true);
            }

            // setUrl also sets the path the media is written to.
            item.setUrl(url);
            item.setBitmap(loadBitmap(item.getThumbnailUrl()));
            download(url, new File(item.getPath()));
            if (cancelled) {
                return;
            }

            // 100 lets the file be moved to its final name as it is; 60 sends it through ffmpeg.
            item.setProgress(item.needsConversion() ? 60 : 100);
            listener.onItemFinished(item);
        } catch (Exception e) {
            if (!cancelled) {
                listener.onItemFailed(item, String.valueOf(e.getMessage()), R.string.download_error);
            }
        }
    }

    private static String findStreamUrl(JSONObject streamingData, String extension) {
        if (streamingData == null) {
            return null;
        }
        boolean video = "mp4".equals(extension);
        JSONArray formats = streamingData.optJSONArray(video ? "formats" : "adaptiveFormats");
        String mimeType = video ? "video/mp4" : "audio/mp4";
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject format = formats.optJSONObject(i);
            if (format != null && format.optString("mimeType").startsWith(mimeType)
                    && format.has("url")) {
                return format.optString("url");
            }
        }
        return null;
    }

    private void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed: " + response.code());
            }
            item.setTotalBytes(body.contentLength());
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
        if (cancelled) {
            target.delete();
        }
    }

    /**
     * The artwork only decorates the notification, so a failed load gives null.
     */
    private static Bitmap loadBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
