/*
 * Supports running a process and reading its output. Callers can poll for exit without blocking
 * and turn the clock stamp in each output line into milliseconds. Streams can be closed in cleanup
 * code without a try block, because any IOException goes to Logger.logException instead of the
 * caller.
 */
package app.ffmpeg.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IoUtils {

    /**
     * The "HH:MM:SS.xx" after "time=" or "Duration:" in ffmpeg's stderr lines.
     */
    private static final Pattern TIME = Pattern.compile("(?:time=|Duration:)\\s*(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    /**
     * exitValue throws while the process still runs.
     */
    public static boolean isProcessCompleted(Process process) {
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * Returns the time in the line in ms, e.g. "time=00:01:02.50" gives 62500; 0 when the line has
     * none (such as "Duration: N/A").
     */
    public static int parseTime(String line) {
        Matcher matcher = TIME.matcher(line);
        // find takes the first match, so a line carrying both labels reports the earlier one.
        if (!matcher.find()) {
            return 0;
        }
        int hours = Integer.parseInt(matcher.group(1));
        int minutes = Integer.parseInt(matcher.group(2));
        double seconds = Double.parseDouble(matcher.group(3));
        // E.g. "Duration: 01:02:03.5" gives (1*60+2)*60+3.5 = 3723.5 s, rounded to 3723500 ms.
        return (int) Math.round(((hours * 60 + minutes) * 60 + seconds) * 1000);
    }

    /**
     * A null stream is skipped; a failed close is only logged.
     */
    public static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }

    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                // Flushing first writes any buffered bytes; if flush throws, the exception is
                // logged and close is not reached.
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }
}
