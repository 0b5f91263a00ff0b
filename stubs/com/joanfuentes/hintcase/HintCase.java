// Replacement for the HintCase library (com.joanfuentes.hintcase), written from its callers
// (HomeFragment): show() lays a full-size overlay over the root view that dims everything but the
// target's shape and shows the hint block beside the target; a tap on the overlay hides it, removes
// it and calls the OnClosedListener.
package com.joanfuentes.hintcase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HintCase {

    public interface OnClosedListener {
        void onClosed();
    }

    private static final int DIM_COLOR = 0xCC000000;

    private final ViewGroup root;
    private View target;
    private RectangularShape shape;
    private ShapeAnimator showAnimator;
    private ShapeAnimator hideAnimator;
    private ContentHolder hintBlock;
    private OnClosedListener onClosedListener;
    private Overlay overlay;
    private boolean closing;

    public HintCase(View rootView) {
        root = (ViewGroup) rootView;
    }

    public HintCase setTarget(View target, RectangularShape shape) {
        this.target = target;
        this.shape = shape;
        return this;
    }

    public HintCase setShapeAnimators(ShapeAnimator showAnimator, ShapeAnimator hideAnimator) {
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
        return this;
    }

    public HintCase setHintBlock(ContentHolder hintBlock) {
        this.hintBlock = hintBlock;
        return this;
    }

    public HintCase setOnClosedListener(OnClosedListener listener) {
        this.onClosedListener = listener;
        return this;
    }

    public void show() {
        if (shape == null) {
            shape = new RectangularShape();
        }
        if (target != null) {
            shape.setTarget(target, root);
        }
        Context context = root.getContext();
        overlay = new Overlay(context, shape);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        if (hintBlock != null) {
            // Below the target when it sits in the upper half of the root, else above it.
            Rect bounds = shape.getBounds();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bounds.centerY() < root.getHeight() / 2) {
                params.gravity = Gravity.TOP;
                params.topMargin = bounds.bottom;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = Math.max(0, root.getHeight() - bounds.top);
            }
            overlay.addView(hintBlock.createView(context), params);
        }
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showAnimator != null) {
            showAnimator.createAnimator(overlay).start();
        }
    }

    private void hide() {
        if (closing) {
            return;
        }
        closing = true;
        if (hideAnimator == null) {
            close();
            return;
        }
        Animator animator = hideAnimator.createAnimator(overlay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                close();
            }
        });
        animator.start();
    }

    private void close() {
        root.removeView(overlay);
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    // Dims its whole area except the shape; the hint block is its child, drawn on top.
    private static class Overlay extends FrameLayout {
        private final RectangularShape shape;
        private final Paint paint = new Paint();

        Overlay(Context context, RectangularShape shape) {
            super(context);
            this.shape = shape;
            paint.setColor(DIM_COLOR);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            shape.drawOutside(canvas, paint, getWidth(), getHeight());
        }
    }
}
