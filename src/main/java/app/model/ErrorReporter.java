/*
 * Counts reported errors in a static counter, logs a debug record for each report, and calls the
 * threshold handler once the count reaches ten. getInstance lazily creates one shared instance.
 */
package app.model;

import app.logging.LogLevel;
import app.logging.LogRecord;
import app.logging.Logger;

public class ErrorReporter {

    private static int errorCount = 0;
    private static ErrorReporter instance = null;

    private ErrorReporter() {

    }

    public static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void reportError() {
        errorCount++;
        Logger.d(new LogRecord("" + ErrorReporter.class.getCanonicalName(), "Something went wrong !!", 1, LogLevel.DEBUG));
        // With the count at 9, the next report makes it 10 and calls the handler; later reports
        // call it again as the count keeps growing.
        if (errorCount >= 10) {
            handleThreshold(true);
        }

    }

    private void handleThreshold(boolean reset) {
    }

}
