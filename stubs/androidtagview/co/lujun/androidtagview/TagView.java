// Stand-in for AndroidTagView's TagView: one tag chip (text and a small cross), built in code.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, final TagContainerLayout container, final int position, final String text) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        setPadding(Math.round(12 * density), Math.round(5 * density), Math.round(8 * density), Math.round(5 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFEEEEEE);
        background.setStroke(Math.max(1, Math.round(density)), 0xFFBDBDBD);
        background.setCornerRadius(14 * density);
        setBackground(background);

        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(0xFF424242);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setSingleLine(true);
        addView(label);

        // The cross is always shown in this stub; in the library it appears only when the cross is
        // enabled, which is off by default.
        TextView cross = new TextView(context);
        cross.setText("\u00D7");
        cross.setTextColor(0xFF757575);
        cross.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cross.setPadding(Math.round(6 * density), 0, Math.round(2 * density), 0);
        addView(cross);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container.getOnTagClickListener() != null) {
                    container.getOnTagClickListener().onTagClick(position, text);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (container.getOnTagClickListener() != null) {
                    container.getOnTagClickListener().onTagLongClick(position, text);
                }
                return true;
            }
        });
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container.getOnTagClickListener() != null) {
                    container.getOnTagClickListener().onTagCrossClick(position);
                }
            }
        });
    }
}
