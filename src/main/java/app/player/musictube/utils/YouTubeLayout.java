/*
 * Container that holds a child with id youtube_view and relays state changes to registered
 * StateListeners in registration order. It starts expanded; collapse and expand toggle that flag,
 * while close leaves it unchanged. While expanded, it intercepts only touches that fall in a band
 * at the bottom whose height equals youtube_view's height. When its direct parent becomes visible,
 * it notifies listeners and makes itself visible too.
 */
package app.player.musictube.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import crab.mp3.converter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends expand, collapse, close and visibility events to listeners. collapse and expand only set
 * a flag and notify, and they move no views.
 */
public class YouTubeLayout extends LinearLayout {
	private View youtubeView;
	private boolean expanded = true;
	private List<StateListener> listeners;

	public interface StateListener {
		void onCollapse();
		void onParentShown();
		void onExpand();
		void onClose();
	}
	
	public YouTubeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The three-argument constructor has already created the list, so this assignment replaces
		// an empty list with another empty one.
		listeners = new ArrayList<>();
	}

	public YouTubeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listeners = new ArrayList<>();
	}
	
	public void addListener(StateListener listener) {
		listeners.add(listener);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void collapse() {
		expanded = false;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onCollapse();
		}
	}

	public void expand() {
		expanded = true;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onExpand();
		}
	}
	
	public void close() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onClose();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		youtubeView = this.findViewById(R.id.youtube_view);
	}

	@Override
	public boolean onInterceptTouchEvent (MotionEvent event) {
        // With a layout height of 1000 and youtube_view 300 tall, touches with y above 700 are
        // intercepted while expanded. youtube_view must exist after inflation, or this throws.
        return isExpanded() && (event.getY() > (this.getHeight() - youtubeView.getHeight()));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onVisibilityChanged(View visView, int visibility) {
		super.onVisibilityChanged(visView, visibility);
		
		// Reacts only to a change on the direct parent, and only when that parent becomes visible.
		if (visibility == View.VISIBLE && getParent() == visView) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onParentShown();
			}
			setVisibility(visibility);
		}
	}
}
