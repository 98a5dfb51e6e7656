/*
 * Checked exception built either from a message or by wrapping a cause Throwable.
 */
package app.player.musictube.error;

public class ServiceException extends Exception {
    public ServiceException(String message){
        super(message);
    }
    public ServiceException(Throwable cause){
        super(cause);
    }
}
