// Stand-in for overscroll-decor's OverScrollDecoratorHelper: elastic over-scroll at the left and right edges of a RecyclerView.
package me.everything.android.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_HORIZONTAL = 1;

    /** The app only sets up horizontal lists, so orientation is always ORIENTATION_HORIZONTAL. */
    public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // The orientation argument is ignored, so every list gets horizontal over-scroll here,
        // unlike overscroll-decor, which builds a vertical decor for ORIENTATION_VERTICAL and
        // throws IllegalArgumentException for any value other than the two orientations.
        RecyclerViewDecor decor = new RecyclerViewDecor(recyclerView);
        recyclerView.addOnItemTouchListener(decor);
        return decor;
    }

    /**
     * Takes over a drag that pulls the list past its start or end, moves the list by a damped
     * offset and springs it back on release. The offset is positive at the start side.
     */
    private static class RecyclerViewDecor implements IOverScrollDecor, RecyclerView.OnItemTouchListener {
        private static final int STATE_IDLE = 0;
        private static final int STATE_DRAG_START_SIDE = 1;
        private static final int STATE_DRAG_END_SIDE = 2;
        private static final int STATE_BOUNCE_BACK = 3;
        private static final float RATIO_FORWARD = 3f;   // drag px per offset px away from the edge
        private static final float RATIO_BACK = 1f;      // drag px per offset px back towards it

        private final RecyclerView mView;
        private final int mTouchSlop;
        private IOverScrollUpdateListener mUpdateListener;
        private IOverScrollStateListener mStateListener;
        private int mState = STATE_IDLE;
        private float mOffset;
        private float mDown;
        private float mDownCross;
        private float mLast;
        private int mPointerId;
        private ValueAnimator mBounce;

        RecyclerViewDecor(RecyclerView view) {
            mView = view;
            mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            mUpdateListener = listener;
        }

        @Override
        public void setOverScrollStateListener(IOverScrollStateListener listener) {
            mStateListener = listener;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mPointerId = e.getPointerId(0);
                    mDown = mLast = pos(e, 0);
                    mDownCross = cross(e, 0);
                    if (mBounce != null && mBounce.isRunning()) {
                        // Catch the list while it springs back.
                        mBounce.cancel();
                        setState(mOffset > 0 ? STATE_DRAG_START_SIDE : STATE_DRAG_END_SIDE);
                        requestDisallowIntercept();
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    int index = e.findPointerIndex(mPointerId);
                    if (index < 0) {
                        return false;
                    }
                    float p = pos(e, index);
                    float delta = p - mLast;
                    mLast = p;
                    if (Math.abs(p - mDown) < mTouchSlop || Math.abs(p - mDown) < Math.abs(cross(e, index) - mDownCross)) {
                        return false;
                    }
                    if (atEdge(delta)) {
                        requestDisallowIntercept();
                        drag(delta);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    pointerUp(e);
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    int index = e.findPointerIndex(mPointerId);
                    if (index < 0) {
                        return;
                    }
                    float p = pos(e, index);
                    float delta = p - mLast;
                    mLast = p;
                    if (mOffset == 0 && !atEdge(delta)) {
                        // Back inside the list: keep scrolling it with the finger.
                        mView.scrollBy((int) -delta, 0);
                    } else {
                        drag(delta);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    pointerUp(e);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    release();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /** Position along the scroll axis in the parent's coordinates (the view itself moves). */
        private float pos(MotionEvent e, int index) {
            return e.getX(index) + mView.getTranslationX();
        }

        private float cross(MotionEvent e, int index) {
            return e.getY(index);
        }

        private boolean atEdge(float delta) {
            return delta != 0 && !mView.canScrollHorizontally(delta > 0 ? -1 : 1);
        }

        private void pointerUp(MotionEvent e) {
            int index = e.getActionIndex();
            if (e.getPointerId(index) == mPointerId) {
                int other = index == 0 ? 1 : 0;
                mPointerId = e.getPointerId(other);
                mDown = mLast = pos(e, other);
                mDownCross = cross(e, other);
            }
        }

        private void drag(float delta) {
            float old = mOffset;
            boolean away = old == 0 || (delta > 0) == (old > 0);
            float next = old + delta / (away ? RATIO_FORWARD : RATIO_BACK);
            if (old != 0 && (next > 0) != (old > 0)) {
                next = 0;   // crossing the edge ends the over-scroll
            }
            mOffset = next;
            setState(next > 0 ? STATE_DRAG_START_SIDE : next < 0 ? STATE_DRAG_END_SIDE : STATE_IDLE);
            translate(next);
        }

        private void release() {
            if (mOffset == 0) {
                setState(STATE_IDLE);
                return;
            }
            setState(STATE_BOUNCE_BACK);
            mBounce = ValueAnimator.ofFloat(mOffset, 0f);
            mBounce.setDuration(Math.min(400, 150 + (long) Math.abs(mOffset) / 2));
            mBounce.setInterpolator(new DecelerateInterpolator());
            mBounce.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (Float) animation.getAnimatedValue();
                    translate(mOffset);
                }
            });
            mBounce.addListener(new AnimatorListenerAdapter() {
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCancelled) {
                        mOffset = 0;
                        translate(0);
                        setState(STATE_IDLE);
                    }
                }
            });
            mBounce.start();
        }

        private void translate(float offset) {
            mView.setTranslationX(offset);
            if (mUpdateListener != null) {
                mUpdateListener.onOverScrollUpdate(this, mState, offset);
            }
        }

        private void setState(int state) {
            if (state != mState) {
                int old = mState;
                mState = state;
                if (mStateListener != null) {
                    mStateListener.onOverScrollStateChange(this, old, state);
                }
            }
        }

        private void requestDisallowIntercept() {
            if (mView.getParent() != null) {
                mView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
