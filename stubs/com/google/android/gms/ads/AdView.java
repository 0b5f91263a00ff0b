// A plain stand-in for the Mobile Ads SDK's AdView (an ad service); no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner placeholder: once an ad is loaded it shows the text "Ad" on a grey background.
 */
public class AdView extends FrameLayout {

    private TextView placeholder;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        if (placeholder == null) {
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.GRAY);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setPadding(padding, padding, padding, padding);
            addView(placeholder, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        placeholder = null;
    }
}
