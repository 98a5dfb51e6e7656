/*
 * Checked exception that carries a public integer code alongside its message.
 */
package app.player.musictube.error;

public class CodedException extends Exception{
    public int code;
    public CodedException(String message, int code, String jsCode){
        super(message);
        this.code = code;
    }
}
