/*
 * Base class for the data-binding view models below. It keeps the hosting activity cast to
 * MainActivity, so passing any other Activity throws ClassCastException, and it reports whether
 * the background worker is idle.
 */
package app.player.musictube.adapters;

import android.app.Activity;

import app.player.musictube.utils.CancellableRunnable;
import app.player.musictube.view.MainActivity;

abstract class BaseViewModel extends androidx.databinding.BaseObservable {

    protected MainActivity activity;
    private CancellableRunnable downloader;
    private Thread worker;

    // Cancels the running download while the worker thread is still alive
    boolean isWorkerIdle() {
        if(worker != null && worker.isAlive()) {
            downloader.cancel();
            return false;
        }
        return true;
    }

    BaseViewModel(Activity activity) {
        this.activity = (MainActivity) activity;
    }
}
