package hk.sybevio.app.plugin;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports flings as swipes. Subclasses override onSwipeLeft, onSwipeRight,
 * onSwipeTop and onSwipeBottom; the direction is the axis along which the finger moved farther.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * A fling counts as a swipe only past this distance (px) and this speed (px/s) along its axis.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's answer is true on the down (see onDown) and false from onFling, so later
        // events still reach the view.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Claims the gesture at its start, so the view keeps sending this listener the rest of the
         * gesture even when the view itself would not take it.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Reports the swipe and returns false, so the end of the gesture still reaches the view:
         * a scrolling view (the home grid) then finishes its own drag and fling as usual.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event can be null when the detector did not see the gesture's down; such a
            // fling is ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The longer axis decides. With equal distances, such as 150 and -150, the fling
            // counts as vertical.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                // Distance and speed must both exceed 100. A 120 px move at 80 px/s is not a
                // swipe.
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    // Screen x grows to the right and y grows downwards, so a positive diffY means
                    // a swipe towards the bottom.
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
            }
            return false;
        }
    }
}
