/*
 * Known media extensions, each flagged as audio or not. Lookup trims and lowercases the extension
 * and matches it against the lowercased constant name: " MP3 " finds MP3, and "flac" gives null.
 */
package app.ffmpeg.format;

enum MediaFormat {

    MP3(true),
    M4A(true),
    WAV(true),
    MKV(false),
    MP4(false),
    AVI(false);

    private boolean mIsAudioType;

    MediaFormat(boolean isAudioType) {
        this.mIsAudioType = isAudioType;
    }

    public static MediaFormat getValueIgnoreCase(String extension) {
        extension = extension.trim().toLowerCase();
        for (MediaFormat e : values()) {
            if (e.getFormatName().equals(extension)) {
                return e;
            }
        }

        return null;
    }

    public String getFormatName() {
        return name().toLowerCase();
    }

    public boolean isAudioType() {
        return mIsAudioType;
    }
}
