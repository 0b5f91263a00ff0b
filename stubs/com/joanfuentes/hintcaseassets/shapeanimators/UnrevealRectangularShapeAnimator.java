// Replacement for HintCase's UnrevealRectangularShapeAnimator (com.joanfuentes.hintcaseassets),
// written from its callers (HomeFragment): the hint's overlay fades out.
package com.joanfuentes.hintcaseassets.shapeanimators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.joanfuentes.hintcase.ShapeAnimator;

public class UnrevealRectangularShapeAnimator extends ShapeAnimator {

    @Override
    protected Animator createAnimator(View overlay) {
        return ObjectAnimator.ofFloat(overlay, View.ALPHA, overlay.getAlpha(), 0f).setDuration(DURATION_MS);
    }
}
