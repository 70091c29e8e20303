/*
 * Builds a four-tab screen of top-ranked films and series: films, films by genre, series, and
 * series by genre. The tabs sit in a NavigationTabBar bound to a ViewPager. The pager adapter
 * inflates each page once and caches its view in a field. The Show methods then fill that page a
 * single time, guarded by a done flag, by handing the page's LoadFilmView an API number and a
 * genre filter; the code's own comment gives 27 for films and 29 for series. Genre names and ids
 * are parsed from an embedded JSON string into two parallel lists that feed the genre spinners.
 * onAttach must already have set the context, the loading dialog and the translated tab titles, as
 * the fragment lifecycle ensures, before onCreateView builds the tabs.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadFilmView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingViewDialog;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNej extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two int arguments.
     */
    private static final String ARG_PARAM1 = "type";
    private static final String ARG_PARAM2 = "zanr_id";

    // dalsi parametry
    AppPreferences fdbPreferences;
    Context context;

    String mCacheKey = "cache_nej";

    /**
     * Tab titles, which are also the keys the pager adapter and the page-change listener use to
     * tell pages apart, so they must stay distinct. The Czech defaults are overwritten in onAttach
     * with resource strings before onCreateView builds the tab models. Because the fields are
     * static, that assignment applies to every instance.
     */
    static private String TYPE_FILMY = "Filmy";
    static private String TYPE_FILMY_DLE_ZANRU = "Filmy dle žánru";
    static private String TYPE_SERIALY = "Seriály";
    static private String TYPE_SERIALY_DLE_ZANRU = "Seriály dle žánru";

    /**
     * Pager adapter built in onCreateView; its page count comes from the tab bar's models.
     */
    private android.support.v4.view.PagerAdapter mAdapter;
    private ViewPager mViewPager;
    NavigationTabBar mTabBar;  // zalozky

    // spolecne pro vsechny
    private OnFragmentInteractionListener mListener;
    View mView;
    LayoutInflater mInflater;
    /**
     * Created in onAttach. showIndicator shows it for the first page of a paged load, and the
     * response or error callback dismisses it.
     */
    LoadingViewDialog mIndicator;  // pro loadery

    // pro filmy
    private ArrayList<String> mZanry;
    private ArrayList<String> mZanryId;
    MaterialBetterSpinner mSelzanry;
    /**
     * Genre id last picked on the films-by-genre page. The value 0 is the unfiltered filter used
     * for the first load.
     */
    int mZanrFilmy = 0;
    /**
     * Recycler and adapter used only by loadData; a start load replaces the adapter with a new,
     * empty one.
     */
    private LoadRecyclerView mRecyclerViewFilmy = null;
    private film_radapter mAdapterFilm = null;
    // pro serialy
    int mZanrSerialy = 0;
    /**
     * Series counterparts of the recycler and adapter above, used only by loadDataSerialy.
     */
    private LoadRecyclerView mRecyclerViewSerialy = null;
    private film_radapter mAdapterSerialy = null;
    // views
    private View mViewFilmy = null;
    private View mViewFilmyZanry = null;
    private View mViewSerialy = null;
    private View mViewSerialyZanry = null;
    // done - pro kontrolu zbytecneho reloadu v pagerech
    private boolean mFilmyDone = false;
    private boolean mFilmyZanryDone = false;
    private boolean mSerialyDone = false;
    private boolean mSerialyZanryDone = false;

    // Loader stranky
    LoadFilmView mLoadFilmy = null;

    /**
     * The framework re-creates fragments through this no-argument constructor, so arguments must
     * travel through the Bundle and not through constructor parameters.
     */
    public FragmentNej() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentNej.
     */
    static public FragmentNej newInstance(int param1, int param2) {
        // Putting the values into setArguments keeps them with the fragment when the framework
        // re-creates it.
        FragmentNej fragment = new FragmentNej();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mInflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_nej, container, false);
        // ikony
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_horizontal_ntb);
        // d is the white 24dp icon used for both film tabs, and d2 is used for both series tabs.
        IconicsDrawable d = new IconicsDrawable(context)
                .icon(FontAwesome.Icon.faw_film)
                .colorRes(R.color.White)
                .sizeDp(24);
        IconicsDrawable d2 = new IconicsDrawable(context)
                .icon(GoogleMaterial.Icon.gmd_video_library)
                .colorRes(R.color.White)
                .sizeDp(24);

        mTabBar = (NavigationTabBar) mView.findViewById(R.id.ntb_horizontal);
        // The order in which models are added fixes the tab positions: 0 films, 1 films by genre,
        // 2 series, 3 series by genre. getCount reads this list, so adding a model adds a page.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        d,
                        R.color.colorTopMenuBackground
                ).title(TYPE_FILMY)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        d,
                        R.color.colorTopMenuBackground
                ).title(TYPE_FILMY_DLE_ZANRU)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        d2,
                        R.color.colorTopMenuBackground
                ).title(TYPE_SERIALY)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        d2,
                        R.color.colorTopMenuBackground
                ).title(TYPE_SERIALY_DLE_ZANRU)
                        .badgeTitle("")
                        .build()
        );
        mTabBar.setModels(models);
        // barvy
        mTabBar.setBgColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuBackground));
        mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuBackground));
        mTabBar.setActiveColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuSelected));
        mTabBar.setInactiveColor(FdbHelper.getColorWrapper(context, R.color.colorTopMenuInvert));
        mTabBar.setIsBadged(false);
        mTabBar.setIsScaled(true);
        // pager adapter
        mAdapter = new android.support.v4.view.PagerAdapter() {
            @Override
            public int getCount() {
                return mTabBar.getModels().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own View, because instantiateItem returns the view
                // itself.
                return view.equals(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is chosen by comparing the model's title with the TYPE_ strings, not by
                // its position.
                final NavigationTabBar.Model model = mTabBar.getModels().get(position);

                // Films page: the first call inflates it, fills it and adds it to the container.
                // Later calls return the cached view, which is still a child of the container.
                if (model.getTitle().equals(TYPE_FILMY)) {
                    if (mViewFilmy != null) {
                        return mViewFilmy;
                    } else {
                        mViewFilmy = LayoutInflater.from(context).inflate(R.layout.nej_page_filmy, null, false);
                        // Filling the page here means it loads as soon as the pager first creates
                        // it, without waiting for a tab selection. The done flag this sets stops a
                        // later onPageSelected from loading the page a second time.
                        ShowFilmy();
                        container.addView(mViewFilmy);
                        return mViewFilmy;
                    }
                } else if (model.getTitle().equals(TYPE_FILMY_DLE_ZANRU)) {
                    if (mViewFilmyZanry != null) {
                        return mViewFilmyZanry;
                    } else {
                        // The films-by-genre page is only inflated here. Its spinner and first
                        // load are set up by ShowFilmyZanry when its tab is selected.
                        mViewFilmyZanry = LayoutInflater.from(context).inflate(R.layout.nej_page_filmy_zanry, null, false);
                        container.addView(mViewFilmyZanry);
                        return mViewFilmyZanry;
                    }
                } else if (model.getTitle().equals(TYPE_SERIALY)) {
                    if (mViewSerialy != null) {
                        return mViewSerialy;
                    } else {
                        mViewSerialy = LayoutInflater.from(context).inflate(R.layout.nej_page_serialy, null, false);
                        container.addView(mViewSerialy);
                        return mViewSerialy;
                    }
                } else if (model.getTitle().equals(TYPE_SERIALY_DLE_ZANRU)) {
                    if (mViewSerialyZanry != null) {
                        return mViewSerialyZanry;
                    } else {
                        // The series-by-genre page inflates the films-by-genre layout, so it has
                        // the same selzanry and load_film_view ids that ShowSerialyZanry looks up.
                        mViewSerialyZanry = LayoutInflater.from(context).inflate(R.layout.nej_page_filmy_zanry, null, false);
                        container.addView(mViewSerialyZanry);
                        return mViewSerialyZanry;
                    }
                } else {
                    // A title that matches none of the four is handled as the films page, sharing
                    // its cached view.
                    if (mViewFilmy != null) {
                        return mViewFilmy;
                    } else {
                        mViewFilmy = LayoutInflater.from(context).inflate(R.layout.nej_page_filmy, null, false);
                        ShowFilmy();
                        container.addView(mViewFilmy);
                        return mViewFilmy;
                    }
                }
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        };
        mViewPager.setAdapter(mAdapter);
        // listener na zmenu stranky
        mTabBar.setViewPager(mViewPager, 0);
        mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs the Show method for the selected title when its done flag is false. If that
                // page has not been inflated yet, the Show method returns without setting the
                // flag, so a later selection tries again.
                final NavigationTabBar.Model model = mTabBar.getModels().get(position);
                model.hideBadge();
                if (model.getTitle().equals(TYPE_FILMY) && mFilmyDone == false) {
                    ShowFilmy();
                }
                if (model.getTitle().equals(TYPE_FILMY_DLE_ZANRU) && mFilmyZanryDone == false) {
                    ShowFilmyZanry();
                }
                if (model.getTitle().equals(TYPE_SERIALY) && mSerialyDone == false) {
                    ShowSerialy();
                }
                if (model.getTitle().equals(TYPE_SERIALY_DLE_ZANRU) && mSerialyZanryDone == false) {
                    ShowSerialyZanry();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // zanry
        String sZanry = "{\"data\":[{\"id\":\"1\",\"name\":\"groteska\"},{\"id\":\"2\",\"name\":\"crazy\"},{\"id\":\"3\",\"name\":\"akční\"},{\"id\":\"4\",\"name\":\"erotický\"},{\"id\":\"5\",\"name\":\"dobrodružný\"},{\"id\":\"6\",\"name\":\"psychologický\"},{\"id\":\"7\",\"name\":\"komedie\"},{\"id\":\"8\",\"name\":\"animovaný\"},{\"id\":\"9\",\"name\":\"drama\"},{\"id\":\"10\",\"name\":\"detektivní\"},{\"id\":\"11\",\"name\":\"dětský\"},{\"id\":\"12\",\"name\":\"fantasy\"},{\"id\":\"13\",\"name\":\"hudební\"},{\"id\":\"14\",\"name\":\"gangsterka\"},{\"id\":\"15\",\"name\":\"horor\"},{\"id\":\"16\",\"name\":\"historický\"},{\"id\":\"17\",\"name\":\"katastrofický\"},{\"id\":\"18\",\"name\":\"krimi\"},{\"id\":\"19\",\"name\":\"černá komedie\"},{\"id\":\"21\",\"name\":\"lyrický\"},{\"id\":\"22\",\"name\":\"melodrama\"},{\"id\":\"23\",\"name\":\"milostný\"},{\"id\":\"24\",\"name\":\"muzikál\"},{\"id\":\"25\",\"name\":\"naučný\"},{\"id\":\"26\",\"name\":\"pohádka\"},{\"id\":\"27\",\"name\":\"porno\"},{\"id\":\"28\",\"name\":\"povídkový\"},{\"id\":\"29\",\"name\":\"příběh\"},{\"id\":\"31\",\"name\":\"rodinný\"},{\"id\":\"32\",\"name\":\"romantický\"},{\"id\":\"33\",\"name\":\"sci-fi\"},{\"id\":\"34\",\"name\":\"thriller\"},{\"id\":\"35\",\"name\":\"válečný\"},{\"id\":\"36\",\"name\":\"western\"},{\"id\":\"37\",\"name\":\"životopisný\"},{\"id\":\"38\",\"name\":\"dokument\"},{\"id\":\"40\",\"name\":\"špionážní\"},{\"id\":\"41\",\"name\":\"tragikomedie\"},{\"id\":\"42\",\"name\":\"retro\"},{\"id\":\"43\",\"name\":\"balada\"},{\"id\":\"44\",\"name\":\"podobenství\"},{\"id\":\"45\",\"name\":\"taneční\"},{\"id\":\"46\",\"name\":\"komiks\"},{\"id\":\"47\",\"name\":\"střihový\"},{\"id\":\"49\",\"name\":\"vojenský\"},{\"id\":\"51\",\"name\":\"féerie\"},{\"id\":\"52\",\"name\":\"relaxační\"},{\"id\":\"55\",\"name\":\"reklama\"},{\"id\":\"56\",\"name\":\"propagační\"},{\"id\":\"57\",\"name\":\"osvětový\"},{\"id\":\"58\",\"name\":\"fraška\"},{\"id\":\"59\",\"name\":\"opera\"},{\"id\":\"60\",\"name\":\"legenda\"},{\"id\":\"61\",\"name\":\"Ilustrace písně\"},{\"id\":\"63\",\"name\":\"alegorické obrazy\"},{\"id\":\"64\",\"name\":\"agitka\"},{\"id\":\"65\",\"name\":\"balet\"},{\"id\":\"66\",\"name\":\"populárně-vědecký\"},{\"id\":\"68\",\"name\":\"parodie\"},{\"id\":\"69\",\"name\":\"satira\"},{\"id\":\"71\",\"name\":\"poetický\"},{\"id\":\"73\",\"name\":\"symbolický\"},{\"id\":\"74\",\"name\":\"kreslený\"},{\"id\":\"75\",\"name\":\"filmová báseň\"},{\"id\":\"76\",\"name\":\"autobiografický\"},{\"id\":\"77\",\"name\":\"sportovní\"},{\"id\":\"78\",\"name\":\"tragédie\"},{\"id\":\"79\",\"name\":\"politický\"},{\"id\":\"80\",\"name\":\"road-movie\"},{\"id\":\"81\",\"name\":\"náboženský\"},{\"id\":\"82\",\"name\":\"zpěvohra\"},{\"id\":\"83\",\"name\":\"kombinovaný\"},{\"id\":\"84\",\"name\":\"sociální\"},{\"id\":\"85\",\"name\":\"filmová koláž\"},{\"id\":\"86\",\"name\":\"adaptace\"},{\"id\":\"87\",\"name\":\"společensko-kritický\"},{\"id\":\"88\",\"name\":\"situační groteska\"},{\"id\":\"89\",\"name\":\"situační komedie\"},{\"id\":\"90\",\"name\":\"aktualita\"},{\"id\":\"92\",\"name\":\"živé obrazy\"},{\"id\":\"96\",\"name\":\"hořká komedie\"},{\"id\":\"100\",\"name\":\"přírodopisný\"},{\"id\":\"101\",\"name\":\"filozofický\"},{\"id\":\"102\",\"name\":\"epopej\"},{\"id\":\"103\",\"name\":\"společensko-historický\"},{\"id\":\"104\",\"name\":\"pásmo\"},{\"id\":\"113\",\"name\":\"biblický\"},{\"id\":\"117\",\"name\":\"loutkový\"},{\"id\":\"119\",\"name\":\"smutná komedie\"},{\"id\":\"121\",\"name\":\"sága\"},{\"id\":\"123\",\"name\":\"etuda\"},{\"id\":\"124\",\"name\":\"výtvarný\"},{\"id\":\"125\",\"name\":\"trikový\"},{\"id\":\"126\",\"name\":\"mystický\"},{\"id\":\"127\",\"name\":\"filmová esej\"},{\"id\":\"128\",\"name\":\"mytologie\"},{\"id\":\"133\",\"name\":\"cyklus\"},{\"id\":\"135\",\"name\":\"hořká romance\"},{\"id\":\"136\",\"name\":\"přenos\"},{\"id\":\"137\",\"name\":\"dokument - hraný\"},{\"id\":\"138\",\"name\":\"inscenace\"},{\"id\":\"140\",\"name\":\"buranská komedie\"},{\"id\":\"147\",\"name\":\"mysteriozní\"},{\"id\":\"158\",\"name\":\"experimentální\"},{\"id\":\"160\",\"name\":\"publicistický\"},{\"id\":\"163\",\"name\":\"film noir\"},{\"id\":\"165\",\"name\":\"zábavný\"},{\"id\":\"166\",\"name\":\"literární\"},{\"id\":\"167\",\"name\":\"poezie\"},{\"id\":\"168\",\"name\":\"medailon\"},{\"id\":\"169\",\"name\":\"diskusní\"},{\"id\":\"170\",\"name\":\"soutěžní\"},{\"id\":\"171\",\"name\":\"videoklip\"},{\"id\":\"172\",\"name\":\"cestopisný\"},{\"id\":\"173\",\"name\":\"reality-show\"},{\"id\":\"174\",\"name\":\"telenovela\"},{\"id\":\"175\",\"name\":\"talk-show\"}]}";
        JSONArray zanry = null;
        try {
            // If parsing fails, the stack trace is printed and zanry stays null.
            zanry = new JSONObject(sZanry).getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // naplneni
        mZanry = new ArrayList<>();
        mZanryId = new ArrayList<>();
        JSONObject oZanr = null;
        // Each entry adds its id to mZanryId and its name to mZanry at the same index. An entry
        // that throws is logged and the loop moves on.
        for (int i = 0; i < zanry.length(); i++) {
            try {
                oZanr = zanry.getJSONObject(i);
                mZanryId.add(oZanr.getString("id"));
                mZanry.add(oZanr.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mView;
    }

    /**
     * Loads the top films once into the films page's LoadFilmView. It does nothing until the page
     * has been inflated or after it has already run.
     */
    void ShowFilmy() {
        if (mViewFilmy == null) {
            return;
        }
        if (mFilmyDone == true) {
            return;
        }

        // loader
        mLoadFilmy = (LoadFilmView) mViewFilmy.findViewById(R.id.load_film_view);
        // Turns on the loader's cache, using the cache time from preferences.
        mLoadFilmy.setUseCache(true, FdbHelper.getCacheTimePreferences());
        // API 27 with genre 0, which is the films list without a genre filter.
        mLoadFilmy.show(27, "&zanr_id=0");

        mFilmyDone = true;
    }

    /**
     * Fills the films-by-genre page once. The spinner gets the genre names, a pick reloads the
     * page's loader for that genre, and the page first loads with genre 0.
     */
    void ShowFilmyZanry() {
        if (mViewFilmyZanry == null) {
            return;
        }
        if (mFilmyZanryDone == true) {
            return;
        }

        // zanry
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mZanry);
        mSelzanry = (MaterialBetterSpinner) mViewFilmyZanry.findViewById(R.id.selzanry);
        mSelzanry.setAdapter(adapter);
        mSelzanry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps to an id through mZanryId. For example, picking position 19
                // gives "21", which parseInteger turns into 21, producing the filter
                // "&zanr_id=21". A value that cannot be parsed falls back to 0.
                mZanrFilmy = FdbHelper.parseInteger(mZanryId.get(position), 0);
                LoadFilmView l = (LoadFilmView) mViewFilmyZanry.findViewById(R.id.load_film_view);
                l.show(27, "&zanr_id=" + String.valueOf(mZanrFilmy));
            }
        });

        // First load with genre 0, before the user picks anything. Spinner picks later call show
        // on this same loader view.
        LoadFilmView l = (LoadFilmView) mViewFilmyZanry.findViewById(R.id.load_film_view);
        l.setUseCache(true, FdbHelper.getCacheTimePreferences());
        l.show(27, "&zanr_id=" + String.valueOf(0));

        mFilmyZanryDone = true;
    }

    /**
     * Fetches one page of films or series into mRecyclerViewFilmy. With start true it resets to
     * page 0 and shows the loading dialog; with start false it adds the next page below the
     * current items.
     */
    public void loadData(final boolean start, int type, int zanr_id) {
        // The loading flag blocks a second request while one is in flight; the response and error
        // callbacks clear it.
        if (mRecyclerViewFilmy.getLoading()) {
            return;
        }
        mRecyclerViewFilmy.setLoading(true);
        String filter = "&zanr_id=" + String.valueOf(zanr_id);
        // 27 = filmy, 29 = serialy
        int apiCislo;
        apiCislo = 27;
        // type 1 selects API 29; any other value keeps 27.
        if (type == 1) {
            apiCislo = 29;
        }


        // A start load sets the page to 0 and binds a new, empty adapter, so the response appends
        // to nothing and the list holds only the first page.
        if (start) {
            showIndicator();  // ukazat loading screen

            // nastavit strance 0
            mRecyclerViewFilmy.setPage(0);

            // vytvorit kolekci
            List<FilmItem> items = new LinkedList<FilmItem>();
            // pripravit adapter
            mAdapterFilm = new film_radapter((MainActivity) context, items);
            // nastavit adapter
            mRecyclerViewFilmy.setAdapter(mAdapterFilm);
        }

        // The offset is limit times page. For example, with a limit of 20 and page 3, the URL ends
        // with "&limit=20&from=60" after the genre filter.
        String Urls = FdbHelper.get_api_url(apiCislo, filter + "&limit=" + String.valueOf(mRecyclerViewFilmy.getLimit()) + "&from=" + String.valueOf(mRecyclerViewFilmy.getLimit() * mRecyclerViewFilmy.getPage()));
        Log.d("load", Urls);

        FdbHelper.getRequestBase(this, Urls).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());
                try {
                    // pocet is the total count reported by the server; it falls back to 0 when
                    // missing or not a number.
                    mRecyclerViewFilmy.setPocet(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0));
                    JSONArray data = response.getJSONArray("film");
                    // nacist zaznamy
                    ArrayList<FilmItem> nacteni = new ArrayList<FilmItem>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        // radek
                        FilmItem item = new FilmItem();
                        // The id is read with getString, which throws when the key is absent. That
                        // JSONException skips the rest of the batch, so no items are appended, but
                        // the cleanup below still runs.
                        item.setId(FdbHelper.parseInteger(o.getString("id"), 0));
                        item.setTitle(FdbHelper.getJsonString(o, "title"));
                        item.setOrigTitle(FdbHelper.getJsonString(o, "orig_title"));
                        item.setZanry(FdbHelper.getJsonString(o, "zanry"));
                        item.setZeme(FdbHelper.getJsonString(o, "zeme"));
                        item.setLength(FdbHelper.getJsonString(o, "length"));
                        item.setYear(FdbHelper.getJsonString(o, "year"));
                        item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(o, "rating"), 0));
                        item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(o, "rating_count"), 0));
                        item.setImage(FdbHelper.getJsonString(o, "image"));
                        nacteni.add(item);
                    }
                    // tady pridat k tem starym (pokud nejake jsou)
                    List<FilmItem> starsi = new ArrayList<>();
                    // Takes the items of the adapter currently bound to the recycler. After a
                    // start load this is the new, empty adapter.
                    if (mRecyclerViewFilmy.getAdapter() != null) {
                        starsi = ((film_radapter) mRecyclerViewFilmy.getAdapter()).getItems();
                    }
                    // The new list keeps the old items first and the new page after them, so the
                    // display order follows the page order.
                    List<FilmItem> celkem = new LinkedList<>();
                    celkem.addAll(starsi);
                    celkem.addAll(nacteni);
                    Log.d("celkem", String.valueOf(celkem.size()));
                    // nastavit v adapteru
                    mAdapterFilm.setItems(celkem);
                    // notify
                    mAdapterFilm.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag is cleared after parsing, whether or not parsing succeeded, so the next
                // request can run.
                mRecyclerViewFilmy.setLoading(false);
                // A start load hides the full-screen dialog; a follow-up page hides the recycler's
                // inline progress bar.
                if (start) {
                    // skryt indikator
                    mIndicator.dismiss();
                } else {
                    // skryt progressbar
                    mRecyclerViewFilmy.hideProgressBar();
                }
            }

            @Override
            public void onError(ANError error) {
                // Does the same cleanup as a successful response, then passes the error to
                // FdbHelper.error_fan with the context.
                if (start) {
                    // skryt indikator
                    mIndicator.dismiss();
                } else {
                    // skryt progressbar
                    mRecyclerViewFilmy.hideProgressBar();
                }
                mRecyclerViewFilmy.setLoading(false);
                FdbHelper.error_fan(context, null, error);
            }
        });

    }

    /**
     * Series counterpart of ShowFilmy: API 29 with genre 0, run once after the page has been
     * inflated.
     */
    void ShowSerialy() {
        if (mViewSerialy == null) {
            return;
        }
        if (mSerialyDone == true) {
            return;
        }


        LoadFilmView l = (LoadFilmView) mViewSerialy.findViewById(R.id.load_film_view);
        l.setUseCache(true, FdbHelper.getCacheTimePreferences());
        l.show(29, "&zanr_id=" + String.valueOf(0));

        mSerialyDone = true;
    }

    /**
     * Series counterpart of ShowFilmyZanry. The local mSelzanry shadows the field, so the field
     * keeps pointing at the films spinner. The picked genre id is used directly and is not stored
     * in a field.
     */
    void ShowSerialyZanry() {
        if (mViewSerialyZanry == null) {
            return;
        }
        if (mSerialyZanryDone == true) {
            return;
        }

        // zanry
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mZanry);
        MaterialBetterSpinner mSelzanry = (MaterialBetterSpinner) mViewSerialyZanry.findViewById(R.id.selzanry);
        mSelzanry.setAdapter(adapter);
        mSelzanry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position to an id exactly as the films page does, for example position
                // 19 to 21, and reloads with API 29.
                int mZanr = FdbHelper.parseInteger(mZanryId.get(position), 0);
                LoadFilmView l = (LoadFilmView) mViewSerialyZanry.findViewById(R.id.load_film_view);
                l.show(29, "&zanr_id=" + String.valueOf(mZanr));
            }
        });

        LoadFilmView l = (LoadFilmView) mViewSerialyZanry.findViewById(R.id.load_film_view);
        l.setUseCache(true, FdbHelper.getCacheTimePreferences());
        l.show(29, "&zanr_id=" + String.valueOf(0));

        mSerialyZanryDone = true;
    }


    /**
     * Same flow as loadData, but on the series recycler and adapter. The API is still chosen from
     * type, so type 1 gives 29 and any other value gives 27.
     */
    public void loadDataSerialy(final boolean start, int type, int zanr_id) {
        // Guards against overlapping requests, using the series recycler's own loading flag.
        if (mRecyclerViewSerialy.getLoading()) {
            return;
        }
        mRecyclerViewSerialy.setLoading(true);
        String filter = "&zanr_id=" + String.valueOf(zanr_id);
        // 27 = filmy, 29 = serialy
        int apiCislo;
        apiCislo = 27;
        if (type == 1) {
            apiCislo = 29;
        }


        if (start) {
            showIndicator();  // ukazat loading screen

            // nastavit strance 0
            mRecyclerViewSerialy.setPage(0);

            // vytvorit kolekci
            List<FilmItem> items = new LinkedList<FilmItem>();
            // pripravit adapter
            mAdapterSerialy = new film_radapter((MainActivity) context, items);
            // nastavit adapter
            mRecyclerViewSerialy.setAdapter(mAdapterSerialy);
        }

        // Offset is limit times page of the series recycler. For example, a limit of 20 and page 1
        // gives from=20.
        String Urls = FdbHelper.get_api_url(apiCislo, filter + "&limit=" + String.valueOf(mRecyclerViewSerialy.getLimit()) + "&from=" + String.valueOf(mRecyclerViewSerialy.getLimit() * mRecyclerViewSerialy.getPage()));
        Log.d("load", Urls);

        FdbHelper.getRequestBase(this, Urls).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());
                try {
                    mRecyclerViewSerialy.setPocet(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0));
                    JSONArray data = response.getJSONArray("film");
                    // nacist zaznamy
                    ArrayList<FilmItem> nacteni = new ArrayList<FilmItem>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        // radek
                        FilmItem item = new FilmItem();
                        item.setId(FdbHelper.parseInteger(o.getString("id"), 0));
                        item.setTitle(FdbHelper.getJsonString(o, "title"));
                        item.setOrigTitle(FdbHelper.getJsonString(o, "orig_title"));
                        item.setZanry(FdbHelper.getJsonString(o, "zanry"));
                        item.setZeme(FdbHelper.getJsonString(o, "zeme"));
                        item.setLength(FdbHelper.getJsonString(o, "length"));
                        item.setYear(FdbHelper.getJsonString(o, "year"));
                        item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(o, "rating"), 0));
                        item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(o, "rating_count"), 0));
                        item.setImage(FdbHelper.getJsonString(o, "image"));
                        nacteni.add(item);
                    }
                    // tady pridat k tem starym (pokud nejake jsou)
                    List<FilmItem> starsi = new ArrayList<>();
                    // Appends to the items of the adapter bound to the series recycler; after a
                    // start load that list is empty.
                    if (mRecyclerViewSerialy.getAdapter() != null) {
                        starsi = ((film_radapter) mRecyclerViewSerialy.getAdapter()).getItems();
                    }
                    List<FilmItem> celkem = new LinkedList<>();
                    celkem.addAll(starsi);
                    celkem.addAll(nacteni);
                    Log.d("celkem", String.valueOf(celkem.size()));
                    // nastavit v adapteru
                    mAdapterSerialy.setItems(celkem);
                    // notify
                    mAdapterSerialy.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after parsing, even when a JSONException cut the batch short.
                mRecyclerViewSerialy.setLoading(false);
                if (start) {
                    // skryt indikator
                    mIndicator.dismiss();
                } else {
                    // skryt progressbar
                    mRecyclerViewSerialy.hideProgressBar();
                }
            }

            @Override
            public void onError(ANError error) {
                // Same cleanup as the success path, then the error goes to FdbHelper.error_fan.
                if (start) {
                    // skryt indikator
                    mIndicator.dismiss();
                } else {
                    // skryt progressbar
                    mRecyclerViewSerialy.hideProgressBar();
                }
                mRecyclerViewSerialy.setLoading(false);
                FdbHelper.error_fan(context, null, error);
            }
        });

    }

    void showIndicator() {
        mIndicator.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Forwards the uri to the host activity, but only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        Log.d("Nej", "onResume");
        super.onResume();

        // schovat indicator
        Fragment fOld = getFragmentManager().findFragmentByTag("indicator");
        if (fOld != null) {
            ((DialogFragment) fOld).dismiss();
            getFragmentManager()
                    .beginTransaction()
                    .remove(fOld)
                    .commit();
        }

    }

    @Override
    public void onPause() {
        Log.d("Nej", "onPause");
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, otherwise attaching throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // ulozeni kontextu
        this.context = context;

        // The host must also be a MainActivity. This sets its title and clears its toolbar menu
        // when a toolbar exists.
        MainActivity ma = (MainActivity) this.context;
        ma.setTopTitle(getResources().getString(R.string.nej));
        if (ma.mToolbar != null) ma.mToolbar.getMenu().clear();


        // nacist uzivatelska nastaveni
        fdbPreferences = FdbApplication.mFdbPreferences;

        // indicator
        mIndicator = new LoadingViewDialog(this.context);

        // preklady
        TYPE_FILMY = getResources().getString(R.string.filmy);
        // Translated titles replace the static defaults. This runs before onCreateView builds the
        // tab models, so the models and the title comparisons use the same strings.
        TYPE_FILMY_DLE_ZANRU = getResources().getString(R.string.filmy_dle_zanru);
        TYPE_SERIALY = getResources().getString(R.string.serialy);
        TYPE_SERIALY_DLE_ZANRU = getResources().getString(R.string.serialy_dle_zanru);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onButtonPressed does nothing until the fragment is attached
        // again.
        mListener = null;
    }

    /**
     * Must be implemented by the host activity, and onAttach checks it. It receives the uri passed
     * to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
