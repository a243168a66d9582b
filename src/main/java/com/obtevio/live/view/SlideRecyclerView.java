/*
 * A RecyclerView whose rows can be slid left to reveal a second child as a menu, up to that
 * child's width. onInterceptTouchEvent records the down point, finds the touched row, snaps a
 * different open row shut, and claims the gesture once horizontal motion dominates. onTouchEvent
 * then moves the row within its menu width and, on release, animates it fully open or closed with
 * a Scroller that computeScroll steps on the active row. One VelocityTracker is shared by both
 * handlers, created lazily and recycled at the end of a gesture. The layout manager is cast to
 * LinearLayoutManager, so another kind would throw.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SlideRecyclerView extends RecyclerView {

    /**
     * Marks that no row is under the touch; pointToPosition returns it too, and onTouchEvent falls
     * back to plain list handling while it is set.
     */
    private static final int INVALID_POSITION = -1;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The platform's minimum travel, in pixels, before a move counts as a drag, scaled for the
        // screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        trackMovement(ev);
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running snap animation, leaving the row where the
                // animation was.
                if(!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downX = lastX = x;
                downY = y;

                // The result is an adapter position, computed as the first completely visible
                // position plus the child index.
                activePosition = pointToPosition(x, y);
                if (activePosition == INVALID_POSITION) {
                    break;
                }

                ViewGroup lastActiveItem = activeItem;
                LinearLayoutManager layoutManager = (LinearLayoutManager)getLayoutManager();
                if(layoutManager != null)
                    activeItem = (ViewGroup) getChildAt(activePosition - layoutManager.findFirstCompletelyVisibleItemPosition());

                // Only one row stays open: touching a different row snaps the previous one shut
                // without animation.
                if(lastActiveItem != null && activeItem != lastActiveItem && lastActiveItem.getScrollX() != 0) {
                    lastActiveItem.scrollTo(0, 0);
                }

                // The second child of an item is the hidden menu revealed by sliding
                if(activeItem.getChildCount() == 2) {
                    // The menu's width becomes the furthest the row can scroll; maxScroll of -1
                    // marks a row with no menu, which the move and release steps then skip.
                    maxScroll = activeItem.getChildAt(1).getWidth();
                }
                else
                    maxScroll = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A units value of 1000 makes the velocities pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // The gesture is claimed when horizontal speed is over 600 px/s and beats vertical
                // speed, or the finger has moved at least touchSlop sideways and more sideways
                // than down. For example, down at (100,200) and now at (120,205) with a slop of 16
                // gives 20 >= 16 and 20 > 5, so sliding starts. Returning true sends the rest of
                // the gesture to onTouchEvent.
                if((Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) ||
                        ((Math.abs(x - downX) >= touchSlop) && (Math.abs(x - downX) > Math.abs(y - downY)))) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed slide on a known row, the event goes to normal list handling, and any
        // open row is closed first.
        if(!isSliding || activePosition == INVALID_POSITION) {
            closeOpenedItem();
            recycleVelocityTracker();

            return super.onTouchEvent(ev);
        }

        int scrollX;
        float x = ev.getX();
        trackMovement(ev);
        switch(ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if(maxScroll != -1) {
                    // delta is positive when the finger moves left, which raises scrollX and
                    // uncovers the menu.
                    float delta = lastX - x;
                    // A step is applied only when the result stays within (0, maxScroll]; with
                    // maxScroll 200 and scrollX 190, a delta of 15 would reach 205, so the row
                    // stays at 190. lastX still advances, so the next delta is measured from where
                    // the finger now is.
                    if(activeItem.getScrollX() + delta <= maxScroll && activeItem.getScrollX() + delta > 0)
                        activeItem.scrollBy((int) delta, 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(maxScroll != -1) {
                    scrollX = activeItem.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    // A left fling faster than 600 px/s opens and a right fling of 600 px/s or
                    // more closes; otherwise the row snaps to whichever end is nearer. The
                    // duration in ms equals the distance in pixels: with maxScroll 200 and scrollX
                    // 120, a slow release gives 120 >= 100, so startScroll(120, 0, 80, 0, 80)
                    // opens it in 80 ms.
                    if(velocityTracker.getXVelocity() < -600) {
                        scroller.startScroll(scrollX, 0, maxScroll - scrollX, 0, Math.abs(maxScroll - scrollX));
                    } else if(velocityTracker.getXVelocity() >= 600) {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else if(scrollX >= maxScroll / 2) {
                        scroller.startScroll(scrollX, 0, maxScroll - scrollX, 0, Math.abs(maxScroll - scrollX));
                    } else {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    }
                    // invalidate schedules a redraw, during which computeScroll steps the
                    // animation.
                    invalidate();
                }
                // The gesture state is reset so the next touch starts fresh; activeItem is kept so
                // computeScroll can still animate it.
                maxScroll = -1;
                isSliding = false;
                activePosition = INVALID_POSITION;
                recycleVelocityTracker();
                break;
        }
        // While sliding, every event is consumed here, so the list itself does not scroll.
        return true;
    }

    private void recycleVelocityTracker() {
        if(velocityTracker != null) {
            // After recycling, the field is set to null so that trackMovement obtains a new
            // tracker for the next gesture.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackMovement(MotionEvent event) {
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Children are checked from last to first, so the child drawn on top wins where hit rectangles
     * overlap. One Rect is reused across calls. Returns INVALID_POSITION when there is no layout
     * manager or no visible child contains the point.
     */
    public int pointToPosition(int x, int y) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)getLayoutManager();
        if(layoutManager != null) {
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            Rect frame = childHitRect;
            if (frame == null) {
                childHitRect = new Rect();
                frame = childHitRect;
            }

            final int count = getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    child.getHitRect(frame);
                    if (frame.contains(x, y)) {
                        return position + i;
                    }
                }
            }
        }

        return INVALID_POSITION;
    }

    /**
     * The framework calls this while drawing; each frame moves activeItem to the scroller's
     * current offset and requests another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            activeItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Closes the row at once, without animation, and only if it is scrolled.
     */
    public void closeOpenedItem() {
        if(activeItem != null && activeItem.getScrollX() != 0) {
            activeItem.scrollTo(0, 0);
        }
    }

    /**
     * Any nonzero scroll counts as open, including a row stopped partway.
     */
    public boolean isItemOpened() {
        return (activeItem != null && activeItem.getScrollX() != 0);
    }

    private Scroller scroller;

    private float lastX;
    private float downX;
    private float downY;

    private boolean isSliding;
    private int activePosition;
    private ViewGroup activeItem;
    private Rect childHitRect;
    private int touchSlop;

    private VelocityTracker velocityTracker;
    /**
     * The active row's menu width in pixels, or -1 when the row has no menu or no slide is in
     * progress.
     */
    private int maxScroll;
}
