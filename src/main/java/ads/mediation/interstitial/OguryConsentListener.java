/*
 * Receives the answer from the Ogury consent dialog that OguryInterstitial.init opens. Both
 * outcomes are handed to the activity's UI thread, where the shared static flags of
 * OguryInterstitial are written and the Presage SDK is started. On success it also replays a load
 * that arrived during the dialog, reports initialization, and stores a consent level derived from
 * the answer. On error, the work goes to OguryConsentErrorRunnable, which reports a failure
 * instead.
 */
package ads.mediation.interstitial;

import android.app.Activity;
import android.util.Log;

import com.ogury.consent.manager.ConsentListener;
import com.ogury.consent.manager.ConsentManager;
import com.ogury.consent.manager.util.consent.ConsentException;

import ads.mediation.common.ConsentHelper;
import io.presage.Presage;

final class OguryConsentListener implements ConsentListener {
    final Activity activity;
    final InterstitialManager.Callback callback;

    OguryConsentListener(Activity activity, InterstitialManager.Callback callback){
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onComplete(final ConsentManager.Answer answer) {
        // Posts the work to the UI thread, the same thread the error path uses, so the flag writes
        // and the SDK start happen there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OguryInterstitial.consentGiven = true;
                Log.d("Interstitial", "OGURY onComplete");
                Presage.getInstance().start(OguryInterstitial.appKey, activity);

                // loadPending is cleared before calling load; because consentGiven is already
                // true, load reaches interstitial.load() instead of pending again.
                if(OguryInterstitial.loadPending)
                {
                    OguryInterstitial.loadPending = false;
                    OguryInterstitial.load(activity);
                }

                if(callback != null)
                    callback.onInitialized(OguryInterstitial.class);

                // Answers with ordinal 0..3 map to levels 3..0, anything else to 0
                ConsentHelper.setConsentLevel(activity, answer.ordinal() <= 3? 3 - answer.ordinal() : 0);
            }
        });
    }

    @Override
    public void onError(ConsentException exception) {
        activity.runOnUiThread(new OguryConsentErrorRunnable(this, exception));
    }
}
