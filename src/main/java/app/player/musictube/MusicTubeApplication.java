/*
 * Application subclass that prepares process-wide services at startup. attachBaseContext installs
 * multidex before onCreate runs. onCreate initializes ServiceLocator first, then sets a
 * per-process WebView data directory on Android P and later, starts ad mediation, analytics and a
 * price fetch, and reads two locator services. The memory callbacks forward to Glide's cache.
 */
package app.player.musictube;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import ads.mediation.MediationManager;

import app.player.musictube.api.mp3studio.Mp3StudioRepository;
import app.player.musictube.api.paddle.PaddlePriceFetcher;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.events.AmplitudeAnalytics;

import com.bumptech.glide.Glide;

import d.h.a.a.e_2;

public class MusicTubeApplication extends Application implements d.h.a.a.i.a {

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    ServiceLocator.initialize(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Must run before any WebView is created in this process; the SDK check also guards
      // getProcessName, which needs API 28.
      WebView.setDataDirectorySuffix(Application.getProcessName());
    }
    e_2.b(this).c(this);
    MediationManager.init(this, Mp3StudioRepository.getAdsUrl());
    ServiceLocator.getMediaRepository();
    AmplitudeAnalytics.initialize(this);
    PaddlePriceFetcher.fetchPrices();
    ServiceLocator.getPreferenceStore();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Glide.get(this).clearMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    Glide.get(this).trimMemory(level);
  }

  @Override
  public void a() {

  }

  @Override
  public void b() {

  }
}
