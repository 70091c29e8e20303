/*
 * Shows the settings screen for a single home-screen widget instance and saves its choices under
 * keys that end with that widget's id. newInstance puts the id into the arguments under
 * "widgetid". onCreate and onCreatePreferencesFix both read it back into mWidgetId.
 * onCreatePreferencesFix then inflates the preference XML, gives three preferences icons, and
 * loads their current values from the app-wide AppPreferences store shared through FdbApplication.
 * It also installs change listeners that write every edit straight back. onAttach supplies the
 * context and store early, and onCreateView paints the background.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompatDividers;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

public class FragmentWidgetSettings extends PreferenceFragmentCompatDividers
{

    /**
     * Set in onAttach and set again in onCreatePreferencesFix, so the icon builders and
     * onCreateView always have a context.
     */
    private Context mContext;
    /**
     * This is the same store object that FdbApplication holds statically. Every widget's settings
     * share it and are told apart only by the key suffix.
     */
    private AppPreferences mFdbPreferences;


    /**
     * Holds 0 when the fragment has no arguments, so the keys then end in "_0".
     */
    private int mWidgetId;

    /**
     * The widget id must go into the arguments rather than a constructor, because arguments
     * survive when the fragment is recreated. For id 17 this produces keys such as
     * "pocet_poradu_17".
     */
    public static FragmentWidgetSettings newInstance(
            int appWidgetId)
    {
        FragmentWidgetSettings f = new FragmentWidgetSettings();

        Bundle args = new Bundle();
        args.putInt("widgetid", appWidgetId);

        f.setArguments(args);


        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
  // The base class runs onCreatePreferencesFix from within super.onCreate, which is before this
  // point. That is why the same read is repeated there.
  if (getArguments() != null)
  {
      mWidgetId = getArguments().getInt("widgetid");  //trochu hack - jindy nez v oncreatepre... neni
  }
        // The options menu is turned off so the settings screen adds no toolbar items of its own.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public void onCreatePreferencesFix(@Nullable Bundle savedInstanceState, String rootKey)
    {
        // This must run before the findPreference calls below. Until the XML is inflated, those
        // keys resolve to nothing.
        setPreferencesFromResource(R.xml.prave_bezi_widget_settings, rootKey);

        mContext = getContext();

        mFdbPreferences = FdbApplication.mFdbPreferences;

        if (getArguments() != null)
        {
            mWidgetId = getArguments().getInt("widgetid");  //trochu hack - jindy nez v oncreatepre... neni
        }


        // These keys must match the ones in the preference XML. The casts assume the preference
        // types declared there.
        final ListPreference pocet_poradu = (ListPreference) findPreference("pocet_poradu");
        final SwitchPreferenceCompat nazevStanice = (SwitchPreferenceCompat) findPreference("nazev_stanice");
        final SwitchPreferenceCompat cislaStanice = (SwitchPreferenceCompat) findPreference("cisla_stanice");

        IconicsDrawable lengthIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_title)
                .colorRes(R.color.colorIconSettings).sizeDp(24);

        IconicsDrawable countIcon = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_format_list_numbered)
                .colorRes(R.color.colorIconSettings).sizeDp(24);

        IconicsDrawable numericIcon = new IconicsDrawable(mContext).icon(FontAwesome.Icon.faw_list_ol)
                .colorRes(R.color.colorIconSettings).sizeDp(24);


        Log.d("widgetid", String.valueOf(mWidgetId));


        pocet_poradu.setIcon(countIcon);
        // The stored value is the index of the entry, not the entry value itself. A missing key
        // falls back to index 0, the first entry. The stored index must stay within the list's
        // entry values.
        pocet_poradu.setValueIndex(mFdbPreferences.getInt("pocet_poradu_" + String.valueOf(mWidgetId), 0));
        // The title shows the selected value itself, so the current choice is visible without
        // opening the list.
        pocet_poradu.setTitle(pocet_poradu.getValue());

        nazevStanice.setIcon(lengthIcon);
        nazevStanice.setChecked(mFdbPreferences.getBoolean("nazev_stanice_" + String.valueOf(mWidgetId), false));

        cislaStanice.setIcon(numericIcon);
        cislaStanice.setChecked(mFdbPreferences.getBoolean("cisla_stanice_" + String.valueOf(mWidgetId), false));

        // The listener saves the position of the chosen value. If a value is not in the list,
        // findIndexOfValue returns -1 and that is what gets stored. Returning true lets the
        // preference accept the new value as well.
        pocet_poradu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                String stringValue = (String) newValue;

                // The title is updated here because the title set during setup does not follow
                // later changes.
                pocet_poradu.setTitle(stringValue);
                int position = pocet_poradu.findIndexOfValue(stringValue);

                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putInt("pocet_poradu_"+ String.valueOf(mWidgetId), position);


                editor.apply();

                return true;
            }
        });

        // Stores the new switch state under the per-widget key as soon as it flips. apply writes
        // in the background.
        nazevStanice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                Boolean checked = (Boolean) newValue;

                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("nazev_stanice_"+ String.valueOf(mWidgetId), checked);
                editor.apply();

                return true;
            }
        });

        // Works like the listener above, but for the second switch and its own per-widget key.
        cislaStanice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                Boolean checked = (Boolean) newValue;

                AppPreferences.Editor editor = mFdbPreferences.edit();
                editor.putBoolean("cisla_stanice_"+ String.valueOf(mWidgetId), checked);
                editor.apply();

                return true;
            }
        });

    }

    @Override
    public void onStart()
    {

        super.onStart();


    }

    /**
     * Runs before onCreate, so the context and preference store are ready before any preference
     * setup.
     */
    @Override
    public void onAttach(Context ctx)
    {
        super.onAttach(ctx);

        mContext = ctx;

        mFdbPreferences = FdbApplication.mFdbPreferences;
    }


    /**
     * Paints the list view that the base class created with the app background colour, using the
     * context that onAttach saved.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorBackground));
        return view;
    }
}
