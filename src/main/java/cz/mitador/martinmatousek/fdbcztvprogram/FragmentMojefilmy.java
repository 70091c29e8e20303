/*
 * Shows four lists of films in a swipeable pager with a tab bar, and fills each page from the
 * server in pages. onAttach takes the host activity, the preferences and the notification control,
 * and replaces the tab titles with resource strings, so it has to run before onCreateView.
 * onCreateView then builds two sort menus, the pager, its adapter and the tab bar. Each page is
 * set up once by its Show method, and after that its loadData method fetches rows: a true argument
 * restarts from page zero with a new adapter and a blocking indicator, and false appends the next
 * page. Each page has its own sort code, adapter, item list, done flag and loading flag, but the
 * empty-list info view and the indicator dialog are shared by all four.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must implement OnFragmentInteractionListener and must also be a MainActivity. onAttach
 * throws for the first case and relies on a cast for the second.
 */
public class FragmentMojefilmy extends Fragment {

    /**
     * These are static, so every instance shares them, and each onAttach overwrites them with
     * resource strings. Pages are found later by comparing tab titles with these values, so the
     * four values must stay distinct.
     */
    private static String TYPE_VIDET = "Chci vidět";
    private static String TYPE_VIDEL = "Zhlédnuto";
    private static String TYPE_FILMOTEKA = "Filmotéka";
    private static String TYPE_SDVD = "Filmotéka (SDVD)";

    /**
     * mBmb is the six-option sort menu shown on pages 0 and 1. mBmb1 is the two-option menu shown
     * on pages 2 and 3.
     */
    BoomMenuButton mBmb;
    BoomMenuButton mBmb1;

    /**
     * Each recycler is looked up only in its page's Show method and stays null until then. Its
     * loadData method uses it directly, so loadData may only be called after Show has run for that
     * page.
     */
    public LoadRecyclerView recyclerViewVidet;
    public LoadRecyclerView recyclerViewVidel;
    public LoadRecyclerView recyclerViewFilmoteka;
    public LoadRecyclerView recyclerViewSdvd;
    /**
     * The pager adapter fills these cached page views, inflating each one once. A Show method
     * returns without doing anything while its view is still null.
     */
    private View mViewVidet = null;
    private View mViewVidel = null;
    private View mViewFilmoteka = null;
    private View mViewSdvd = null;

    private PagerAdapter mAdapter;
    private ViewPager mViewPager;
    private Drawable dVidet;
    private Drawable dVidel;
    private Drawable dFilmoteka;
    NavigationTabBar mTabBar;

    AppPreferences mFdbPreferences;
    private View mView;
    private LinearLayout mInfo;
    LoadingView mIndicator;
    /**
     * Each flag is set when a page's first load has been started. It stops Show from rebinding the
     * recycler and replacing the item list on later tab selections.
     */
    private boolean mVidetDone = false;
    private boolean mVidelDone = false;
    private boolean mFilmotekaDone = false;
    private boolean mSdvdDone = false;


    /**
     * Each sort field holds the order code sent in that page's request. It starts at 0, and the
     * menus set it to 0, 1, 2, 3, 6 or 7.
     */
    mojefilmy_videt_adapter mVidetAdapter;
    private List<MojefilmyVidetItem> mVidetItems;
    private int mSortVidet = 0;

    mojefilmy_videt_adapter mVidelAdapter;
    private List<MojefilmyVidetItem> mVidelItems;
    private int mSortVidel = 0;

    /**
     * The third and fourth pages use the sdvd adapter and item type. The first two pages use the
     * videt adapter and item type.
     */
    mojefilmy_sdvd_adapter mFilmotekaAdapter;
    private List<MojefilmySdvdItem> mFilmotekaItems;
    private int mSortFilmoteka = 0;
    mojefilmy_sdvd_adapter mSdvdAdapter;
    private List<MojefilmySdvdItem> mSdvdItems;
    private int mSortSdvd = 0;


    /**
     * Set in onAttach and used as the Context, as the MainActivity and as the AppCompatActivity,
     * so it always holds the host activity.
     */
    private Context thiscontext;

    private NotifyControl mNotifyControl;
    /**
     * Snapshot of notification ids taken in onCreateView. parseTvItems checks station ids against
     * it, and it is not refreshed by later loads.
     */
    ArrayList<Integer> mNotify;

    public FragmentMojefilmy() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment carries no Bundle.
     */
    public static FragmentMojefilmy newInstance() {
        return new FragmentMojefilmy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The fragment adds no options menu. Together with the toolbar menu cleared in onAttach,
        // this screen shows no toolbar actions.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_mojefilmy, container, false);
        mInfo = (LinearLayout) mView.findViewById(R.id.info);

        // All icons are 24dp font icons tinted white. The three tab drawables are also built in
        // onAttach and are built again here.
        int ikonaSize = 24;
        dVidet = new IconicsDrawable(thiscontext).icon(GoogleMaterial.Icon.gmd_remove_red_eye).colorRes(R.color.White).sizeDp(ikonaSize);
        dVidel = new IconicsDrawable(thiscontext).icon(GoogleMaterial.Icon.gmd_playlist_add_check).colorRes(R.color.White).sizeDp(ikonaSize);
        dFilmoteka = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_film).colorRes(R.color.White).sizeDp(ikonaSize);
        final Drawable dSortAsc = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_sort_amount_asc).colorRes(R.color.White).sizeDp(ikonaSize);
        final Drawable dSortDesc = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_sort_amount_desc).colorRes(R.color.White).sizeDp(ikonaSize);

        // One button is built for each piece the menu's place enum reports. Indexes 0 to 5 get a
        // title, a subtitle and an ascending or descending icon, and any higher index gets empty
        // texts and the ascending icon.
        mBmb = (BoomMenuButton) mView.findViewById(R.id.bmb);
        mBmb.setInFragment(true);
        for (int i = 0; i < mBmb.getPiecePlaceEnum().pieceNumber(); i++) {
            String title = "";
            String subtitle = "";
            Drawable d;
            // Every button uses the accent colour, with a darker variant when pressed and a
            // lighter one when disabled.
            int color = FdbHelper.getColorWrapper(thiscontext, R.color.colorAccent);
            switch (i) {
                case 0:
                    title = getResources().getString(R.string.radit_dle_nazvu);
                    subtitle = getResources().getString(R.string.vzestupne);
                    d = dSortAsc;
                    break;
                case 1:
                    title = getResources().getString(R.string.radit_dle_nazvu);
                    subtitle = getResources().getString(R.string.sestupne);
                    d = dSortDesc;
                    break;
                case 2:
                    title = getResources().getString(R.string.radit_dle_hodnoceni);
                    subtitle = getResources().getString(R.string.vzestupne);
                    d = dSortAsc;
                    break;
                case 3:
                    title = getResources().getString(R.string.radit_dle_hodnoceni);
                    subtitle = getResources().getString(R.string.sestupne);
                    d = dSortDesc;
                    break;
                case 4:
                    title = getResources().getString(R.string.radit_dle_komentare);
                    subtitle = getResources().getString(R.string.vzestupne);
                    d = dSortAsc;
                    break;
                case 5:
                    title = getResources().getString(R.string.radit_dle_komentare);
                    subtitle = getResources().getString(R.string.sestupne);
                    d = dSortDesc;
                    break;
                default:
                    d = dSortAsc;
            }

            HamButton.Builder builder = new HamButton.Builder()
                    .normalImageDrawable(d)
                    .imagePadding(new Rect(30, 30, 30, 30))
                    .normalText(title)
                    .subNormalText(subtitle)
                    .normalColor(color)
                    .highlightedColor(FdbHelper.getDarkerColor(color))
                    .unableColor(FdbHelper.getLighterColor(color))
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // The click index maps to an order code: 0→0, 1→1, 2→2, 3→3, 4→6, 5→7.
                            // The code is stored on whichever page is current, and that page is
                            // reloaded from page zero. Example: on page 1, pressing index 4 sets
                            // mSortVidel to 6 and calls loadDataVidel(true). If that page is
                            // already loading, the code is stored but not fetched until its next
                            // load.
                            switch (index) {
                                case 0: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        mSortVidet = 0;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 0;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 0;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 0;
                                        loadDataSdvd(true);
                                    }
                                }
                                break;
                                case 1: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        mSortVidet = 1;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 1;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 1;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 1;
                                        loadDataSdvd(true);
                                    }
                                }
                                break;
                                case 2: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        mSortVidet = 2;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 2;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 2;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 2;
                                        loadDataSdvd(true);
                                    }
                                }
                                break;
                                case 3: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        mSortVidet = 3;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 3;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 3;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 3;
                                        loadDataSdvd(true);
                                    }
                                }
                                break;
                                case 4: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        // Index 4 sends order code 6, not 4, and index 5 below
                                        // sends 7.
                                        mSortVidet = 6;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 6;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 6;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 6;
                                        loadDataSdvd(true);
                                    }
                                }
                                break;
                                case 5: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        mSortVidet = 7;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 7;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 7;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 7;
                                        loadDataSdvd(true);
                                    }
                                }
                            }
                        }
                    });
            mBmb.addBuilder(builder);
        }

        // The second menu offers only the two title-order choices, which use the same codes as
        // indexes 0 and 1 of the first menu.
        mBmb1 = (BoomMenuButton) mView.findViewById(R.id.bmb1);
        mBmb1.setInFragment(true);
        for (int i = 0; i < mBmb1.getPiecePlaceEnum().pieceNumber(); i++) {
            String title = "";
            String subtitle = "";
            Drawable d;
            int color = FdbHelper.getColorWrapper(thiscontext, R.color.colorAccent);
            // Case 0 has no break, so it falls into default and takes the ascending icon after
            // setting its texts. Any index past 1 gets empty texts and the ascending icon.
            switch (i) {
                case 0:
                    title = getResources().getString(R.string.radit_dle_nazvu);
                    subtitle = getResources().getString(R.string.vzestupne);
                default:
                    d = dSortAsc;
                    break;
                case 1:
                    title = getResources().getString(R.string.radit_dle_nazvu);
                    subtitle = getResources().getString(R.string.sestupne);
                    d = dSortDesc;
                    break;
            }
            HamButton.Builder builder = new HamButton.Builder()
                    .normalImageDrawable(d)
                    .imagePadding(new Rect(30, 30, 30, 30))
                    .normalText(title)
                    .subNormalText(subtitle)
                    .normalColor(color)
                    .highlightedColor(FdbHelper.getDarkerColor(color))
                    .unableColor(FdbHelper.getLighterColor(color))
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // Indexes other than 0 and 1 do nothing. The menu is visible only on
                            // pages 2 and 3, but the listener still checks all four pages.
                            switch (index) {
                                case 0: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        mSortVidet = 0;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 0;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 0;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 0;
                                        loadDataSdvd(true);
                                    }
                                }
                                break;
                                case 1: {
                                    if(mViewPager.getCurrentItem() == 0) {
                                        mSortVidet = 1;
                                        loadDataVidet(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 1) {
                                        mSortVidel = 1;
                                        loadDataVidel(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 2) {
                                        mSortFilmoteka = 1;
                                        loadDataFilmoteka(true);
                                    }
                                    else if(mViewPager.getCurrentItem() == 3) {
                                        mSortSdvd = 1;
                                        loadDataSdvd(true);
                                    }
                                }
                                break;
                            }
                        }
                    });
            mBmb1.addBuilder(builder);
        }
        // Page 0 is current at start, so the six-option menu is shown and the other one is hidden.
        // The page listener below keeps this in step.
        mBmb.setVisibility(View.VISIBLE);
        mBmb1.setVisibility(View.INVISIBLE);

        mViewPager = (ViewPager) mView.findViewById(R.id.vp_horizontal_ntb);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 get the six-option menu and pages 2 and 3 the two-option one, so
                // only one menu is visible at a time. INVISIBLE keeps the hidden button's layout
                // space.
                switch (position)
                {
                    case 0:
                        mBmb.setVisibility(View.VISIBLE);
                        mBmb1.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        mBmb.setVisibility(View.VISIBLE);
                        mBmb1.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        mBmb1.setVisibility(View.VISIBLE);
                        mBmb.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        mBmb1.setVisibility(View.VISIBLE);
                        mBmb.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTabBar = (NavigationTabBar) mView.findViewById(R.id.ntb_horizontal);
        // The four models are added in a fixed order, and their positions set the pager's page
        // order and count. instantiateItem and the tab listener match their titles against the
        // TYPE strings. Badges are given empty titles and are turned off below.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(new NavigationTabBar.Model.Builder(dVidet, R.color.colorTopMenuBackground).title(TYPE_VIDET).badgeTitle("").build());
        models.add(new NavigationTabBar.Model.Builder(dVidel, R.color.colorTopMenuBackground).title(TYPE_VIDEL).badgeTitle("").build());
        models.add(new NavigationTabBar.Model.Builder(dFilmoteka, R.color.colorTopMenuBackground).title(TYPE_FILMOTEKA).badgeTitle("").build());
        models.add(new NavigationTabBar.Model.Builder(FdbHelper.getDrawableWrapper(thiscontext, R.drawable.ic_sdvd), R.color.colorTopMenuBackground).title(TYPE_SDVD).badgeTitle("").build());
        mTabBar.setModels(models);

        // The same background colour is set both as the tab bar's own background colour and as its
        // view background.
        mTabBar.setBgColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuBackground));
        mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuBackground));
        mTabBar.setActiveColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuSelected));
        mTabBar.setInactiveColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuInvert));
        mTabBar.setIsBadged(false);
        mTabBar.setIsScaled(true);


        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The count follows the tab models, which is four here. A model whose title
                // matches no branch in instantiateItem falls into the default branch and gets the
                // first page's view.
                return mTabBar.getModels().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page View itself as the key object, so the key is
                // matched against the view with equals.
                return view.equals(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are chosen by title, not by position. Each page view is inflated once from
                // the same layout, added to the container and cached. Because destroyItem leaves
                // views in place, a cached view is returned without being added again.
                NavigationTabBar.Model model = mTabBar.getModels().get(position);
                if(model.getTitle().equals(TYPE_VIDET)) {
                    if (mViewVidet != null) {
                        return mViewVidet;
                    }
                    else {
                        mViewVidet = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                        // Only the first page starts loading as soon as it is inflated, because it
                        // is the page shown at start. The tab listener sets up the other pages
                        // when they are selected.
                        ShowVidet();
                        container.addView(mViewVidet);
                        return mViewVidet;
                    }
                }
                else if(model.getTitle().equals(TYPE_VIDEL)) {
                    if (mViewVidel != null) {
                        return mViewVidel;
                    }
                    else {
                        mViewVidel = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                        container.addView(mViewVidel);
                        return mViewVidel;
                    }
                }
                else if(model.getTitle().equals(TYPE_FILMOTEKA)) {
                    if (mViewFilmoteka != null) {
                        return mViewFilmoteka;
                    }
                    else {
                        mViewFilmoteka = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                        container.addView(mViewFilmoteka);
                        return mViewFilmoteka;
                    }
                }
                else if(model.getTitle().equals(TYPE_SDVD)) {
                    if (mViewSdvd != null) {
                        return mViewSdvd;
                    }
                    else {
                        mViewSdvd = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                        container.addView(mViewSdvd);
                        return mViewSdvd;
                    }
                }
                else {
                    // Any other title falls back to the first page's view and setup.
                    if (mViewVidet != null) {
                        return mViewVidet;
                    }
                    else {
                        mViewVidet = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                        ShowVidet();
                        container.addView(mViewVidet);
                        return mViewVidet;
                    }
                }
            }

            // Pages are never removed from the container, so each page view and its loaded rows
            // stay alive as long as the fragment's view does.
            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        };
        mViewPager.setAdapter(mAdapter);

        // Binds the tab bar to the pager with page 0 selected. The next listener is registered on
        // the tab bar, not directly on the pager.
        mTabBar.setViewPager(mViewPager, 0);
        mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab hides its badge and runs that page's Show method once, and the
                // done flags turn later selections into no-ops. If the page view is not inflated
                // yet, Show returns without setting the flag, so a later selection tries again.
                final NavigationTabBar.Model model = mTabBar.getModels().get(position);
                model.hideBadge();
                if(model.getTitle().equals(TYPE_VIDET)) {
                    if(!mVidetDone) ShowVidet();
                }
                if(model.getTitle().equals(TYPE_VIDEL)) {
                    if(!mVidelDone) ShowVidel();
                }
                if(model.getTitle().equals(TYPE_FILMOTEKA)) {
                    if(!mFilmotekaDone) ShowFilmoteka();
                }
                if(model.getTitle().equals(TYPE_SDVD)) {
                    if(!mSdvdDone) ShowSdvd();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Notification ids are read once each time the view is created, then logged one per line
        // under the "alarms" tag.
        mNotify = mNotifyControl.getNotificationIds();
        for (Integer i : mNotify) {
            Log.d("alarms",String.valueOf(i));
        }

        return mView;
    }

    /**
     * One-time setup of the first page. It creates a fresh item list, clears the loading flag so
     * the first request is not blocked, and registers a listener that appends the next page with
     * loadDataVidet(false). The first load passes true, so it attaches a new adapter and starts
     * from page zero.
     */
    public void ShowVidet() {
        if(mViewVidet == null) return;
        if(mVidetDone) return;

        // This list is what a new adapter is built on for each update load of this page.
        mVidetItems = new ArrayList<>();
        recyclerViewVidet = (LoadRecyclerView) mViewVidet.findViewById(R.id.load_recycler_view);
        recyclerViewVidet.setLoading(false);
        recyclerViewVidet.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int indexOfCurrentItem) {
                loadDataVidet(false);
            }
        });

        loadDataVidet(true);

        // The request is asynchronous, so the flag is set before any response arrives. A failed
        // first load is therefore not retried by reselecting the tab, only by a sort choice or by
        // the recycler's listener.
        mVidetDone = true;
    }

    /**
     * One-time setup of the second page. Its listener appends further pages through
     * loadDataVidel(false).
     */
    public void ShowVidel() {
        if(mViewVidel == null) return;
        if(mVidelDone) return;

        mVidelItems = new ArrayList<>();
        recyclerViewVidel = (LoadRecyclerView) mViewVidel.findViewById(R.id.load_recycler_view);
        recyclerViewVidel.setLoading(false);
        recyclerViewVidel.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int indexOfCurrentItem) {
                loadDataVidel(false);
            }
        });

        loadDataVidel(true);

        mVidelDone = true;
    }

    /**
     * One-time setup of the third page. Its rows come from loadDataFilmoteka into an sdvd adapter.
     */
    public void ShowFilmoteka() {
        if(mViewFilmoteka == null) return;
        if(mFilmotekaDone) return;

        mFilmotekaItems = new ArrayList<>();
        recyclerViewFilmoteka = (LoadRecyclerView) mViewFilmoteka.findViewById(R.id.load_recycler_view);
        recyclerViewFilmoteka.setLoading(false);
        recyclerViewFilmoteka.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int indexOfCurrentItem) {
                loadDataFilmoteka(false);
            }
        });

        loadDataFilmoteka(true);

        mFilmotekaDone = true;
    }

    /**
     * One-time setup of the fourth page. Its rows come from loadDataSdvd into an sdvd adapter.
     */
    public void ShowSdvd() {
        if(mViewSdvd == null) return;
        if(mSdvdDone) return;

        mSdvdItems = new ArrayList<>();
        recyclerViewSdvd = (LoadRecyclerView) mViewSdvd.findViewById(R.id.load_recycler_view);
        recyclerViewSdvd.setLoading(false);
        recyclerViewSdvd.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int indexOfCurrentItem) {
                loadDataSdvd(false);
            }
        });

        loadDataSdvd(true);

        mSdvdDone = true;
    }

    /**
     * Forwards a Uri to the host, and does nothing after onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface stops the attach with an exception that
        // names the host.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        thiscontext = context;

        // The cast requires the host to be a MainActivity. The top title is set, and the toolbar
        // menu is cleared only when the toolbar exists.
        MainActivity mainActivity = (MainActivity)this.thiscontext;
        mainActivity.setTopTitle(getResources().getString(R.string.moje_filmy));
        if (mainActivity.mToolbar != null) {
            mainActivity.mToolbar.getMenu().clear();
        }

        // The preferences come from an application-wide static field. Each load reads the request
        // credentials from them again.
        mFdbPreferences = FdbApplication.mFdbPreferences;
        mNotifyControl = new NotifyControl(this.thiscontext);
        // One LoadingView is shared by the update loads of all four pages.
        mIndicator = new LoadingView();

        int ikonaSize = 24;
        dVidet = new IconicsDrawable(thiscontext).icon(GoogleMaterial.Icon.gmd_remove_red_eye).colorRes(R.color.White).sizeDp(ikonaSize);
        dVidel = new IconicsDrawable(thiscontext).icon(GoogleMaterial.Icon.gmd_playlist_add_check).colorRes(R.color.White).sizeDp(ikonaSize);
        dFilmoteka = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_film).colorRes(R.color.White).sizeDp(ikonaSize);
        // The titles are replaced before onCreateView builds the tab models from them. TYPE_SDVD
        // is the filmoteka string plus " (SDVD)", which keeps it distinct from TYPE_FILMOTEKA.
        TYPE_VIDET = getResources().getString(R.string.chci_videt);
        TYPE_VIDEL = getResources().getString(R.string.zhlednuto);
        TYPE_FILMOTEKA = getResources().getString(R.string.filmoteka);
        TYPE_SDVD = getResources().getString(R.string.filmoteka) + " (SDVD)";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, onButtonPressed stops forwarding to the host.
        mListener = null;
    }

    /**
     * Shows the indicator dialog under the tag "indicator" through the activity's support
     * FragmentManager, so the host must be an AppCompatActivity. The load callbacks dismiss it.
     */
    private void showIndicator() {
        FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Builds one FilmTvItem for each entry in a film's "stations" array. Station fields come from
     * the entry, while title, year and info come from the parent film. An entry that throws a
     * JSONException is logged and skipped, so the result can be shorter than the array.
     */
    private ArrayList<FilmTvItem> parseTvItems(JSONArray jsonTv, MojefilmyVidetItem parentItem) {
        ArrayList<FilmTvItem> result = new ArrayList<>();

        for(int i = 0; i < jsonTv.length(); i++){
            try {
                JSONObject jsonEntry = jsonTv.getJSONObject(i);

                FilmTvItem item = new FilmTvItem();
                // Missing or unparsable numbers become 0. The "idt" value is stored with setIdz,
                // and that is the id checked against mNotify below.
                item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "id"), 0));
                item.setIdz(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "idt"), 0));
                item.setAlarm(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "alarm"), 0));
                item.setName(FdbHelper.getJsonString(jsonEntry, "name"));
                item.setLogo(FdbHelper.getJsonString(jsonEntry, "image"));
                item.setDate(FdbHelper.getJsonString(jsonEntry, "startdate"));
                item.setTime(FdbHelper.getJsonString(jsonEntry, "starttime"));

                item.setTitle(parentItem.getTitle());
                item.setYear(parentItem.getYear());
                // The info text is the parent's getZanry and getZeme joined by CRLF; for example,
                // "Drama" and "USA" give "Drama\r\nUSA".
                item.setInfo(parentItem.getZanry() + "\r\n" + parentItem.getZeme());

                // notify is 1 when the station's idz is in the id snapshot taken in onCreateView,
                // and 0 otherwise.
                if (mNotify.contains(item.getIdz())) item.notify = 1;
                else item.notify = 0;

                result.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Requests one page of the first list and merges it into the adapter. While a request for this
     * page is outstanding, the loading flag makes further calls return at once, so repeated
     * triggers are dropped.
     */
    public void loadDataVidet(final boolean update) {
        if(recyclerViewVidet.getLoading()) return;
        recyclerViewVidet.setLoading(true);

        // An update load shows the indicator, resets to page 0 and attaches a new adapter built on
        // mVidetItems. The merge below then starts from that adapter's items instead of the
        // earlier pages.
        if(update) {
            showIndicator();
            recyclerViewVidet.setPage(0);
            mVidetAdapter = new mojefilmy_videt_adapter(thiscontext, this, mVidetItems);
            recyclerViewVidet.setAdapter(mVidetAdapter);
        }

        // The stored email and md5heslo are pushed into FdbHelper before the URL is built. Missing
        // values become empty strings.
        FdbHelper.setEmail(mFdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(mFdbPreferences.getString("md5heslo", ""));
        // from is limit × page; for example, limit 20 on page 3 gives from=60. This method never
        // advances the page itself and only resets it to 0 on update, so an update always sends
        // from=0.
        String url = FdbHelper.get_api_url_log(62, "&order=" + String.valueOf(mSortVidet) + "&limit=" + String.valueOf(recyclerViewVidet.getLimit()) + "&from=" + String.valueOf(recyclerViewVidet.getLimit() * recyclerViewVidet.getPage()));
        Log.d("url",url);
        // The request is asynchronous, and the callbacks below run when it completes.
        FdbHelper.getRequestBaseLog(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    // The total "pocet" falls back to 0 and is passed to the recycler. When it is
                    // 0, the "film" array is not read at all.
                    final int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0);
                    recyclerViewVidet.setPocet(pocet);

                    List<MojefilmyVidetItem> newItems = new ArrayList<>();
                    if (pocet > 0)
                    {
                        JSONArray jsonFilmy = response.getJSONArray("film");
                        for(int i = 0; i < jsonFilmy.length(); i++) {
                            JSONObject jsonEntry = jsonFilmy.getJSONObject(i);

                            MojefilmyVidetItem item = new MojefilmyVidetItem();
                            item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "id"), 0));
                            item.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "film_id"), 0));
                            item.setTitle(FdbHelper.getJsonString(jsonEntry, "title"));
                            item.setOrigTitle(FdbHelper.getJsonString(jsonEntry, "orig_title"));
                            item.setYear(FdbHelper.getJsonString(jsonEntry, "year"));
                            item.setZanry(FdbHelper.getJsonString(jsonEntry, "zanry"));
                            item.setZeme(FdbHelper.getJsonString(jsonEntry, "zeme"));
                            item.setLength(FdbHelper.getJsonString(jsonEntry, "length"));
                            item.setImage(FdbHelper.getJsonString(jsonEntry, "image"));
                            item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "hodnoceni"), 0));
                            item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "rating_count"), 0));
                            item.setFilmoteka(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "filmoteka"), 0));
                            item.setComment(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "comment"), 0));
                            item.setBazar(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "bazar"), 0));
                            item.setVidet(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "videt"), 0));
                            item.setVidel(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "videl"), 0));
                            item.setTv(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "pocettv"), 0));

                            // Each film adds a TYPE_NORMAL row followed directly by one TYPE_TV
                            // row per station, so films and their broadcasts are interleaved.
                            // Example: a film with pocettv 2 adds three rows.
                            item.setType(mVidetAdapter.TYPE_NORMAL);
                            newItems.add(item);

                            // "stations" is read only when pocettv is above 0. If it is missing,
                            // the JSONException ends parsing of the whole response and none of its
                            // rows are shown.
                            if(item.getTv() > 0) {
                                ArrayList<FilmTvItem> tvItems = parseTvItems(jsonEntry.getJSONArray("stations"), item);
                                for (FilmTvItem filmTvItem : tvItems) {
                                    MojefilmyVidetItem itemTv = new MojefilmyVidetItem();
                                    itemTv.tvItem = filmTvItem;
                                    itemTv.setType(mVidetAdapter.TYPE_TV);
                                    newItems.add(itemTv);
                                }
                            }
                        }
                    }

                    // Existing rows are read from the adapter currently on the recycler, and the
                    // new rows are appended after them in a new LinkedList. The combined list is
                    // then set on mVidetAdapter, so earlier pages keep their place at the top.
                    List<MojefilmyVidetItem> oldItems = new ArrayList<>();
                    if(recyclerViewVidet.getAdapter() != null) oldItems = ((mojefilmy_videt_adapter) recyclerViewVidet.getAdapter()).getItems();
                    List<MojefilmyVidetItem> totalItems = new LinkedList<>();
                    totalItems.addAll(oldItems);
                    totalItems.addAll(newItems);
                    mVidetAdapter.setItems(totalItems);

                    // The info view is shared by all pages and is shown only when the total is 0.
                    // The page whose response arrives last decides its state.
                    if(pocet == 0) mInfo.setVisibility(View.VISIBLE);
                    else mInfo.setVisibility(View.GONE);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // The loading flag is cleared after the try block, so a JSON error still allows
                // the next load. Update loads dismiss the indicator, and append loads hide the
                // recycler's progress bar instead.
                recyclerViewVidet.setLoading(false);
                if(update) mIndicator.dismiss();
                else recyclerViewVidet.hideProgressBar();
            }

            @Override
            public void onError(ANError e) {
                // On a network error the same cleanup runs, and FdbHelper.error_fan reports the
                // failure. The adapter keeps its current rows.
                if(update) mIndicator.dismiss();
                else recyclerViewVidet.hideProgressBar();
                recyclerViewVidet.setLoading(false);
                FdbHelper.error_fan(thiscontext, null, e);
            }
        });
    }

    /**
     * Loads the second page with the same paging and merge flow as the first page. It uses its own
     * recycler, sort code and adapter, and endpoint number 63.
     */
    public void loadDataVidel(final boolean update) {
        if(recyclerViewVidel.getLoading()) return;
        recyclerViewVidel.setLoading(true);

        if(update) {
            showIndicator();
            recyclerViewVidel.setPage(0);
            // The new adapter is built on mVidelItems, so an update load replaces the earlier
            // pages of this list.
            mVidelAdapter = new mojefilmy_videt_adapter(thiscontext, this,mVidelItems);
            recyclerViewVidel.setAdapter(mVidelAdapter);
        }

        FdbHelper.setEmail(mFdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(mFdbPreferences.getString("md5heslo", ""));
        String url = FdbHelper.get_api_url_log(63, "&order=" + String.valueOf(mSortVidel) + "&limit=" + String.valueOf(recyclerViewVidel.getLimit()) + "&from=" + String.valueOf(recyclerViewVidel.getLimit() * recyclerViewVidel.getPage()));
        Log.d("url",url);
        FdbHelper.getRequestBaseLog(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    final int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0);
                    recyclerViewVidel.setPocet(pocet);

                    List<MojefilmyVidetItem> newItems = new ArrayList<>();
                    if (pocet > 0)
                    {
                        JSONArray jsonFilmy = response.getJSONArray("film");
                        for(int i = 0; i < jsonFilmy.length(); i++) {
                            JSONObject jsonEntry = jsonFilmy.getJSONObject(i);

                            MojefilmyVidetItem item = new MojefilmyVidetItem();
                            item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "id"), 0));
                            item.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "film_id"), 0));
                            item.setTitle(FdbHelper.getJsonString(jsonEntry, "title"));
                            item.setOrigTitle(FdbHelper.getJsonString(jsonEntry, "orig_title"));
                            item.setYear(FdbHelper.getJsonString(jsonEntry, "year"));
                            item.setZanry(FdbHelper.getJsonString(jsonEntry, "zanry"));
                            item.setZeme(FdbHelper.getJsonString(jsonEntry, "zeme"));
                            item.setLength(FdbHelper.getJsonString(jsonEntry, "length"));
                            item.setImage(FdbHelper.getJsonString(jsonEntry, "image"));
                            item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "hodnoceni"), 0));
                            item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "rating_count"), 0));
                            item.setFilmoteka(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "filmoteka"), 0));
                            item.setComment(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "comment"), 0));
                            item.setBazar(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "bazar"), 0));
                            item.setVidet(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "videt"), 0));
                            item.setVidel(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "videl"), 0));
                            item.setTv(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "pocettv"), 0));

                            item.setType(mVidelAdapter.TYPE_NORMAL);
                            newItems.add(item);

                            // A film with a station count above 0 needs a "stations" array.
                            // Without one, this whole response is dropped.
                            if(item.getTv() > 0) {
                                ArrayList<FilmTvItem> tvItems = parseTvItems(jsonEntry.getJSONArray("stations"), item);
                                for (FilmTvItem filmTvItem : tvItems) {
                                    MojefilmyVidetItem itemTv = new MojefilmyVidetItem();
                                    itemTv.tvItem = filmTvItem;
                                    itemTv.setType(mVidelAdapter.TYPE_TV);
                                    newItems.add(itemTv);
                                }
                            }
                        }
                    }

                    List<MojefilmyVidetItem> oldItems = new ArrayList<>();
                    if(recyclerViewVidel.getAdapter() != null) oldItems = ((mojefilmy_videt_adapter) recyclerViewVidel.getAdapter()).getItems();
                    List<MojefilmyVidetItem> totalItems = new LinkedList<>();
                    totalItems.addAll(oldItems);
                    totalItems.addAll(newItems);
                    mVidelAdapter.setItems(totalItems);

                    // The shared info view is shown only when this list's total is 0.
                    if(pocet == 0) mInfo.setVisibility(View.VISIBLE);
                    else mInfo.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The flag is cleared whatever the parse outcome, and then the indicator or the
                // progress bar is closed to match the load kind.
                recyclerViewVidel.setLoading(false);
                if(update) mIndicator.dismiss();
                else recyclerViewVidel.hideProgressBar();
            }

            @Override
            public void onError(ANError e) {
                if(update) mIndicator.dismiss();
                else recyclerViewVidel.hideProgressBar();
                recyclerViewVidel.setLoading(false);
                FdbHelper.error_fan(thiscontext, null, e);
            }
        });
    }

    /**
     * Loads the third page into an sdvd adapter with endpoint number 60. Unlike the first two
     * pages, it reads "film" whatever the total is and builds no TV rows.
     */
    public void loadDataFilmoteka(final boolean update) {
        if(recyclerViewFilmoteka.getLoading()) return;
        recyclerViewFilmoteka.setLoading(true);

        if(update) {
            showIndicator();
            recyclerViewFilmoteka.setPage(0);
            // An update load attaches a new adapter built on mFilmotekaItems before the request is
            // sent.
            mFilmotekaAdapter = new mojefilmy_sdvd_adapter(thiscontext ,mFilmotekaItems);
            recyclerViewFilmoteka.setAdapter(mFilmotekaAdapter);
        }

        FdbHelper.setEmail(mFdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(mFdbPreferences.getString("md5heslo", ""));
        String url = FdbHelper.get_api_url_log(60, "&order=" + String.valueOf(mSortFilmoteka) + "&limit=" + String.valueOf(recyclerViewFilmoteka.getLimit()) + "&from=" + String.valueOf(recyclerViewFilmoteka.getLimit() * recyclerViewFilmoteka.getPage()));
        Log.d("url",url);
        FdbHelper.getRequestBaseLog(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    final int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0);
                    recyclerViewFilmoteka.setPocet(pocet);

                    // If "film" is missing, the JSONException skips the merge. The adapter
                    // attached for an update load then keeps the items it was built on.
                    JSONArray jsonFilmy = response.getJSONArray("film");

                    List<MojefilmySdvdItem> newItems = new ArrayList<>();
                    for(int i = 0; i < jsonFilmy.length(); i++) {
                        JSONObject jsonEntry = jsonFilmy.getJSONObject(i);

                        MojefilmySdvdItem item = new MojefilmySdvdItem();
                        item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "id"), 0));
                        item.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "film_id"), 0));
                        item.setTitle(FdbHelper.getJsonString(jsonEntry, "title"));
                        item.setOrigTitle(FdbHelper.getJsonString(jsonEntry, "orig_title"));
                        item.setYear(FdbHelper.getJsonString(jsonEntry, "year"));
                        item.setZanry(FdbHelper.getJsonString(jsonEntry, "zanry"));
                        item.setZeme(FdbHelper.getJsonString(jsonEntry, "zeme"));
                        item.setLength(FdbHelper.getJsonString(jsonEntry, "length"));
                        item.setImage(FdbHelper.getJsonString(jsonEntry, "image"));
                        item.setSound(FdbHelper.getJsonString(jsonEntry, "sound"));
                        item.setTitles(FdbHelper.getJsonString(jsonEntry, "titles"));
                        item.setType(FdbHelper.getJsonString(jsonEntry, "type"));
                        item.setMedium(FdbHelper.getJsonString(jsonEntry, "medium"));
                        item.setStatus(FdbHelper.getJsonString(jsonEntry, "status"));
                        item.setEdice(FdbHelper.getJsonString(jsonEntry, "edice"));
                        // pujceno and shlednuto are parsed as integers with 0 as fallback, and
                        // every other field is kept as a string. The "shlednuto" key is stored
                        // with setZhlednuto.
                        item.setPujceno(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "pujceno"), 0));
                        item.setKomu(FdbHelper.getJsonString(jsonEntry, "komu"));
                        item.setZhlednuto(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "shlednuto"), 0));
                        item.setNumber(FdbHelper.getJsonString(jsonEntry, "number"));
                        item.setNotice(FdbHelper.getJsonString(jsonEntry, "notice"));
                        item.setVisible_notice(FdbHelper.getJsonString(jsonEntry, "visible_notice"));

                        newItems.add(item);
                    }

                    List<MojefilmySdvdItem> oldItems = new ArrayList<>();
                    if(recyclerViewFilmoteka.getAdapter() != null) oldItems = ((mojefilmy_sdvd_adapter) recyclerViewFilmoteka.getAdapter()).getItems();
                    List<MojefilmySdvdItem> totalItems = new LinkedList<>();
                    totalItems.addAll(oldItems);
                    totalItems.addAll(newItems);
                    mFilmotekaAdapter.setItems(totalItems);
                    // The info view is hidden after every successful parse, even when the total is
                    // 0.
                    mInfo.setVisibility(View.GONE);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // The flag is cleared after the try block, so a parse failure does not block later
                // loads.
                recyclerViewFilmoteka.setLoading(false);
                if(update) mIndicator.dismiss();
                else recyclerViewFilmoteka.hideProgressBar();
            }

            @Override
            public void onError(ANError e) {
                // On a network error the indicator or progress bar is closed and the loading flag
                // is cleared, then error_fan reports the failure.
                if(update) mIndicator.dismiss();
                else recyclerViewFilmoteka.hideProgressBar();
                recyclerViewFilmoteka.setLoading(false);
                FdbHelper.error_fan(thiscontext, null, e);
            }
        });
    }

    /**
     * Loads the fourth page into an sdvd adapter with endpoint number 66. Rows are parsed and
     * merged only when the total is above 0.
     */
    public void loadDataSdvd(final boolean update) {
        if(recyclerViewSdvd.getLoading()) return;
        recyclerViewSdvd.setLoading(true);

        if(update) {
            showIndicator();
            recyclerViewSdvd.setPage(0);
            // The new adapter is built on mSdvdItems and is attached before the request goes out.
            mSdvdAdapter = new mojefilmy_sdvd_adapter(thiscontext ,mSdvdItems);
            recyclerViewSdvd.setAdapter(mSdvdAdapter);
        }

        FdbHelper.setEmail(mFdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(mFdbPreferences.getString("md5heslo", ""));
        String url = FdbHelper.get_api_url_log(66, "&order=" + String.valueOf(mSortSdvd) + "&limit=" + String.valueOf(recyclerViewSdvd.getLimit()) + "&from=" + String.valueOf(recyclerViewSdvd.getLimit() * recyclerViewSdvd.getPage()));
        Log.d("url",url);
        FdbHelper.getRequestBaseLog(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    final int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0);
                    recyclerViewSdvd.setPocet(pocet);

                    // With a total of 0 the merge is skipped, and the adapter keeps what it holds.
                    // For an update load, that is the new adapter's initial items.
                    if (pocet > 0)
                    {
                        JSONArray jsonFilmy = response.getJSONArray("film");

                        List<MojefilmySdvdItem> newItems = new ArrayList<>();
                        for(int i = 0; i < jsonFilmy.length(); i++) {
                            JSONObject jsonEntry = jsonFilmy.getJSONObject(i);

                            MojefilmySdvdItem item = new MojefilmySdvdItem();
                            item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "id"), 0));
                            item.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "film_id"), 0));
                            item.setTitle(FdbHelper.getJsonString(jsonEntry, "title"));
                            item.setOrigTitle(FdbHelper.getJsonString(jsonEntry, "orig_title"));
                            item.setYear(FdbHelper.getJsonString(jsonEntry, "year"));
                            item.setZanry(FdbHelper.getJsonString(jsonEntry, "zanry"));
                            item.setZeme(FdbHelper.getJsonString(jsonEntry, "zeme"));
                            item.setLength(FdbHelper.getJsonString(jsonEntry, "length"));
                            item.setImage(FdbHelper.getJsonString(jsonEntry, "image"));
                            item.setSound(FdbHelper.getJsonString(jsonEntry, "sound"));
                            item.setTitles(FdbHelper.getJsonString(jsonEntry, "titles"));
                            item.setType(FdbHelper.getJsonString(jsonEntry, "type"));
                            item.setMedium(FdbHelper.getJsonString(jsonEntry, "medium"));
                            item.setStatus(FdbHelper.getJsonString(jsonEntry, "status"));
                            item.setEdice(FdbHelper.getJsonString(jsonEntry, "edice"));
                            item.setPujceno(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "pujceno"), 0));
                            item.setKomu(FdbHelper.getJsonString(jsonEntry, "komu"));
                            item.setZhlednuto(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonEntry, "shlednuto"), 0));
                            item.setNumber(FdbHelper.getJsonString(jsonEntry, "number"));
                            item.setNotice(FdbHelper.getJsonString(jsonEntry, "notice"));
                            item.setVisible_notice(FdbHelper.getJsonString(jsonEntry, "visible_notice"));

                            newItems.add(item);
                        }

                        // Rows already in the attached adapter come first, followed by this
                        // response's rows.
                        List<MojefilmySdvdItem> oldItems = new ArrayList<>();
                        if(recyclerViewSdvd.getAdapter() != null) oldItems = ((mojefilmy_sdvd_adapter) recyclerViewSdvd.getAdapter()).getItems();
                        List<MojefilmySdvdItem> totalItems = new LinkedList<>();
                        totalItems.addAll(oldItems);
                        totalItems.addAll(newItems);
                        mSdvdAdapter.setItems(totalItems);
                    }
                    // The info view is hidden whatever the total.
                    mInfo.setVisibility(View.GONE);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // The flag is cleared after the try block, so a failed parse still lets the next
                // load run.
                recyclerViewSdvd.setLoading(false);
                if(update) mIndicator.dismiss();
                else recyclerViewSdvd.hideProgressBar();
            }

            @Override
            public void onError(ANError e) {
                // On a network error the cleanup matches onResponse, and the adapter's rows are
                // left untouched.
                if(update) mIndicator.dismiss();
                else recyclerViewSdvd.hideProgressBar();
                recyclerViewSdvd.setLoading(false);
                FdbHelper.error_fan(thiscontext, null, e);
            }
        });
    }
}
