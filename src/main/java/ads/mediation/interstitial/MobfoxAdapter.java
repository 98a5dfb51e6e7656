/*
 * Wraps Mobfox interstitials for InterstitialManager. init stores the callback and activity and
 * creates one interstitial bound to the inventory hash, with a listener that turns load, failure
 * and close events into onLoaded, onFailed and onClosed. request loads that interstitial and show
 * displays it, both through the weak reference init stored. An exception in init, request or show
 * is logged and reported as onFailed.
 */
package ads.mediation.interstitial;

import android.app.Activity;
import android.util.Log;

import com.mobfox.android.MobfoxSDK;
import com.mobfox.android.MobfoxSDK.MFXInterstitial;
import com.mobfox.android.MobfoxSDK.MFXInterstitialListener;

import java.lang.ref.WeakReference;

public class MobfoxAdapter {

  private static MFXInterstitialListener listener;
  private static InterstitialManager.Callback callback;
  private static WeakReference<MFXInterstitial> interstitialRef;
  private static WeakReference<Activity> activityRef;

  /**
   * Each call replaces the listener and the interstitial, so only the latest activity and
   * inventory hash are used.
   */
  public static void init(final InterstitialManager.Callback initCallback, final Activity activity, String inventoryHash) {
    try {
      Log.d("Interstitial", "MOBFOX init");

      activityRef = new WeakReference<>(activity);
      callback = initCallback;

      listener = new MFXInterstitialListener() {
        @Override
        public void onInterstitialLoaded(MFXInterstitial interstitial) {
          Log.d("Interstitial", "MOBFOX onInterstitialLoaded");

          if (callback != null) {
            callback.onLoaded(MobfoxAdapter.class);
          }
        }

        @Override
        public void onInterstitialLoadFailed(final MFXInterstitial interstitial, String message) {
          Log.d("Interstitial", "MOBFOX onInterstitialLoadFailed, reason = " + message);

          if (callback != null) {
            // Continues the waterfall with the activity captured by this init call.
            callback.onFailed(MobfoxAdapter.class, activity);
          }
        }

        @Override
        public void onInterstitialShown(MFXInterstitial interstitial) {
          Log.d("Interstitial", "MOBFOX onInterstitialShown");
        }

        @Override
        public void onInterstitialClicked(MFXInterstitial interstitial, String clickUrl) {
          Log.d("Interstitial", "MOBFOX onInterstitialClicked");
        }

        @Override
        public void onInterstitialFinished(MFXInterstitial interstitial) {
          Log.d("Interstitial", "MOBFOX onInterstitialFinished");
        }

        @Override
        public void onInterstitialClosed(MFXInterstitial interstitial) {
          Log.d("Interstitial", "MOBFOX onInterstitialClosed");

          if (callback != null) {
            callback.onClosed();
          }
        }
      };

      // onInitialized follows only if creation did not throw; a throw reports onFailed through the
      // parameter instead.
      interstitialRef = new WeakReference<>(MobfoxSDK.createInterstitial(activity, inventoryHash, listener));

      if (callback != null) {
        callback.onInitialized(MobfoxAdapter.class);
      }

    } catch (Exception e) {
      Log.d("MOBFOX", "init error: " + e.getMessage());

      if (initCallback != null) {
        initCallback.onFailed(MobfoxAdapter.class, activity);
      }
    }
  }

  public static void request(final Activity activity) {
    Log.d("Interstitial", "MOBFOX requesting");

    try {
      // A load result arrives later through the listener, not from this call.
      MobfoxSDK.loadInterstitial(interstitialRef.get());

    } catch (Exception e) {
      Log.d("MOBFOX", "init error: " + e.getMessage());
      if (callback != null) {
        callback.onFailed(MobfoxAdapter.class, activity);
      }
    }
  }

  public static void show() {
    Log.d("Interstitial", "MOBFOX showing");

    try {
      MobfoxSDK.showInterstitial(interstitialRef.get());

    } catch (Exception e) {
      Log.d("MOBFOX", "init error: " + e.getMessage());
      // activityRef is set at the start of init, so this check passes after any init call.
      if ((callback != null) && (activityRef != null)) {
        callback.onFailed(MobfoxAdapter.class, activityRef.get());
      }
    }
  }

  public static String getNetworkName() {
    return "MOBFOX";
  }
}
