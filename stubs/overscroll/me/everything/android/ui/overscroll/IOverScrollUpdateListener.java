// Stand-in for overscroll-decor's IOverScrollUpdateListener.
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    /** offset: current over-scroll in px, positive at the start side, negative at the end side. */
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
