/*
 * Shows the magazine list. onAttach takes the host activity as the listener and as MainActivity,
 * sets the title, clears the toolbar menu, and takes the shared database and a new loading dialog.
 * onCreateView then inflates the layout and calls Show. Show either replays the cached JSON or
 * requests fresh JSON, and both paths end in parseResponse. parseResponse turns the data array
 * into MagazinItem rows, binds them to the ListView and wires the click handler. Show relies on
 * onAttach having run before onCreateView, since it uses mContext, mSnappyDb and mIndicator.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The magazine: section headings (state 1000), top articles (state 1) and other articles, in the
 * order the server sends them. A tap on an article opens its page in FragmentWWW.
 */
public class FragmentMagazin extends Fragment {

    /**
     * The host activity, set in onAttach and cast to MainActivity or AppCompatActivity wherever
     * the activity is needed.
     */
    Context mContext;
    /**
     * Set in onCreateView before Show runs; parseResponse looks up the ListView in it.
     */
    View mView;


    /**
     * A new dialog is built on each onAttach.
     */
    LoadingView mIndicator;
    /**
     * The application-wide handle from FdbApplication; this fragment reads and writes it but
     * neither opens nor closes it.
     */
    private DB mSnappyDb;
    /**
     * The key itself stores the expiry timestamp, the key plus "_json" the raw response text.
     */
    String mCacheKey = "cache_magazin";


    private OnFragmentInteractionListener mListener;

    public FragmentMagazin() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(false);

        this.setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_magazin, container, false);
        this.Show();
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
        // A host without the listener interface fails at attach time with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;

        // Any host other than MainActivity makes this cast throw ClassCastException.
        MainActivity activity = (MainActivity) mContext;
        activity.setTopTitle(getResources().getString(R.string.magazin));
        // The toolbar may be null; when present, its menu items are removed, as this screen keeps
        // its options menu off.
        if (activity.mToolbar != null) {
            activity.mToolbar.getMenu().clear();
        }

        mSnappyDb = FdbApplication.mSnappyDb;

        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void showIndicator() {
        android.support.v4.app.FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mIndicator.show(manager, "indicator");
    }

    private void parseResponse(JSONObject response, Boolean savecache){
        Log.d("FAN", response.toString());
        // Headings and articles share this one list, so a click position maps straight onto an
        // entry.
        final ArrayList<MagazinItem> magazinItems = new ArrayList<MagazinItem>();
        final magazin_adapter adapter = new magazin_adapter((MainActivity) mContext);

        // A missing data array throws JSONException, which is only logged, so the list ends empty
        // and an empty adapter is still set.
        try {
            JSONArray magazinItemsArr = response.getJSONArray("data");
            // Only non-empty results are cached.
            if (savecache && magazinItemsArr.length() > 0) {
                try {
                    // The stored value is an expiry point. With a timestamp of 1000 and a cache
                    // time of 600, 1600 is stored, and Show replays the JSON while the timestamp
                    // is below 1600. Write failures are swallowed.
                    mSnappyDb.putLong(mCacheKey, FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                    mSnappyDb.put(mCacheKey + "_json", response.toString());
                } catch (SnappydbException e) {
                }
                Log.d(mCacheKey, "savecache");
            }
            for (int i = 0; i < magazinItemsArr.length(); i++) {
                JSONObject item = magazinItemsArr.getJSONObject(i);

                MagazinItem item2 = new MagazinItem();
                item2.setImage(FdbHelper.getJsonString(item, "image"));
                item2.setName(FdbHelper.getJsonString(item, "name"));
                item2.setNote(FdbHelper.getJsonString(item, "note"));
                item2.setState(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "state"), 0));
                item2.setUrl(FdbHelper.getJsonString(item, "url"));
                item2.setTema(FdbHelper.getJsonString(item, "tema"));
                // If an entry fails to parse, the loop stops there and the rows added so far are
                // still shown.
                magazinItems.add(item2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.setData(magazinItems);
        // Each call sets a fresh adapter and click listener, replacing those of any earlier call.
        ListView listView = (ListView) mView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                MagazinItem item1 = magazinItems.get(position);
                // Headings and articles without a url do nothing when clicked.
                if (item1.getState() != 1000 && !item1.getUrl().equals("")) {
                    android.support.v4.app.FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    FragmentWWW clanek = FragmentWWW.newInstance(item1.getUrl(), item1.getName());
                    // The article is added on top of the magazine and put on the back stack, so
                    // Back returns to the list.
                    fragmentManager.beginTransaction().add(R.id.flContent, clanek, "www").addToBackStack(null).commit();
                }
                Log.d("click", String.valueOf(position));
            }
        });
    }

    /**
     * Shows cached data while it is valid, otherwise requests fresh data. The indicator is shown
     * first and dismissed on either path.
     */
    public void Show() {
        showIndicator();
        if(FdbHelper.canCache()) {
            // These defaults mean a missing key, reported as SnappydbException, fails the check
            // below and falls through to the network.
            long cache_timeout = 0;
            String cache_json = "";
            try {
                cache_timeout = mSnappyDb.getLong(mCacheKey);
                cache_json = mSnappyDb.get(mCacheKey + "_json");
            } catch (SnappydbException e) {
            }
            if (cache_timeout > FdbHelper.getTimestamp() && cache_json.length() > 0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(cache_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    Log.d(mCacheKey, "loadcache");
                    // false keeps a replay from writing the cache again, so the expiry is not
                    // pushed forward.
                    parseResponse(json, false);
                    mIndicator.dismiss();
                    return;
                }
            }
        }

        String url = FdbHelper.get_api_url(21,"");
        Log.d("url", url);
        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response, true);
                mIndicator.dismiss();
            }

            @Override
            public void onError(ANError anError) {
                // The indicator is not dismissed here; it is passed with the context to
                // FdbHelper.error_fan.
                FdbHelper.error_fan(mContext, mIndicator, anError);
            }
        });
    }

}
