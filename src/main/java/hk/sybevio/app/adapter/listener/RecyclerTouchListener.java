package hk.sybevio.app.adapter.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the RecyclerView's children with the child's adapter position.
 * It only watches the events and never intercepts them, so scrolling, the fast scroller and any
 * touch listener set on the RecyclerView keep working.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final RecyclerView recyclerView;
    private final ClickListener clickListener;

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        // onSingleTapUp fires when the finger lifts, without waiting to rule out a double tap.
        // After onLongPress the detector skips it, so a long press never also counts as a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                report(e, false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                report(e, true);
            }
        });
    }

    /**
     * Tells the listener of a tap or long press on the child under the touch; a touch on no child,
     * or on a child being removed, is not reported.
     */
    private void report(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // getChildAdapterPosition gives NO_POSITION for a child whose item was removed, so such a
        // touch is dropped below, like a touch on empty space.
        int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || clickListener == null) {
            return;
        }
        if (longPress) {
            clickListener.onLongClick(child, position);
        } else {
            clickListener.onClick(child, position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event of the gesture goes to the detector, so it can tell a tap from a scroll or a
        // long press.
        gestureDetector.onTouchEvent(e);
        // Never claims the gesture: the RecyclerView and its other listeners still get it.
        return false;
    }

    /**
     * Left empty: RecyclerView only sends these events to a listener that intercepted, and this
     * one never does.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
