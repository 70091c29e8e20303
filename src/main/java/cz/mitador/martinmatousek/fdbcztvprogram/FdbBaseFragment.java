package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * Base of the fragments with a floating search bar; lets the hosting activity hook its drawer to
 * the search bar's menu button.
 */
public abstract class FdbBaseFragment extends Fragment {

    /**
     * Null when the host does not implement BaseFragmentCallbacks, and after onDetach;
     * attachSearchViewActivityDrawer then does nothing.
     */
    private BaseFragmentCallbacks mCallbacks;

    public interface BaseFragmentCallbacks {
        void onAttachSearchViewToDrawer(FloatingSearchView searchView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the callbacks is allowed here and no exception is thrown.
        if (context instanceof BaseFragmentCallbacks) {
            mCallbacks = (BaseFragmentCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    protected void attachSearchViewActivityDrawer(FloatingSearchView searchView) {
        if (mCallbacks != null) {
            mCallbacks.onAttachSearchViewToDrawer(searchView);
        }
    }

    /**
     * @return true if the fragment handled the back press itself
     */
    public abstract boolean onActivityBackPress();
}
