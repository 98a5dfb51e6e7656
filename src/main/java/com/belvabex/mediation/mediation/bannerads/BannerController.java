/*
 * Runs one self-refreshing banner slot in a container. refreshRunnable fetches an ad from
 * MediationManager on a new thread. It then either hands an SDK response to a provider adapter
 * picked by name, or shows the response in the controller's own AdWebView. Adapters report back
 * through the AdListener methods: a load schedules the next refresh after the configured delay,
 * while an error or retry calls reload at once. The constructor starts nothing; reload starts the
 * cycle and registers the lifecycle callbacks, so pausing the host activity cancels queued
 * refreshes and resuming it queues one.
 */
package com.belvabex.mediation.mediation.bannerads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.belvabex.mediation.mediation.bannerads.applovin.AppLovinBannerProvider;
import com.belvabex.mediation.mediation.bannerads.mobfox.MobfoxBannerProvider;
import com.belvabex.mediation.mediation.bannerads.startapp.StartAppBannerProvider;

import mediation.sdk.ads.core.Mediation;
import mediation.sdk.ads.core.common.AdConfig;
import mediation.sdk.ads.core.common.AdListener;
import mediation.sdk.ads.core.loader.AdResponse;
import mediation.sdk.ads.core.loader.MediationManager;
import mediation.sdk.ads.core.view.AdWebView;

public class BannerController
  implements Application.ActivityLifecycleCallbacks, AdListener
{
  ViewGroup adContainer;
  AdWebView adView;
  BaseBannerAd currentAdapter;
  MediationManager adManager;
  Handler handler;
  Thread refreshThread;
  AdConfig adConfig;
  Activity activity;
  /**
   * Set only when this controller's own activity pauses, so a resume with no earlier pause adds no
   * second refresh.
   */
  private boolean pausedByActivity;
  
  /**
   * Must run on a thread with a Looper, because new Handler() binds to the calling thread and
   * every later refresh step is posted to it.
   */
  public BannerController(Activity paramActivity, ViewGroup paramViewGroup, AdConfig paramAdConfig)
  {
    adContainer = paramViewGroup;
    adConfig = paramAdConfig;
    try
    {
      adView = new AdWebView(paramActivity);
    }
    catch (Exception localException)
    {
      // With no web view, a non-SDK response only empties the container, and that path schedules
      // no further refresh.
      adView = null;
    }
    handler = new Handler();
    adManager = MediationManager.getInstance();
    activity = paramActivity;
  }
  
  /**
   * Each adapter gets this controller as its primary listener and the config's listener as its
   * secondary one, so adapter results come back to onAdLoaded, onError or onRetry here. An unknown
   * name yields null, and a null name throws NullPointerException from the string switch.
   */
  final BaseBannerAd createAdapter(AdResponse paramAdResponse)
  {
    String name = paramAdResponse.getName();
    switch (name)
    {
      case "MOBFOX":
        return new MobfoxBannerProvider(paramAdResponse.getName(), this, adConfig.getListener());
      case "APPLOVIN_ZONE":
        return new AppLovinBannerProvider(paramAdResponse.getName(), this, adConfig.getListener());
      case "StartApp":
        return new StartAppBannerProvider(paramAdResponse.getName(), this, adConfig.getListener());
      default:
        return null;
    }
  }
  
  public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {}
  
  public void onActivityDestroyed(Activity paramActivity)
  {
    // Stops lifecycle tracking once the host activity is gone; only reload registers it again.
    if (activity.equals(paramActivity)) {
      Mediation.getApplication().unregisterActivityLifecycleCallbacks(this);
    }
  }
  
  public void onActivityPaused(Activity paramActivity)
  {
    if (activity.equals(paramActivity))
    {
      pausedByActivity = true;
      handler.removeCallbacks(refreshRunnable);
    }
  }
  
  public void onActivityResumed(Activity paramActivity)
  {
    if ((activity.equals(paramActivity)) && (pausedByActivity))
    {
      handler.post(refreshRunnable);
      pausedByActivity = false;
    }
  }
  
  public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {}
  
  public void onActivityStarted(Activity paramActivity) {}
  
  public void onActivityStopped(Activity paramActivity) {}
  
  @Override
  public void onAdLoaded()
  {
    handler.postDelayed(refreshRunnable, adConfig.getRefreshDelay());
  }
  
  @Override
  public void onError(String paramString)
  {
    // Errors and retries restart at once: reload destroys the current adapter and posts a new
    // fetch.
    reload();
  }
  
  @Override
  public void onRetry()
  {
    reload();
  }
  
  Runnable refreshRunnable = new Runnable()
  {
    public void run()
    {
      // interrupt() only requests a stop. The older fetch then posts nothing.
      if ((refreshThread != null) && (refreshThread.isAlive())) {
        refreshThread.interrupt();
      }
      refreshThread = new Thread(new Runnable()
      {
        public void run()
        {
          // fetchAd returns the response directly, so it runs on this thread and the handler's
          // thread is not held for the whole call.
          final AdResponse response = adManager.fetchAd();
          // Status code 3 ends the cycle, and an interrupted (superseded) fetch leaves it to the
          // newer one: nothing is posted and no refresh is scheduled.
          if (Thread.currentThread().isInterrupted() || ((response != null) && (response.getStatus().getCode() == 3))) {
            return;
          }
          // A null response is not an SDK response, so it falls through to the web view path
          // below.
          adContainer.post(new Runnable()
          {
            public void run()
            {
              // An SDK response is handed to the adapter named by response.getName().
              if ((response != null) && (response.isSdkResponse()))
              {
                handler.post(new Runnable()
                {
                  public void run()
                  {
                    currentAdapter = createAdapter(response);
                    if (currentAdapter != null) {
                      // No refresh is scheduled here; the adapter's callbacks, including
                      // BaseBannerAd's 5-second no-fill timeout, drive the next step.
                      currentAdapter.loadAd(activity, adContainer);
                    } else {
                      // An unrecognised provider name triggers an immediate new fetch.
                      handler.post(refreshRunnable);
                    }
                  }
                });
                return;
              }
              handler.post(new Runnable()
              {
                public void run()
                {
                  adContainer.removeAllViews();
                  if (adView == null) {
                    return;
                  }
                  // A view can have only one parent, and addView throws if it already has one, so
                  // the web view is first taken out of wherever it sits, such as the expanded
                  // activity's layout.
                  ViewGroup parent = (ViewGroup)adView.getParent();
                  if (parent != null) {
                    parent.removeView(adView);
                  }
                  adContainer.addView(adView);
                  adView.showAd(response, adConfig);
                  // Unlike the SDK path, the web view path schedules its own next refresh.
                  handler.postDelayed(refreshRunnable, adConfig.getRefreshDelay());
                }
              });
            }
          });
        }
      });
      refreshThread.start();
    }
  };
  
  public void reload()
  {
    handler.removeCallbacks(refreshRunnable);
    handler.removeCallbacks(null);
    adContainer.removeAllViews();
    // Destroying the adapter cancels its timeout, so a stale no-fill cannot reach onRetry and
    // start another reload.
    if (currentAdapter != null)
    {
      currentAdapter.destroy();
      currentAdapter = null;
    }
    handler.post(refreshRunnable);
    // Registered once: a repeated reload replaces the earlier registration.
    Mediation.getApplication().unregisterActivityLifecycleCallbacks(this);
    Mediation.getApplication().registerActivityLifecycleCallbacks(this);
  }
}
