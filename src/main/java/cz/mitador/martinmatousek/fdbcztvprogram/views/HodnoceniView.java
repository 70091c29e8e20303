package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The community rating of a film: a bar and "87% (42)" (percent and the number of votes), as the
 * TV programme rows show it. Nothing is shown for an unrated film.
 */
public class HodnoceniView extends LinearLayout {

    private ProgressBar mProgressBar;
    private TextView mText;

    public HodnoceniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The horizontal style attribute gives a determinate bar; without it the bar would be a
        // spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100 the progress is the percent itself.
        mProgressBar.setMax(100);
        // 60 dp in pixels, e.g. 120 px at density 2.
        int width = Math.round(60 * context.getResources().getDisplayMetrics().density);
        addView(mProgressBar, new LayoutParams(width, LayoutParams.WRAP_CONTENT));

        mText = new TextView(context);
        mText.setPadding(Math.round(6 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param hodnoceni the rating in percent: callers pass rating / 10, which TvPoradView and
     *                  TvItem.getRatingType also read as 0-100, e.g. 87
     * @param pocet     the number of votes
     */
    public void setHodnoceni(int hodnoceni, int pocet) {
        // Zero or negative means unrated.
        if (hodnoceni > 0) {
            mProgressBar.setProgress(hodnoceni);
            // Example: 87 and 42 give "87% (42)".
            mText.setText(String.valueOf(hodnoceni) + "%" + " (" + String.valueOf(pocet) + ")");
            mProgressBar.setVisibility(VISIBLE);
            mText.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space, so the rated and unrated rows line up.
            mProgressBar.setVisibility(INVISIBLE);
            mText.setVisibility(INVISIBLE);
        }
    }
}
