package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.R;

/**
 * A vertical list loaded page by page. When the last row scrolls into view and the server has more
 * rows (pocet) than the pages loaded so far, it moves to the next page, shows a spinner at the
 * bottom and asks its listener for that page. The listener owns the loading flag and hides the
 * spinner when the page has arrived.
 */
public class LoadRecyclerView extends RecyclerView {

    public interface LoadRecyclerViewListener {
        void onDataLoaded(int page);
    }

    /**
     * Rows per page; callers send it as the limit of their requests.
     */
    private static final int LIMIT = 20;

    private LoadRecyclerViewListener mListener = null;
    /**
     * Set by the listener around its own requests; while true, scrolling asks for nothing.
     */
    private boolean mLoading = false;
    private int mPage = 0;
    private int mPocet = 0;

    /**
     * True from the moment a page is requested until hideProgressBar. It keeps repeated scroll
     * events from asking for the same page twice.
     */
    private boolean mLoadingMore = false;
    private CircularProgressDrawable mProgress;
    private Paint mKruh;
    private int mVelikost;

    public LoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));

        // 40 dp in pixels, e.g. 120 at density 3; the spinner is drawn at this size.
        mVelikost = Math.round(40 * context.getResources().getDisplayMetrics().density);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setColorSchemeColors(FdbHelper.getColorWrapper(context, R.color.colorAccent));
        // Together with verifyDrawable this lets the drawable's animation frames redraw this view;
        // without it the spinner would not turn.
        mProgress.setCallback(this);
        mKruh = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKruh.setColor(Color.WHITE);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLoading || mLoadingMore || mListener == null || getAdapter() == null) {
                    return;
                }
                int count = getAdapter().getItemCount();
                int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                // E.g. pocet 45: pages 0, 1 and 2 (rows 0-19, 20-39, 40-44), no page 3.
                if (count > 0 && last >= count - 1 && (mPage + 1) * LIMIT < mPocet) {
                    // The page is advanced before the listener is called, and the listener gets
                    // the new number.
                    mPage++;
                    showProgressBar();
                    // Posted, because this runs inside a scroll or layout pass, where the adapter
                    // must not be changed.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDataLoaded(mPage);
                        }
                    });
                }
            }
        });
    }

    public void setCustomObjectListener(LoadRecyclerViewListener listener) {
        mListener = listener;
    }

    public boolean getLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public int getPage() {
        return mPage;
    }

    /**
     * Callers reset it together with setPocet when the list is loaded from the start.
     */
    public void setPage(int page) {
        mPage = page;
    }

    public int getLimit() {
        return LIMIT;
    }

    /**
     * Total number of rows on the server.
     */
    public void setPocet(int pocet) {
        mPocet = pocet;
    }

    private void showProgressBar() {
        mLoadingMore = true;
        mProgress.start();
        invalidate();
    }

    public void hideProgressBar() {
        mLoadingMore = false;
        mProgress.stop();
        invalidate();
    }

    /**
     * The spinner is drawn over the rows, centred near the bottom edge.
     */
    @Override
    public void draw(Canvas c) {
        // Overriding draw rather than onDraw puts the spinner over the child rows.
        super.draw(c);
        if (mLoadingMore) {
            int cx = getWidth() / 2;
            // Example: mVelikost 120 puts the centre 120 px above the bottom, on a white circle of
            // radius 60.
            int cy = getHeight() - mVelikost;
            c.drawCircle(cx, cy, mVelikost / 2f, mKruh);
            mProgress.setBounds(cx - mVelikost / 2, cy - mVelikost / 2, cx + mVelikost / 2, cy + mVelikost / 2);
            mProgress.draw(c);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mProgress || super.verifyDrawable(who);
    }
}
