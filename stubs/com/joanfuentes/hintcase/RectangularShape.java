// Replacement for HintCase's RectangularShape (com.joanfuentes.hintcase), written from its callers
// (HomeFragment): the highlighted area of a hint, the target view's bounds within the root view.
package com.joanfuentes.hintcase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class RectangularShape {

    private final Rect bounds = new Rect();

    void setTarget(View target, View root) {
        int[] targetLocation = new int[2];
        int[] rootLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        root.getLocationInWindow(rootLocation);
        int left = targetLocation[0] - rootLocation[0];
        int top = targetLocation[1] - rootLocation[1];
        bounds.set(left, top, left + target.getWidth(), top + target.getHeight());
    }

    Rect getBounds() {
        return bounds;
    }

    // Paints everything of a width x height area except the shape.
    void drawOutside(Canvas canvas, Paint paint, int width, int height) {
        canvas.drawRect(0, 0, width, bounds.top, paint);
        canvas.drawRect(0, bounds.bottom, width, height, paint);
        canvas.drawRect(0, bounds.top, bounds.left, bounds.bottom, paint);
        canvas.drawRect(bounds.right, bounds.top, width, bounds.bottom, paint);
    }
}
