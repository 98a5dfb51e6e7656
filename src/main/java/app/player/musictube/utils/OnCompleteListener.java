package app.player.musictube.utils;

/**
 * A single callback with no arguments, invoked when an operation completes.
 */
public interface OnCompleteListener {
    void onComplete();
}
