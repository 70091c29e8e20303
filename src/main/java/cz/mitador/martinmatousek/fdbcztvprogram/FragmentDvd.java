/*
 * Shows a list of DVD releases grouped under date headings. onAttach stores the host activity
 * (which must be MainActivity), sets the title, clears the toolbar menu, and takes the shared
 * SnappyDB handle and a new loading indicator. onCreateView then calls Show, so onAttach must
 * already have run. Show either reuses a cached response whose expiry is still in the future, or
 * requests API endpoint 25. Both paths end in parseResponse, which builds the rows, binds them to
 * the ListView and opens a film detail fragment when a film row is tapped.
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentDvd.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentDvd#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentDvd extends Fragment {

    Context mContext;
    View mView;


    /**
     * Created in onAttach and shown by Show. It is dismissed after a successful parse, or passed
     * to FdbHelper.error_fan when the request fails.
     */
    LoadingView mIndicator;
    private DB mSnappyDb;
    /**
     * The expiry value is stored as a long under this key, and the raw response text under this
     * key plus "_json".
     */
    String mCacheKey = "cache_dvd";


    private OnFragmentInteractionListener mListener;

    public FragmentDvd() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentDvd.
     */
    public static FragmentDvd newInstance() {
        FragmentDvd fragment = new FragmentDvd();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        this.setHasOptionsMenu(false);

        this.setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_dvd, container, false);
        // mView must be assigned before Show runs, because parseResponse looks up the ListView
        // inside it.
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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;

        // This cast throws ClassCastException if the host activity is not a MainActivity, even
        // when it implements the listener.
        MainActivity activity = (MainActivity) mContext;
        activity.setTopTitle(getResources().getString(R.string.prave_na_dvd));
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void showIndicator() {
        android.support.v4.app.FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mIndicator.show(manager, "indicator");
    }

    /**
     * savecache is true only for network responses, so a response that was loaded from the cache
     * is never written back.
     */
    private void parseResponse(JSONObject response, Boolean savecache){
        Log.d("FAN", response.toString());
        final ArrayList<DvdItem> dvdItems = new ArrayList<DvdItem>();
        final dvd_adapter adapter = new dvd_adapter((MainActivity) mContext);

        JSONArray DvdItemsArr = null;
        JSONObject item;
        String adapter_tmp = "";
        String dvd_title = "";
        try {
            DvdItemsArr = response.getJSONArray("data");
            // The cache is written only when "data" has at least one entry, so an empty response
            // never replaces an earlier good one. SnappyDB write failures are ignored.
            if (savecache && DvdItemsArr.length() > 0) {
                try {
                    // The stored value is an expiry time, not a save time. If getTimestamp returns
                    // 1000 and the cache preference is 600, the stored value is 1600, and Show
                    // reuses the cache while the timestamp is below 1600.
                    mSnappyDb.putLong(mCacheKey, FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                    mSnappyDb.put(mCacheKey + "_json", response.toString());
                } catch (SnappydbException e) {
                }
                Log.d(mCacheKey, "savecache");
            }
            // adapter_tmp holds the last heading. A heading row with state 1000 is inserted
            // whenever the formatted date differs from the previous item's date. Dates A, A, B
            // give heading A, item, item, heading B, item. Only adjacent equal dates share a
            // heading, so A, B, A gives three headings.
            for (int i = 0; i < DvdItemsArr.length(); i++) {
                item = DvdItemsArr.getJSONObject(i);
                dvd_title = FdbHelper.getDateString(item.getString("date"));
                if(!dvd_title.equals(adapter_tmp)){
                    DvdItem item2 = new DvdItem();
                    item2.setTitle(dvd_title);
                    item2.setState(1000);
                    dvdItems.add(item2);
                    adapter_tmp = dvd_title;
                }

                DvdItem item2 = new DvdItem();
                // Both id and fid come from "id". An unparsable id becomes 0, and the click
                // handler opens no detail for such a row. Heading rows never have setFid called on
                // them.
                item2.setId(FdbHelper.parseInteger(item.getString("id"), 0));
                item2.setFid(FdbHelper.parseInteger(item.getString("id"), 0));
                // getString throws JSONException when a key is missing. That ends the loop at the
                // catch below, and the rows built up to that point are still shown.
                item2.setTitle(item.getString("title"));
                item2.setOrigTitle(item.getString("orig_title"));
                item2.setZanry(item.getString("zanry"));
                item2.setZeme(item.getString("zeme"));
                item2.setLength(item.getString("length"));
                item2.setDistributor(item.getString("distributor"));
                item2.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "rating"), 0));
                item2.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "rating_count"), 0));
                item2.setDate(dvd_title);
                item2.setImage(item.getString("image"));
                item2.setState(0);
                dvdItems.add(item2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is bound even when parsing failed, so the list shows whatever rows were
        // collected, possibly none.
        adapter.setData(dvdItems);
        ListView listView = (ListView) mView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes dvdItems directly. This relies on the adapter showing exactly
                // this list in this order.
                DvdItem item1 = dvdItems.get(position);
                if (item1.getFid() > 0) {
                    android.support.v4.app.FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    FragmentFilmPage filmdetail = new FragmentFilmPage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item1.getFid());
                    filmdetail.setArguments(bundle);
                    // The detail fragment is added on top of flContent rather than replacing the
                    // list, and the transaction goes on the back stack so Back returns to the
                    // list.
                    fragmentManager.beginTransaction().add(R.id.flContent, filmdetail, "film").addToBackStack(null).commit();
                }
                Log.d("click", String.valueOf(position));
            }
        });
    }

    public void Show() {
        showIndicator();
        if(FdbHelper.canCache()) {
            long cache_timeout = 0;
            String cache_json = "";
            try {
                // A missing key makes SnappyDB throw. The exception is ignored, leaving
                // cache_timeout at 0 and cache_json empty, which fails the check below and falls
                // through to the network.
                cache_timeout = mSnappyDb.getLong(mCacheKey);
                cache_json = mSnappyDb.get(mCacheKey + "_json");
            } catch (SnappydbException e) {
            }
            // The cache is used only when its expiry is later than now and its text is non-empty.
            // If the text does not parse as JSON, json stays null and the network request runs
            // instead.
            if (cache_timeout > FdbHelper.getTimestamp() && cache_json.length() > 0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(cache_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    Log.d(mCacheKey, "loadcache");
                    parseResponse(json, false);
                    mIndicator.dismiss();
                    // Returning here skips the network request after a cache hit.
                    return;
                }
            }
        }

        String url = FdbHelper.get_api_url(25,"");
        Log.d("url", url);
        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response, true);
                mIndicator.dismiss();
            }

            @Override
            public void onError(ANError anError) {
                // The indicator is handed to error_fan instead of being dismissed here.
                FdbHelper.error_fan(mContext, mIndicator, anError);
            }
        });
    }

}
