package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading indicator: a spinner in a dialog without a frame, shown while data is loaded.
 *
 * @see LoadingView
 */
public class LoadingViewDialog extends Dialog {

    public LoadingViewDialog(Context context) {
        super(context);
        // The feature request has to come before setContentView, or the window refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // A transparent window background leaves only the spinner visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
