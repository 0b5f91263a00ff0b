// Replacement for the MovingButton library (com.thefinestartist.movingbutton), written from its
// callers (fragment_home, HomeFragment): a Button that follows the finger a short way off its resting
// place, reports each motion event with the drag direction, and springs back on release. A touch
// that never leaves the threshold is a click.
package com.thefinestartist.movingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import com.thefinestartist.movingbutton.enums.ButtonPosition;

public class MovingButton extends Button {

    public interface OnPositionChangedListener {
        void onPositionChanged(int motionAction, ButtonPosition position);
    }

    private static final int MAX_OFFSET_DP = 24;
    private static final int THRESHOLD_DP = 8;

    private final float maxOffset;
    private final float threshold;
    private OnPositionChangedListener listener;
    private float downX, downY;
    private boolean leftThreshold;

    public MovingButton(Context context) {
        this(context, null);
    }

    public MovingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        maxOffset = MAX_OFFSET_DP * density;
        threshold = THRESHOLD_DP * density;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    // Every event of a gesture is reported, also while the button is disabled, so that the caller
    // always sees the ACTION_UP that ends it. Being disabled only stops the click.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Raw coordinates: the view's own coordinates shift as the button moves.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dx = 0;
                dy = 0;
                leftThreshold = false;
                animate().cancel();
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float length = (float) Math.hypot(dx, dy);
                float scale = length > maxOffset ? maxOffset / length : 1f;
                setTranslationX(dx * scale);
                setTranslationY(dy * scale);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                animate().translationX(0).translationY(0).setDuration(200)
                        .setInterpolator(new OvershootInterpolator()).start();
                break;
            default:
                return true;
        }
        ButtonPosition position = positionOf(dx, dy);
        if (position != ButtonPosition.ORIGIN) {
            leftThreshold = true;
        }
        if (listener != null) {
            listener.onPositionChanged(action, position);
        }
        if (action == MotionEvent.ACTION_UP && !leftThreshold && isEnabled()) {
            performClick();
        }
        return true;
    }

    private ButtonPosition positionOf(float dx, float dy) {
        if (Math.abs(dx) < threshold && Math.abs(dy) < threshold) {
            return ButtonPosition.ORIGIN;
        }
        if (Math.abs(dy) >= Math.abs(dx)) {
            return dy < 0 ? ButtonPosition.UP : ButtonPosition.DOWN;
        }
        return dx < 0 ? ButtonPosition.LEFT : ButtonPosition.RIGHT;
    }
}
