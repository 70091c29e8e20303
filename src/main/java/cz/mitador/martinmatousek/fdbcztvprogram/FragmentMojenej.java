/*
 * Shows six tabs of titles and people fetched from the API, each tab with its own list page. A
 * NavigationTabBar drives a ViewPager whose adapter inflates one page per tab and keeps it in a
 * field. Selecting a tab calls the matching Show method, which sends one request per tab through
 * Show with a numeric type; parseResponse turns the JSON reply into HledatItem rows in that page's
 * ListView. Pages are matched by tab title, so onAttach must localize the static title strings
 * before onCreateView builds the tab models. Each tab's request is sent at most once per fragment
 * instance, guarded by its page view field and its done flag.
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

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingViewDialog;

import devlight.io.library.ntb.NavigationTabBar;
import devlight.io.library.ntb.NavigationTabBar.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to a MainActivity that also implements OnFragmentInteractionListener; onAttach
 * throws or fails its cast otherwise.
 */
public class FragmentMojenej extends Fragment {

    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back into mType.
     */
    private static final String ARG_PARAM1 = "type";

    // Tab titles, replaced by localized strings in onAttach
    private static String TYPE_FILMY = "Filmy";
    private static String TYPE_HERCI = "Herci";
    private static String TYPE_HERECKY = "Here\u010dky";
    private static String TYPE_PORADY = "Po\u0159ady";
    private static String TYPE_REZIE = "Re\u017eie";
    private static String TYPE_SERIALY = "Seri\u00e1ly";

    private int mType;
    private OnFragmentInteractionListener mListener;


    /**
     * Holds the six tab models; the adapter and the page listener look titles up by position, so
     * the model order fixes the page order.
     */
    NavigationTabBar mTabBar;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    View mView;
    LayoutInflater mInflater;
    AppPreferences fdbPreferences;
    LoadingViewDialog mIndicator;

    /**
     * Set in onAttach; onCreateView and the request callbacks use it both as a Context and as a
     * MainActivity.
     */
    Context mContext;

    String mCacheKey = "cache_mojenej";

    /**
     * One page view per tab, created lazily by instantiateItem and kept for the fragment's life;
     * null means the page is not built yet, which makes the matching Show method return without
     * loading.
     */
    private View mViewFilmy = null;
    private View mViewSerialy = null;
    private View mViewPorady = null;
    private View mViewRezie = null;
    private View mViewHerci = null;
    private View mViewHerecky = null;

    /**
     * Each flag is set as soon as its tab's request is sent, not when it succeeds, so a failed
     * load is not repeated when the tab is selected again.
     */
    private boolean mFilmyDone = false;
    private boolean mSerialyDone = false;
    private boolean mPoradyDone = false;
    private boolean mRezieDone = false;
    private boolean mHerciDone = false;
    private boolean mHereckyDone = false;

    /**
     * Stores the type in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static FragmentMojenej newInstance(int type) {
        FragmentMojenej fragment = new FragmentMojenej();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentMojenej() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the public constructor is used directly, leaving mType at 0.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_PARAM1);
        }

        // The fragment adds no options menu; onAttach also clears the toolbar menu.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mView = mInflater.inflate(R.layout.fragment_oblibene, container, false);

        mViewPager = (ViewPager) mView.findViewById(R.id.vp_horizontal_ntb);

        // Icons are built from mContext, which onAttach has already set; the three person tabs
        // share one drawable.
        IconicsDrawable drawableFilmy = new IconicsDrawable(mContext)
                .icon(FontAwesome.Icon.faw_film).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable drawableSerialy = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_video_library).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable drawablePorady = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_subscriptions).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable drawableOsoby = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_person).colorRes(R.color.White).sizeDp(24);

        mTabBar = (NavigationTabBar) mView.findViewById(R.id.ntb_horizontal);
        // The order here fixes page positions 0 to 5: films, series, shows, actors, actresses,
        // directors. It differs from the type numbers Show sends (directors 3, actors 4, actresses
        // 5), which works because pages are matched by title, not by position.
        final java.util.ArrayList<Model> models = new java.util.ArrayList<>();
        models.add(new Model.Builder(drawableFilmy, R.color.colorTopMenuBackground).title(TYPE_FILMY).badgeTitle("").build());
        models.add(new Model.Builder(drawableSerialy, R.color.colorTopMenuBackground).title(TYPE_SERIALY).badgeTitle("").build());
        models.add(new Model.Builder(drawablePorady, R.color.colorTopMenuBackground).title(TYPE_PORADY).badgeTitle("").build());
        models.add(new Model.Builder(drawableOsoby, R.color.colorTopMenuBackground).title(TYPE_HERCI).badgeTitle("").build());
        models.add(new Model.Builder(drawableOsoby, R.color.colorTopMenuBackground).title(TYPE_HERECKY).badgeTitle("").build());
        models.add(new Model.Builder(drawableOsoby, R.color.colorTopMenuBackground).title(TYPE_REZIE).badgeTitle("").build());


        mTabBar.setModels(models);

        mTabBar.setBgColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuBackground));
        mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuBackground));
        mTabBar.setActiveColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuSelected));
        mTabBar.setInactiveColor(FdbHelper.getColorWrapper(mContext, R.color.colorTopMenuInvert));



        mTabBar.setIsBadged(false);
        mTabBar.setIsScaled(true);

        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Always 6, one page per model.
                return mTabBar.getModels().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so a view belongs to a
                // page exactly when it is that key.
                return view.equals(o);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // Pages stay cached in their fields and are never removed
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // The page is picked by comparing the tab title with the localized static strings;
                // if two localized titles were equal, the earlier branch would win.
                Model m = mTabBar.getModels().get(position);

                if (m.getTitle().equals(TYPE_FILMY))
                {
                    // A cached view was added to the container when first built and is never
                    // removed by destroyItem, so it is returned without being added again.
                    if (mViewFilmy != null) return mViewFilmy;

                    View view = LayoutInflater.from(mContext).inflate(R.layout.oblibene_page_lidi, null, false);
                    mViewFilmy = view;

                    // Only the films page starts its load here, as page 0 is the one shown first;
                    // the other pages load only from onPageSelected.
                    ShowFilmy();

                    container.addView(view);
                    return view;
                }
                else if (m.getTitle().equals(TYPE_SERIALY))
                {
                    if (mViewSerialy != null) return mViewSerialy;

                    View view = LayoutInflater.from(mContext).inflate(R.layout.oblibene_page_lidi, null, false);
                    mViewSerialy = view;

                    container.addView(view);
                    return view;
                }
                else if (m.getTitle().equals(TYPE_PORADY))
                {
                    if (mViewPorady != null) return mViewPorady;

                    View view = LayoutInflater.from(mContext).inflate(R.layout.oblibene_page_lidi, null, false);
                    mViewPorady = view;

                    container.addView(view);
                    return view;
                }
                else if (m.getTitle().equals(TYPE_REZIE))
                {
                    if (mViewRezie != null) return mViewRezie;

                    View view = LayoutInflater.from(mContext).inflate(R.layout.oblibene_page_lidi, null, false);
                    mViewRezie = view;

                    container.addView(view);
                    return view;
                }
                else if (m.getTitle().equals(TYPE_HERCI))
                {
                    if (mViewHerci != null) return mViewHerci;

                    View view = LayoutInflater.from(mContext).inflate(R.layout.oblibene_page_lidi, null, false);
                    mViewHerci = view;

                    container.addView(view);
                    return view;
                }
                else if (m.getTitle().equals(TYPE_HERECKY))
                {
                    if (mViewHerecky != null) return mViewHerecky;

                    View view = LayoutInflater.from(mContext).inflate(R.layout.oblibene_page_lidi, null, false);
                    mViewHerecky = view;

                    container.addView(view);
                    return view;
                }
                else
                {
                    // Fallback for a title matching none of the six: it fills the films slot with
                    // a different layout, so whichever of the two films branches runs first
                    // decides that page's layout.
                    if (mViewFilmy != null) return mViewFilmy;

                    View view = LayoutInflater.from(mContext).inflate(R.layout.oblibene_page_filmy, null, false);
                    mViewFilmy = view;

                    ShowFilmy();

                    container.addView(view);
                    return view;
                }
            }
        };
        mViewPager.setAdapter(mAdapter);

        // Binds the tab bar to the pager with page 0, the films tab, selected.
        mTabBar.setViewPager(mViewPager, 0);

        mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                final Model model = mTabBar.getModels().get(position);
                model.hideBadge();

                // The done-flag tests here are repeated inside each Show method; if the page view
                // is not built yet, the Show method returns with the flag still false, so a later
                // selection tries again.
                if ((model.getTitle().equals(TYPE_FILMY)) && (mFilmyDone == false))
                {
                    ShowFilmy();
                }

                if ((model.getTitle().equals(TYPE_SERIALY)) && (mSerialyDone == false))
                {
                    ShowSerialy();
                }

                if ((model.getTitle().equals(TYPE_PORADY)) && (mPoradyDone == false))
                {
                    ShowPorady();
                }

                if ((model.getTitle().equals(TYPE_REZIE)) && (mRezieDone == false))
                {
                    ShowRezie();
                }

                if ((model.getTitle().equals(TYPE_HERCI)) && (mHerciDone == false))
                {
                    ShowHerci();
                }

                if ((model.getTitle().equals(TYPE_HERECKY)) && (mHereckyDone == false))
                {
                    ShowHerecky();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return mView;
    }

    /**
     * Loads the films tab once with type 0; returns early while the page is not built or once its
     * request has been sent.
     */
    void ShowFilmy()
    {
        if (mViewFilmy == null) return;
        if (mFilmyDone) return;

        Show(0, mViewFilmy);
        mFilmyDone = true;
    }

    void ShowSerialy()
    {
        if (mViewSerialy == null) return;
        if (mSerialyDone) return;

        // Type 1 is sent to the API and, being below 3, makes parseResponse read the film array.
        Show(1, mViewSerialy);
        mSerialyDone = true;
    }

    void ShowPorady()
    {
        if (mViewPorady == null) return;
        if (mPoradyDone) return;

        // Type 2 is the last of the title types that parseResponse reads from the film array.
        Show(2, mViewPorady);
        mPoradyDone = true;
    }

    void ShowRezie()
    {
        if (mViewRezie == null) return;
        if (mRezieDone) return;

        // Directors use type 3, so parseResponse reads them from the actor array like the two
        // actor tabs.
        Show(3, mViewRezie);
        mRezieDone = true;
    }

    void ShowHerci()
    {
        if (mViewHerci == null) return;
        if (mHerciDone) return;

        // Actors use type 4 and are parsed as person rows.
        Show(4, mViewHerci);
        mHerciDone = true;
    }

    void ShowHerecky()
    {
        if (mViewHerecky == null) return;
        if (mHereckyDone) return;

        // Actresses use type 5 and are parsed as person rows.
        Show(5, mViewHerecky);
        mHereckyDone = true;
    }

    /**
     * mIndicator is created in onAttach, so this must not run before the fragment is attached.
     */
    void showIndicator()
    {
        mIndicator.show();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Forwards to the host only while attached; onDetach clears mListener.
     */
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
        // A host that implements the listener but is not a MainActivity fails this cast with
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) mContext;
        mainActivity.setTopTitle(getResources().getString(R.string.moje_nejoblibenejsi));

        if (mainActivity.mToolbar != null) mainActivity.mToolbar.getMenu().clear();

        fdbPreferences = FdbApplication.mFdbPreferences;
        mIndicator = new LoadingViewDialog(mContext);

        // These overwrite static fields, so every instance shares the same titles; they must be
        // set here, before onCreateView builds the models and the adapter compares against them.
        TYPE_FILMY = getResources().getString(R.string.filmy);
        TYPE_SERIALY = getResources().getString(R.string.serialy);
        TYPE_PORADY = getResources().getString(R.string.porady);
        TYPE_REZIE = getResources().getString(R.string.rezie);
        TYPE_HERCI = getResources().getString(R.string.herci);
        TYPE_HERECKY = getResources().getString(R.string.herecky);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Fills the ListView of page v from the reply. Types 0 to 2 read the film array and build
     * title rows with item type 0; other types read the actor array and build person rows with
     * item type 1. A missing array throws JSONException, which is printed and leaves the list as
     * it was; Show still dismisses the indicator afterwards.
     */
    private void parseResponse(JSONObject result, final Boolean Update, final int type, View v)
    {
        try {
            JSONArray filmy;

            Log.d("FAN", result.toString());

            final ArrayList<HledatItem> mItems = new ArrayList<>();
            hledat_adapter mAdapter = new hledat_adapter((MainActivity)mContext);
            ListView mList = (ListView) v.findViewById(R.id.listView);

            // Types 0-2 are titles, the rest are people
            if ((type == 0) || (type == 1) || (type == 2))
            {
                filmy = result.getJSONArray("film");
            }
            else
            {
                filmy = result.getJSONArray("actor");
            }

            mItems.clear();

            for (int i = 0; i < filmy.length(); i++)
            {
                JSONObject film = filmy.getJSONObject(i);

                if ((type == 0) || (type == 1) || (type == 2))
                {
                    HledatItem p = new HledatItem();
                    // Ids are read through parseInteger with 0 as the second argument; the click
                    // handler ignores rows whose id is not above 0.
                    p.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(film, "id"), 0));
                    p.setTitle(FdbHelper.getJsonString(film, "title"));
                    p.setOrigTitle(FdbHelper.getJsonString(film, "orig_title"));
                    p.setYear(FdbHelper.getJsonString(film, "year"));
                    p.setZanry(FdbHelper.getJsonString(film, "zanry"));
                    p.setZeme(FdbHelper.getJsonString(film, "zeme"));
                    p.setLength(FdbHelper.getJsonString(film, "length"));
                    p.setImage(FdbHelper.getJsonString(film, "image"));
                    p.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(film, "rating"), 0));
                    p.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(film, "rating_count"), 0));
                    p.setType(0);

                    mItems.add(p);

                    Log.d("val", p.getTitle());
                }
                else
                {
                    HledatItem p = new HledatItem();
                    p.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(film, "id"), 0));
                    p.setName(FdbHelper.getJsonString(film, "name"));
                    p.setLastname(FdbHelper.getJsonString(film, "lastname"));
                    p.setNick(FdbHelper.getJsonString(film, "nick"));
                    p.setImage(FdbHelper.getJsonString(film, "image"));
                    p.setProfession(FdbHelper.getJsonString(film, "profession"));
                    p.setNationality(FdbHelper.getJsonString(film, "nationality"));
                    p.setAge(FdbHelper.getJsonString(film, "age"));
                    p.setBirthday(FdbHelper.getJsonString(film, "birthday"));
                    p.setDeath(FdbHelper.getJsonString(film, "death"));
                    p.setType(1);

                    mItems.add(p);
                }

            }

            // The message depends on whether the tab lists titles or people; an empty array still
            // installs an empty adapter below, replacing any earlier list.
            if (filmy.length() == 0) {
                if ((type == 0) || (type == 1) || (type == 2)) FdbHelper.showToastInfo(mContext, getResources().getString(R.string.nemate_nejoblibenejsi));
                else FdbHelper.showToastInfo(mContext, getResources().getString(R.string.nemate_nejoblibenejsi_herci));
            }

            mAdapter.setData(mItems);
            mList.setAdapter(mAdapter);

            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // mItems is the same list given to the adapter, so a clicked position maps
                    // straight to its item.
                    HledatItem val = mItems.get(position);
                    if ((val.getId() > 0) && (val.getType() == 0)) {
                        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        FragmentFilmPage fr = new FragmentFilmPage();
                        Bundle args = new Bundle();
                        args.putInt("id", val.getId());
                        fr.setArguments(args);
                        // The detail fragment is added on top in flContent and put on the back
                        // stack, so Back returns to this list.
                        fragmentManager.beginTransaction().add(R.id.flContent, fr, null).addToBackStack(null).commit();
                    }
                    else if ((val.getId() > 0) && (val.getType() == 1)) {
                        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        FragmentOsobnostPage fr = new FragmentOsobnostPage();
                        Bundle args = new Bundle();
                        args.putInt("id", val.getId());
                        fr.setArguments(args);
                        fragmentManager.beginTransaction().add(R.id.flContent, fr, null).addToBackStack(null).commit();
                    }
                    Log.d("click", String.valueOf(position));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request for the given type and fills page v with the reply; for example type 3
     * gives params "&typ=3". The indicator is shown first and dismissed in onResponse once
     * parseResponse has returned.
     */
    public void Show(final int type, final View v)
    {
        String params = "&typ=" + String.valueOf(type);

        showIndicator();

        String url = FdbHelper.get_api_url_log(70, params);
        Log.d("load", url);

        // The stored email and hash are set on FdbHelper before getRequestBaseLog builds the
        // request.
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));

        FdbHelper.getRequestBaseLog(this, url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject result) {
                        parseResponse(result, false, type, v);
                        mIndicator.dismiss();
                    }

                    @Override
                    public void onError(ANError error) {
                        // The indicator is passed to the error dialog helper instead of being
                        // dismissed here.
                        FdbHelper.error_fan_dialog(mContext, mIndicator, error);
                    }
                });
    }

    /**
     * Host activities must implement this; onAttach throws a RuntimeException otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
