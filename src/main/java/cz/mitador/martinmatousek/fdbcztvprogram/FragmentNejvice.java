/*
 * Shows the app's most-popular film lists in seven swipeable pages, each with a tab in a
 * NavigationTabBar. onAttach must run first, because it sets the context, the preferences and the
 * localized tab titles that onCreateView uses to build the tabs. The pager adapter inflates each
 * page view once and keeps it in a field. Selecting a tab calls the matching Show method, which
 * asks that page's LoadFilmView to load its list one time only. parseResponse turns a JSON "film"
 * array into FilmItem rows, can save it to preferences as a cache, and opens a film page when a
 * row is tapped.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadFilmView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingViewDialog;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNejvice extends Fragment {

    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null while the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    private static final String ARG_PARAM1 = "type";
    /**
     * Read from the arguments in onCreate; nothing in this class uses it after that.
     */
    private int mType;

    LayoutInflater mInflater;
    /**
     * Assigned in onAttach and used by onCreateView, the adapter and parseResponse, so all of them
     * depend on onAttach having run first.
     */
    Context context;
    View mView;

    AppPreferences fdbPreferences;
    /**
     * Prefix for the preference keys that parseResponse writes; the page type number is appended
     * to it, so type 2 uses "cache_nejvice2".
     */
    String mCacheKey = "cache_nejvice";

    private PagerAdapter mAdapter;
    private ViewPager mViewPager;
    NavigationTabBar mTabBar;

    /**
     * Created in onAttach, so showIndicator only works after attach.
     */
    LoadingViewDialog mIndicator;

    /**
     * The type goes into the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment with the empty constructor.
     */
    public static FragmentNejvice newInstance(int type) {
        FragmentNejvice fragment = new FragmentNejvice();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentNejvice() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment can also be created without arguments, and mType then stays 0.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_PARAM1);
        }
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_nejvice, container, false);
        // The icons and colors below use the context field, which is null unless onAttach has
        // already stored the host.
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_horizontal_ntb);
        // Set an Icon (DrawableIcon or Drawable) (Required)
        IconicsDrawable ic_star = new IconicsDrawable(context).icon( GoogleMaterial.Icon.gmd_star).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable ic_forum = new IconicsDrawable(context).icon( GoogleMaterial.Icon.gmd_comment).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable ic_ballot = new IconicsDrawable(context).icon( GoogleMaterial.Icon.gmd_folder_special).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable ic_warning = new IconicsDrawable(context).icon( GoogleMaterial.Icon.gmd_warning).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable ic_forum2 = new IconicsDrawable(context).icon( GoogleMaterial.Icon.gmd_forum).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable ic_photo2 = new IconicsDrawable(context).icon( GoogleMaterial.Icon.gmd_photo).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable ic_slider = new IconicsDrawable(context).icon( GoogleMaterial.Icon.gmd_collections).colorRes(R.color.White).sizeDp(24);
        mTabBar = (NavigationTabBar) mView.findViewById(R.id.ntb_horizontal);
        // Each model's title is one of the TYPE_ strings; the adapter and the page listener pick a
        // page by comparing titles, not by position, so a title must match its TYPE_ value
        // exactly.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        ic_star, R.color.colorTopMenuBackground)
                        .title(TYPE_HODNOCENI)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ic_forum, R.color.colorTopMenuBackground)
                        .title(TYPE_KOMENTARE)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ic_ballot, R.color.colorTopMenuBackground)
                        .title(TYPE_ZAJIMAVOSTI)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ic_warning, R.color.colorTopMenuBackground)
                        .title(TYPE_CHYBY)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ic_forum2, R.color.colorTopMenuBackground)
                        .title(TYPE_HLASKY)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ic_photo2, R.color.colorTopMenuBackground)
                        .title(TYPE_PLAKATY)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ic_slider, R.color.colorTopMenuBackground)
                        .title(TYPE_FOTOGALERIE)
                        .badgeTitle("")
                        .build()
        );


        // The color setters below resolve resource ids to actual colors through
        // FdbHelper.getColorWrapper, while the Builder calls above take the raw resource id.
        mTabBar.setModels(models);
        mTabBar.setBgColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuBackground));
        mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuBackground));
        mTabBar.setActiveColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuSelected));
        mTabBar.setInactiveColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuInvert));
        mTabBar.setIsBadged(false);
        mTabBar.setIsScaled(true);
        mAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // The page count follows the tab models, so it is seven as long as seven models
                // are added above.
                return mTabBar.getModels().size();
            }

            @Override
            public boolean isViewFromObject(final View view, final Object object) {
                // instantiateItem returns the page view itself as the key object, so a page
                // matches its key only when both are the same view.
                return view.equals(object);
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {

                // Picks the page by the tab's title, which must match one of the localized TYPE_
                // strings set in onAttach.
                NavigationTabBar.Model selector = mTabBar.getModels().get(position);

                if (selector.getTitle().equals(TYPE_HODNOCENI)) {
                    // The view is created only once and kept in its field, so a second call for
                    // this position hands back the same view without adding it to the container
                    // again.
                    if (mViewHodnoceni != null) {
                        return mViewHodnoceni;
                    }
                    mViewHodnoceni = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    // Only the ratings page starts loading as soon as it is created, because it is
                    // the first tab and may never get an onPageSelected call; other pages load
                    // when their tab is selected.
                    ShowHodnoceni();
                    // The view is added to the container only when it is first created; because
                    // destroyItem does nothing, it stays in the container for the life of the
                    // pager.
                    container.addView(mViewHodnoceni);
                    return mViewHodnoceni;
                } else if (selector.getTitle().equals(TYPE_KOMENTARE)) {
                    if (mViewKomentare != null) {
                        return mViewKomentare;
                    }
                    mViewKomentare = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    container.addView(mViewKomentare);
                    return mViewKomentare;
                } else if (selector.getTitle().equals(TYPE_ZAJIMAVOSTI)) {
                    if (mViewZajimavosti != null) {
                        return mViewZajimavosti;
                    }
                    mViewZajimavosti = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    container.addView(mViewZajimavosti);
                    return mViewZajimavosti;
                } else if (selector.getTitle().equals(TYPE_CHYBY)) {
                    if (mViewChyby != null) {
                        return mViewChyby;
                    }
                    mViewChyby = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    container.addView(mViewChyby);
                    return mViewChyby;
                } else if (selector.getTitle().equals(TYPE_HLASKY)) {
                    if (mViewHlasky != null) {
                        return mViewHlasky;
                    }
                    mViewHlasky = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    container.addView(mViewHlasky);
                    return mViewHlasky;
                } else if (selector.getTitle().equals(TYPE_PLAKATY)) {
                    if (mViewPlakaty != null) {
                        return mViewPlakaty;
                    }
                    mViewPlakaty = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    container.addView(mViewPlakaty);
                    return mViewPlakaty;
                } else if (selector.getTitle().equals(TYPE_FOTOGALERIE)) {
                    if (mViewFotogalerie != null) {
                        return mViewFotogalerie;
                    }
                    mViewFotogalerie = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    container.addView(mViewFotogalerie);
                    return mViewFotogalerie;
                } else {
                    // unknown tab falls back to the ratings page
                    if (mViewHodnoceni != null) {
                        return mViewHodnoceni;
                    }
                    mViewHodnoceni = LayoutInflater.from(context).inflate(R.layout.oblibene_page_filmy, null, false);
                    ShowHodnoceni();
                    container.addView(mViewHodnoceni);
                    return mViewHodnoceni;
                }
            }

            // Empty on purpose, so no page view is removed and each cached field stays valid.
            @Override
            public void destroyItem(final View container, final int position, final Object object) {
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Links the tab bar to the pager and starts on tab 0, the ratings page.
        mTabBar.setViewPager(mViewPager, 0);
        mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Chooses the loader by title, so a tab's data loads the first time its page is
                // selected after the page view exists.
                final NavigationTabBar.Model model = mTabBar.getModels().get(i);
                model.hideBadge();

                if (model.getTitle().equals(TYPE_HODNOCENI)) {
                    ShowHodnoceni();
                }
                if (model.getTitle().equals(TYPE_KOMENTARE)) {
                    ShowKomentare();
                }
                if (model.getTitle().equals(TYPE_ZAJIMAVOSTI)) {
                    ShowZajimavosti();
                }
                if (model.getTitle().equals(TYPE_CHYBY)) {
                    ShowChyby();
                }
                if (model.getTitle().equals(TYPE_HLASKY)) {
                    ShowHlasky();
                }
                if (model.getTitle().equals(TYPE_PLAKATY)) {
                    ShowPlakaty();
                }
                if (model.getTitle().equals(TYPE_FOTOGALERIE)) {
                    ShowFotogalerie();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return mView;
    }


    /**
     * Type 0 to 6 picks which list to load; for example type 3 sends "&typ=3" as the extra query
     * text, and caching is turned on with the cache time from FdbHelper.getCacheTimePreferences().
     */
    public void Show(int type, View view) {
        // The view must be one inflated from oblibene_page_filmy, which is where the
        // load_film_view id is looked up.
        LoadFilmView mLoadFilmView = (LoadFilmView) view.findViewById(R.id.load_film_view);
        mLoadFilmView.setUseCache(true, FdbHelper.getCacheTimePreferences());
        mLoadFilmView.show(32, "&typ=" + String.valueOf(type));
    }

    /**
     * Each ShowX method follows the same pattern: it returns early if its page view does not exist
     * yet, leaving the flag false so a later selection can still load, and otherwise loads once
     * and sets its flag so reselecting the tab does not reload.
     */
    void ShowHodnoceni() {
        if (mViewHodnoceni == null) {
            return;
        }
        if (mHodnoceniDone) {
            return;
        }
        // Type numbers follow the tab order: ratings 0, comments 1, trivia 2, errors 3, quotes 4,
        // posters 5, gallery 6.
        Show(0, mViewHodnoceni);
        mHodnoceniDone = true;
    }

    void ShowKomentare() {
        if (mViewKomentare == null) {
            return;
        }
        if (mKomentareDone) {
            return;
        }
        Show(1, mViewKomentare);
        mKomentareDone = true;
    }

    void ShowZajimavosti() {
        if (mViewZajimavosti == null) {
            return;
        }
        if (mZajimavostiDone) {
            return;
        }
        Show(2, mViewZajimavosti);
        mZajimavostiDone = true;
    }

    void ShowChyby() {
        if (mViewChyby == null) {
            return;
        }
        if (mChybyDone) {
            return;
        }
        Show(3, mViewChyby);
        mChybyDone = true;
    }

    void ShowHlasky() {
        if (mViewHlasky == null) {
            return;
        }
        if (mHlaskyDone) {
            return;
        }
        Show(4, mViewHlasky);
        mHlaskyDone = true;
    }

    void ShowPlakaty() {
        if (mViewPlakaty == null) {
            return;
        }
        if (mPlakatyDone) {
            return;
        }
        Show(5, mViewPlakaty);
        mPlakatyDone = true;
    }

    void ShowFotogalerie() {
        if (mViewFotogalerie == null) {
            return;
        }
        if (mFotogalerieDone) {
            return;
        }
        Show(6, mViewFotogalerie);
        mFotogalerieDone = true;
    }

    /**
     * Needs mIndicator, which is only created in onAttach.
     */
    void showIndicator() {
        mIndicator.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Along with implementing OnFragmentInteractionListener, the host must be a MainActivity, or
     * the cast below throws ClassCastException.
     */
    @Override
    public void onAttach(Context _context) {
        super.onAttach(_context);
        if (_context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) _context;
            context = _context;
            MainActivity activity = (MainActivity) context;
            activity.setTopTitle(getResources().getString(R.string.nejoblibenejsi));
            if (activity.mToolbar != null) {
                // Clears the toolbar menu left from the previous screen, because this fragment has
                // no options menu of its own.
                activity.mToolbar.getMenu().clear();
            }
            fdbPreferences = FdbApplication.mFdbPreferences;
            mIndicator = new LoadingViewDialog(context);

            // These calls overwrite the static Czech defaults with strings from resources; because
            // the fields are static, every instance shares the latest values.
            TYPE_HODNOCENI = getResources().getString(R.string.hodnoceni);
            TYPE_KOMENTARE = getResources().getString(R.string.komentare);
            TYPE_ZAJIMAVOSTI = getResources().getString(R.string.zajimavosti);
            TYPE_CHYBY = getResources().getString(R.string.chyby);
            TYPE_HLASKY = getResources().getString(R.string.hlasky);
            TYPE_PLAKATY = getResources().getString(R.string.plakaty);
            TYPE_FOTOGALERIE = getResources().getString(R.string.fotogalerie);
        } else {
            throw new RuntimeException(_context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reads the "film" array of the response into the list on the given page view; if the key is
     * missing or an entry is not an object, the JSONException is printed and the list gets no
     * adapter.
     */
    private void parseResponse(JSONObject response, Boolean useCache, int typ, View view) {
        Log.d("FAN", response.toString());
        final ArrayList<FilmItem> mItems = new ArrayList<>();
        nej_adapter mAdapter = new nej_adapter((MainActivity) context);
        ListView mListView = (ListView) view.findViewById(R.id.listView);

        try {
            JSONArray mArr = response.getJSONArray("film");
            // Writes the cache only when caching is wanted and the array is not empty, so an empty
            // reply never replaces an older cached list.
            if (useCache && (mArr.length() > 0)) {
                AppPreferences.Editor editor = fdbPreferences.edit();
                // Stores the time the cache expires, now plus the cache time for mCacheKey, under
                // the key for this type; for typ 4 the key is "cache_nejvice4".
                editor.putLong(mCacheKey + String.valueOf(typ), FdbHelper.getTimestamp() + FdbHelper.get_cache_time(mCacheKey));
                editor.apply();
                editor = fdbPreferences.edit();
                // The raw response goes under the same key with "_json" added, for example
                // "cache_nejvice4_json".
                editor.putString(mCacheKey + String.valueOf(typ) + "_json", response.toString());
                editor.apply();
                Log.d(mCacheKey + String.valueOf(typ), "savecache");
            }

            mItems.clear();
            for (int i = 0; i < mArr.length(); i++) {
                JSONObject mObj = mArr.getJSONObject(i);

                FilmItem mItem = new FilmItem();
                // Missing or non-numeric id, rating and count values become 0 through
                // parseInteger's default.
                mItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(mObj, "id"), 0));
                mItem.setTitle(FdbHelper.getJsonString(mObj, "title"));
                mItem.setOrigTitle(FdbHelper.getJsonString(mObj, "orig_title"));
                mItem.setYear(FdbHelper.getJsonString(mObj, "year"));
                mItem.setZanry(FdbHelper.getJsonString(mObj, "zanry"));
                mItem.setZeme(FdbHelper.getJsonString(mObj, "zeme"));
                mItem.setLength(FdbHelper.getJsonString(mObj, "length"));
                mItem.setImage(FdbHelper.getJsonString(mObj, "image"));
                mItem.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(mObj, "rating"), 0));
                mItem.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(mObj, "rating_count"), 0));
                mItems.add(mItem);
            }

            mAdapter.setData(mItems);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position indexes mItems, which is the same list passed to the adapter,
                    // so the row and the item match.
                    FilmItem mFilmItem = mItems.get(i);
                    // Items whose id is 0, such as ones that failed to parse, do not open a film
                    // page.
                    if (mFilmItem.getId() > 0) {
                        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                        FragmentFilmPage fragment = new FragmentFilmPage();
                        Bundle data = new Bundle();
                        data.putInt("id", mFilmItem.getId());
                        fragment.setArguments(data);
                        // The film page is added on top of flContent rather than replacing it, and
                        // the back stack entry lets Back return to this list.
                        fm.beginTransaction()
                                .add(R.id.flContent, fragment, null)
                                .addToBackStack(null)
                                .commit();
                    }
                    Log.d("click", String.valueOf(i));
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * One cached page view per tab, filled in lazily by instantiateItem and never cleared, so the
     * views are reused for as long as the fragment instance lives.
     */
    private View mViewHodnoceni = null;
    private View mViewKomentare = null;
    private View mViewZajimavosti = null;
    private View mViewChyby = null;
    private View mViewHlasky = null;
    private View mViewPlakaty = null;
    private View mViewFotogalerie = null;

    /**
     * One-time load flags, one per tab, each set by its ShowX method after a load has started.
     */
    private boolean mHodnoceniDone = false, mKomentareDone = false, mZajimavostiDone = false, mChybyDone = false,
            mHlaskyDone = false, mPlakatyDone = false, mFotogalerieDone = false;

    /**
     * Defaults that onAttach replaces with resource strings; they are compared against the tab
     * titles to choose pages.
     */
    private static String TYPE_HODNOCENI = "Hodnocení";
    private static String TYPE_KOMENTARE = "Komentáře";
    private static String TYPE_ZAJIMAVOSTI = "Zajímavosti";
    private static String TYPE_CHYBY = "Chyby";
    private static String TYPE_HLASKY = "Hlášky";
    private static String TYPE_PLAKATY = "Plakáty";
    private static String TYPE_FOTOGALERIE = "Fotogalerie";
}
