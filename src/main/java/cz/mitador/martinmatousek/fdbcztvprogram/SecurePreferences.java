package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;

/**
 * The old encrypted settings file; only read once, when MainActivity moves its values into
 * AppPreferences.
 */
public class SecurePreferences extends com.securepreferences.SecurePreferences {

    /**
     * password and prefFileName go unchanged to the library's constructor.
     */
    public SecurePreferences(Context context, String password, String prefFileName) {
        super(context, password, prefFileName);
    }
}
