/*
 * showNext drives the sequence. It polls the queue and skips items whose view isn't shown or whose
 * preference flag was already set. For the rest it places and sizes the circle, lays out the
 * caption, attaches the overlay and starts a reveal. A touch on the circle view starts the hiding
 * animation, and the end of that animation hides the overlay and calls showNext again, so each
 * touch advances by one item. When the queue runs out, currentItem is cleared and the overlay is
 * removed from the container.
 */
package app.player.musictube.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import app.player.musictube.binding.CircleTitleBinding;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.prefs.AppSettings;

import crab.mp3.converter.R;

import app.reveal.CircularRevealUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows a queue of showcase items one after another with a circular reveal overlay.
 * Items whose view is not shown or that were already showcased are skipped.
 */
public class ShowcaseManager {
    /**
     * 40dp converted to pixels and rounded: at density 2.5 this is 40*2.5+0.5 = 100.5, cast to
     * 100.
     */
    private final int margin = (int) (AppUtils.getDensity() * 40 + 0.5);

    private final AppSettings preferences;
    private final LinkedList<ShowcaseItem> queue = new LinkedList<>();
    private final RelativeLayout container;

    private ShowcaseItem currentItem;
    private Animator animator;
    private CircleTitleBinding binding;

    public ShowcaseManager(Context context, RelativeLayout container) {
        this.container = container;
        this.preferences = ServiceLocator.getPreferenceStore();
        setupBinding(context);
    }

    /**
     * Showing grows the reveal from radius 0 to the circle view's radius and makes the overlay
     * visible as it starts. Hiding shrinks it back to 0, then sets the overlay GONE and calls
     * showNext, so each hide that reaches its end moves the queue forward. The new animator
     * replaces the field that the touch handler and setVisibility check.
     */
    private void animateReveal(final boolean show) {
        float startRadius;
        float endRadius;

        if (show) {
            startRadius = 0;
            endRadius = binding.circleView.getRadius();
        } else {
            startRadius = binding.circleView.getRadius();
            endRadius = 0;
        }

        animator = CircularRevealUtils.reveal(binding.container,
                binding.circleView.getCenter().x,
                binding.circleView.getCenter().y,
                startRadius,
                endRadius);

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    binding.container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    binding.container.setVisibility(View.GONE);
                    showNext();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * For the convert container, the center is first replaced with the view's screen location.
     */
    private void positionCurrentItem() {
        captureScreenLocation(currentItem);
        View view = currentItem.getView();
        boolean circleShape = currentItem.isCircleShape();
        binding.circleView.setCircleShape(circleShape);
        int x = currentItem.getCenter().x;
        int y = currentItem.getCenter().y;

        // For a rectangle, (x, y) is the top-left corner: the view is measured at its current
        // width with free height, and the bounds and center follow from that size. For a circle, x
        // is shifted by half the width but y is used as the center unchanged.
        if (!circleShape) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            binding.circleView.setBounds(x, y, view.getWidth(), view.getMeasuredHeight());
            binding.circleView.setCenter(+x + view.getWidth() / 2,
                    y + view.getMeasuredHeight() / 2);
        } else {
            binding.circleView.setCenter(+x + view.getWidth() / 2, y);
        }
    }

    private void layoutCurrentText() {
        RelativeLayout.LayoutParams lpText =
                (RelativeLayout.LayoutParams) binding.titleTv.getLayoutParams();
        int y = binding.circleView.getCenter().y;
        // The caption starts a quarter radius below the circle's center, with 40dp side margins.
        // With radius 880 and center y 300, the top margin is 220 + 300 = 520.
        lpText.setMargins(margin, (int) binding.circleView.getRadius() / 4 + y, margin, 0);
        binding.titleTv.setText(currentItem.getText());
    }

    private void setupBinding(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(new ContextThemeWrapper(
                context, R.style.AppTheme)), R.layout.showcase_layout, null, false);

        binding.circleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While an animation runs, touches are swallowed so that a hide can't be restarted
                // midway.
                if (animator.isRunning()) {
                    return true;
                }

                // Any other touch hides the current item, whether or not it lands inside the
                // highlighted area.
                animateReveal(false);

                // a touch inside the highlighted area is passed through to the view below
                if (binding.circleView.contains(event.getX(), event.getY())) {
                    // If the convert button was highlighted and the next item is a convert
                    // container that isn't on screen, the rest of the queue is dropped.
                    if (currentItem.getView().getId() == R.id.convert_button) {
                        ShowcaseItem poll = queue.peek();
                        if (poll != null) {
                            if (poll.getView().getId() == R.id.convert_container && !poll.getView().isShown()) {
                                queue.clear();
                            }
                        }
                    }
                    // Otherwise, a pending convert container is removed from the head of the queue
                    // after a touch inside the highlight.
                    if (!queue.isEmpty()) {
                        if (queue.getFirst().getView().getId() == R.id.convert_container) {
                            queue.poll();
                        }
                    }
                    return false;
                }
                // Touches outside the highlight are consumed.
                return true;
            }
        });
    }

    /**
     * Returns whether the item was already showcased and marks it as showcased.
     */
    private boolean consumeButtonFlag(int id) {
        // Each of the three ids has its own preference flag. The first call returns false and sets
        // the flag, and later calls return true, so showNext skips that item. Other ids return
        // false every time and are never skipped here.
        if (id == R.id.convert_button) {
            boolean showcaseDownload = preferences.isShowcaseDownload();
            if (!showcaseDownload) {
                preferences.setShowcaseDownload(true);
            }
            return showcaseDownload;

        } else if (id == R.id.convert_container) {
            boolean showcaseFormat = preferences.isShowcaseFormat();
            if (!showcaseFormat) {
                preferences.setShowcaseFormat(true);
            }
            return showcaseFormat;

        } else if (id == R.id.minimize_player_button) {
            boolean showcaseMinimize = preferences.isShowcaseMinimize();
            if (!showcaseMinimize) {
                preferences.setShowcaseMinimize(true);
            }
            return showcaseMinimize;
        }
        return false;
    }

    private void captureScreenLocation(ShowcaseItem item) {
        // Only the convert container's center is read from the screen; other items keep the center
        // they were built with.
        if (item.getView().getId() == R.id.convert_container) {
            View view = item.getView();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            item.setCenter(new Point(location[0], location[1]));
        }
    }

    public void enqueue(ShowcaseItem item) {
        // Enqueueing starts nothing; showNext must be called to show the first item.
        queue.add(item);
    }

    public void enqueueAll(List<ShowcaseItem> items) {
        queue.addAll(items);
    }

    /**
     * Returns parent view with the whole overlay
     */
    public RelativeLayout getOverlay() {
        return binding.container;
    }

    public void dismissIfConvertContainer() {
        // Hides only while the convert container is the current item; the end of the hide then
        // advances to the next item.
        if (!isQueueEmpty() && currentItem != null) {
            if (currentItem.getView().getId() == R.id.convert_container) {
                animateReveal(false);
            }
        }
    }

    public void attachContainer() {
        // addView rejects a view that already has a parent, so the overlay is added only once.
        if (binding.getRoot().getParent() == null) {
            container.addView(binding.getRoot());
        }
    }

    public boolean isQueueEmpty() {
        // currentItem stays set while its item is displayed, so this is true only before the first
        // item or after showNext found the queue empty.
        return  queue.isEmpty() && currentItem == null;
    }

    public boolean hasCurrentItem()
    {
        return currentItem != null;
    }

    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // VISIBLE replays the show reveal only when items remain and an earlier animator
            // exists and is idle; other values are applied straight to the overlay.
            if (!isQueueEmpty() && animator != null) {
                if (!animator.isRunning()) {
                    animateReveal(true);
                }
            }
        } else {
            binding.container.setVisibility(visibility);
        }
    }

    public boolean isInteractive() {
        return false;
    }

    public void showNext() {
        // Clearing currentItem here is what lets isQueueEmpty report true, and the overlay is
        // detached from the container.
        if (queue.size() == 0) {
            currentItem = null;
            container.removeView(binding.getRoot());
            return;
        }
        currentItem = queue.poll();

        if (currentItem.getView().isShown()) {
            if (!consumeButtonFlag(currentItem.getView().getId())) {
                positionCurrentItem();
                // The radius reaches the farther horizontal window edge: with a window 1080 wide
                // and center x 200, it is max(880, 200) = 880.
                binding.circleView.setRadius(Math.max(AppUtils.getWindowSize(
                        currentItem.getView().getContext()).x -
                        binding.circleView.getCenter().x, binding.circleView.getCenter().x));
                layoutCurrentText();
                // The reveal animator needs the overlay attached to a window.
                attachContainer();
                animateReveal(true);

            } else {
                // Skipped items recurse, and each call polls one item, so the recursion depth is
                // bounded by the queue size.
                showNext();
            }
        } else {
            showNext();
        }
    }
}
