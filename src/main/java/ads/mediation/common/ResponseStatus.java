/*
 * Holds one request's result code and message, both fixed at construction; getCode returns the
 * stored code as given.
 */
package ads.mediation.common;

/**
 * Outcome of one ad network request: code 0 means served (or left to an SDK), 2 failed, 3
 * interrupted; the message says why.
 */
public class ResponseStatus {

    private final int code;
    private final String message;

    public ResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
