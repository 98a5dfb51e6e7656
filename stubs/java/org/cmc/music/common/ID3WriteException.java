// Stand-in for the MyID3 library (org.cmc.music), which is not served: a failed tag write.
package org.cmc.music.common;

public class ID3WriteException extends Exception {
    public ID3WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
