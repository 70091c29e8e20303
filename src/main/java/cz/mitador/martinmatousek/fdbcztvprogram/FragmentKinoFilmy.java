/*
 * Shows the films playing in one cinema, chosen by the id in the fragment arguments, from a cached
 * response or a fresh API request. newInstance puts the id and cinema name into the arguments;
 * onCreate reads them and onAttach fetches the shared preferences, SnappyDB instance and a loading
 * dialog. onCreateView calls ShowKinoFilmy, which replays an unexpired cache entry when caching is
 * allowed and otherwise requests endpoint 18. Both paths end in parseResponse, which saves only
 * network responses and fills the list, whose rows open a film page.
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

public class FragmentKinoFilmy extends Fragment {
    private static final String ARG_PARAM1 = "idecko";
    private static final String ARG_PARAM2 = "kino";
    Context mContext;
    View mView;
    LoadingView mIndicator;
    AppPreferences fdbPreferences;
    boolean mReklama;
    private int mId;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Key prefix for the cache: for cinema id 42 the expiry time is stored under
     * "cache_kinofilmy42" and the response text under "cache_kinofilmy42_json".
     */
    String mCacheKey = "cache_kinofilmy";
    private DB mSnappyDb;

    public FragmentKinoFilmy() {
        // Required empty public constructor
    }

    public static FragmentKinoFilmy newInstance(int idecko, String param2) {
        FragmentKinoFilmy fragment = new FragmentKinoFilmy();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, idecko);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mId stays 0 and mParam2 null, so the request and cache keys use id 0.
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        setHasOptionsMenu(false);
        setMenuVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_kino_filmy, container, false);
        // fdbPreferences comes from onAttach, which runs before onCreateView.
        mReklama = fdbPreferences.getBoolean("reklama",false);
        ((MainActivity) mContext).setTopTitle(mParam2);
        // Loading starts only after mView is inflated, because parseResponse finds the ListView
        // inside mView.
        ShowKinoFilmy();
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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.mContext = context;
        final MainActivity mainActivity = (MainActivity) mContext;
        // onAttach runs before onCreate reads the arguments, so on first attach mParam2 can still
        // be null here; onCreateView sets the title again after it has been read.
        mainActivity.setTopTitle(mParam2);
        if (mainActivity.mToolbar != null) mainActivity.mToolbar.getMenu().clear();
        fdbPreferences = FdbApplication.mFdbPreferences;
        // The cache database is the application-wide SnappyDB instance, shared with other screens.
        mSnappyDb = FdbApplication.mSnappyDb;
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void showIndicator() {
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    private void parseResponse(JSONObject response, Boolean saveToCache) {
        Log.d("FAN", response.toString());

        JSONObject jsonItem;
        final ArrayList<KinoFilmyItem> mItems = new ArrayList<KinoFilmyItem>();
        final kino_filmy_adapter myAdapter = new kino_filmy_adapter ((MainActivity)mContext);
        try {
            JSONArray data = response.getJSONArray("data");
            // Only network responses are saved; a replay from the cache passes false, so it never
            // pushes its own expiry further out.
            if (saveToCache) {
                // An empty result is not cached, so the next visit asks the API again.
                if (data.length() > 0) {
                    try {
                        // Stores the expiry as now plus the configured cache time; with a
                        // timestamp of 1000 and a cache time of 3600 the entry stays valid while
                        // the current timestamp is below 4600.
                        mSnappyDb.putLong(mCacheKey + String.valueOf(mId), FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                        mSnappyDb.put(mCacheKey + String.valueOf(mId) + "_json", response.toString());
                    } catch (SnappydbException e) {

                    }
                    Log.d(mCacheKey + String.valueOf(mId), "savecache");
                }
            }
            for(int i = 0; i < data.length(); i++){
                jsonItem = data.getJSONObject(i);
                KinoFilmyItem item = new KinoFilmyItem();
                // getString throws when any key is missing, which stops parsing: items read so far
                // are dropped and the list is not updated.
                item.setId(FdbHelper.parseInteger(jsonItem.getString("id"),0));
                item.setTitle(jsonItem.getString("film"));
                item.setOrigTitle(jsonItem.getString("orig_film"));
                item.setZanry(jsonItem.getString("zanry"));
                item.setZeme(jsonItem.getString("zeme"));
                item.setLength(jsonItem.getString("length"));
                item.setTime(jsonItem.getString("time"));
                item.setDate(jsonItem.getString("date"));
                item.setDay(jsonItem.getString("day"));
                item.setImage(jsonItem.getString("image"));
                // The flag fields count as true only for the exact string "1", so "0", "" or
                // "true" all give false.
                item.setTitulky(jsonItem.getString("titulky").equals("1"));
                item.setDabing(jsonItem.getString("dabing").equals("1"));
                item.setT4dx(jsonItem.getString("t4dx").equals("1"));
                mItems.add(item);
            }
            myAdapter.setData(mItems);
            final ListView listView = (ListView) mView.findViewById(R.id.listView);
            listView.setAdapter(myAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    KinoFilmyItem item = mItems.get(position);
                    FragmentFilmPage newFragment = new FragmentFilmPage();
                    Bundle args = new Bundle();
                    args.putInt("id", item.getId());
                    newFragment.setArguments(args);
                    // The film page is added over this list with the tag "film" and a back stack
                    // entry, so Back returns to the cinema's films.
                    fm.beginTransaction()
                            .add(R.id.flContent, newFragment, "film")
                            .addToBackStack(null)
                            .commit();
                    Log.d("click", String.valueOf(position));

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ShowKinoFilmy() {
        showIndicator();
        // The cache is consulted only when FdbHelper.canCache() allows it; otherwise the request
        // always goes to the network.
        if (FdbHelper.canCache()) {
            long timestamp = 0;
            String strJson = "";
            try {
                // When a key is missing, for example on first visit, the exception is swallowed
                // and the defaults 0 and "" fail the freshness check, so the network is used.
                timestamp = mSnappyDb.getLong(mCacheKey + String.valueOf(mId));
                strJson = mSnappyDb.get(mCacheKey + String.valueOf(mId) + "_json");
            } catch (SnappydbException e) {
            }
            // The cache is used only while its stored expiry is still later than now and the saved
            // text is non-empty.
            if ((timestamp > FdbHelper.getTimestamp()) && strJson.length()>0) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(strJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored text that fails to parse leaves obj null, so control falls through to a
                // network request.
                if (obj != null) {
                    Log.d(mCacheKey + String.valueOf(mId), "loadcache");
                    parseResponse(obj, false);
                    mIndicator.dismiss();
                    // Returning here skips the network request after a successful cache replay.
                    return;
                }
            }
        }

        // Endpoint 18 receives the cinema id; the URL is logged before sending.
        String url = FdbHelper.get_api_url(18, "&id=" + String.valueOf(mId));
        Log.d("url", url);
        FdbHelper.getRequestBase(this,url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fresh responses are parsed with saveToCache true, which refreshes the
                        // cache entry when the result is not empty.
                        parseResponse(response, true);
                        mIndicator.dismiss();
                    }
                    @Override
                    public void onError(ANError error) {
                        // On failure parseResponse is not called, so the list keeps what it
                        // showed, and the dialog goes to error_fan with the error.
                        FdbHelper.error_fan(mContext, mIndicator, error);
                    }
                });
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

    }
}
