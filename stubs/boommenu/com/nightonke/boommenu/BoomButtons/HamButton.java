// Stands in for BoomMenu's HamButton: a wide menu entry with icon, text and sub-text.
package com.nightonke.boommenu.BoomButtons;

public class HamButton {

    public static class Builder extends BoomButtonBuilder<Builder> {

        public Builder subNormalText(String subText) {
            mSubText = subText == null ? "" : subText;
            return this;
        }

        /**
         * Background colour of the entry.
         */
        public Builder normalColor(int color) {
            mNormalColor = color;
            return this;
        }

        /**
         * Background colour while the entry is pressed.
         */
        public Builder highlightedColor(int color) {
            mHighlightedColor = color;
            return this;
        }

        /**
         * Background colour of a disabled entry; no entry is ever disabled, so it is not kept.
         */
        public Builder unableColor(int color) {
            return this;
        }
    }
}
