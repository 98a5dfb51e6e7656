/*
 * Runs on the UI thread after the consent flow fails: logs the exception, marks consent as
 * settled, starts the Presage SDK anyway with the stored app key, and reports a failed load.
 */
package ads.mediation.interstitial;

import android.util.Log;

import com.ogury.consent.manager.util.consent.ConsentException;

import io.presage.Presage;

class OguryConsentErrorRunnable implements Runnable {
    final OguryConsentListener listener;
    final ConsentException exception;

    OguryConsentErrorRunnable(OguryConsentListener listener, ConsentException exception){
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public void run() {
        Log.e("Interstitial", "OGURY onError", exception);
        // The consent flow has ended, so later loads reach the SDK instead of waiting.
        OguryInterstitial.consentGiven = true;
        // The activity saved by the listener is passed to the SDK here, as on the success path.
        Presage.getInstance().start(OguryInterstitial.appKey, listener.activity);

        // The consent failure reaches the caller as a failed load of this network; it is skipped
        // when no callback was given.
        if (listener.callback != null)
            listener.callback.onFailed(OguryInterstitial.class, listener.activity);
    }
}
