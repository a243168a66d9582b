/*
 * Makes a ViewPager page vertically by copying each touch event, swapping and rescaling its x and
 * y, and handing that copy to the horizontal pager logic. A page transformer cancels each page's
 * horizontal offset and shifts it by the same fraction of its height.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPageTransformer(false, new VerticalTransformer());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // obtain makes a copy, so the caller's event keeps its original coordinates.
        return super.onInterceptTouchEvent(swapCoordinates(MotionEvent.obtain(ev)));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapCoordinates(MotionEvent.obtain(ev)));
    }

    // Cancels the horizontal slide and moves pages vertically instead
    private class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // For a page at position 1, translationX of -width cancels the pager's sideways offset
            // and translationY of +height places the page one screen below.
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }

    // Swaps x and y so vertical swipes are handled as horizontal ones
    private MotionEvent swapCoordinates(MotionEvent event) {
        float width = this.getWidth();
        float height = this.getHeight();
        // Each axis is rescaled to the other's range; in a 1080x1920 view, a touch at y 960
        // becomes x 960 / 1920 * 1080 = 540, so a full-height swipe spans the full width.
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }
}
