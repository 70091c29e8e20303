package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Loading indicator as a dialog fragment (the spinner of LoadingViewDialog). One instance is shown
 * and dismissed many times: a show while it is already up, a second dismiss, or a dismiss after
 * the activity saved its state are all ignored safely.
 */
public class LoadingView extends DialogFragment {

    /**
     * True from show until dismiss or cancel; the fragment transaction itself runs later.
     */
    private boolean mZobrazeno = false;

    public LoadingView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after the activity was recreated: its owner is gone, so nobody would dismiss it.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new LoadingViewDialog(getActivity());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show after the state was saved would fail on commit, so it is skipped. The flag is set
        // before super.show because the transaction runs later, and a second show before that
        // would add the fragment twice.
        if (mZobrazeno || manager.isStateSaved()) {
            return;
        }
        mZobrazeno = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (!mZobrazeno) {
            return;
        }
        mZobrazeno = false;
        // A fragment that was never attached has no manager to dismiss through.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // zavřeno tlačítkem zpět
        mZobrazeno = false;
        // The flag is reset so that the next show works again.
        super.onCancel(dialog);
    }
}
