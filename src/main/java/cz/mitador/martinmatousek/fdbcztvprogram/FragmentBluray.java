/*
 * Shows a date-grouped list of titles from an API endpoint and opens a film page when an entry is
 * tapped. onAttach has to run first, because it stores the host context, takes the shared SnappyDB
 * handle and creates the LoadingView that Show uses. Show displays the loading dialog, then serves
 * the response from cache when caching is enabled, the stored expiry is still ahead and the cached
 * JSON parses. Otherwise it requests the data over the network. parseResponse turns the JSON into
 * DvdItem rows with a header row at each change of date. For fresh non-empty responses it also
 * saves the raw JSON plus an expiry time, then binds the list adapter and the click handler.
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

import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBluray extends Fragment {
    private OnFragmentInteractionListener mListener;

    public FragmentBluray() {
        // Required empty public constructor
    }

    public static FragmentBluray newInstance() {
        return new FragmentBluray();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }
    /**
     * Assigned in onCreateView before Show runs; parseResponse looks up the ListView inside it.
     */
    View mView;
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bluray, container, false);
        // On the cache path the list is filled before this view is returned; on the network path
        // it is filled later in the response callback.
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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.context = context;
        MainActivity mainActivity = (MainActivity) this.context;
        mainActivity.setTopTitle(getResources().getString(R.string.prave_na_blu));
        if (((MainActivity) this.context).mToolbar != null) {
            ((MainActivity) this.context).mToolbar.getMenu().clear();
        }
        // Shared database handle owned by FdbApplication, not opened or closed here.
        mSnappyDb = FdbApplication.mSnappyDb;
        // A new indicator per attach, so Show always has one to display and dismiss.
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
    /**
     * Shows the loading dialog through the host's support fragment manager under the tag
     * "indicator".
     */
    void showIndicator(){
        FragmentManager fm = ((AppCompatActivity) context)
                .getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }
    private DB mSnappyDb;
    /**
     * The key itself stores the expiry time as a long, and the key plus "_json" stores the raw
     * response text. Expiry is now plus the configured cache time: with now T and cache time C,
     * the entry is served while getTimestamp() is below T + C.
     */
    String mCacheKey = "cache_bluray";
    LoadingView mIndicator;

    /**
     * save is true only for network responses; the cached replay passes false so reading the cache
     * never extends its expiry.
     */
    private void parseResponse(JSONObject response, Boolean save) {
        Log.d("FAN", response.toString());
        // The click handler reads this same list, so it sees the header rows too and clicked
        // positions match adapter positions.
        final ArrayList<DvdItem> dvdItems = new ArrayList<>();
        dvd_adapter mAdapter = new dvd_adapter((MainActivity) context);
        // Holds the date of the previous item. Example: item dates A, A, B give five rows: header
        // A, item, item, header B, item.
        String date = "";
        try {
            JSONArray data = response.getJSONArray("data");
            // Only non-empty responses are cached, so an empty result is never served from cache
            // until expiry. Write failures are swallowed and only cause a cache miss next time.
            if (save && data.length() > 0) {
                try {
                    mSnappyDb.putLong(mCacheKey,
                            FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                    mSnappyDb.put(mCacheKey + "_json", response.toString());
                } catch (SnappydbException ignored) {
                }
                Log.d(mCacheKey, "savecache");
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                String new_date;
                new_date = FdbHelper.getDateString(item.getString("date"));
                if (! new_date.equals(date)) {
                    DvdItem dividerItem = new DvdItem();
                    dividerItem.setTitle(new_date);
                    // State 1000 marks a header row; headers get only a title and this state, with
                    // no id or fid set here.
                    dividerItem.setState(1000);
                    dvdItems.add(dividerItem);
                    date = new_date;
                }
                DvdItem dvdItem = new DvdItem();
                // Both id and fid come from the same "id" value, with 0 as the fallback; the click
                // handler opens a page only when fid is above 0.
                dvdItem.setId(FdbHelper.parseInteger(item.getString("id"), 0));
                dvdItem.setFid(FdbHelper.parseInteger(item.getString("id"), 0));
                // getString throws JSONException on a missing key, which jumps to the catch and
                // skips adapter binding for the whole list.
                dvdItem.setTitle(item.getString("title"));
                dvdItem.setOrigTitle(item.getString("orig_title"));
                dvdItem.setZanry(item.getString("zanry"));
                dvdItem.setZeme(item.getString("zeme"));
                dvdItem.setLength(item.getString("length"));
                dvdItem.setDistributor(item.getString("distributor"));
                // Rating fields are read through FdbHelper.getJsonString instead of getString, and
                // both default to 0 via parseInteger.
                dvdItem.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(item,
                        "rating"), 0));
                dvdItem.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(item,
                        "rating_count"), 0));
                dvdItem.setDate(new_date);
                dvdItem.setImage(item.getString("image"));
                // State 0 marks an ordinary film row, as opposed to the 1000 used for headers.
                dvdItem.setState(0);

                dvdItems.add(dvdItem);
            }
            mAdapter.setData(dvdItems);
            ListView listView = (ListView) mView.findViewById(R.id.listView);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes dvdItems directly, so a tap on a header row finds that
                    // header and is ignored by the fid check.
                    DvdItem item = dvdItems.get(i);
                    if (item.getFid() > 0) {
                        FragmentManager fm = ((AppCompatActivity) context)
                                .getSupportFragmentManager();
                        FragmentFilmPage f = new FragmentFilmPage();
                        Bundle args = new Bundle();
                        args.putInt("id", item.getFid());
                        f.setArguments(args);
                        // The page is added over the list and put on the back stack, so Back
                        // removes it and shows the list again.
                        fm.beginTransaction()
                                .add(R.id.flContent, f, "film")
                                .addToBackStack(null)
                                .commit();
                    }
                    Log.d("click", String.valueOf(i));
                }
            });
            mIndicator.dismiss();
        } catch (JSONException e) {
            // On malformed JSON the error is only logged and no list is shown.
            e.printStackTrace();
        }
    }

    public void Show(){
        showIndicator();
        if (FdbHelper.canCache()){
            long ts = 0;
            // If either cache read throws, json stays empty and the length check below sends
            // control to the network path.
            String json = "";
            try {
                ts = mSnappyDb.getLong(mCacheKey);
                json = mSnappyDb.get(mCacheKey + "_json");
            } catch (SnappydbException ignored) {
            }
            // Both conditions are required: the expiry must still be ahead of now and some JSON
            // must have been stored.
            if (ts > FdbHelper.getTimestamp() && json.length() > 0) {
                JSONObject response = null;
                try {
                    response = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cached text that no longer parses leaves response null and falls through to a
                // fresh network request.
                if (response != null) {
                    Log.d(mCacheKey, "loadcache");
                    parseResponse(response, false);
                    mIndicator.dismiss();
                    return;
                }
            }
        }
        // Builds the request URL from FdbHelper.get_api_url; the request below runs asynchronously
        // and reports back through the listener.
        String url = FdbHelper.get_api_url(26, "");
        Log.d("url", url);
        FdbHelper.getRequestBase(this, url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Network data goes through the same parser as the cache path, with saving
                        // enabled.
                        parseResponse(response, true);
                        mIndicator.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are handed to FdbHelper.error_fan along with the indicator; no
                        // list is built.
                        FdbHelper.error_fan(context, mIndicator, anError);
                    }
                });
    }
}
