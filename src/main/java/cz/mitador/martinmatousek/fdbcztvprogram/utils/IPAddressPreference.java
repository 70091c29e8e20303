package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.R;

import java.util.regex.Pattern;

/**
 * Text preference for an IPv4 address (the Smart TV's). The field takes only digits and dots,
 * and a value that is not a valid address is refused with a toast. An empty value is allowed and
 * clears the address.
 */
public class IPAddressPreference extends EditTextPreference {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public IPAddressPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.ip_adresa_dialog);
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        String ip = (String) newValue;
        // Returning false stops the value from being saved and the listener from being called.
        if (ip.length() > 0 && !IPV4.matcher(ip).matches()) {
            FdbHelper.showToastError(getContext(), getContext().getResources().getString(R.string.ip_adresa_chyba));
            return false;
        }
        return super.callChangeListener(newValue);
    }
}
