/*
 * Shows the cinemas of one town, given by the "obecurl" argument, as a tappable list. onAttach
 * picks up the shared preferences, the SnappyDB store and a new loading dialog, and onCreateView
 * then calls Show, so those fields must be set before the view is built. Show either replays an
 * unexpired cached JSON response or requests it from the API. Both paths go through parseResponse,
 * which builds the list and caches responses that came from the network. Tapping a cinema puts
 * FragmentKinoFilmy on top, with the cinema's id and name.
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

public class FragmentKinoKina extends Fragment {
    /**
     * The key must stay "obecurl", because FragmentKinoKraje and FragmentKinoMesta put the town
     * under this literal key instead of calling newInstance.
     */
    private static final String ARG_PARAM1 = "obecurl";

    /**
     * Stays null when no arguments were set; string concatenation then puts the text "null" into
     * the cache keys and the request query.
     */
    private String mObecUrl;

    boolean mReklama;

    View mView;

    private OnFragmentInteractionListener mListener;

    private DB mSnappyDb;
    AppPreferences fdbPreferences;
    LoadingView mIndicator;
    Context context;

    /**
     * Prefix for two cache entries per town: for "praha" the expiry is stored under
     * "cache_kinokinapraha" and the raw response under "cache_kinokinapraha_json".
     */
    String mCacheKey = "cache_kinokina";

    public FragmentKinoKina() {
    }

    public static FragmentKinoKina newInstance(String obec_url) {
        FragmentKinoKina fragment = new FragmentKinoKina();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, obec_url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mObecUrl = getArguments().getString(ARG_PARAM1);
        }

        setHasOptionsMenu(false);
        setMenuVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_kino_kina, container, false);

        // fdbPreferences is assigned in onAttach, which the fragment lifecycle runs before
        // onCreateView, so it is already set here.
        mReklama = fdbPreferences.getBoolean("reklama", false);

        // mView must be assigned first, because parseResponse looks up the ListView through it.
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
        // The host must implement the listener or attaching fails; the casts below also need it to
        // be a MainActivity, otherwise a ClassCastException is thrown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        this.context = context;
        ((MainActivity)this.context).setTopTitle(getResources().getString(R.string.vyberte_kino));

        // Delete menu if any
        if(((MainActivity)this.context).mToolbar!=null) {
            ((MainActivity) this.context).mToolbar.getMenu().clear();
        }

        fdbPreferences = FdbApplication.mFdbPreferences;
        mSnappyDb=FdbApplication.mSnappyDb;

        // A new dialog is created on each attach; showIndicator and both load paths act on this
        // same instance.
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void showIndicator(){
        // Shows the dialog through the activity's fragment manager under the tag "indicator".
        FragmentManager fm     = ((AppCompatActivity) context).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Turns a response holding a "data" array into KinoKinaItem rows and binds them to the
     * ListView. saveCache is true only for network responses, so replayed cache data does not
     * renew its own expiry. If "data" is missing or an element is not an object, the JSONException
     * skips the list setup and the dismiss here; both callers dismiss the indicator afterwards.
     */
    private void parseResponse(JSONObject response, Boolean saveCache){

        Log.d("FAN", response.toString());
        final ArrayList<KinoKinaItem> myItems = new ArrayList<>();
        kino_kina_adapter myadapter = new kino_kina_adapter((MainActivity)context);

        try {
            final JSONArray arr = response.getJSONArray("data");
            // An empty array is never cached, so the next Show goes back to the server. The expiry
            // written is the current FdbHelper timestamp plus the configured cache time, which
            // Show compares against the timestamp.
            if(saveCache) {
                if (arr.length() > 0) {
                    // A failed write is ignored: the list is still built, but the response is not
                    // reused later.
                    try {
                        mSnappyDb.putLong(mCacheKey + mObecUrl, FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                        mSnappyDb.put(mCacheKey + mObecUrl + "_json", response.toString());
                    }catch(SnappydbException e){

                    }
                    Log.d(mCacheKey + mObecUrl, "savecache");
                }
            }

            for (int i = 0; i < arr.length(); i++) {

                JSONObject t_c = arr.getJSONObject(i);

                KinoKinaItem myitem = new KinoKinaItem();

                myitem.setName(FdbHelper.getJsonString(t_c, "name"));
                myitem.setUrl(FdbHelper.getJsonString(t_c, "url"));
                // A missing or non-numeric id becomes 0 through the fallback argument.
                myitem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(t_c, "id"), 0));
                myitem.setAdress(FdbHelper.getJsonString(t_c, "adress"));
                myitem.setCity(FdbHelper.getJsonString(t_c, "city"));
                myitem.setLat(FdbHelper.getJsonString(t_c, "lat"));
                myitem.setLon(FdbHelper.getJsonString(t_c, "lon"));

                myItems.add(myitem);
            }

            myadapter.setData(myItems);

            ListView lv = (ListView) mView.findViewById(R.id.listView);
            lv.setAdapter(myadapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // position indexes myItems, the same list that was handed to the adapter.
                    KinoKinaItem doporuc = myItems.get(position);

                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                    FragmentKinoFilmy filmy = new FragmentKinoFilmy();

                    Bundle args = new Bundle();
                    args.putInt("idecko",doporuc.getId());
                    args.putString("kino",doporuc.getName());
                    filmy.setArguments(args);
                    // add keeps this fragment underneath, and addToBackStack lets Back pop the
                    // film list to return here.
                    fm.beginTransaction().add(R.id.flContent, filmy, "kinofilmy").addToBackStack(null).commit();

                    Log.d("click", String.valueOf(position));
                }
            });

            mIndicator.dismiss();

        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the indicator, then tries the cache before the network. The cache is used only when
     * FdbHelper.canCache() allows it, the stored expiry is later than the current timestamp, and
     * the stored JSON is non-empty and parses. If any check fails, control falls through to the
     * API request.
     */
    public void Show(){
        showIndicator();

        //muzu nacist kesovana data?
        String json_string = "";
        long t_cachetime = 0;
        if (FdbHelper.canCache()) {
            try {
                // A failed read, such as a town with no entry yet, resets json_string to "" so the
                // freshness test fails; t_cachetime stays 0 if the expiry read itself threw.
                t_cachetime = mSnappyDb.getLong(mCacheKey + mObecUrl);
                json_string = mSnappyDb.get(mCacheKey + mObecUrl + "_json");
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
                // network request below.
                if (json == null) {
                    //nejak se nenactla kesovana data, idu na server
                } else {
                    //mam kesovana data, konec
                    Log.d(mCacheKey + mObecUrl, "loadcache");
                    // false keeps the cached copy from being written back with a fresh expiry.
                    parseResponse(json, false);
                    mIndicator.dismiss();
                    return;
                }
            }
        }

        //nastaveni string url
        String url = FdbHelper.get_api_url(16, "&obec=" + mObecUrl);
        Log.d("url", url);

        // The query carries "&obec=" plus the town, for example "&obec=praha"; the success handler
        // parses with saveCache true, so a non-empty result is stored.
        FdbHelper.getRequestBase(this,url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        parseResponse(response,true);
                mIndicator.dismiss();

                    }
                    @Override
                    public void onError(ANError anError) {

                // On failure the context, indicator and error go to FdbHelper.error_fan, and no
                // list is built.
                FdbHelper.error_fan(context,mIndicator,anError);

                    }
                });
    }

    /**
     * Implemented by the host activity, which receives Uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
