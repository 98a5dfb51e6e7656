/*
 * A checked exception that carries only a detail message, with no cause.
 */
package app.ffmpeg.error;

public class FfmpegException extends Exception {

    public FfmpegException(final String detailMessage) {
        super(detailMessage);
    }
}
