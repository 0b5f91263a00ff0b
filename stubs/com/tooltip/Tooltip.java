// Replacement for the Tooltip library (com.tooltip), written from its callers (HomeCoverFragment):
// a text in a coloured box, shown in a PopupWindow beside its anchor view (above it for
// Gravity.TOP), until dismissed. The popup takes no touches, so the gesture that opened it goes on.
package com.tooltip;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builder collects the text, colours, size, typeface, padding and margin, and its show() builds
 * the tooltip around a TextView with a rounded background in a PopupWindow that takes neither
 * touches nor focus. It then places the popup at screen coordinates, centred on the anchor and
 * moved beside it by the margin: above it, to its left or to its right, or below it for any other
 * gravity. Nothing appears while the anchor has no window token.
 */
public class Tooltip {

    private final PopupWindow popup;
    private final View anchor;
    private final int gravity;
    private final int margin;

    private Tooltip(Builder builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        margin = (int) builder.margin;
        TextView textView = new TextView(builder.anchor.getContext());
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        if (builder.typeface != null) {
            textView.setTypeface(builder.typeface);
        }
        int padding = (int) builder.padding;
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(padding / 2f);
        textView.setBackground(background);

        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(false);
        popup.setFocusable(false);
    }

    // Shows it beside the anchor; an anchor that is not in a window gets no tooltip.
    private void show() {
        if (anchor.getWindowToken() == null) {
            return;
        }
        View textView = popup.getContentView();
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        int y = location[1] + (anchor.getHeight() - height) / 2;
        switch (gravity) {
            case Gravity.TOP:
                y = location[1] - height - margin;
                break;
            case Gravity.LEFT:
            case Gravity.START:
                x = location[0] - width - margin;
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                x = location[0] + anchor.getWidth() + margin;
                break;
            default:
                y = location[1] + anchor.getHeight() + margin;
                break;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final View anchor;
        private String text = "";
        private int textColor = Color.WHITE;
        private float textSize = 14f;
        private int gravity = Gravity.BOTTOM;
        private Typeface typeface;
        private float padding;
        private float margin;
        private int backgroundColor = Color.DKGRAY;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        // In sp, as TextView.setTextSize(float).
        public Builder setTextSize(float size) {
            this.textSize = size;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        // In pixels, on every side of the text.
        public Builder setPadding(float padding) {
            this.padding = padding;
            return this;
        }

        // In pixels, between the anchor and the tooltip.
        public Builder setMargin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }
}
