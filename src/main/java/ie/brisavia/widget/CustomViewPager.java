/*
 * Wraps ViewPager so that swipe paging can be switched off and on. While it is disabled, the pager
 * neither intercepts nor handles touch events, and a call to enable or disable takes effect from
 * the next touch event.
 */
package ie.brisavia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean isEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        enable();
    }

    public CustomViewPager(Context context) {
        // Like the XML constructor, a pager built from code starts with paging on.
        super(context);
        enable();
    }

    public void disable(){
        this.isEnabled= false;
    }

    public void enable(){
        this.isEnabled = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short-circuit skips super entirely while disabled, so ViewPager's drag tracking
        // never sees the event.
        return this.isEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isEnabled && super.onInterceptTouchEvent(event);
    }
}
