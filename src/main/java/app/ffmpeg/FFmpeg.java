/*
 * Has no members; its private constructor keeps it from being instantiated.
 */
package app.ffmpeg;

/**
 * Names the ffmpeg package: util.Logger tags its messages with this class's simple name.
 */
public final class FFmpeg {

    private FFmpeg() {
    }
}
