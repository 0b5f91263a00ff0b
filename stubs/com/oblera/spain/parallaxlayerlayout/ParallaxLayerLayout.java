// Replacement for the ParallaxLayerLayout library (com.oblera.spain.parallaxlayerlayout), written
// from its callers (item_home_cover, HomeCoverFragment): a FrameLayout whose children are moved by
// an offset that a TranslationUpdater hands it, later children (the upper layers) moving further.
package com.oblera.spain.parallaxlayerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ParallaxLayerLayout extends FrameLayout {

    // Feeds the layout with offsets between subscribe and unSubscribe.
    public interface TranslationUpdater {
        void subscribe(ParallaxLayerLayout layout);

        void unSubscribe();
    }

    private static final int LAYER_OFFSET_DP = 8;

    private final float layerOffset;
    private TranslationUpdater translationUpdater;

    public ParallaxLayerLayout(Context context) {
        this(context, null);
    }

    public ParallaxLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layerOffset = LAYER_OFFSET_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setTranslationUpdater(TranslationUpdater updater) {
        if (translationUpdater != null) {
            translationUpdater.unSubscribe();
        }
        translationUpdater = updater;
        if (updater != null) {
            updater.subscribe(this);
        }
    }

    // x and y run from -1 to 1; child i moves by them times (i + 1) layer offsets.
    public void updateTranslations(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            float factor = (i + 1) * layerOffset;
            getChildAt(i).setTranslationX(x * factor);
            getChildAt(i).setTranslationY(y * factor);
        }
    }
}
