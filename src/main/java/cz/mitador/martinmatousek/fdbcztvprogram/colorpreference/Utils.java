/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper base contexts recursively. It
 * returns null when the chain ends in a non-wrapper that is not an Activity, or when the context
 * is null.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.colorpreference;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

public class Utils {
    @Nullable
    public static Activity resolveContext(Context context) {
        if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return resolveContext(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
