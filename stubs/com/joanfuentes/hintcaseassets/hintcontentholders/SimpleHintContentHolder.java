// Replacement for HintCase's SimpleHintContentHolder (com.joanfuentes.hintcaseassets), written from
// its callers (HomeFragment): a title and a text, each styled with a style resource, inside margins
// taken from dimension resources.
package com.joanfuentes.hintcaseassets.hintcontentholders;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanfuentes.hintcase.ContentHolder;

/**
 * Builds a vertical LinearLayout with a title TextView and a text TextView, each added only when
 * set and styled only when its style id is non-zero; it is padded by margins that build() reads
 * from dimension resources, or by zero on each side when none were given.
 */
public class SimpleHintContentHolder extends ContentHolder {

    private final String title;
    private final String text;
    private final int titleStyle;
    private final int contentStyle;
    private final int[] margins;

    private SimpleHintContentHolder(Builder builder, int[] margins) {
        title = builder.title;
        text = builder.text;
        titleStyle = builder.titleStyle;
        contentStyle = builder.contentStyle;
        this.margins = margins;
    }

    @Override
    protected View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margins[0], margins[1], margins[2], margins[3]);
        if (title != null) {
            layout.addView(textView(context, title, titleStyle));
        }
        if (text != null) {
            layout.addView(textView(context, text, contentStyle));
        }
        return layout;
    }

    @SuppressWarnings("deprecation")
    private static TextView textView(Context context, String value, int style) {
        TextView textView = new TextView(context);
        if (style != 0) {
            textView.setTextAppearance(context, style);
        }
        textView.setText(value);
        return textView;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String text;
        private int titleStyle;
        private int contentStyle;
        private int[] marginIds;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitleStyle(int styleRes) {
            this.titleStyle = styleRes;
            return this;
        }

        public Builder setContentStyle(int styleRes) {
            this.contentStyle = styleRes;
            return this;
        }

        // Dimension resource ids of the left, top, right and bottom margins.
        public Builder setMarginByResourcesId(int left, int top, int right, int bottom) {
            this.marginIds = new int[] {left, top, right, bottom};
            return this;
        }

        public SimpleHintContentHolder build() {
            int[] margins = new int[4];
            if (marginIds != null) {
                Resources resources = context.getResources();
                for (int i = 0; i < 4; i++) {
                    margins[i] = resources.getDimensionPixelSize(marginIds[i]);
                }
            }
            return new SimpleHintContentHolder(this, margins);
        }
    }
}
