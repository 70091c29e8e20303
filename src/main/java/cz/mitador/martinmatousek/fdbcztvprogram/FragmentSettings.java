/*
 * Builds the app's settings screen from R.xml.settings. Each control's state comes from the shared
 * AppPreferences store, and every change listener writes the new value straight back into it. List
 * settings are stored as their position in the list rather than their text, and the list title is
 * kept showing the chosen value. Picking a notification sound goes through the system ringtone
 * picker and returns in onActivityResult. Three actions run behind confirmation dialogs: sending
 * the TV station and cinema id lists to the server, replacing those lists from a server response,
 * and clearing the cached TV data and the Snappy cache database. onAttach must run before
 * onCreatePreferencesFix, because it supplies the preference store, the database handle and the
 * loading dialog that the rest of the class reads.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompatDividers;

import cz.mitador.martinmatousek.fdbcztvprogram.colorpreference.ColorPreferenceCompat;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.ARPInfo;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.IPAddressPreference;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings fragment based on the takisoft divider variant of PreferenceFragmentCompat, which calls
 * onCreatePreferencesFix instead of onCreatePreferences.
 */
public class FragmentSettings extends PreferenceFragmentCompatDividers {
    /**
     * Host context, set in onAttach and read again in onCreatePreferencesFix; it is cast to
     * MainActivity and AppCompatActivity in several places, so the host must be a MainActivity.
     */
    private Context mContext;

    /**
     * Shared preference store taken from FdbApplication in onAttach; every setting on this screen
     * is read from and written to it explicitly by key.
     */
    private AppPreferences mFdbPreferences;
    /**
     * Snappy cache database handle copied from FdbApplication; vymazatDocasna replaces it with a
     * freshly opened one and publishes the new handle back.
     */
    private DB mSnappyDb;
    /**
     * Loading dialog shown while a server request runs; each response branch dismisses it, and
     * onError hands it to FdbHelper.error_fan.
     */
    private LoadingView mIndicator;

    /**
     * Creates the fragment without any arguments bundle, so getArguments in onCreate returns
     * nothing set by this factory.
     */
    public static FragmentSettings newInstance() {
        FragmentSettings fragment = new FragmentSettings();
        return fragment;
    }

    public FragmentSettings() {}  // Required empty public constructor

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();  // nacteni parametru fragmentu
        //nastaveni
        this.setHasOptionsMenu(false);  // zda fragment zobrazuje menu
        this.setMenuVisibility(false);  // zda cele menu je viditelne
    }

    /**
     * Intercepts clicks on the "notify_audio" preference and opens the system ringtone picker with
     * the sound currently stored under that key preselected; clicks on any other preference go to
     * the base class.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // the name of the preference you want to know about
        if (preference.getKey().equals("notify_audio")) {
            // The picker is limited to notification sounds and offers both a "default" entry and a
            // "silent" entry, matching the two special values this class can store.
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.TYPE_NOTIFICATION);
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // An unset key yields the default notification URI as a string, while an empty string
            // means the user picked Silent earlier (onActivityResult stores "" for that case).
            String notify_audio = mFdbPreferences.getString("notify_audio", defaultUri.toString());
            if (notify_audio != null) {
                // User chose the "Silent" selection.
                if (notify_audio.length() == 0) {
                    // A null existing URI makes the picker open with Silent selected.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                } else {
                    // Any non-empty stored value is treated as a ringtone URI string and parsed
                    // back, for example a value previously saved from EXTRA_RINGTONE_PICKED_URI.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(notify_audio));
                }
            } else {
                // No ringtone has been selected, set to the default
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.TYPE_NOTIFICATION);
            }

            // Request code 200 is matched in onActivityResult; both places must change together or
            // the picked sound is never saved.
            startActivityForResult(intent, 200);

            // Returning true consumes the click so the base class does not also handle it.
            return true;
        } else {
            return super.onPreferenceTreeClick(preference);
        }
    }

    /**
     * Saves the ringtone picked in the picker started by onPreferenceTreeClick under
     * "notify_audio". It does not check resultCode, so any result that carries data for request
     * 200 overwrites the stored sound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && data != null) {
            // The picker returns a null URI when Silent is chosen.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                AppPreferences.Editor editor = mFdbPreferences.edit();
                // Stored as the URI string so onPreferenceTreeClick can parse it back with
                // Uri.parse.
                editor.putString("notify_audio", uri.toString());
                editor.apply();
            } else {
                AppPreferences.Editor editor = mFdbPreferences.edit();
                // Empty string is the marker for Silent that onPreferenceTreeClick checks with
                // length() == 0.
                editor.putString("notify_audio", "");
                editor.apply();
            }
        } else {
            // Other request codes, and request 200 without a data intent, go to the base class and
            // leave the stored sound unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflates the preference tree, then for each key finds the preference, sets an icon and
     * initial state from mFdbPreferences, and attaches a listener that writes changes back. Each
     * key must exist in R.xml.settings with the type it is cast to here. mFdbPreferences must
     * already be set by onAttach.
     */
    @Override
    public void onCreatePreferencesFix(@Nullable final Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
        // Re-reads the context here because the icons and dialogs below are built from mContext.
        mContext = getContext();
        final ListPreference uvodni_obrazovka = (ListPreference) findPreference("uvodni_obrazovka");
        final SwitchPreferenceCompat cisla_stanic = (SwitchPreferenceCompat) findPreference("cisla_stanic");
        final SwitchPreferenceCompat tvovladac = (SwitchPreferenceCompat) findPreference("tvovladac");
        final ListPreference smarttv = (ListPreference) findPreference("smarttv");
        final IPAddressPreference tvip = (IPAddressPreference) findPreference("tvip");
        final ListPreference pocet_poradu = (ListPreference) findPreference("pocet_poradu");
        final SwitchPreferenceCompat pocet_poradu_ovladani = (SwitchPreferenceCompat) findPreference("pocet_poradu_ovladani");
        final SwitchPreferenceCompat noimage_tvprogram = (SwitchPreferenceCompat) findPreference("noimage_tvprogram");
        final SwitchPreferenceCompat tvprogram_type = (SwitchPreferenceCompat) findPreference("tvprogram_type");
        final SwitchPreferenceCompat tvprogram_rating = (SwitchPreferenceCompat) findPreference("tvprogram_rating");
        final SwitchPreferenceCompat tvpas_barvy = (SwitchPreferenceCompat) findPreference("tvpas_barvy");
        final ColorPreferenceCompat tvpas_barva = (ColorPreferenceCompat) findPreference("tvpas_barva");
        final SwitchPreferenceCompat tvpas_bottom_menu = (SwitchPreferenceCompat) findPreference("tvpas_bottom_menu");

        final Preference notify_audio = findPreference("notify_audio");
        final SwitchPreferenceCompat notify_vibrace = (SwitchPreferenceCompat) findPreference("notify_vibrace");
        final SwitchPreferenceCompat filtr_oblibene_prave = (SwitchPreferenceCompat) findPreference("filtr_oblibene_prave");
        final SwitchPreferenceCompat filtr_oblibene_tvtipy = (SwitchPreferenceCompat) findPreference("filtr_oblibene_tvtipy");
        final SwitchPreferenceCompat filtr_oblibene_filmpobezi = (SwitchPreferenceCompat) findPreference("filtr_oblibene_filmpobezi");

        final Preference zalohovat = findPreference("zalohovat");
        final Preference obnovit = findPreference("obnovit");

        final ListPreference platnost_docasna = (ListPreference) findPreference("platnost_docasna");
        final Preference vymazat_docasna = findPreference("vymazat_docasna");


        //ListPreference
        Drawable myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_fullscreen).colorRes(R.color.colorIconSettings).sizeDp(24);
        // ListPreferences are stored as the selected position (an int), not as the entry value.
        // The default of 1 selects the second entry, and the title is set to that entry's value so
        // the chosen option is shown in place of a fixed label.
        uvodni_obrazovka.setIcon(myIcon);
        final int uvodni_obrazovka_index = mFdbPreferences.getInt("uvodni_obrazovka", 1);
        uvodni_obrazovka.setValueIndex(uvodni_obrazovka_index);
        uvodni_obrazovka.setTitle(uvodni_obrazovka.getValue());

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_list).colorRes(R.color.colorIconSettings).sizeDp(24);
        pocet_poradu.setIcon(myIcon);
        // Same index scheme as uvodni_obrazovka, with position 1 as the default.
        final int pocet_poradu_index = mFdbPreferences.getInt("pocet_poradu", 1);
        pocet_poradu.setValueIndex(pocet_poradu_index);
        pocet_poradu.setTitle(pocet_poradu.getValue());

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_timer).colorRes(R.color.colorIconSettings).sizeDp(24);
        platnost_docasna.setIcon(myIcon);
        // Stored values run from 1 to 24 and map to list positions 0 to 23. The default 8 becomes
        // index 7. A stored 0 gives -1 and a stored 25 gives 24, and both are reset to index 0.
        int platnost_docasna_index = mFdbPreferences.getInt("platnost_docasna", 8) - 1;
        if (platnost_docasna_index > 23 || platnost_docasna_index < 0) {
            platnost_docasna_index = 0;
        }
        platnost_docasna.setValueIndex(platnost_docasna_index);  // 0-23
        // The title shows the selected value followed by " hod.", and the change listener below
        // rebuilds it the same way.
        platnost_docasna.setTitle(platnost_docasna.getValue() + " hod.");


        //SwitchPreferenceCompat
        myIcon = new IconicsDrawable(mContext).icon(FontAwesome.Icon.faw_list_ol).colorRes(R.color.colorIconSettings).sizeDp(24);
        cisla_stanic.setIcon(myIcon);
        // Switch states are read with per-key defaults; here an unset key shows the switch off.
        final boolean cisla_stanic_v =  mFdbPreferences.getBoolean("cisla_stanic", false);
        cisla_stanic.setChecked(cisla_stanic_v);

        myIcon = new IconicsDrawable(mContext).icon(FontAwesome.Icon.faw_eye).colorRes(R.color.colorIconSettings).sizeDp(24);
        tvovladac.setIcon(myIcon);
        // Unlike cisla_stanic, this switch defaults to on when the key is unset.
        final boolean tvovladac_v =  mFdbPreferences.getBoolean("tvovladac", true);
        tvovladac.setChecked(tvovladac_v);

        myIcon = new IconicsDrawable(mContext).icon(FontAwesome.Icon.faw_television).colorRes(R.color.colorIconSettings).sizeDp(24);
        smarttv.setIcon(myIcon);
        // Default index 0 selects the first entry of the smarttv list.
        final int smarttv_index = mFdbPreferences.getInt("smarttv", 0);
        smarttv.setValueIndex(smarttv_index);
        smarttv.setTitle(smarttv.getValue());

        myIcon = new IconicsDrawable(mContext).icon(FontAwesome.Icon.faw_cog).colorRes(R.color.colorIconSettings).sizeDp(24);
        tvip.setIcon(myIcon);
        // The stored address fills both the title and the edit text; it is empty until the user
        // enters one.
        final String tvip_v = mFdbPreferences.getString("tvip", "");
        tvip.setTitle(tvip_v);
        tvip.setText(tvip_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_dashboard).colorRes(R.color.colorIconSettings).sizeDp(24);
        // The icon is built before the value is read, but the order does not matter; each switch
        // gets its icon, then its stored state.
        final boolean pocet_poradu_ovladani_v =  mFdbPreferences.getBoolean("pocet_poradu_ovladani", true);
        pocet_poradu_ovladani.setIcon(myIcon);
        pocet_poradu_ovladani.setChecked(pocet_poradu_ovladani_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_collections).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean noimage_tvprogram_v =  mFdbPreferences.getBoolean("noimage_tvprogram", false);
        noimage_tvprogram.setIcon(myIcon);
        noimage_tvprogram.setChecked(noimage_tvprogram_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_collections).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean tvprogram_type_v =  mFdbPreferences.getBoolean("tvprogram_type", false);
        tvprogram_type.setIcon(myIcon);
        tvprogram_type.setChecked(tvprogram_type_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_collections).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean tvprogram_rating_v =  mFdbPreferences.getBoolean("tvprogram_rating", false);
        tvprogram_rating.setIcon(myIcon);
        tvprogram_rating.setChecked(tvprogram_rating_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_featured_play_list).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean tvpas_barvy_v =  mFdbPreferences.getBoolean("tvpas_barvy", true);
        tvpas_barvy.setIcon(myIcon);
        tvpas_barvy.setChecked(tvpas_barvy_v);

        // The colour picker is only usable while the tvpas_barvy switch is off. It reuses that
        // switch's icon because myIcon is not rebuilt in between.
        tvpas_barva.setEnabled(!tvpas_barvy_v);
        tvpas_barva.setIcon(myIcon);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_dashboard).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean tvpas_bottom_menu_v =  mFdbPreferences.getBoolean("tvpas_bottom_menu", true);
        tvpas_bottom_menu.setIcon(myIcon);
        tvpas_bottom_menu.setChecked(tvpas_bottom_menu_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_volume_down).colorRes(R.color.colorIconSettings).sizeDp(24);
        // Only an icon is set here; the selected sound is kept under "notify_audio" by
        // onPreferenceTreeClick and onActivityResult rather than by this preference.
        notify_audio.setIcon(myIcon);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_vibration).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean notify_vibrace_v = mFdbPreferences.getBoolean("notify_vibrace", true);
        notify_vibrace.setIcon(myIcon);
        notify_vibrace.setChecked(notify_vibrace_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_favorite_border).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean filtr_oblibene_prave_v = mFdbPreferences.getBoolean("filtr_oblibene_prave", false);
        filtr_oblibene_prave.setIcon(myIcon);
        filtr_oblibene_prave.setChecked(filtr_oblibene_prave_v);
        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_favorite_border).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean filtr_oblibene_tvtipy_v = mFdbPreferences.getBoolean("filtr_oblibene_tvtipy", false);
        filtr_oblibene_tvtipy.setIcon(myIcon);
        filtr_oblibene_tvtipy.setChecked(filtr_oblibene_tvtipy_v);
        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_favorite_border).colorRes(R.color.colorIconSettings).sizeDp(24);
        final boolean filtr_oblibene_filmpobezi_v = mFdbPreferences.getBoolean("filtr_oblibene_filmpobezi", false);
        filtr_oblibene_filmpobezi.setIcon(myIcon);
        filtr_oblibene_filmpobezi.setChecked(filtr_oblibene_filmpobezi_v);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_backup).colorRes(R.color.colorIconSettings).sizeDp(24);
        // zalohovat, obnovit and vymazat_docasna hold no value and get click listeners below that
        // open confirmation dialogs.
        zalohovat.setIcon(myIcon);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_settings_backup_restore).colorRes(R.color.colorIconSettings).sizeDp(24);
        obnovit.setIcon(myIcon);

        myIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_delete).colorRes(R.color.colorIconSettings).sizeDp(24);
        vymazat_docasna.setIcon(myIcon);


        //OnClick

        uvodni_obrazovka.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // newValue is the entry value string. The title is updated from it directly, and
            // findIndexOfValue maps it to its position for storage. For example, picking the third
            // entry stores 2, and a string not in the list would store -1.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //preference jeste nema nastavenou vybranou hodnotu
                String d = (String) newValue;
                uvodni_obrazovka.setTitle(d);
                int i = uvodni_obrazovka.findIndexOfValue(d);
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putInt("uvodni_obrazovka", i);
                editor.apply();

                // Returning true lets the ListPreference accept the new value.
                return true;
            }
        });

        pocet_poradu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //preference jeste nema nastavenou vybranou hodnotu
                String d = (String) newValue;
                pocet_poradu.setTitle(d);
                int i = pocet_poradu.findIndexOfValue(d);
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putInt("pocet_poradu", i);
                editor.apply();

                return true;
            }
        });

        cisla_stanic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Switch preferences deliver a Boolean, which is unboxed and saved under the same
                // key the switch was initialised from.
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("cisla_stanic", b);
                editor.apply();

                return true;
            }
        });

        tvovladac.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("tvovladac", b);
                editor.apply();

                return true;
            }
        });

        smarttv.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Same index-storage pattern as uvodni_obrazovka: the title shows the value and the
            // int position goes into the store.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //preference jeste nema nastavenou vybranou hodnotu
                String d = (String) newValue;
                smarttv.setTitle(d);
                int i = smarttv.findIndexOfValue(d);
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putInt("smarttv", i);
                editor.apply();

                return true;
            }
        });

        // Saves the entered TV address and then refreshes the stored MAC address ("tvmac") for it.
        tvip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //preference jeste nema nastavenou vybranou hodnotu
                String d = (String) newValue;
                tvip.setTitle(d);
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putString("tvip", d);
                editor.apply();
                String mac = "";
                if(d.length() > 10) {
                    // The lookup runs synchronously inside the change listener, before it returns.
                    mac = ARPInfo.getMACFromIPAddress(d);
                }
                // "tvmac" is always rewritten, so entering a short address replaces any earlier
                // MAC with an empty string.
                editor = mFdbPreferences.edit();
                editor.putString("tvmac", mac);
                editor.apply();
                Log.d("IP:"+d, "mac:"+mac);

                return true;
            }
        });

        pocet_poradu_ovladani.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("pocet_poradu_ovladani", b);
                editor.apply();

                return true;
            }
        });

        noimage_tvprogram.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("noimage_tvprogram", b);
                editor.apply();

                return true;
            }
        });

        tvprogram_type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("tvprogram_type", b);
                editor.apply();

                return true;
            }
        });

        tvprogram_rating.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("tvprogram_rating", b);
                editor.apply();

                return true;
            }
        });

        tvpas_barvy.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Saving the switch also toggles the colour picker, keeping the rule set up above:
                // colour editable only when this switch is off.
                boolean b = (boolean) newValue;

                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("tvpas_barvy", b);
                editor.apply();

                tvpas_barva.setEnabled(!b);

                return true;
            }
        });

        tvpas_barva.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The colour preference delivers an int colour, which is stored as an int under
                // "tvpas_barva".
                final int b = (int) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putInt("tvpas_barva", b);
                editor.apply();
                Log.d("barva", Integer.toString(b));

                return true;
            }
        });

        tvpas_bottom_menu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("tvpas_bottom_menu", b);
                editor.apply();

                return true;
            }
        });

        notify_vibrace.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("notify_vibrace", b);
                editor.apply();

                return true;
            }
        });

        filtr_oblibene_prave.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("filtr_oblibene_prave", b);
                editor.apply();

                return true;
            }
        });
        filtr_oblibene_tvtipy.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("filtr_oblibene_tvtipy", b);
                editor.apply();

                return true;
            }
        });
        filtr_oblibene_filmpobezi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (boolean) newValue;
                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("filtr_oblibene_filmpobezi", b);
                editor.apply();

                return true;
            }
        });

        // Shows a non-cancelable dialog whose positive button runs Zalohovat and whose negative
        // button only closes it; returning true marks the click as handled.
        zalohovat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getResources().getString(R.string.zaloha));
                builder.setMessage(getResources().getString(R.string.opravdu_chcete_zalohovat))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Zalohovat();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });
        // Same confirmation pattern as zalohovat, with the positive button running Obnovit.
        obnovit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getResources().getString(R.string.obnova_ze_zalohy));
                builder.setMessage(getResources().getString(R.string.opravdu_chcete_obnovit))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ano),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Obnovit();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.ne),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });

        // Stores the chosen entry's position plus one, keeping the 1 to 24 range that the initial
        // load subtracts one from, and then clears cached data without a toast.
        platnost_docasna.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //preference jeste nema nastavenou vybranou hodnotu
                String d = (String) newValue;
                platnost_docasna.setTitle(d+" hod.");
                int i = platnost_docasna.findIndexOfValue(d);
                AppPreferences.Editor editor = mFdbPreferences.edit();
                // The pre-increment stores and keeps index + 1. Picking the entry at position 11
                // stores 12, and FdbHelper.cachetime receives that same 12.
                editor.putInt("platnost_docasna", ++i);
                editor.apply();
                FdbHelper.cachetime = i;

                // Passing false suppresses the success toast that the explicit clear action shows.
                vymazatDocasna(false);
                return true;
            }
        });

        // Confirmation dialog for the clear action; the positive button calls
        // vymazatDocasna(true), so a success toast follows.
        vymazat_docasna.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getResources().getString(R.string.docasna_data));
                builder.setMessage(getResources().getString(R.string.opravdu_chcete_vymazat_docasna_data))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                vymazatDocasna(true);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });
    }


    /**
     * Only logs; no state is set up here.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("settings", "onstart");
    }

    /**
     * Sets up the shared state the rest of the fragment depends on: context, preference store,
     * cache database handle and loading dialog. It also sets the toolbar title and removes any
     * menu items the previous screen left.
     */
    @Override
    public void onAttach(Context context) {
        //connection to main activity
        super.onAttach(context);
        mContext = context;
        // The cast fails with ClassCastException if the fragment is attached to any other
        // activity.
        MainActivity activity = (MainActivity) mContext;
        activity.setTopTitle(getResources().getString(R.string.nastaveni));

        // Clears the toolbar's menu, in line with onCreate turning off this fragment's own options
        // menu.
        if(activity.mToolbar != null){
            activity.mToolbar.getMenu().clear();
        }

        // These shared handles must be assigned here because the fragment lifecycle runs onAttach
        // before onCreatePreferencesFix, which reads mFdbPreferences straight away.
        this.mFdbPreferences = FdbApplication.mFdbPreferences;
        mSnappyDb = FdbApplication.mSnappyDb;
        // A new loading dialog is created on each attach; showIndicator and both response handlers
        // use this instance.
        mIndicator = new LoadingView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the base class's view and only sets its background colour from
        // R.color.colorBackground.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorBackground));
        return view;
    }

    /**
     * Deletes the TV data through the activity's database helper, then empties the Snappy cache by
     * destroying it and reopening a fresh database with the same "cachefdb" name. info controls
     * whether a success toast is shown.
     */
    void vymazatDocasna(boolean info) {
        ((MainActivity) mContext).fdbDatabaseHelper.deleteTvData();
        try {
            // destroy removes the store, so it has to be reopened before the handle is used again.
            mSnappyDb.destroy();
            mSnappyDb = DBFactory.open(mContext, "cachefdb");
            // Publishing the new handle to FdbApplication lets code that reads the static field
            // use the reopened database in place of the destroyed one.
            FdbApplication.mSnappyDb = mSnappyDb;
        } catch (SnappydbException e) {
        }
        // If destroy or open threw, the exception has been dropped and the toast below is still
        // shown.
        if (info) {
            FdbHelper.showToastSuccess(mContext, getResources().getString(R.string.docasna_data_vymazana));
        }
    }

    void showIndicator() {
        // Shows the loading dialog through the host activity's support fragment manager under the
        // tag "indicator".
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }


    /**
     * Sends the ids of the lists from getTvOblibene and getKinoOblibene to the server in one
     * request built with get_api_url_log(80, ...). It only runs when the "log" flag is set,
     * otherwise it shows an info toast. The loading dialog stays open until a response or error
     * arrives.
     */
    private void Zalohovat() {
        if (!mFdbPreferences.getBoolean("log", false)) {
            FdbHelper.showToastInfo(mContext, getResources().getString(R.string.nejdrive_se_prihlaste_zaregistrujte));
        } else {
            showIndicator();
            // Email and password hash from the store are handed to FdbHelper before the URL and
            // request are built.
            FdbHelper.setEmail(mFdbPreferences.getString("email", ""));
            FdbHelper.setMD5Heslo(mFdbPreferences.getString("md5heslo", ""));

            MainActivity activity = (MainActivity) mContext;

            List<TvStanice> tvo = activity.fdbDatabaseHelper.getTvOblibene();
            // Every id is prefixed with a comma and the leading comma is cut off. Ids 3 and 7 give
            // ",3,7", which becomes "3,7". An empty list stays "", giving "&tv=" with no value.
            String tvs = "";
            for (int i = 0; i < tvo.size(); i++) {
                tvs += "," + tvo.get(i).id;
            }
            if (tvs.length() > 0) {
                tvs = tvs.substring(1);
            }

            List<Kino> kinoo = activity.fdbDatabaseHelper.getKinoOblibene();
            String kinos = "";
            for (int i = 0; i < kinoo.size(); i++) {
                kinos += "," + kinoo.get(i).id;
            }
            if (kinos.length() > 0) {
                kinos = kinos.substring(1);
            }

            // For TV ids 3,7 and no cinemas the extra query part is "&tv=3,7&kino=".
            String API_URL = FdbHelper.get_api_url_log(80, "&tv=" + tvs + "&kino=" + kinos);
            Log.d("url", API_URL);

            // doNotCacheResponse makes every request reach the server rather than returning a
            // cached reply.
            FdbHelper.getRequestBaseLog("zaloha", API_URL).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject result) {
                    Log.d("FAN", result.toString());
                    // The "error" field drives the outcome: "Spatny userkey" shows the credential
                    // error, "OK" shows success, and any other text is shown after the chyba
                    // label. Every branch dismisses the loading dialog first.
                    String error = FdbHelper.getJsonString(result, "error");
                    if (error.equals("Spatny userkey")) {
                        mIndicator.dismiss();
                        FdbHelper.showToastError(mContext, mContext.getResources().getString(R.string.error_nepodarilo_se_overit_prihlasovaci_udaje));
                    } else if (error.equals("OK")) {
                        mIndicator.dismiss();
                        FdbHelper.showToastSuccess(mContext, mContext.getResources().getString(R.string.zaloha_probehla_ok));
                    } else {
                        mIndicator.dismiss();
                        FdbHelper.showToastError(mContext, mContext.getResources().getString(R.string.chyba) + ": " + error);
                    }
                }

                @Override
                public void onError(ANError error) {
                    // Network failures pass the loading dialog to FdbHelper.error_fan along with
                    // the error.
                    FdbHelper.error_fan(mContext, mIndicator, error);
                }
            });
        }
    }

    /**
     * Requests saved lists with get_api_url_log(81, "") and, on an "OK" response, rebuilds the TV
     * station and cinema lists in the local database from the "tv" and "kino" arrays. It is gated
     * by the same "log" flag and credential setup as Zalohovat.
     */
    private void Obnovit() {
        if (!mFdbPreferences.getBoolean("log", false)) {
            FdbHelper.showToastInfo(mContext, getResources().getString(R.string.nejdrive_se_prihlaste_zaregistrujte));
        } else {
            showIndicator();
            FdbHelper.setEmail(mFdbPreferences.getString("email", ""));
            FdbHelper.setMD5Heslo(mFdbPreferences.getString("md5heslo", ""));

            String API_URL = FdbHelper.get_api_url_log(81, "");
            Log.d("url", API_URL);

            FdbHelper.getRequestBaseLog("obnova", API_URL).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject result) {
                    // The activity is resolved from mContext when the response arrives, to reach
                    // its database helper.
                    MainActivity activity = (MainActivity) mContext;

                    Log.d("FAN", result.toString());
                    String error = FdbHelper.getJsonString(result, "error");
                    if (error.equals("Spatny userkey")) {
                        mIndicator.dismiss();
                        FdbHelper.showToastError(mContext, getResources().getString(R.string.error_nepodarilo_se_overit_prihlasovaci_udaje));
                    } else if (error.equals("OK")) {
                        try {
                            // The local list is cleared and refilled only when the array is
                            // non-empty; an empty "tv" array leaves the existing list untouched.
                            JSONArray tvarr = result.getJSONArray("tv");
                            if (tvarr.length() > 0) {
                                activity.fdbDatabaseHelper.deleteTvOblibene();
                                for (int i = 0; i < tvarr.length(); i++) {
                                    JSONObject tvo = tvarr.getJSONObject(i);

                                    TvStanice tvstanice = new TvStanice();
                                    // Ids that fail to parse become 0 through parseInteger's
                                    // fallback.
                                    tvstanice.id = FdbHelper.parseInteger(FdbHelper.getJsonString(tvo, "id"), 0);
                                    tvstanice.name = FdbHelper.getJsonString(tvo, "name");
                                    tvstanice.setLogo(FdbHelper.getJsonString(tvo, "logo"));
                                    tvstanice.type = FdbHelper.parseInteger(FdbHelper.getJsonString(tvo, "type"), 0);

                                    activity.fdbDatabaseHelper.addTvOblibene(tvstanice);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException here is only printed. The cinema block below still
                            // runs, and if it came after deleteTvOblibene the TV list holds only
                            // the entries added before the failure.
                            e.printStackTrace();
                        }
                        try {
                            // Same replace-if-non-empty rule as the TV array, applied to the
                            // cinema list.
                            JSONArray kinoarr = result.getJSONArray("kino");
                            if (kinoarr.length() > 0) {
                                activity.fdbDatabaseHelper.deleteKinoOblibene();
                                for (int i = 0; i < kinoarr.length(); i++) {
                                    JSONObject kino = kinoarr.getJSONObject(i);

                                    Kino kinovo = new Kino();
                                    kinovo.id = FdbHelper.parseInteger(FdbHelper.getJsonString(kino, "id"), 0);
                                    kinovo.name = FdbHelper.getJsonString(kino, "name");
                                    kinovo.url = FdbHelper.getJsonString(kino, "url");
                                    kinovo.city = FdbHelper.getJsonString(kino, "city");
                                    kinovo.adress = FdbHelper.getJsonString(kino, "adress");
                                    kinovo.lat = FdbHelper.getJsonString(kino, "lat");
                                    kinovo.lon = FdbHelper.getJsonString(kino, "lon");

                                    activity.fdbDatabaseHelper.addKinoOblibene(kinovo);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The success toast is the obnova_probehla_ok text, a space, the "datum"
                        // value from the response and a closing ")".
                        String o = FdbHelper.getJsonString(result, "datum");
                        mIndicator.dismiss();
                        FdbHelper.showToastSuccess(mContext, getResources().getString(R.string.obnova_probehla_ok) + " " + o + ")");
                    } else {
                        // Any error text other than "OK" or "Spatny userkey" is shown after the
                        // chyba label, and the local lists are left unchanged.
                        mIndicator.dismiss();
                        FdbHelper.showToastError(mContext, getResources().getString(R.string.chyba) + ": " + error);
                    }
                }

                @Override
                public void onError(ANError error) {
                    FdbHelper.error_fan(mContext, mIndicator, error);
                }
            });
        }
    }
}
