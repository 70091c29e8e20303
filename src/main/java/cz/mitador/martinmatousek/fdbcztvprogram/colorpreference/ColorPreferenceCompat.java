/*
 * Shows a colour setting as a round swatch in the preference row and, on click, opens a dialog
 * with a grid of twenty fixed colours. The initial value comes from the persisted int, the XML
 * default or, for a non-persistent preference, from FdbApplication.mFdbPreferences under the same
 * key. setValue stores it in mValue and triggers a rebind, so onBindViewHolder redraws the swatch.
 * A tapped cell closes the dialog and only becomes the value when the change listener accepts it.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.colorpreference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbApplication;

/**
 * Preference for a colour: shows the colour as a round swatch, and a click opens a grid of colours
 * to pick from. The new colour goes to the change listener as an int and is persisted as an int.
 */
public class ColorPreferenceCompat extends Preference {

    /**
     * The first one, 0xFFFFED6B (-4757), is the default strip colour of FragmentTvOsa.
     */
    private static final int[] BARVY = {
            0xFFFFED6B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFFFFFFFF
    };
    /**
     * Cells per grid row: the 20 colours give four rows of five.
     */
    private static final int SLOUPCE = 5;

    /**
     * Starts as the first colour so getPersistedInt has a fallback before anything is stored.
     */
    private int mValue = BARVY[0];
    /**
     * Kept so a cell's click can dismiss the dialog that holds it.
     */
    private AlertDialog mDialog;

    public ColorPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, BARVY[0]);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // defaultValue is only cast when no persisted value is restored, so it must then be an
        // Integer.
        int value = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
        // Not persisted by itself (settings.xml): the app's settings hold the current colour.
        if (!isPersistent()) {
            value = FdbApplication.mFdbPreferences.getInt(getKey(), value);
        }
        setValue(value);
    }

    private void setValue(int value) {
        mValue = value;
        // persistInt writes only for a persistent preference with a key; notifyChanged rebinds the
        // row so the swatch shows the new colour.
        persistInt(value);
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            // The frame is cleared first because rows are rebound, otherwise each bind would add
            // another swatch.
            frame.removeAllViews();
            frame.addView(swatch(mValue, PreviewSize.NORMAL));
            frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        Activity activity = Utils.resolveContext(context);

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        grid.setPadding(padding, padding, padding, padding);
        LinearLayout row = null;
        for (int i = 0; i < BARVY.length; i++) {
            // A new row starts at indices 0, 5, 10 and 15, so row is set before the first addView.
            if (i % SLOUPCE == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final int barva = BARVY[i];
            View view = swatch(barva, PreviewSize.LARGE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // The listener gets the colour as an Integer; returning false leaves mValue
                    // and the stored value unchanged.
                    if (callChangeListener(barva)) {
                        setValue(barva);
                    }
                }
            });
            row.addView(view);
        }

        // Falls back to the preference's own context when resolveContext gives null.
        mDialog = new AlertDialog.Builder(activity != null ? activity : context)
                .setTitle(getTitle())
                .setView(grid)
                .create();
        mDialog.show();
    }

    /**
     * A filled circle with a grey edge (so white shows too); LARGE ones are the grid cells.
     */
    private View swatch(int barva, PreviewSize size) {
        GradientDrawable kruh = new GradientDrawable();
        kruh.setShape(GradientDrawable.OVAL);
        kruh.setColor(barva);
        kruh.setStroke(dp(1), Color.GRAY);

        View view = new View(getContext());
        view.setBackground(kruh);
        // Example at density 2.625: a grid cell is dp(40) = 105 px, the row swatch dp(28) =
        // round(73.5) = 74 px.
        int velikost = size == PreviewSize.LARGE ? dp(40) : dp(28);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(velikost, velikost);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        view.setLayoutParams(params);
        return view;
    }

    private int dp(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
