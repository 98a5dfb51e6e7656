/*
 * Serves as the base for banner adapters. A subclass implements loadAd and reports its outcome
 * through notifyLoaded, notifyError or notifyNoFill. Each of these records the outcome, cancels
 * the timeout, and calls the primary listener and then the secondary one if it is set. The
 * constructor starts a 5-second timer that calls notifyNoFill on the main thread if no outcome has
 * been recorded by then.
 */
package com.belvabex.mediation.mediation.bannerads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

import mediation.sdk.ads.core.common.AdListener;

public abstract class BaseBannerAd {
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   private AdListener primaryListener;
   private AdListener secondaryListener;
   private Timer timeoutTimer;
   /**
    * Stays null until an outcome is reported; the timer acts only while it is still null.
    */
   private Boolean loaded = null;

   public BaseBannerAd(String baseAdName, AdListener primaryListener, AdListener secondaryListener) {
      this.primaryListener = primaryListener;
      this.secondaryListener = secondaryListener;

      timeoutTimer = new Timer();

      // The 5000 ms count starts at construction, not at loadAd. The timer thread posts to the
      // main looper so that listeners run there.
      timeoutTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            if (loaded == null) {
               Log.d("SdkBanner", "Banner loading timeout. call onNoFill() method...");

               mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                     // Loaded, failed or destroyed meanwhile: each cleared the timer.
                     if (timeoutTimer != null)
                        BaseBannerAd.this.notifyNoFill();
                  }
               });
            }
         }
      }, 1000 * 5);
   }

   /**
    * A null timer marks the ad as finished, and the posted timeout runnable checks for it.
    */
   private void cancelTimeout() {
      if (timeoutTimer != null) {
         timeoutTimer.cancel();
         timeoutTimer = null;
      }
   }

   public void destroy() {
      cancelTimeout();
   }

   public abstract void loadAd(final Activity activity, ViewGroup adContainer);

   /**
    * Only adName reaches the listeners; errorReason is not passed on.
    */
   protected void notifyError(String adName, String errorReason) {
      loaded = false;
      cancelTimeout();
      primaryListener.onError(adName);
      if (secondaryListener != null)
         secondaryListener.onError(adName);
   }

   protected void notifyLoaded() {
      loaded = true;
      cancelTimeout();
      primaryListener.onAdLoaded();
      if (secondaryListener != null)
         secondaryListener.onAdLoaded();
   }

   protected void notifyNoFill() {
      loaded = false;
      cancelTimeout();
      primaryListener.onRetry();
      if (secondaryListener != null)
         secondaryListener.onRetry();
   }

   protected void onAdShown() {
   }
}
