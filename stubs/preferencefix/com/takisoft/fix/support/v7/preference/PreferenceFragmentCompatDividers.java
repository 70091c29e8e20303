// Stand-in for the preference-v7 fix library's PreferenceFragmentCompatDividers (a plain PreferenceFragmentCompat).
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragmentCompatDividers extends PreferenceFragmentCompat {

    public abstract void onCreatePreferencesFix(@Nullable Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Only calls onCreatePreferencesFix. The library's class also draws dividers between
        // preferences, and this stub does not.
        onCreatePreferencesFix(savedInstanceState, rootKey);
    }
}
