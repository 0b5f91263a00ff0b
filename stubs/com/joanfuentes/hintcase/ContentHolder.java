// Replacement for HintCase's hint block base (com.joanfuentes.hintcase), written from its callers
// (HomeFragment): makes the view that a hint shows beside its target.
package com.joanfuentes.hintcase;

import android.content.Context;
import android.view.View;

public abstract class ContentHolder {

    protected abstract View createView(Context context);
}
