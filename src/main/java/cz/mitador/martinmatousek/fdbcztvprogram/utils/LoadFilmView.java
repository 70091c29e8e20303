/*
 * Shows a paged list of films in a LoadRecyclerView, fetching each page as JSON from the API
 * chosen by an action code and query fragment. Each page's JSON can be cached in the shared
 * SnappyDB store with an expiry time. show() starts a fresh first page, and the recycler's
 * listener calls loadData for each later page. Both paths end in parseResponse, which turns the
 * "film" array into FilmItem objects appended to the adapter's current items. A loading flag on
 * the recycler blocks overlapping requests, and mRequestSeq lets show() invalidate responses still
 * in flight.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbApplication;
import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.FilmItem;
import cz.mitador.martinmatousek.fdbcztvprogram.MainActivity;
import cz.mitador.martinmatousek.fdbcztvprogram.R;
import cz.mitador.martinmatousek.fdbcztvprogram.film_radapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadFilmView extends RelativeLayout {

    public interface LoadFilmViewListener {
        void onDataLoaded();
    }

    View rootView;
    public LoadRecyclerView mLoadRecyclerView;
    LayoutInflater mInflater;
    Context mContext;
    LoadingViewDialog mIndicator;
    private int mAkce;
    private String mNext = "";
    private film_radapter mAdapterFilm = null;
    private boolean mUseDistributor = false;
    private boolean mUseDate = false;
    private boolean mUseTv = false;
    /**
     * Films with fewer ratings than this are shown with rating and count zeroed; 0 keeps every
     * rating.
     */
    private int mRatingLimit = 0;
    private LoadFilmViewListener listener = null;
    /**
     * Bumped by show; each request captures it, and its callbacks do nothing if it has changed
     * since.
     */
    private int mRequestSeq = 0;

    /**
     * Set by loadData for the page being loaded and read by parseResponse when saving that page; a
     * new key is computed only after the previous load finished or show invalidated it.
     */
    private String mCacheKey;

    private DB mSnappyDb;
    private boolean mUseCache = false;
    private long mCacheTime;

    /**
     * The context must be a MainActivity, because loadData casts it when creating the adapter.
     */
    public LoadFilmView(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        listener = null;
        mSnappyDb = FdbApplication.mSnappyDb;
        init();
    }

    public LoadFilmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        listener = null;
        mSnappyDb = FdbApplication.mSnappyDb;
        init();
    }

    public LoadFilmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        listener = null;

        mSnappyDb = FdbApplication.mSnappyDb;

        init();
    }

    public void init(){
        // Inflates the layout into this view and wires the recycler's page request to loadData;
        // the page actually loaded is read from the recycler's own page counter.
        rootView = mInflater.inflate(R.layout.load_film_view, this,true);
        mLoadRecyclerView = (LoadRecyclerView) rootView.findViewById(R.id.load_recycler_view);
        mLoadRecyclerView.setLoading(false);
        mLoadRecyclerView.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int page) {
                loadData(false, page);
            }
        });

        mIndicator = new LoadingViewDialog(mContext);
    }

    /**
     * cacheTime is added to FdbHelper.getTimestamp() to form each saved page's expiry, so it uses
     * the same units.
     */
    public void setUseCache(boolean useCache, long cacheTime){
        mUseCache = useCache;
        mCacheTime = cacheTime;
    }

    public void setUseDistributor(boolean value){
        mUseDistributor = value;
    }

    public void setUseDate(boolean value){
        mUseDate = value;
    }

    public void setUseTv(boolean value){
        mUseTv = value;
    }

    public void setRatingLimit(int ratingLimit){
        mRatingLimit = ratingLimit;
    }

    public void show(int akce, String next){
        mAkce = akce;
        mNext = next;
        // Incrementing first makes any pending callback from an earlier show be ignored, and
        // clearing the flag lets this load start even if another was running.
        mRequestSeq++;
        mLoadRecyclerView.setLoading(false);
        mLoadRecyclerView.hideProgressBar();
        loadData(true, 0);
    }

    public void loadData(final boolean firstpage, int page){
        // The loading flag stops overlapping requests. It is cleared in parseResponse, onError
        // and show, so every path below must reach parseResponse or onError.
        if(mLoadRecyclerView.getLoading()){
            return ;
        }
        mLoadRecyclerView.setLoading(true);

        // Local copy, so the limit and offset appended below never change mNext for later pages.
        String next = mNext;
        final int seq = mRequestSeq;

        // A first page resets paging to 0 and installs a new empty adapter, so parseResponse
        // appends to nothing and the list is replaced.
        if(firstpage){
            mIndicator.show();
            mLoadRecyclerView.setPage(0);
            List<FilmItem> items = new LinkedList<>();

            mAdapterFilm = new film_radapter((MainActivity)mContext, items);
            if(mUseDate){
                mAdapterFilm.setUseDate(true);
            }

            if(mUseDistributor){
                mAdapterFilm.setUseDistributor(true);
            }

            if(mUseTv){
                mAdapterFilm.setUseTv(true);
            }

            mLoadRecyclerView.setAdapter(mAdapterFilm);
        }

        // Example: akce 3, next "&type=1", page 2 and limit 20 give
        // "cacheakce3type1_page2_limit20", so each action, query, page and page size get their own
        // entry.
        String cacheNext = next.replace("&", "").replace("=", "");
        mCacheKey = "cacheakce" + String.valueOf(mAkce) + cacheNext + "_page" + String.valueOf(mLoadRecyclerView.getPage()) + "_limit" + String.valueOf(mLoadRecyclerView.getLimit());

        if(FdbHelper.canCache() && mUseCache) {
            long cachedTime = 0;
            String cachedJsonString = "";

            // A missing key makes SnappyDB throw, leaving cachedTime at 0 and the string empty,
            // which falls through to the network request.
            try {
                cachedTime = mSnappyDb.getLong(mCacheKey);
                cachedJsonString = mSnappyDb.get(mCacheKey + "_json");

            } catch (SnappydbException e) {

            }

            // A cached page is used only while its stored expiry is in the future and some JSON
            // was saved; cached text that fails to parse also falls through to the network.
            if(cachedTime > FdbHelper.getTimestamp() && cachedJsonString.length() > 0){
                JSONObject json = null;

                try {
                    json = new JSONObject(cachedJsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(json != null){
                    Log.d(mCacheKey, "loadcache");
                    // saveCache is false, so a cached page is not rewritten with a new expiry;
                    // parseResponse also clears the loading flag.
                    parseResponse(json, false, firstpage);
                    mIndicator.dismiss();
                    return ;
                }
            }
        }

        String akce_url;

        // The offset is limit times page; for example, limit 20 on page 2 appends
        // "&limit=20&from=40".
        next += "&limit=" + String.valueOf(mLoadRecyclerView.getLimit())+"&from="+String.valueOf(mLoadRecyclerView.getLimit()*mLoadRecyclerView.getPage());
        akce_url = FdbHelper.get_api_url(mAkce, next);

        Log.d("LoadFilmView", akce_url);

        FdbHelper.getRequestBase(this, akce_url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        // A response to a request made before the latest show is dropped without
                        // touching the loading flag, which show has already reset.
                        if (seq != mRequestSeq) return;
                        parseResponse(jsonObj, true, firstpage);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (seq != mRequestSeq) return;
                        // Hides whichever progress display this load showed: the dialog for a
                        // first page, otherwise the recycler's footer.
                        if (firstpage) {
                            mIndicator.dismiss();
                        } else {
                            mLoadRecyclerView.hideProgressBar();
                        }

                        mLoadRecyclerView.setLoading(false);

                        FdbHelper.error_fan(LoadFilmView.this.mContext, null, anError);
                    }
                });
    }

    private void parseResponse(JSONObject jsonObj, Boolean saveCache, boolean firstpage){
        List<FilmItem> list = null;
        Log.d("FAN", jsonObj.toString());

        try {
            JSONArray item = null;
            // A missing "film" array throws JSONException, which skips both caching and the list
            // update.
            item = jsonObj.getJSONArray("film");

            // Only non-empty pages are cached: the expiry is stored under the key and the full
            // JSON under the key plus "_json".
            if(saveCache && mUseCache && item.length() > 0){
                try {
                    mSnappyDb.putLong(mCacheKey, FdbHelper.getTimestamp()+mCacheTime);
                    mSnappyDb.put(mCacheKey +"_json", jsonObj.toString());
                } catch (SnappydbException e) {

                }

                Log.d(mCacheKey, "savecache");
            }

            // Passes the "pocet" value to the recycler, with 0 as the fallback given to
            // FdbHelper.parseInteger.
            mLoadRecyclerView.setPocet(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObj, "pocet"), 0));

            list = new ArrayList<FilmItem>();

            int lenghth = item.length();

            for (int i = 0; i < lenghth; i++) {
                JSONObject je_item = item.getJSONObject(i);

                FilmItem fItem = new FilmItem();

                // getString throws for an item with no "id", which abandons the whole page through
                // the catch below and leaves the adapter unchanged.
                fItem.setId(FdbHelper.parseInteger(je_item.getString("id"), 0));

                fItem.setTitle(FdbHelper.getJsonString(je_item,"title"));
                fItem.setOrigTitle(FdbHelper.getJsonString(je_item, "orig_title"));
                fItem.setZanry(FdbHelper.getJsonString(je_item, "zanry"));
                fItem.setZeme(FdbHelper.getJsonString(je_item, "zeme"));
                fItem.setLength(FdbHelper.getJsonString(je_item, "length"));
                fItem.setYear(FdbHelper.getJsonString(je_item, "year"));
                fItem.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(je_item, "rating"), 0));
                fItem.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(je_item, "rating_count"), 0));
                // Optional fields are read only when the matching setter enabled them, mirroring
                // the adapter flags set in loadData.
                if(mUseTv){
                    fItem.setTv(FdbHelper.parseInteger(FdbHelper.getJsonString(je_item, "tv"), 0));
                }
                if(mUseDate) {
                    fItem.setDate(FdbHelper.getJsonString(je_item, "date"));
                }

                fItem.setImage(FdbHelper.getJsonString(je_item, "image"));
                if(mUseDistributor){
                    fItem.setDistributor(FdbHelper.getJsonString(je_item, "distributor"));
                }

                // Example: with mRatingLimit 10, a film rated by 4 users shows rating and count 0,
                // while one rated by 10 keeps both.
                if(fItem.getRatingCount() < mRatingLimit){
                    fItem.setRating(0);
                    fItem.setRatingCount(0);
                }

                list.add(fItem);
            }

            List<FilmItem> newList = new ArrayList<>();
            // The recycler's adapter is the mAdapterFilm installed by the last first-page load, so
            // its items are the pages already shown.
            if(mLoadRecyclerView.getAdapter() != null){
                newList = ((film_radapter)mLoadRecyclerView.getAdapter()).getItems();
            }

            List<FilmItem> listfinal = new LinkedList<>();

            listfinal.addAll(newList);
            listfinal.addAll(list);

            Log.d("celkem", String.valueOf(listfinal.size()));
            mAdapterFilm.setItems(listfinal);
            // The change notification is posted to the view's queue, so the adapter redraws on a
            // later pass of the UI thread rather than inside this call.
            mLoadRecyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mAdapterFilm.notifyDataSetChanged();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after success and after a JSONException, so the flag is cleared either way and
        // the next page can load.
        mLoadRecyclerView.setLoading(false);

        if(firstpage){
            mIndicator.dismiss();
        } else {
            mLoadRecyclerView.hideProgressBar();
        }
    }

    public void setCustomObjectListener(LoadFilmViewListener listener) {
        this.listener = listener;
    }
}
