/*
 * Runnable base whose cancel sets a volatile flag; run code must poll isCancelled itself.
 */
package app.player.musictube.utils;

public abstract class CancellableRunnable implements Runnable {

    private volatile boolean cancelled = false;

    protected CancellableRunnable() {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
