package cz.mitador.martinmatousek.fdbcztvprogram.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every change of its scroll position.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * The positions are in pixels: the new and the old scroll x and y.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call comes first so the view's own state is updated before the listener reads
        // it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            // This also fires for scrollTo, not just touch, so a listener that mirrors the
            // position sees programmatic scrolls too.
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Scrolls now and once more just before the next draw: before the content has been laid out
     * scrollTo is cut to its (still zero) width.
     */
    public void scrollToWithGuarantees(final int x, final int y) {
        scrollTo(x, y);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the second scroll happen only once.
                getViewTreeObserver().removeOnPreDrawListener(this);
                scrollTo(x, y);
                // Returning true lets this draw go ahead.
                return true;
            }
        });
    }
}
