/*
 * Checked exception carrying only a message string.
 */
package app.player.musictube.error;

public class LoadException extends Exception {
    public LoadException(String message){
        super(message);
    }
}
