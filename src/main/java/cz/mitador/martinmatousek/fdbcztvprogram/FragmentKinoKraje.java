/*
 * Lists the fourteen Czech regions from a fixed list built in code, with no network or cache
 * access. ShowKinoKraje pairs each display name with a URL slug and binds the rows to a ListView
 * in the inflated layout. Tapping Prague opens FragmentKinoKina with "praha" as the town, skipping
 * the city step. Any other region opens FragmentKinoMesta to choose a city in it.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.util.ArrayList;

public class FragmentKinoKraje extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    boolean mReklama;

    private OnFragmentInteractionListener mListener;

    AppPreferences fdbPreferences;

    Context context;

    public FragmentKinoKraje() {
    }

    public static FragmentKinoKraje newInstance(String param1, String param2) {
        FragmentKinoKraje fragment = new FragmentKinoKraje();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kino_kraje, container, false);

        // fdbPreferences comes from FdbApplication in onAttach, which runs before onCreateView.
        mReklama = fdbPreferences.getBoolean("reklama", false);

        // The view is passed in because this fragment keeps no field for it; the list is built
        // synchronously, so no loading dialog is needed.
        ShowKinoKraje(view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails unless the host implements the listener; the casts below also need it to
        // be a MainActivity.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        this.context = context;
        ((MainActivity)this.context).setTopTitle(getResources().getString(R.string.vyberte_kraj));

        // Delete menu if any
        if(((MainActivity)this.context).mToolbar!=null) {
            ((MainActivity) this.context).mToolbar.getMenu().clear();
        }

        fdbPreferences = FdbApplication.mFdbPreferences;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds one KinoKrajeItem per region, binds the items through kino_kraje_adapter and installs
     * the click handler. The slug is what goes into the next fragment's arguments: for example,
     * "jihomoravsky" becomes the "krajurl" for FragmentKinoMesta.
     */
    public void ShowKinoKraje(View view){
        //kraje, predavam url jako: url={$KRAJ_URL} pro kino/mesta

        final ArrayList<KinoKrajeItem> myItems = new ArrayList<>();
        myItems.clear();

        // t_nazev and t_url are declared outside the loop, so an index without a case would reuse
        // the previous region's values.
        String t_nazev="";
        String t_url="";
        // The bound of 14 must equal the number of cases; each index from 0 to 13 sets both the
        // name and the slug.
        for(int t_i=0;t_i<14;t_i++) {

            KinoKrajeItem myitem = new KinoKrajeItem();

            switch(t_i) {
                case 0:
                    t_nazev="Hlavní město Praha";
                    t_url="praha";
                    break;
                case 1:
                    t_nazev="Jihočeský";
                    t_url="jihocesky";
                    break;
                case 2:
                    t_nazev="Jihomoravský";
                    t_url="jihomoravsky";
                    break;
                case 3:
                    t_nazev="Karlovarský";
                    t_url="karlovarsky";
                    break;
                case 4:
                    t_nazev="Královehradecký";
                    t_url="kralovehradecky";
                    break;
                case 5:
                    t_nazev="Liberecký";
                    t_url="liberecky";
                    break;
                case 6:
                    t_nazev="Moravskoslezský";
                    t_url="moravskoslezsky";
                    break;
                case 7:
                    t_nazev="Olomoucký";
                    t_url="olomoucky";
                    break;
                case 8:
                    t_nazev="Pardubický";
                    t_url="pardubicky";
                    break;
                case 9:
                    t_nazev="Plzeňský";
                    t_url="plzensky";
                    break;
                case 10:
                    t_nazev="Středočeský";
                    t_url="stredocesky";
                    break;
                case 11:
                    t_nazev="Ústecký";
                    t_url="ustecky";
                    break;
                case 12:
                    t_nazev="Vysočina";
                    t_url="vysocina";
                    break;
                case 13:
                    t_nazev="Zlínský";
                    t_url="zlinsky";
                    break;
            }

            myitem.setName(t_nazev);
            myitem.setUrl(t_url);

            myItems.add(myitem);
        }

        kino_kraje_adapter myadapter = new kino_kraje_adapter((MainActivity)context);
        myadapter.setData(myItems);

        // Get ListView object from xml
        ListView lv = (ListView) view.findViewById(R.id.listView);
        lv.setAdapter(myadapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes myItems, the list given to the adapter; rows follow the case
                // order, so position 0 is Prague.
                KinoKrajeItem doporuc = myItems.get(position);

                Log.d("click", String.valueOf(position));

                // Praha goes straight to the cinema list, other regions list their cities first
                if(doporuc.getUrl().equals("praha")) {
                    // The slug comparison is exact, so only the item from case 0 takes this
                    // branch.
                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();

                    FragmentKinoKina kina = new FragmentKinoKina();
                    Bundle args = new Bundle();
                    // "obecurl" must match the argument key that FragmentKinoKina reads in
                    // onCreate.
                    args.putString("obecurl", "praha");
                    kina.setArguments(args);
                    // add leaves the region list underneath, and addToBackStack lets Back return
                    // to it.
                    fm.beginTransaction().add(R.id.flContent, kina, "kinokina").addToBackStack(null).commit();
                }else{
                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();

                    FragmentKinoMesta mesta = new FragmentKinoMesta();
                    Bundle args = new Bundle();
                    // "krajurl" matches FragmentKinoMesta's argument key; that fragment appends
                    // the slug to its API query and its cache keys.
                    args.putString("krajurl", doporuc.getUrl());
                    mesta.setArguments(args);
                    fm.beginTransaction().add(R.id.flContent, mesta, "kinomesta").addToBackStack(null).commit();
                }

            }
        });

    }

    /**
     * Implemented by the host; onButtonPressed forwards Uris to it while the fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
