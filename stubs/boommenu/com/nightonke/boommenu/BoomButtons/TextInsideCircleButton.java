// Stands in for BoomMenu's TextInsideCircleButton: a menu entry with an icon and a text in its own text colours.
package com.nightonke.boommenu.BoomButtons;

import android.graphics.Color;

public class TextInsideCircleButton {

    public static class Builder extends BoomButtonBuilder<Builder> {

        public Builder() {
            mNormalColor = Color.rgb(238, 238, 238);
            mHighlightedColor = Color.rgb(210, 210, 210);
            mNormalTextColor = Color.BLACK;
            mHighlightedTextColor = Color.BLACK;
        }

        public Builder normalTextColor(int color) {
            mNormalTextColor = color;
            return this;
        }

        public Builder highlightedTextColor(int color) {
            mHighlightedTextColor = color;
            return this;
        }

        /**
         * Text colour of a disabled entry; no entry is ever disabled, so it is not kept.
         */
        public Builder unableTextColor(int color) {
            return this;
        }
    }
}
