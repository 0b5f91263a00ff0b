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
    private final ClickListener clickListener;

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = getPosition(recyclerView, child);
                if (position != RecyclerView.NO_POSITION && RecyclerTouchListener.this.clickListener != null) {
                    RecyclerTouchListener.this.clickListener.onClick(child, position);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = getPosition(recyclerView, child);
                if (position != RecyclerView.NO_POSITION && RecyclerTouchListener.this.clickListener != null) {
                    RecyclerTouchListener.this.clickListener.onLongClick(child, position);
                }
            }
        });
    }

    /**
     * Adapter position of the child, or NO_POSITION when there is no child under the touch or
     * the child is being removed.
     */
    private static int getPosition(RecyclerView recyclerView, View child) {
        if (child == null) {
            return RecyclerView.NO_POSITION;
        }
        return recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Never claims the gesture: the RecyclerView and its other listeners still get it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
