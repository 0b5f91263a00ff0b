// Replacement for HintCase's RevealRectangularShapeAnimator (com.joanfuentes.hintcaseassets),
// written from its callers (HomeFragment): the hint's overlay fades in.
package com.joanfuentes.hintcaseassets.shapeanimators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.joanfuentes.hintcase.ShapeAnimator;

public class RevealRectangularShapeAnimator extends ShapeAnimator {

    @Override
    protected Animator createAnimator(View overlay) {
        return ObjectAnimator.ofFloat(overlay, View.ALPHA, 0f, 1f).setDuration(DURATION_MS);
    }
}
