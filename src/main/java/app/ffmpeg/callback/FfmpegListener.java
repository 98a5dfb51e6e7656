/*
 * Result callbacks for a task; FfmpegTask reports progress as an integer percentage.
 */
package app.ffmpeg.callback;

public interface FfmpegListener {

    void onFailure(String message);

    void onProgress(int progress);

    void onSuccess(String filePath);

    void onCanceled();
}
