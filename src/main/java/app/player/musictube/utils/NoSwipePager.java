/*
 * ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch hooks
 * return false without reaching the superclass, so drags neither turn pages nor get intercepted
 * from children. Page changes made in code are not affected.
 */
package app.player.musictube.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipePager extends ViewPager {
	private boolean pagingEnabled = true;
	
	public NoSwipePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return pagingEnabled && super.onTouchEvent(event);
	}
	
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}
