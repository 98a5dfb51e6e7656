/*
 * Shows an existing AdWebView full screen. onCreate takes the view from the static webViewRef,
 * removes it from its current parent while remembering that parent, and lays it over a centred
 * ProgressBar. The view stays invisible until page progress passes 80. Back returns the view to
 * the remembered parent, clears its expanded and fullScreen flags, calls onCollapse and finishes.
 * Both back and onDestroy remove the WebChromeClient, so the view stops calling into this
 * activity.
 */
package com.belvabex.mediation.mediation.bannerads;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import mediation.sdk.ads.core.view.AdWebView;

public class ExpandedBannerActivity
  extends AppCompatActivity
{
  /**
   * Assigned before the activity starts. An unassigned or cleared reference leaves the activity
   * with no content view.
   */
  public static WeakReference<AdWebView> webViewRef;
  /**
   * Null when the view had no parent at creation; back then leaves the view where it is.
   */
  private ViewGroup originalParent;
  private AdWebView webView;
  private ProgressBar progressBar;
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    if (getSupportActionBar() != null) {
      getSupportActionBar().show();
    }
    if ((originalParent != null) && (webView != null))
    {
      ((ViewGroup)webView.getParent()).removeView(webView);
      // The view is appended after the parent's other children and keeps the MATCH_PARENT params
      // set in onCreate.
      originalParent.addView(webView);
      webView.expanded = false;
      webView.onCollapse();
      // The view is still hidden if loading never passed 80.
      if (webView.getVisibility() == View.INVISIBLE) {
        webView.setVisibility(View.VISIBLE);
      }
      webView.fullScreen = false;
      webView.setWebChromeClient(null);
    }
    finish();
  }

  @Override
  protected void onDestroy()
  {
    // Also when the activity ends other than by back, or the view had no parent to go back to.
    if (webView != null) {
      webView.setWebChromeClient(null);
    }
    super.onDestroy();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // When webView stays null, onBackPressed and onDestroy also skip their view handling.
    webView = webViewRef != null ? webViewRef.get() : null;
    if ((intent != null) && (webView != null))
    {
      Log.d("ExpandedBannerActivity", "onCreate");
      if (getSupportActionBar() != null) {
        getSupportActionBar().hide();
      }
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      webView.setLayoutParams(webViewParams);
      originalParent = ((ViewGroup)webView.getParent());
      if (originalParent != null) {
        originalParent.removeView(webView);
      }
      progressBar = new ProgressBar(this);
      RelativeLayout layout = new RelativeLayout(this);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      layout.setGravity(Gravity.CENTER);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      layout.addView(progressBar);
      // Hidden so a partly loaded page is not shown. The chrome client below is the only thing
      // that reveals the view and hides the progress bar.
      webView.setVisibility(View.INVISIBLE);
      layout.addView(webView);
      webView.setWebChromeClient(new WebChromeClient()
      {
        @Override
        public void onProgressChanged(WebView view, int progress)
        {
          super.onProgressChanged(view, progress);
          Log.d("WEBVIEW", "" + progress);
          // The test is strictly greater: a progress of 80 keeps the view hidden, while 81 shows
          // it. Both visibility checks make repeated calls harmless.
          if (progress > 80)
          {
            if (ExpandedBannerActivity.this.webView.getVisibility() == View.INVISIBLE)
            {
              ExpandedBannerActivity.this.webView.invalidate();
              ExpandedBannerActivity.this.webView.setVisibility(View.VISIBLE);
            }
            if (ExpandedBannerActivity.this.progressBar.getVisibility() == View.VISIBLE) {
              ExpandedBannerActivity.this.progressBar.setVisibility(View.GONE);
            }
          }
        }
      });
      // The bar's RelativeLayout params exist only after it is added, so CENTER_IN_PARENT is
      // applied afterwards.
      setContentView(layout, layoutParams);
      ((RelativeLayout.LayoutParams)progressBar.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }
  }
}
