/*
 * Two callbacks with no arguments, one for start and one for stop.
 */
package app.ffmpeg.callback;

public interface LifecycleListener {

    void onStart();

    void onStop();
}
