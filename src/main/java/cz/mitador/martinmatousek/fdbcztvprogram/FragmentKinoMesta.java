/*
 * Shows the cities of one region, given by the "krajurl" argument, with a name, a slug and a count
 * for each. onAttach wires up the shared SnappyDB store, the preferences and a loading dialog, and
 * onCreateView calls Show. Show either replays an unexpired cached response or fetches a fresh
 * one, and both go through parseResponse. Tapping a city opens FragmentKinoKina with the city's
 * slug as "obecurl", on top of this list.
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

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentKinoMesta extends Fragment {
    /**
     * Must stay "krajurl", the literal key that FragmentKinoKraje puts the region slug under.
     */
    private static final String ARG_PARAM1 = "krajurl";

    /**
     * If no arguments were set this stays null, and the text "null" ends up in the cache keys and
     * the query.
     */
    private String mKrajUrl;

    boolean mReklama;

    View mView;

    private OnFragmentInteractionListener mListener;

    private DB mSnappyDb;
    AppPreferences fdbPreferences;
    LoadingView mIndicator;
    Context context;

    /**
     * Combined with the region slug: for "jihocesky" the expiry is stored under
     * "cache_kinomestajihocesky" and the response under "cache_kinomestajihocesky_json".
     */
    String mCacheKey = "cache_kinomesta";

    public FragmentKinoMesta() {
    }

    public static FragmentKinoMesta newInstance(String kraj_url) {
        FragmentKinoMesta fragment = new FragmentKinoMesta();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, kraj_url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKrajUrl = getArguments().getString(ARG_PARAM1);
        }

        setHasOptionsMenu(false);
        setMenuVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView must be set before Show, since parseResponse finds the ListView through it.
        mView = inflater.inflate(R.layout.fragment_kino_mesta, container, false);

        // fdbPreferences was assigned in onAttach, which runs before this method.
        mReklama = fdbPreferences.getBoolean("reklama", false);

        Show();
        return mView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener and, given the casts below, be a MainActivity.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        this.context = context;
        ((MainActivity)this.context).setTopTitle(getResources().getString(R.string.vyberte_mesto));

        // Delete menu if any
        if(((MainActivity)this.context).mToolbar!=null) {
            ((MainActivity) this.context).mToolbar.getMenu().clear();
        }

        // Show and parseResponse use this shared store, so it is taken here, before onCreateView
        // runs.
        mSnappyDb=FdbApplication.mSnappyDb;

        fdbPreferences = FdbApplication.mFdbPreferences;
        // A new dialog is created on each attach; showing and dismissing always act on this
        // instance.
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void showIndicator(){
        FragmentManager fm     = ((AppCompatActivity) context).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Builds KinoMestaItem rows from the response's "data" array and binds them to the ListView.
     * With saveCache true, it stores the expiry (current timestamp plus the configured cache time)
     * and the raw response. Because the store calls sit inside the loop, an empty array stores
     * nothing, and the next Show asks the server again. A JSONException skips the list setup and
     * this dismiss, so both callers dismiss the indicator afterwards.
     */
    private void parseResponse(JSONObject response, Boolean saveCache){

        Log.d("FAN", response.toString());

        final ArrayList<KinoMestaItem> myItems = new ArrayList<>();
        kino_mesta_adapter myadapter = new kino_mesta_adapter((MainActivity)context);


        try {
            final JSONArray arr = response.getJSONArray("data");

            for (int i = 0; i < arr.length(); i++) {
                JSONObject t_c = arr.getJSONObject(i);

                if(saveCache) {
                    if (arr.length() > 0) {
                        // A failed write is ignored, and the list is built anyway.
                        try {
                            mSnappyDb.putLong(mCacheKey + mKrajUrl, FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                            mSnappyDb.put(mCacheKey + mKrajUrl + "_json", response.toString());
                        }catch(SnappydbException e){

                        }
                        Log.d(mCacheKey + mKrajUrl, "savecache");
                    }
                }

                KinoMestaItem myitem = new KinoMestaItem();
                myitem.setName(FdbHelper.getJsonString(t_c,"name"));
                myitem.setUrl(FdbHelper.getJsonString(t_c,"url"));
                // count is kept as the raw string and is not parsed.
                myitem.setCount(FdbHelper.getJsonString(t_c,"count"));

                myItems.add(myitem);
            }

            myadapter.setData(myItems);

            ListView lv = (ListView) mView.findViewById(R.id.listView);
            lv.setAdapter(myadapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // position indexes myItems, the list that was handed to the adapter.
                    KinoMestaItem doporuc = myItems.get(position);

                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();

                    FragmentKinoKina kina = new FragmentKinoKina();
                    Bundle args = new Bundle();
                    // The city's slug becomes FragmentKinoKina's "obecurl", which it uses in its
                    // own API query and cache keys.
                    args.putString("obecurl", doporuc.getUrl());
                    kina.setArguments(args);
                    // add keeps the city list underneath; Back pops the cinema list and returns
                    // here.
                    fm.beginTransaction().add(R.id.flContent, kina, "kinokina").addToBackStack(null).commit();

                    Log.d("click", String.valueOf(position));
                }
            });

            mIndicator.dismiss();

        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same order as the cinema list. The indicator is shown first, then the cache is
     * used only if FdbHelper.canCache() allows it, the stored expiry is later than the current
     * timestamp, and the stored JSON is non-empty and parses. If any check fails, control falls
     * through to the API request with "&kraj=" plus the region slug.
     */
    public void Show(){
        showIndicator();

        //muzu nacist kesovana data?
        String json_string = "";
        long t_cachetime = 0;
        if (FdbHelper.canCache()) {
            try {
                // A missing entry throws, which resets json_string to "" so the freshness test
                // fails and the request runs.
                t_cachetime = mSnappyDb.getLong(mCacheKey + mKrajUrl);
                json_string = mSnappyDb.get(mCacheKey + mKrajUrl + "_json");
            }catch(SnappydbException e){
                json_string = "";
            }

            if (t_cachetime > FdbHelper.getTimestamp() && json_string.length() > 0) {

                JSONObject json = null;
                try {
                    json = new JSONObject(json_string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unparseable cached text leaves json null, and control falls through to the
                // request.
                if (json == null) {
                    //nejak se nenactla kesovana data, idu na server
                } else {
                    //mam kesovana data, konec
                    Log.d(mCacheKey + mKrajUrl, "loadcache");
                    // false keeps the cached copy from being rewritten with a new expiry taken
                    // from its own contents.
                    parseResponse(json, false);
                    mIndicator.dismiss();
                    return;
                }

            }
        }

        //nastaveni string url
        String url = FdbHelper.get_api_url(15, "&kraj=" + mKrajUrl);
        Log.d("url", url);

        FdbHelper.getRequestBase(this,url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // true stores a non-empty result, so Show can replay it until the expiry
                        // passes.
                        parseResponse(response, true);

                        mIndicator.dismiss();

                    }
                    @Override
                    public void onError(ANError anError) {

                        // Failures go to FdbHelper.error_fan with the context and the indicator,
                        // and no list is built.
                        FdbHelper.error_fan(context,mIndicator,anError);

                    }
                });
    }

    /**
     * Implemented by the host; onButtonPressed forwards Uris to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
