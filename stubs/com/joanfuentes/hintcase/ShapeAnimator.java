// Replacement for HintCase's shape animator base (com.joanfuentes.hintcase), written from its
// callers (HomeFragment): makes the animation with which a hint's overlay appears or disappears.
package com.joanfuentes.hintcase;

import android.animation.Animator;
import android.view.View;

public abstract class ShapeAnimator {

    protected static final long DURATION_MS = 300;

    protected abstract Animator createAnimator(View overlay);
}
