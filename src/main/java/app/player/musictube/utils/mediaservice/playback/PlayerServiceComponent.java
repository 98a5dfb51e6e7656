/*
 * Runs a floating player in a system overlay window for a foreground service, built from a
 * data-bound layout whose state lives in a PlayerState and whose actions go through a
 * PlayerViewModel. The constructor's steps depend on each other in order: receivers, orientation
 * listener, binding and adapters, tabs, showcase, view listeners, and last the window views.
 * Playback entry points load a queue, show the player, resize it and mark the current row, while
 * setMinimizedStyle, setNormalStyle and setFullScreenStyle rewrite the window layout for each
 * mode. A conversion panel opens and closes by animating its height, using heights measured once
 * on the first layout pass. Local, screen and media-control broadcasts are routed into these same
 * methods, and destroy unregisters them and removes the window views.
 */
package app.player.musictube.utils.mediaservice.playback;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.musictube.adapter.FormatSpinnerAdapter;
import app.player.musictube.adapter.PlayerVideoAdapter;
import app.player.musictube.binding.OverlayPlayerBinding;
import app.player.musictube.conversion.PlayerState;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Playlist;
import app.player.musictube.model.Video;
import app.player.musictube.playback.WebPlayer;
import app.player.musictube.utils.YouTubeLayout;
import app.player.musictube.utils.ShowcaseItem;
import app.player.musictube.utils.ShowcaseManager;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.view.DecorActivity;

import com.google.android.material.tabs.TabLayout;

import crab.mp3.converter.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns and coordinates the overlay player.
 */
public class PlayerServiceComponent implements View.OnTouchListener, View.OnClickListener,
    YouTubeLayout.StateListener, Animation.AnimationListener {

  private static final String TAG = "PlayerServiceComponent";
  /**
   * Assigned in addOverlayViews, the last constructor step, and used by every window layout update
   * after that.
   */
  private WindowManager windowManager;
  /**
   * Enabled on expand and on configuration changes while expanded; its callback turns itself off
   * after one orientation mismatch.
   */
  private OrientationEventListener orientationListener;
  private OverlayPlayerBinding binding;
  /**
   * Created in initBinding with this component and playbackState; it also serves as the seek bar
   * listener and receives every player size change.
   */
  private PlayerViewModel playerController;
  /**
   * Holds the labels from getFormats; the item listener reorders it and replaceItems reloads it
   * after paid-state or queue changes.
   */
  private FormatSpinnerAdapter formatAdapter;
  /**
   * Created in initTabs; its menu-open flag is set by spinner touches and read by the
   * MINIMIZE_PLAYER branch of ActionReceiver.
   */
  private VideoItemMenuController interactionController;
  /**
   * The container's measured height plus its top and bottom margins, measured on the first layout
   * pass; while it is still zero, showFormatPanel, hideFormatPanel and toggleFormatPanel do not
   * animate.
   */
  private int overlayMeasuredHeight;
  /**
   * Full measured height of the panel, range bar included; used as the open height when isPaid is
   * true.
   */
  private int expandedHeight;
  /**
   * Read in the constructor and again on each IS_PAID broadcast; chooses the formats array, the
   * panel height and whether the range bar shows.
   */
  private boolean isPaid;
  // collapse the format panel after it is measured
  private boolean collapseOnLayout = true;
  /**
   * Both fields load the same R.anim.alpha resource as separate instances so that each one can
   * carry its own listener.
   */
  private Animation fadeInAnimation;
  private Animation fadeOutAnimation;
  // skips the next switch to normal style
  private boolean suppressNormalStyle;
  private RecyclerView firstPageList;
  private RecyclerView secondPageList;
  private boolean suppressTabAutoSelect = false;
  /**
   * Built in the order convert button, format container, minimize button; the attach listener uses
   * indexes 0 and 2 from this order.
   */
  private ArrayList<ShowcaseItem> showcaseTargets;
  /**
   * Null when all three showcase preferences were already set at construction, so every use checks
   * for null first.
   */
  private ShowcaseManager showcase;
  /**
   * Set to true and false only by the collapse animator in collapseFormatPanel.
   */
  private boolean panelAnimating = false;
  /**
   * Both values are saved when an interstitial shows and read back when it is done.
   */
  private boolean wasVisibleBeforeInterstitial;
  private int savedPlayerState;
  private boolean fullScreen;
  /**
   * Offsets the window had after the last drag; a value of zero makes setMinimizedStyle use its
   * default margin instead.
   */
  private int overlayX, overlayY;
  /**
   * Screen position of the player view at ACTION_DOWN, and the gap between that position and the
   * finger, so moves keep the same grip point.
   */
  private int dragStartX, dragStartY;
  private float dragOffsetX;
  private float dragOffsetY;
  /**
   * Becomes true once a move passes the 10 px threshold; while true, ACTION_UP is consumed so that
   * no click fires.
   */
  private boolean dragging;
  /**
   * A zero-sized window with the same bottom-end gravity as the player; its screen location gives
   * the corner that drag offsets are measured from.
   */
  private View touchProxyView;
  private PlayerState playbackState;
  private PlayerVideoAdapter queueAdapter;
  private PlayerVideoAdapter suggestionAdapter;

  /**
   * Each receiver field is set back to null after it is unregistered, so release unregisters each
   * one at most once.
   */
  private BroadcastReceiver localActionReceiver;
  private BroadcastReceiver screenReceiver;
  private BroadcastReceiver mediaControlReceiver;

  /**
   * Set to null in release after the final decor broadcast; after that sendDecorAction sends
   * nothing.
   */
  private LocalBroadcastManager localBroadcastManager;
  /**
   * True from startDecorActivity until a decor action 0 is sent.
   */
  private boolean decorStarted;

  private final ForegroundMediaService service;
  private final AppSettings preferences;
  private final MediaRepository playlistRepository;
  private final AnalyticsService logger;

  public PlayerServiceComponent(ForegroundMediaService service) {
    this.service = service;
    preferences = ServiceLocator.getPreferenceStore();
    logger = ServiceLocator.getAnalyticsService();
    playlistRepository = ServiceLocator.getMediaRepository();
    // Read before initBinding because initFormatSpinner fills the spinner from getFormats, which
    // depends on this flag.
    isPaid = preferences.isPaid();
    localBroadcastManager = LocalBroadcastManager.getInstance(service);

    AppUtils.log(TAG, "onCreate");
    registerReceivers();
    initOrientationListener();
    initBinding();
    // Must follow initBinding, which creates the queue and suggestion adapters that the tabs and
    // the menu controller are given.
    initTabs();
    if (!isShowcaseFinished()) {
      // Created before initListeners because the showcase listeners are only attached when this is
      // non-null.
      showcase = new ShowcaseManager(service, binding.mainContainer);
    }
    initListeners();
    // Runs last so that the binding and its listeners exist before the container goes into the
    // window.
    addOverlayViews();
  }


  /**
   * Hides the container if it is still visible, then releases receivers, the player and the window
   * views.
   */
  public void destroy() {
    if (binding.mainContainer.getVisibility() != View.GONE) {
      binding.mainContainer.setVisibility(View.GONE);
    }
    release();
  }

  /**
   * Asks for portrait while full screen and for landscape otherwise; the resulting
   * onConfigurationChanged then applies the matching style.
   */
  public void toggleOrientation() {
    setScreenOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  @Override
  public void onExpand() {
    // Lets a physical rotation release the locked orientation; onCollapse turns it off again.
    orientationListener.enable();
    playbackState.setMinimized(false);
    updatePlayerSize();

    // Any NullPointerException from these lookups is caught and only logged.
    try {
      if (playbackState.getCurrentItem() != null) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) firstPageList.getLayoutManager();
        if (layoutManager != null) {
          // Places the current queue row one card height below the top of the list, so the card
          // before it stays in view.
          layoutManager.scrollToPositionWithOffset(playbackState.getQueueManager().getIndex(),
              queueAdapter.getCardHeight());
        }
      }
    } catch (NullPointerException e) {
      AppUtils.log(TAG, "onShow: NPE!");

    }
  }

  @Override
  public void onCollapse() {
    // The order matters: updatePlayerSize reads the layout's expanded state, and the orientation
    // is unlocked before the listener stops.
    playbackState.setMinimized(true);
    updatePlayerSize();
    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    orientationListener.disable();
  }

  @Override
  public void onParentShown() {
    // suppressNormalStyle only skips one call; it is cleared here so that the next call applies
    // the normal style again.
    if (!suppressNormalStyle) {
      setNormalStyle(true);
    } else {
      suppressNormalStyle = false;
    }
  }

  @Override
  public void onClose() {
    // Hides the title as well as the container, then lets the service stop if it has nothing else
    // running.
    binding.mainContainer.setVisibility(View.GONE);
    binding.titleText.setVisibility(View.GONE);
    closePlayer();
    service.stopIfIdle();
  }

  public void closePlayer() {
    // Locks the overlay orientation ignoring sensors and lets the screen turn off again before the
    // player is released.
    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    binding.playerBinding.webView.setKeepScreenOn(false);
    playbackState.releasePlayer();
    if (binding.playerView.isExpanded()) {
      setMinimizedStyle();
    }
    if (playbackState.getCurrentItem() != null) {
      // When the current item is the playlist with index 2 and its Realm object is still valid,
      // its queue rows are deleted inside a Realm transaction before the item is cleared.
      if (playbackState.getCurrentItem().isValid() && playbackState.getCurrentItem().getIndex() == 2) {
        Realm realm = Realm.getDefaultInstance();
        // executeTransaction hands its Realm to clearQueue, and the instance is closed as soon as
        // the transaction returns.
        realm.executeTransaction(this::clearQueue);
        realm.close();
      }
    }
    // The item is cleared after the queue delete, because the delete check above reads it.
    playbackState.loadItem(null);
    // Refreshes the list so that deleted or stale rows are redrawn.
    queueAdapter.notifyDataSetChanged();
    playerController.disposeResults();
    service.enableNotifications();
  }

  /**
   * Toggles the panel and then starts a conversion of the current video, whichever way the panel
   * moved.
   */
  public void downloadCurrentSong() {
    toggleFormatPanel();

    // The spinner is read before any collapse animation ends, so the reset to MP3 in
    // notifyTrackChanged cannot change the chosen format.
    if (playbackState != null && playbackState.getCurrentItem() != null
        && binding.convertBinding.formatSpinner.getSelectedItem() != null) {
      // The label is mapped to an extension and sent along with the current position and duration.
      service.startConversion(playbackState.getQueueManager().getCurrentVideo(),
          getFormatExtension(binding.convertBinding.formatSpinner.getSelectedItem().toString()),
          playbackState.getPosition(), playbackState.getDuration());
    }
  }

  /**
   * Runs inside the transaction from closePlayer; when no queue has been loaded the adapter data
   * is null and nothing is deleted.
   */
  private void clearQueue(Realm realm) {
    if (queueAdapter.getData() != null) {
      queueAdapter.getData().deleteAllFromRealm();
    }
  }

  /**
   * Hides the window but keeps the player loaded; playback pauses only when an interstitial is the
   * reason.
   */
  public void hidePlayer(boolean isInterstitialVisible) {
    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    binding.playerBinding.webView.setKeepScreenOn(false);
    if (binding.playerView.isExpanded()) {
      setMinimizedStyle();
    }
    if (isInterstitialVisible) {
      playbackState.getPlayer().pause();
    }

    binding.mainContainer.setVisibility(View.GONE);
  }


  /**
   * If heights are not measured yet, the first layout pass is told to leave the panel visible
   * instead of hiding it.
   */
  private void showFormatPanel() {
    if (overlayMeasuredHeight != 0) {
      if (binding.convertBinding.convertLayout.getVisibility() != View.VISIBLE) {
        expandFormatPanel();
      }
    } else {
      // Without this, the first layout pass would set the panel GONE.
      collapseOnLayout = false;
    }
  }

  /**
   * Chooses the style from the fullScreen flag, which onConfigurationChanged sets just before.
   */
  private void applyOrientationStyle() {
    if (fullScreen) {
      setFullScreenStyle();
    } else {
      setNormalStyle(true);
    }
  }

  /**
   * Order of teardown: receivers, orientation listener, player stop, window views, binding, and
   * finally the decor broadcast.
   */
  private void release() {
    AppUtils.log(TAG, "Application is close, mPlayerComponent must be stopped");
    if (localActionReceiver != null) {
      LocalBroadcastManager.getInstance(service).unregisterReceiver(localActionReceiver);
      localActionReceiver = null;
    }
    if (screenReceiver != null) {
      service.unregisterReceiver(screenReceiver);
      screenReceiver = null;
    }
    if (mediaControlReceiver != null) {
      service.unregisterReceiver(mediaControlReceiver);
      mediaControlReceiver = null;
    }
    orientationListener.disable();
    playbackState.stop();

    // removeViewImmediate throws IllegalArgumentException for a view not in the window, and that
    // is caught and only logged here.
    try {
      if (touchProxyView != null) {
        windowManager.removeViewImmediate(touchProxyView);
      }
      windowManager.removeViewImmediate(binding.mainContainer);
    } catch (IllegalArgumentException e) {
      AppUtils.log(TAG, e.toString());
    }

    binding.unbind();

    // The decor action 0 is sent before the manager is set to null; the other way round it would
    // be dropped.
    if (decorStarted) {
      if (localBroadcastManager != null) {
        sendDecorAction(0);
        localBroadcastManager = null;
      }
    }
  }

  /**
   * Action 0 also clears decorStarted; with no manager the broadcast is silently skipped.
   */
  private void sendDecorAction(int action) {
    if (action == 0) {
      decorStarted = false;
    }
    Intent intent = new Intent("app.player.musictube.action.ACTION_DECOR");
    intent.putExtra("app.player.musictube.extra.ACTION_ID", action);
    if (localBroadcastManager != null) {
      localBroadcastManager.sendBroadcast(intent);
    }
  }


  /**
   * Acts only after measurement and while the panel is visible; it also dismisses the showcase
   * step tied to the convert container.
   */
  private void hideFormatPanel() {
    if (overlayMeasuredHeight != 0) {
      if (binding.convertBinding.convertLayout.getVisibility() == View.VISIBLE) {
        collapseFormatPanel();
        if (showcase != null) {
          showcase.dismissIfConvertContainer();
        }
      }
    }
  }

  private void setFullScreenStyle() {
    // Full screen shows no ad or header, and asks the decor activity for action 5.
    binding.adContainer.setVisibility(View.GONE);
    sendDecorAction(5);
    WindowManager.LayoutParams params =
        (WindowManager.LayoutParams) binding.mainContainer.getLayoutParams();
    // The window takes the whole screen size; x and y are given the same width and height values.
    params.width = AppUtils.getScreenSize(service).x;
    params.height = AppUtils.getScreenSize(service).y;
    params.x = params.width;
    params.y = params.height;
    // Compared with the normal style, the flags add FLAG_FULLSCREEN and FLAG_LAYOUT_IN_SCREEN.
    params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        | WindowManager.LayoutParams.FLAG_FULLSCREEN
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    hideHeader();
    try {
      // Throws IllegalArgumentException if the container is not attached; that is logged and the
      // remaining steps still run.
      windowManager.updateViewLayout(binding.mainContainer, params);
    } catch (IllegalArgumentException e) {
      AppUtils.log(TAG, "view not attached to window manager");
    }
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) binding.playerView.getLayoutParams();
    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    binding.playerView.setLayoutParams(layoutParams);
    // With fullScreen set and the layout expanded, updatePlayerSize keeps the full screen size.
    updatePlayerSize();

    if (showcase != null) {
      showcase.setVisibility(View.GONE);
    }
  }

  private void setFullScreen(boolean enable) {
    fullScreen = enable;
  }

  private void collapseFormatPanel() {
    // The whole collapse is skipped while the showcase is interactive, so the panel stays open
    // during a guided step.
    if (showcase == null || !showcase.isInteractive()) {
      // Animates from the panel's current height down to zero.
      ValueAnimator a = createHeightAnimator(binding.convertBinding.convertLayout.getHeight(), 0,
          binding.convertBinding.convertLayout);
      a.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          panelAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          binding.convertBinding.convertLayout.setVisibility(View.GONE);
          // The panel is already GONE here, so notifyTrackChanged only resets the range bar and the
          // spinner.
          notifyTrackChanged();
          panelAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
      a.start();
    }
  }

  private void initListeners() {
    // This instance uses the component as its listener, so controls show when it starts and hide
    // when it ends unless a seek is in progress.
    fadeInAnimation = AnimationUtils.loadAnimation(service, R.anim.alpha);
    fadeInAnimation.setAnimationListener(this);
    fadeOutAnimation = AnimationUtils.loadAnimation(service, R.anim.alpha);
    // Shows the title text for the length of the fade, then hides it again.
    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        binding.titleText.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        binding.titleText.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    // Seek bar changes go straight to the view model.
    binding.playerBinding.bottomPanel.seekBar.setOnSeekBarChangeListener(playerController);
    // Touches on both the web view and the player view go to onTouch; only the player view gets
    // the click listener.
    binding.playerBinding.webView.setOnTouchListener(this);
    binding.playerView.setOnTouchListener(this);
    binding.playerView.setOnClickListener(this);

    binding.convertBinding.rangeSeekbar.setOnRangeSeekbarFinalValueListener(new com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener() {
      @Override
      public void finalValue(Number minValue, Number maxValue) {
        // Sends the final range to the view model as whole numbers, then shows the controls again.
        playerController
            .updatePosition(minValue.intValue(), maxValue.intValue());
        showControls();
      }
    });

    binding.convertBinding.rangeSeekbar.setOnRangeSeekbarChangeListener(new com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener() {
      @Override
      public void valueChanged(Number minValue, Number maxValue) {
        // Updates the range labels on every move, before the final value arrives.
        binding.convertBinding.leftRangeText.setText(AppUtils.formatTime(minValue.intValue()));
        binding.convertBinding.rightRangeText.setText(AppUtils.formatTime(maxValue.intValue()));
      }
    });

    binding.convertBinding.formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The chosen position is recorded in formatAdapter, and the spinner itself is set back to
        // position 0, which is then the chosen item already.
        if (position != 0) {
          formatAdapter.promoteItem(position);
          binding.convertBinding.formatSpinner.setSelection(0);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // Measures the panel's heights once, then hides it unless showFormatPanel asked for it to stay
    // open.
    binding.convertBinding.convertLayout.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // each time view expands or collapses its height is measured in OnGlobalLayout callback,
        // we need to measure only on 1st time
        if (overlayMeasuredHeight == 0) {
          binding.convertBinding.convertLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          // Example: a 300 px container with 16 px top and bottom margins gives
          // overlayMeasuredHeight 332.
          overlayMeasuredHeight = binding.convertBinding.convertContainer.getMeasuredHeight();
          RelativeLayout.LayoutParams params =
              (RelativeLayout.LayoutParams) binding.convertBinding.convertContainer.getLayoutParams();
          overlayMeasuredHeight += params.topMargin;
          overlayMeasuredHeight += params.bottomMargin;
          expandedHeight = binding.convertBinding.convertLayout.getMeasuredHeight();
        }

        // OnGlobalLayout is called multiple times on invoke, make sure that overlayMeasuredHeight
        // is not 0
        if (overlayMeasuredHeight != 0) {
          if (collapseOnLayout) {
            binding.convertBinding.convertLayout.setVisibility(View.GONE);
          }
          // Users who have not paid never see the range bar; an IS_PAID broadcast can show it
          // later.
          if (!isPaid) {
            binding.convertBinding.rangeContainer.setVisibility(View.GONE);
          }
          // Removed only after a nonzero measurement, so the listener keeps running on each pass
          // until measurement succeeds.
          binding.convertBinding.convertLayout.getViewTreeObserver()
              .removeOnGlobalLayoutListener(this);
        }
      }
    });


    if (showcase != null) {
      // Starts the showcase the first time the main container is actually shown, and removes its
      // listener before doing anything else.
      binding.mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (binding.mainContainer.isShown()) {
            //remove the listener from the viewtree once it's called
            binding.mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            showcaseTargets = createShowcaseTargets();
            showcase.enqueueAll(showcaseTargets);
            showcase.showNext();
          }
        }
      });

      // Whenever the showcase overlay is attached while the player is shown, an empty queue is
      // filled again before the container is attached.
      showcase.getOverlay().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          if (binding.mainContainer.isShown()) {
            if (showcase.isQueueEmpty()) {
              if (showcaseTargets == null) {
                showcaseTargets = createShowcaseTargets();
              }

              // while the format panel animates only the first and third targets are added
              if (!panelAnimating) {
                showcase.enqueueAll(showcaseTargets);
              } else {
                showcase.enqueue(showcaseTargets.get(0));
                showcase.enqueue(showcaseTargets.get(2));
              }
            }

            showcase.attachContainer();
          }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          // Once all showcase preferences are set, the attach listener is removed the next time
          // the overlay detaches.
          if (isShowcaseFinished()) {
            showcase.getOverlay().removeOnAttachStateChangeListener(this);
          }
        }
      });
    }
  }

  /**
   * Takes the on-screen location of each target as it is now, so calling this before layout gives
   * stale points.
   */
  private ArrayList<ShowcaseItem> createShowcaseTargets() {
    ArrayList<ShowcaseItem> items = new ArrayList<>();

    // The location array is reused, but each Point is built right after its read, so earlier
    // entries keep their values.
    int[] location = new int[2];
    binding.controlsBinding.convertButton.getLocationOnScreen(location);
    items.add(
        new ShowcaseItem(binding.controlsBinding.convertButton,
            service.getString(R.string.showcase_download),
            true,
            new Point(location[0], location[1])));

    binding.convertBinding.convertContainer.getLocationOnScreen(location);
    items.add(new ShowcaseItem(binding.convertBinding.convertContainer,
        service.getString(R.string.showcase_format), false, new Point(location[0],
        location[1])));

    binding.controlsBinding.minimizeButton.getLocationOnScreen(location);
    items
        .add(new ShowcaseItem(binding.controlsBinding.minimizeButton,
            service.getString(R.string.showcase_minimize),
            true, new Point(location[0], location[1])));

    return items;
  }

  /**
   * Any Throwable, such as a container not yet in the window, is recorded by the analytics service
   * instead of being thrown.
   */
  private void setScreenOrientation(int orientation) {
    try {
      WindowManager.LayoutParams params =
          (WindowManager.LayoutParams) binding.mainContainer.getLayoutParams();
      params.screenOrientation = orientation;
      windowManager.updateViewLayout(binding.mainContainer, params);
    } catch (Throwable e) {
      logger.recordException(e);
    }
  }

  private void expandFormatPanel() {
    // Users who have paid get the taller panel with the range bar; others get only the container
    // height with its margins.
    int height = isPaid ? expandedHeight : overlayMeasuredHeight;
    // Made visible before it animates from zero, so it grows open from a collapsed start.
    binding.convertBinding.convertLayout.setVisibility(View.VISIBLE);
    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    binding.convertBinding.convertLayout.measure(widthSpec, height);

    ValueAnimator animation = createHeightAnimator(0, height, binding.convertBinding.convertLayout);
    animation.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // After opening, the next showcase step shows if the tour is unfinished and no step is on
        // screen.
        if (showcase != null) {
          if (!isShowcaseFinished()) {
            if (!showcase.hasCurrentItem()) {
              showcase.showNext();
            }
          }
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animation.start();
  }

  /**
   * Get string array relevant to current subscription mode.
   */
  private String[] getFormats() {
    // The paid and free arrays can differ in their entries, so the same index can stand for a
    // different label in each.
    return service.getResources()
        .getStringArray(
            isPaid ? R.array.subscription_formats_array : R.array.formats_array);
  }

  /**
   * Shows a hidden current step again; otherwise it resumes only the last step, and only once the
   * first two are done and the targets exist.
   */
  private void showShowcase() {
    if (showcase == null) {
      return;
    }

    if (showcase.hasCurrentItem()) {
      showcase.setVisibility(View.VISIBLE);
    } else {
      if (preferences.isShowcaseDownload() && preferences.isShowcaseFormat()
          && !preferences.isShowcaseMinimize()) {
        if (showcaseTargets != null) {
          showcase.showNext();
        }
      }
    }
  }

  /**
   * Looks the label up in the current formats array: index 0 gives m4a, 1 gives mp4, 2 gives mp3,
   * and any other index, including -1 for a label not found, gives an empty string.
   */
  private String getFormatExtension(String actionFormat) {
    String[] formats = getFormats();
    List<String> list = Arrays.asList(formats);
    int index = list.indexOf(actionFormat);

    switch (index) {
      case 0:
        return "m4a";
      case 1:
        return "mp4";
      case 2:
        return "mp3";
      default:
        return "";
    }
  }

  private void showPlayer() {
    // Shows the window, keeps the screen on, and starts the controls' fade.
    binding.mainContainer.setVisibility(View.VISIBLE);
    binding.playerBinding.webView.setKeepScreenOn(true);
    showControls();
  }

  private void showHeader() {
    binding.controlsBinding.controlsContainer.setVisibility(View.VISIBLE);
  }

  /**
   * On every frame the animated int is written into the view's layout height; the caller adds
   * listeners and starts it.
   */
  private ValueAnimator createHeightAnimator(int startHeight, int endHeight, final View view) {
    ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = val;
        view.setLayoutParams(layoutParams);
      }
    });
    return animator;
  }

  private void hideHeader() {
    binding.controlsBinding.controlsContainer.setVisibility(View.GONE);
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context;
   * decorStarted is set before the launch.
   */
  private void startDecorActivity(boolean uiFlagValue) {
    decorStarted = true;
    Intent intent = new Intent(service, DecorActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("app.player.musictube.extra.DECOR_START", true);
    intent.putExtra("app.player.musictube.extra.UI_FLAGS", uiFlagValue);
    service.startActivity(intent);
  }

  private void initBinding() {
    // The state and the view model must exist before the binding, because the WebPlayer and the
    // binding variables refer to them.
    playbackState = new PlayerState();
    playerController = new PlayerViewModel(this, playbackState);
    // Inflated through an AppTheme wrapper so that themed attributes resolve, with no parent;
    // addOverlayViews puts it into the window later.
    binding = DataBindingUtil
        .inflate(LayoutInflater.from(new ContextThemeWrapper(service, R.style.AppTheme)),
            R.layout.overlay_player,
            null, false);

    playbackState.setPlayer(
        new WebPlayer(service, binding.playerBinding.webView, playerController));

    binding.setTrack(playbackState);
    binding.setPlayerListener(playerController);
    binding.setConverter(this);
    binding.setPlayerLayout(binding.playerView);
    binding.playerView.addListener(this);
    initFormatSpinner();

    // Starts with no data; loadQueue supplies the rows for each played playlist.
    queueAdapter = new PlayerVideoAdapter(service, null);

    suggestionAdapter =
        new PlayerVideoAdapter(service, playlistRepository.getVideosByMode(9, true));
    // A position of -1 leaves no suggestion row selected.
    suggestionAdapter.setSelectedPosition(-1);
  }


  @SuppressLint("ClickableViewAccessibility")
  private void initFormatSpinner() {
    formatAdapter = new FormatSpinnerAdapter(service, R.layout.format_adapter_header_item,
        R.id.format_text);
    formatAdapter.replaceItems(getFormats());
    formatAdapter.setDropDownViewResource(R.layout.format_adapter_header_item);
    binding.convertBinding.formatSpinner.setAdapter(formatAdapter);
    // The lambda returns false so the spinner still opens its dropdown after the menu is marked
    // open.
    binding.convertBinding.formatSpinner.setOnTouchListener((v, event) -> {
      onFormatSpinnerTouch(v, event);
      return false;
    });
  }

  private boolean onFormatSpinnerTouch(View v, MotionEvent event) {
    // interactionController is set in initTabs, which runs before the window view exists, so it is
    // non-null by the time a touch arrives.
    interactionController.setMenuOpen(true);
    return false;
  }

  private void initOrientationListener() {
    orientationListener = new OrientationEventListener(service, SensorManager.SENSOR_DELAY_UI) {
      @Override
      public void onOrientationChanged(int orientation) {
        // Fires when the device points the other way from the current mode, such as landscape
        // while not full screen; it hands orientation back to the sensor and then stops listening.
        if ((!fullScreen && AppUtils.isLandscape(orientation))
            || (fullScreen && AppUtils.isPortrait(orientation))) {
          setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          orientationListener.disable();
        }
      }
    };
  }

  private void loadQueue(int playlistId) {
    // The adapter is given the repository's results for the playlist.
    RealmResults<Video> queue = playlistRepository.getVideosByPlaylist(playlistId, true);
    queueAdapter.updateData(queue);
  }

  private void registerReceivers() {
    IntentFilter filter = new IntentFilter("app.player.musictube.action.MINIMIZE_PLAYER");
    filter.addAction("app.player.musictube.action.START_ACCESS");
    filter.addAction("app.player.musictube.action.ACTION_CUSTOM_PLAYLIST");
    filter.addAction("app.player.musictube.action.ACTION_CUSTOM_PLAYLIST_DELETED");
    filter.addAction("app.player.musictube.action.ACTION_ON_INTERSTITIAL_SHOW");
    filter.addAction("app.player.musictube.action.ACTION_ON_INTERSTITIAL_DONE");
    filter.addAction("app.player.musictube.action.IS_PAID");
    localActionReceiver = new ActionReceiver();
    LocalBroadcastManager.getInstance(service).registerReceiver(localActionReceiver, filter);

    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    // Only screen-off is acted on: the player minimizes, leaves full screen and ends the decor
    // session; screen-on is received but ignored.
    screenReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
          setMinimizedStyle();
          fullScreen = false;
          sendDecorAction(0);
        }
      }
    };
    service.registerReceiver(screenReceiver, intentFilter);

    IntentFilter mediaFilter = new IntentFilter("app.player.musictube.action.stopforeground");
    mediaFilter.addAction("app.player.musictube.action.play");
    mediaFilter.addAction("app.player.musictube.action.next");
    mediaFilter.addAction("app.player.musictube.action.prev");
    mediaControlReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored; unknown actions fall through the switch with no
        // effect.
        if (null == action) {
          return;
        }

        switch (action) {
          case "app.player.musictube.action.prev":
            playerController.playPrevious();
            break;
          case "app.player.musictube.action.play":
            playerController.togglePlayPause();
            break;
          case "app.player.musictube.action.next":
            playerController.onPlayNext();
            break;
          case "app.player.musictube.action.stopforeground":
            // Stopping from the notification releases the player and lets the service stop if it
            // has nothing else running.
            playbackState.releasePlayer();
            service.stopIfIdle();
            break;
        }
      }
    };
    service.registerReceiver(mediaControlReceiver, mediaFilter);
  }

  private void addOverlayViews() {
    // overlay window type depends on the API level
    int overlayFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

    windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    // Added at zero size; the style methods later give the window its real size and position.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        0,
        0,
        overlayFlag,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);

    // Bottom-end gravity means x and y are offsets from the bottom-right corner.
    params.gravity = Gravity.BOTTOM | Gravity.END;
    windowManager.addView(binding.mainContainer, params);

    // The proxy is zero-sized at the same corner with no offset, so its screen location marks that
    // corner for drag math.
    touchProxyView = new View(service);
    WindowManager.LayoutParams proxyParams = new WindowManager.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        overlayFlag,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);

    proxyParams.gravity = Gravity.BOTTOM | Gravity.END;
    proxyParams.x = 0;
    proxyParams.y = 0;
    proxyParams.width = 0;
    proxyParams.height = 0;
    windowManager.addView(touchProxyView, proxyParams);
  }

  /**
   * Minimized uses 160 by 90 dp, expanded but not full screen uses the full width by 200 dp, and
   * full screen keeps the screen size; at density 2 the minimized size is 320 by 180 px.
   */
  private void updatePlayerSize() {
    Point point = AppUtils.getScreenSize(service);
    int maxWidth = point.x;
    int maxHeight = point.y;

    if (!binding.playerView.isExpanded()) {
      maxWidth = (int) (AppUtils.getDensity() * 160.0F);
      maxHeight = (int) (AppUtils.getDensity() * 90.0F);
    } else if (!fullScreen) {
      maxWidth = point.x;
      maxHeight = (int) (AppUtils.getDensity() * 200.0F);
    }

    playerController.setPlayerSize(maxWidth, maxHeight);
  }

  private void initTabs() {
    // Keeps the two pages' lists so showSecondPage can reveal the second one later.
    firstPageList = playerController.getPagerAdapter().getRecyclerView(0);
    secondPageList = playerController.getPagerAdapter().getRecyclerView(1);
    binding.viewPager.setAdapter(playerController.getPagerAdapter());
    binding.tabLayout.setupWithViewPager(binding.viewPager);
    playerController.getPagerAdapter().setTabAdapter(0, queueAdapter);
    playerController.getPagerAdapter().setTabAdapter(1, suggestionAdapter);

    interactionController = new VideoItemMenuController(service, playbackState, queueAdapter,
        suggestionAdapter);

    // Every tab gets the custom tab layout before any listener is added.
    for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
      if (tab != null) {
        tab.setCustomView(R.layout.custom_tab);
      }
    }

    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Selecting the second tab shows the loading spinner and clears the selection, unless
        // auto-select is suppressed or the queue is already related.
        if (tab.getPosition() == 1 &&
            !suppressTabAutoSelect && !playbackState.getQueueManager().isRelated()) {
          playerController.getPagerAdapter().showSpinner();
          suggestionAdapter.setSelectedPosition(-1);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting refreshes only while the tab carries the icon that setTabRefreshIcon sets.
        if (tab.getPosition() == 1
            && !suppressTabAutoSelect && tab.getIcon() != null) {
          playerController.getPagerAdapter().showSpinner();
        }
      }
    });
  }

  /**
   * The showcase counts as finished only when all three of its preferences are set.
   */
  private boolean isShowcaseFinished() {
    return preferences.isShowcaseDownload()
        && preferences.isShowcaseFormat()
        && preferences.isShowcaseMinimize();
  }

  /**
   * Applies the web view's current size as the player size.
   */
  private void restorePlayerSize() {
    playerController.setPlayerSize(binding.playerBinding.webView.getWidth(),
        binding.playerBinding.webView.getHeight());
  }

  public void playYouTubePlaylist(String playlistId, int startIndex) {
    // Releases and resets before the new playlist; the videos of playlist 2 are cleared before
    // playPlaylist and loaded back into the queue at the end.
    playbackState.releasePlayer();
    hideFormatPanel();
    playerController.resetPlayer();
    selectTab(0);

    setTabRefreshIcon(false);
    playlistRepository.clearPlaylistVideos(2);
    playerController.playPlaylist(playlistId, startIndex);

    showPlayer();
    setNormalStyle(true);
    loadQueue(2);
  }

  public void refreshSuggestions() {
    playerController.getPagerAdapter().showSpinner();
  }

  public void openSongMenu() {
    // Opens the item menu only for a current video whose Realm object is still valid.
    if (playbackState.getCurrentItem() != null && playbackState.getQueueManager().getCurrentVideo() != null
        && playbackState.getQueueManager().getCurrentVideo().isValid()) {
      interactionController.onItemClick(binding.controlsBinding.menuButton,
          playbackState.getQueueManager().getCurrentVideo());
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    // Only an expanded player reacts: any orientation other than portrait switches to full screen,
    // and the orientation listener is turned on again.
    if (binding.playerView.isExpanded()) {
      // Full screen is on for a non-portrait configuration and off for portrait.
      setFullScreen(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT);
      applyOrientationStyle();
      orientationListener.enable();
    }
  }

  public void openApp() {
    service.openApp();
  }

  public void openSettings() {
    service.openSettings();
  }

  public void ignoreAction() {

  }

  /**
   * Opens the decor activity unless the player is minimized.
   */
  public void openDecor() {
    // Auto-play is saved even when the player is minimized and no activity is started.
    playerController.persistAutoPlay();
    if (binding.playerView.isExpanded()) {
      startDecorActivity(true);
    }
  }

  public void playSearchPlaylist(int position) {
    // Plays the stored playlist with index 2 from the given position, and returns without doing
    // anything when it is missing or empty.
    Playlist playlist = playlistRepository.getPlaylist(2);
    if (playlist == null || playlist.getVideos().isEmpty()) {
      return;
    }

    startPlaylist(playlist, "Search_playlist", position);
  }

  public void playVideo(Video video) {
    playerController.playRelatedVideo(video);
    hideFormatPanel();
  }

  public void playPlaylistItem(Playlist playlist, int position, boolean openFormatPanel,
      String sourceName) {
    // Unlike startPlaylist, this resets the player first and also opens or closes the format
    // panel.
    playerController.resetPlayer();
    playerController.playPlaylistVideo(playlist, position, sourceName);

    loadQueue(playlist.getIndex());
    showPlayer();
    updatePlayerSize();
    updateQueueItem(position);
    if (openFormatPanel) {
      showFormatPanel();
    } else {
      hideFormatPanel();
    }
  }

  public void startPlaylist(Playlist playlist, String sourceName, int position) {
    playerController.playPlaylistVideo(playlist, position, sourceName);

    loadQueue(playlist.getIndex());
    showPlayer();
    updatePlayerSize();
    updateQueueItem(position);
  }

  public void playPlaylistVideoById(Playlist playlist, String videoId, boolean openFormatPanel,
      String sourceName) {
    playerController.playPlaylistVideoById(playlist, videoId, sourceName);

    loadQueue(playlist.getIndex());
    showPlayer();
    updatePlayerSize();
    // The view model resolves the id first, so the queue index it sets is the row to highlight.
    updateQueueItem(playbackState.getQueueManager().getIndex());

    if (openFormatPanel) {
      showFormatPanel();
    } else {
      hideFormatPanel();
    }
  }

  public void playVideoById(String videoId, boolean openFormatPanel, String sourceName) {
    playerController.playVideoById(videoId, sourceName);

    showPlayer();
    updatePlayerSize();
    updateQueueItem(playbackState.getQueueManager().getIndex());

    if (openFormatPanel) {
      showFormatPanel();
    } else {
      hideFormatPanel();
    }
  }

  public void cancelFadeIn() {
    fadeInAnimation.cancel();
  }

  public void playAt(int position) {
    playerController.playVideoAt(position);
    hideFormatPanel();
  }

  public void toggleFormatPanel() {
    // Does nothing until heights are measured and the track has a positive duration.
    if (overlayMeasuredHeight != 0 && playbackState.getDuration() > 0) {
      if (binding.convertBinding.convertLayout.getVisibility() == View.GONE) {
        // Preselects MP3 when it is past position 0; for example at position 2, the spinner
        // listener promotes it and resets the spinner to 0.
        int position = formatAdapter.getPosition("MP3");
        if (position > 0) {
          binding.convertBinding.formatSpinner.setSelection(position);
        }
        expandFormatPanel();
      } else {
        collapseFormatPanel();
      }
    }
  }


  public void refreshOverlayPosition() {
    // Shrinks the player by 10 px, and 1500 ms later sets it back to the web view's size at that
    // moment.
    playerController
        .setPlayerSize(binding.playerBinding.webView.getWidth() - 10,
            binding.playerBinding.webView.getHeight() - 10);

    binding.playerBinding.webView.postDelayed(() -> restorePlayerSize(), 1500L);
  }

  public void removeHdFormats() {
    // Removes from the adapter every label in the free formats array that contains "HD"; a later
    // replaceItems brings them back.
    for (String format : service.getResources()
        .getStringArray(R.array.formats_array)) {
      if (format.contains("HD")) {
        formatAdapter.remove(format);
      }
    }
  }

  /**
   * Select tab on player.
   */
  public void selectTab(int position) {
    TabLayout.Tab tab = binding.tabLayout.getTabAt(position);
    if (tab != null) {
      tab.select();
    }
  }

  public void setMinimizedStyle() {
    // Ends the decor session first, then gives the window a 160 by 110 dp size.
    sendDecorAction(0);
    WindowManager.LayoutParams params =
        (WindowManager.LayoutParams) binding.mainContainer.getLayoutParams();
    params.width = (int) (AppUtils.getDensity() * 160.0F);
    params.height = (int) (AppUtils.getDensity() * 110.0F);
    // Uses the last dragged offsets when they are set, otherwise 8 dp and 60 dp from the
    // bottom-right; at density 3 these defaults are 24 and 180 px.
    params.x = overlayX == 0 ? (int) (AppUtils.getDensity() * 8.0F) : overlayX;
    params.y = overlayY == 0 ? (int) (AppUtils.getDensity() * 60.0F) : overlayY;
    binding.controlsBinding.controlsContainer.setVisibility(View.GONE);
    windowManager.updateViewLayout(binding.mainContainer, params);
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) binding.playerView.getLayoutParams();
    layoutParams.height = (int) (AppUtils.getDensity() * 110.0F);
    binding.adContainer.setVisibility(View.GONE);
    binding.titleText.setVisibility(View.GONE);
    binding.playerView.setLayoutParams(layoutParams);
    // Hides controls, ad and title, and collapses the layout to match the small window.
    binding.playerView.collapse();

    if (showcase != null) {
      showcase.setVisibility(View.GONE);
    }
  }

  public void setNormalStyle(boolean startDecor) {
    // An IllegalArgumentException, such as from an unattached container, is logged and the
    // remaining steps are skipped.
    try {
      showHeader();
      updatePlayerSize();
      // Only the callers that pass true launch the decor activity and resume the showcase.
      if (startDecor) {
        startDecorActivity(false);
        showShowcase();
      }
      binding.adContainer.setVisibility(View.VISIBLE);
      WindowManager.LayoutParams params =
          (WindowManager.LayoutParams) binding.mainContainer.getLayoutParams();
      // The window takes the window size; x is set to the width and y to the full screen height.
      params.width = AppUtils.getWindowSize(service).x;
      params.height = AppUtils.getWindowSize(service).y;
      params.x = params.width;
      params.y = AppUtils.getScreenSize(service).y;
      params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      sendDecorAction(6);
      windowManager.updateViewLayout(binding.mainContainer, params);
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) binding.playerView.getLayoutParams();
      // The player area is 248 dp tall in the normal style before the layout expands.
      layoutParams.height = (int) (AppUtils.getDensity() * 248.0F);
      binding.playerView.setLayoutParams(layoutParams);
      binding.playerView.expand();
    } catch (IllegalArgumentException e) {
      AppUtils.log(TAG, "setNormalStyle: " + e.getMessage());
    }
  }

  public void setSuppressTabAutoSelect(boolean suppress) {
    suppressTabAutoSelect = suppress;
  }

  public void shareCurrentSong() {
    AppUtils.shareText(playbackState.getStreamUrl(), service);
  }

  public void resumePlayerView() {
    suppressNormalStyle = true;
    // Makes the next onParentShown skip setNormalStyle.
    binding.mainContainer.setVisibility(View.VISIBLE);
    binding.playerBinding.webView.setKeepScreenOn(true);
  }

  public void setTabRefreshIcon(boolean visible) {
    // The icon on the second tab is what onTabReselected checks before showing the spinner.
    TabLayout.Tab tab = binding.tabLayout.getTabAt(1);
    if (tab != null) {
      tab.setIcon(visible ? androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_refresh) : null);
    }
  }

  public void showSecondPage() {
    // Hides the spinner, shows the suggestions list, and lets tab selection show the spinner
    // again.
    playerController.getPagerAdapter().setSpinnerVisibility(View.GONE);
    secondPageList.setVisibility(View.VISIBLE);
    suppressTabAutoSelect = false;
  }

  public void showMessage(String message) {
    binding.titleText.setText(message);
    binding.titleText.invalidate();
    // The fade-out listener shows the title when it starts and hides it when it ends.
    binding.titleText.startAnimation(fadeOutAnimation);
  }

  public void showControls() {
    // Restarting the fade-in keeps the controls visible for another cycle.
    binding.playerBinding.bottomPanel.controlsLayout.startAnimation(fadeInAnimation);
  }

  public void notifyTrackChanged() {
    if (binding.convertBinding.convertLayout.getVisibility() == View.VISIBLE) {
      hideFormatPanel();
    }
    // The range bar is reset to cover the whole track only when the duration is above 1; the
    // spinner always goes back to MP3.
    if (playbackState.getDuration() > 1) {
      binding.convertBinding.rangeSeekbar.setMaxValue(playbackState.getDuration());
      binding.convertBinding.rangeSeekbar.setMinStartValue(0.0F);
      binding.convertBinding.rangeSeekbar.setMaxStartValue(playbackState.getDuration());
      binding.convertBinding.rangeSeekbar.apply();
    }
    binding.convertBinding.formatSpinner.setSelection(formatAdapter.getPosition("MP3"));
  }

  public void updateQueueItem(int position) {
    // Skips positions outside the current item's video list, as well as items with no video list.
    if (playbackState.getCurrentItem() != null && playbackState.getCurrentItem().getVideos() != null
        && position < playbackState.getCurrentItem().getVideos().size()) {
      queueAdapter.setSelectedPosition(position);
      queueAdapter.notifyItemChanged(position);
      if (playbackState.getCurrentItem() != null
          && playbackState.getQueueManager().getCurrentVideo() != null) {
        // Metadata goes to the service, and the format labels are reloaded for the current paid
        // state.
        service.notifyMetadata(playbackState.getQueueManager().getCurrentVideo());
        formatAdapter.replaceItems(getFormats());
      }
    }
  }

  @Override
  public void onAnimationStart(Animation animation) {
    binding.playerBinding.bottomPanel.controlsLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Controls stay visible while the user is seeking.
    if (!getController().isSeeking()) {
      binding.playerBinding.bottomPanel.controlsLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onClick(View v) {
    // A tap on the minimized player opens the normal style when AppUtils allows the full player.
    if (!binding.playerView.isExpanded()) {
      if (AppUtils.canShowFullPlayer(service)) {
        setNormalStyle(true);
      }
    }
  }


  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Expanded: every touch shows the controls, and touches on the web view are consumed while
    // those on the player view continue.
    if (binding.playerView.isExpanded()) {
      showControls();

      if (v == binding.playerBinding.webView) {
        return true;
      }

      return false;
    }

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      float rawX = event.getRawX();
      float rawY = event.getRawY();
      // dragging is reset on each new press, so each gesture starts as a possible click.
      dragging = false;

      int[] coordinate = new int[2];
      binding.playerView.getLocationOnScreen(coordinate);
      dragStartX = coordinate[0];
      dragStartY = coordinate[1];

      dragOffsetX = dragStartX - rawX;
      dragOffsetY = dragStartY - rawY;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      int[] coordinate = new int[2];
      touchProxyView.getLocationOnScreen(coordinate);

      AppUtils.log("DRAG", "topLeftY=" + coordinate[1]);
      AppUtils.log("DRAG", "originalY=" + dragStartY);

      float rawX = event.getRawX();
      float rawY = event.getRawY();

      WindowManager.LayoutParams params =
          (WindowManager.LayoutParams) binding.mainContainer.getLayoutParams();
      int x = (int) (dragOffsetX + rawX);
      int y = (int) (dragOffsetY + rawY);

      // Moves within 10 px of the start, on both axes, are ignored until a drag has begun.
      if (Math.abs(x - dragStartX) < 10 && Math.abs(y - dragStartY) < 10 && !dragging) {
        return false;
      }

      // The offset is the gap from the window's new right and bottom edges to the proxy corner;
      // for example, a corner at x 1080, a new left at 500 and a width of 480 give overlayX 100.
      overlayX = coordinate[0] - x - binding.mainContainer.getWidth();
      overlayY = coordinate[1] - y - binding.mainContainer.getHeight();
      params.x = overlayX;
      params.y = overlayY;

      AppUtils.log("DRAG", "params.x=" + params.x);
      AppUtils.log("DRAG", "params.y=" + params.y);
      windowManager.updateViewLayout(binding.mainContainer, params);
      dragging = true;
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      // Consuming the release after a drag keeps the click listener from expanding the player.
      if (dragging) {
        return true;
      }
    }

    return false;
  }

  public int getPlaybackStatus() {
    // Returns the state's repeat mode, or -1 when no binding exists.
    if (binding != null) {
      return playbackState.getRepeatMode();
    }

    return -1;
  }

  public PlayerViewModel getController() {
    return playerController;
  }

  public YouTubeLayout getPlayerLayout() {
    if (binding == null) {
      return null;
    }
    return binding.playerView;
  }

  public boolean isPlaylistType(int playlistType) {
    return playbackState.getCurrentItem() != null
        && playbackState.getCurrentItem().getIndex() == playlistType;
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public boolean isInactive() {
    // True when the repeat mode is none of 1, 2 or 3.
    return playbackState.getRepeatMode() != 2 && playbackState.getRepeatMode() != 1
        && playbackState.getRepeatMode() != 3;
  }

  public Context getContext() {
    return service;
  }

  // The notification's play button follows the player: a play icon while paused, a pause icon
  // while playing.
  public void showNotificationPlayButton() {
    service.showNotificationPlayButton();
  }

  public void showNotificationPauseButton() {
    service.showNotificationPauseButton();
  }

  /**
   * Handles the app's local broadcasts that were registered in registerReceivers.
   */
  private class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (null == intent || intent.getAction() == null) {
        return;
      }

      switch (intent.getAction()) {
        case "app.player.musictube.action.START_ACCESS":
          // Sends the decor action 0 only while no decor session has been started.
          if (!decorStarted) {
            sendDecorAction(0);
          }
          break;
        case "app.player.musictube.action.MINIMIZE_PLAYER":
          // In full screen this rotates back to portrait; otherwise an open item menu is only
          // marked closed, and with no menu open the player minimizes.
          if (fullScreen) {
            toggleOrientation();
          } else if (interactionController != null && interactionController.getMenuOpen()) {
            interactionController.setMenuOpen(false);
            return;
          } else {
            setMinimizedStyle();
          }
          break;
        case "app.player.musictube.action.IS_PAID":
          isPaid = preferences.isPaid();
          final int visibility = isPaid ? View.VISIBLE : View.GONE;
          binding.convertBinding.rangeContainer.setVisibility(visibility);

          // An open panel animates from its current height to the height for the new paid state.
          if (binding.convertBinding.convertLayout.getVisibility() != View.GONE) {
            final int height = isPaid ? expandedHeight : overlayMeasuredHeight;
            createHeightAnimator(binding.convertBinding.convertLayout.getHeight(), height,
                binding.convertBinding.convertLayout).start();
          }
          formatAdapter.replaceItems(getFormats());
          break;

        case "app.player.musictube.action.ACTION_ON_INTERSTITIAL_SHOW":
          // Visibility and status are saved only when an interstitial covers a visible player.
          // suppressNormalStyle takes the minimized state so that the next onParentShown
          // does not force the normal style.
          wasVisibleBeforeInterstitial =
              binding.mainContainer.getVisibility() == View.VISIBLE;
          if (wasVisibleBeforeInterstitial) {
            savedPlayerState = playbackState.getRepeatMode();
            suppressNormalStyle = !binding.playerView.isExpanded();
            hidePlayer(true);
          }
          break;
        case "app.player.musictube.action.ACTION_ON_INTERSTITIAL_DONE":
          if (playbackState.getCurrentItem() != null && wasVisibleBeforeInterstitial) {
            showPlayer();
            // Playback resumes only when the saved state was 3, 1 or 5.
            if (savedPlayerState == 3 ||
                savedPlayerState == 1 ||
                savedPlayerState == 5) {

              playbackState.getPlayer().play();
            }
          }
          break;
      }
    }
  }
}
