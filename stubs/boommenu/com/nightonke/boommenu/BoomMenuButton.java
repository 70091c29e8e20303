// Stands in for BoomMenu's BoomMenuButton: a round button that opens its entries in a dialog.
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The number of entries (getPiecePlaceEnum().pieceNumber()) comes from the layout's android:tag,
 * which names a PiecePlaceEnum constant after "piecePlace_", e.g. android:tag="piecePlace_ham_4".
 * A click shows the added entries in order; choosing one closes the dialog and calls that entry's
 * listener with its index.
 */
public class BoomMenuButton extends FrameLayout {

    private final List<BoomButtonBuilder<?>> mBuilders = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PiecePlaceEnum mPiecePlaceEnum;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPiecePlaceEnum = PiecePlaceEnum.valueOf(
                getTag().toString().substring("piecePlace_".length()).toUpperCase(Locale.ROOT));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(accentColor(context));
        ViewCompat.setBackground(this, circle);
        ViewCompat.setElevation(this, dp(4));
        setMinimumWidth(dp(56));
        setMinimumHeight(dp(56));
        setWillNotDraw(false);
        mDotPaint.setColor(Color.WHITE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    /**
     * Kept for the callers; the dialog works the same inside and outside fragments.
     */
    public void setInFragment(boolean inFragment) {
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return mPiecePlaceEnum;
    }

    public void addBuilder(BoomButtonBuilder<?> builder) {
        mBuilders.add(builder);
    }

    private void showMenu() {
        if (mBuilders.isEmpty()) {
            return;
        }
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(dp(8), dp(8), dp(8), dp(8));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(scroll).create();
        for (int i = 0; i < mBuilders.size(); i++) {
            final int index = i;
            final BoomButtonBuilder<?> builder = mBuilders.get(i);
            View entry = builder.createEntryView(context);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    builder.performClick(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, dp(4), 0, dp(4));
            list.addView(entry, params);
        }
        dialog.show();
    }

    // Three white dots in the middle of the button.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(2);
        float gap = dp(8);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * gap, cy, radius, mDotPaint);
        }
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.rgb(255, 64, 129);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
