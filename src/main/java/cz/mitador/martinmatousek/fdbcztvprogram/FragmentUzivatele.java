/*
 * Shows four paged lists in a fragment, each filled from the same remote endpoint (API 34) with a
 * typ value of 0 to 3 and paged by limit and from offsets. onAttach stores the host context and
 * fills the static tab titles, and onCreateView then builds the sort menu, the search bar, the
 * pager and the tab bar. The pager adapter matches a tab's title to decide which cached page view
 * to inflate. Each Show method wires one page's LoadRecyclerView once and starts its first load,
 * and each loadData method appends parsed JSON rows to that page's adapter. One loading dialog,
 * tagged "indicator", and one info view are shared by all four pages.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import devlight.io.library.ntb.NavigationTabBar;
import devlight.io.library.ntb.NavigationTabBar.Model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-bar offset callback is implemented only to move the search bar; see onOffsetChanged at
 * the end of the class.
 */
public class FragmentUzivatele extends Fragment implements
        AppBarLayout.OnOffsetChangedListener {

    /**
     * Tab titles are read from string resources in onAttach. Being static, they are shared by
     * every instance and rewritten on each attach. instantiateItem and the tab listener find a
     * page by comparing a model's title with these strings, so each branch runs for the first
     * title that matches.
     */
    private static String TYPE_UZIVATELE, TYPE_NEJUZIVATELE, TYPE_KOMENTARE, TYPE_HODNOCENI;
    /**
     * Tab icons. They are built in onAttach and built again in onCreateView, and they are handed
     * to the tab models.
     */
    private Drawable dUzivatele, dNejuzivatele, dKomentare, dHodnoceni;

    /**
     * Timestamp taken whenever any of the four loads starts. Each loadData method overwrites it.
     */
    private long mLastUpdate = 0;
    /**
     * Lists handed to a new adapter on each fresh load. Each Show method creates its page's list
     * once, just before that page's first load.
     */
    private List<UzivatelItem> mItemsUzivatele, mItemsNejuzivatele;
    private List<Object> mItemsKomentare, mItemsHodnoceni;

    private View mView;
    private Context thiscontext;
    /**
     * Member adapters are replaced on every fresh load. The response handlers call setItems on
     * these fields, not on whatever adapter the recycler view holds.
     */
    uzivatele_adapter mAdapterUzivatele, mAdapterNejuzivatele;
    ukomentare_adapter mAdapterKomentare, mAdapterHodnoceni;

    AppPreferences mFdbPreferences;
    LoadingView mIndicator;

    /**
     * These are assigned only in the Show methods. Each loadData method dereferences its view on
     * its first line, so calling it before the matching Show method has run throws a
     * NullPointerException.
     */
    public LoadRecyclerView recyclerViewUzivatele, recyclerViewNejuzivatele, recyclerViewKomentare, recyclerViewHodnoceni;
    /**
     * Page views are inflated once by the pager adapter. Any later instantiateItem call for the
     * same title returns the cached view.
     */
    private View mViewUzivatele = null, mViewNejuzivatele = null, mViewKomentare = null, mViewHodnoceni = null;

    /**
     * A flag turns true once a page's first load has been started. After that, the Show method and
     * the tab listener neither rewire nor reload the page. A failed first load leaves the flag
     * true.
     */
    private boolean mDoneUzivatele = false, mDoneNejuzivatele = false, mDoneKomentare = false, mDoneHodnoceni = false;

    private OnFragmentInteractionListener mListener;
    /**
     * One info view serves all four pages. Whichever response arrives last sets its visibility.
     */
    private LinearLayout mInfo;

    NavigationTabBar mTabBar;
    private ViewPager mViewPager;
    private android.support.v4.view.PagerAdapter mAdapter;
    /**
     * Each value is sent as the order= parameter of its page. Only mSortUzivatele changes, to 0
     * through 3 from the sort menu; the other three stay 0.
     */
    private int mSortUzivatele = 0, mSortNejuzivatele =0, mSortKomentare =0, mSortHodnoceni =0;
    /**
     * Holds the position last reported by the pager's page listener and starts at 0. The search
     * callbacks use it to choose which pair of query fields to write.
     */
    private int currentPage;
    BoomMenuButton mBmb;
    /**
     * Text shown in the search bar for page 0 and page 1. It is updated on every keystroke and put
     * back into the bar when its page is selected again. The submitted queries below change only
     * on a search action.
     */
    String mHledat, mHledatN;
    /**
     * Queries last submitted for page 0 and page 1. Loads use these, so paging keeps the filter
     * the list was loaded with.
     */
    private String mHledano = "", mHledanoN = "";
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    FloatingSearchView mSearchView;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentUzivatele() {
    }

    @SuppressWarnings("unused")
    public static FragmentUzivatele newInstance() {
        FragmentUzivatele fragment = new FragmentUzivatele();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned Bundle is discarded; no argument is read.
        getArguments();
        // The fragment adds no options menu. onAttach also clears the host toolbar's menu.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The info view is looked up once here and then shown or hidden by the response handlers
        // of all pages.
        mView = inflater.inflate(R.layout.fragment_uzivatele, container, false);
        mInfo =(LinearLayout)mView.findViewById(R.id.info);

        // thiscontext was set in onAttach, which the fragment lifecycle runs before onCreateView,
        // so the drawables can be built here.
        dUzivatele = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_users).colorRes(R.color.White).sizeDp(24);
        dNejuzivatele =new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_user_secret).colorRes(R.color.White).sizeDp(24);
        dKomentare =new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_comments).colorRes(R.color.White).sizeDp(24);
        dHodnoceni =new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_star_half_o).colorRes(R.color.White).sizeDp(24);

        //BoomMenu
        IconicsDrawable sortAscIcon = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_sort_amount_asc).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable sortDescIcon = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_sort_amount_desc).colorRes(R.color.White).sizeDp(24);

        // The menu is looked up inside this fragment's own layout, so it belongs to the view built
        // here.
        mBmb = (BoomMenuButton)mView.findViewById(R.id.bmb);
        mBmb.setInFragment(true);
        // One HamButton is built per piece defined by the menu's place setting. Pieces 0 to 3 map
        // to the four sort modes, and any further piece repeats the labels of piece 0. The index a
        // button reports becomes mSortUzivatele directly. For example, clicking button 2 sends
        // order=2 and reloads page 0 from its start.
        for (int i = 0; i < mBmb.getPiecePlaceEnum().pieceNumber(); i++) {
            // The accent colour is the button's normal colour. A darker shade is used for the
            // pressed state and a lighter one for the disabled state.
            int matColor = FdbHelper.getColorWrapper(thiscontext, R.color.colorAccent);
            String title="", subTitle="";
            IconicsDrawable drawable = sortAscIcon;

            switch (i) {
                case 0:
                    title = getResources().getString(R.string.radit_dle_bodu); subTitle = getResources().getString(R.string.sestupne); drawable = sortAscIcon;
                    break;
                case 1:
                    title = getResources().getString(R.string.radit_dle_bodu); subTitle = getResources().getString(R.string.vzestupne); drawable = sortDescIcon;
                    break;
                case 2:
                    title = getResources().getString(R.string.radit_dle_abecedy); subTitle = getResources().getString(R.string.sestupne); drawable = sortAscIcon;
                    break;
                case 3:
                    title = getResources().getString(R.string.radit_dle_abecedy); subTitle = getResources().getString(R.string.vzestupne); drawable = sortDescIcon;
                    break;
                default:
                    title = getResources().getString(R.string.radit_dle_bodu); subTitle = getResources().getString(R.string.sestupne); drawable = sortAscIcon;
                    break;
            }
            int darkerColor = FdbHelper.getDarkerColor(matColor);
            int lighterColor = FdbHelper.getLighterColor(matColor);

            HamButton.Builder builder = (HamButton.Builder) new HamButton.Builder()
                    .normalImageDrawable(drawable)
                    .imagePadding(new Rect(30, 30, 30, 30))
                    .normalText(title)
                    .subNormalText(subTitle)
                    .normalColor(matColor)
                    .highlightedColor(darkerColor)
                    .unableColor(lighterColor)
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // Sorting acts only while page 0 is showing; on the other pages a
                            // click is ignored. loadDataUzivatele(true) resets to the first chunk
                            // and installs a new adapter, so the server returns rows in the new
                            // order instead of the list being reordered locally.
                            switch (index) {
                                case 0:
                                    if (mViewPager.getCurrentItem() == 0) { mSortUzivatele =0; loadDataUzivatele(true); }
                                    break;
                                case 1:
                                    if (mViewPager.getCurrentItem() == 0) { mSortUzivatele =1; loadDataUzivatele(true); }
                                    break;
                                case 2:
                                    if (mViewPager.getCurrentItem() == 0) { mSortUzivatele =2; loadDataUzivatele(true); }
                                    break;
                                case 3:
                                    if (mViewPager.getCurrentItem() == 0) { mSortUzivatele =3; loadDataUzivatele(true); }
                                    break;
                            }
                        }
                    });
            mBmb.addBuilder(builder);
        }

        //Search
        mHledat = ""; mHledatN=""; mHledano = ""; mHledanoN = "";

        mSearchView = (FloatingSearchView)mView.findViewById(R.id.search);
        // The search view must be assigned before this call, because setupSearchBar registers its
        // listeners on mSearchView.
        setupSearchBar();

        mBmb.setVisibility(ImageView.VISIBLE);

        mViewPager =  (ViewPager) mView.findViewById(R.id.vp_horizontal_ntb);
        // The chrome changes per page. Pages 0 and 1 show the search bar, keep a 60dp top padding
        // and put back their own typed text. Pages 2 and 3 hide the bar and drop the padding. The
        // sort menu is visible only on page 0.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // The search listeners read this value. The tab listener further below does the
                // loading, so this listener changes only visibility, padding and text.
                currentPage = position;
                switch (position) {
                    case 0:
                        mBmb.setVisibility(ImageView.VISIBLE);
                        mSearchView.setSearchText(mHledat);
                        mViewPager.setPadding(0, FdbHelper.dpToPx(60, getActivity()), 0, 0);
                        mSearchView.setVisibility(View.VISIBLE);
                    break;
                    case 1:
                        mSearchView.setSearchText(mHledatN);
                        mBmb.setVisibility(ImageView.INVISIBLE);
                        mViewPager.setPadding(0, FdbHelper.dpToPx(60, getActivity()), 0, 0);
                        mSearchView.setVisibility(View.VISIBLE);
                    break;
                    case 2:
                        mBmb.setVisibility(ImageView.INVISIBLE);
                        mViewPager.setPadding(0, 0, 0, 0);
                        mSearchView.setVisibility(View.INVISIBLE);
                    break;
                    case 3:
                        mBmb.setVisibility(ImageView.INVISIBLE);
                        mViewPager.setPadding(0, 0, 0, 0);
                        mSearchView.setVisibility(View.INVISIBLE);
                    break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With clipToPadding off, pages draw into the 60dp top padding, so their content can
        // scroll beneath the floating search bar while the first row still starts below it. The
        // initial padding matches page 0, which is the page shown first.
        mViewPager.setClipToPadding(false);
        mViewPager.setPadding(0, FdbHelper.dpToPx(60, getActivity()), 0, 0);

        mTabBar = (NavigationTabBar) mView.findViewById(R.id.ntb_horizontal);
        // Four tab models are created in the pager's page order. Their titles are the static TYPE_
        // strings that the adapter and the tab listener compare against.
        final ArrayList<Model> models = new ArrayList<>();
        models.add(
                new Model.Builder(dUzivatele, R.color.colorTopMenuBackground)
                        .title(TYPE_UZIVATELE)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new Model.Builder(dNejuzivatele, R.color.colorTopMenuBackground)
                        .title(TYPE_NEJUZIVATELE)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new Model.Builder(dKomentare, R.color.colorTopMenuBackground)
                        .title(TYPE_KOMENTARE)
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new Model.Builder(dHodnoceni, R.color.colorTopMenuBackground)
                        .title(TYPE_HODNOCENI)
                        .badgeTitle("")
                        .build()
        );

        mTabBar.setModels(models);
        mTabBar.setBgColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuBackground));
        mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuBackground));
        mTabBar.setActiveColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuSelected));
        mTabBar.setInactiveColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuInvert));
        // Badges are turned off, and every model is built with an empty badge title.
        mTabBar.setIsBadged(false);
        mTabBar.setIsScaled(true);

        mAdapter = new android.support.v4.view.PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the tab models, so adding a model adds a page.
                // instantiateItem then needs a branch for the new title, or the page falls into
                // the fallback branch.
                return mTabBar.getModels().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // A page object is the view itself, as returned by instantiateItem.
                return view.equals(o);
            }

            // Views are left in the container and the cached fields are kept. This is why a cached
            // view can be returned below without being added to the container again.
            @Override
            public void destroyItem(View container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is chosen by the model's title, not by its position. Only the first
                // page starts its load on inflation. The other three load when their tab is
                // selected, through the tab bar's listener.
                Model model = mTabBar.getModels().get(position);
                if (model.getTitle().equals(TYPE_UZIVATELE)) {
                    if (mViewUzivatele != null) return mViewUzivatele;
                    mViewUzivatele = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                    // This call comes after the field is assigned, because ShowUzivatele returns
                    // at once while mViewUzivatele is null.
                    ShowUzivatele();
                    container.addView(mViewUzivatele);
                    return mViewUzivatele;
                }
                else if (model.getTitle().equals(TYPE_NEJUZIVATELE)) {
                    if (mViewNejuzivatele != null) return mViewNejuzivatele;
                    mViewNejuzivatele = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                    container.addView(mViewNejuzivatele);
                    return mViewNejuzivatele;
                }
                else if (model.getTitle().equals(TYPE_KOMENTARE)) {
                    if (mViewKomentare != null) return mViewKomentare;
                    mViewKomentare = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                    container.addView(mViewKomentare);
                    return mViewKomentare;
                }
                else if (model.getTitle().equals(TYPE_HODNOCENI)) {
                    if (mViewHodnoceni != null) return mViewHodnoceni;
                    mViewHodnoceni = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                    container.addView(mViewHodnoceni);
                    return mViewHodnoceni;
                }
                else {
                    // Any title not matched above is treated like the first page and shares its
                    // cached view.
                    if (mViewUzivatele != null) return mViewUzivatele;
                    mViewUzivatele = LayoutInflater.from(thiscontext).inflate(R.layout.mf_page_videt, null, false);
                    ShowUzivatele();
                    container.addView(mViewUzivatele);
                    return mViewUzivatele;
                }
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Index 0 makes the first page the selected one at start.
        mTabBar.setViewPager(mViewPager, 0);

        // A page is loaded the first time its tab is selected. A Show method also returns early
        // while its view is not yet inflated. In that case the done flag stays false, and the next
        // selection of that tab tries again.
        mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                final Model model = mTabBar.getModels().get(position);
                model.hideBadge();

                if (model.getTitle().equals(TYPE_UZIVATELE) && mDoneUzivatele == false) {
                    ShowUzivatele();
                }
                if (model.getTitle().equals(TYPE_NEJUZIVATELE) && mDoneNejuzivatele == false) {
                    ShowNejuzivatele();
                }
                if (model.getTitle().equals(TYPE_KOMENTARE) && mDoneKomentare == false) {
                    ShowKomentare();
                }
                if (model.getTitle().equals(TYPE_HODNOCENI) && mDoneHodnoceni == false) {
                    ShowHodnoceni();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return mView;
    }

    /**
     * Runs at most once per page, and only after the page view exists. It creates the page's list,
     * finds the LoadRecyclerView and routes its onDataLoaded callback to a load that appends
     * (false). It then starts a fresh load with the dialog.
     */
    public void ShowUzivatele(){
        if (mViewUzivatele == null) return;
        if (mDoneUzivatele) return;
        mItemsUzivatele = new ArrayList<>();

        // Set up the RecyclerView
        recyclerViewUzivatele = (LoadRecyclerView)mViewUzivatele.findViewById(R.id.load_recycler_view);
        // The loading flag is cleared first because loadDataUzivatele returns immediately when
        // getLoading() is true.
        recyclerViewUzivatele.setLoading(false);
        recyclerViewUzivatele.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int totalItemsCount) {
                // Passing false keeps the current adapter and rows and skips the dialog, so the
                // next chunk is appended to the list.
                loadDataUzivatele(false);
            }
        });
        loadDataUzivatele(true);
        // The flag is set even if the request later fails. After that, reloads come only from the
        // view's callback, the sort menu or a search.
        mDoneUzivatele = true;
    }

    /**
     * This is the same sequence as ShowUzivatele, for the typ=1 page and its own view, list and
     * flag.
     */
    public void ShowNejuzivatele(){
        if (mViewNejuzivatele == null) return;
        if (mDoneNejuzivatele) return;
        mItemsNejuzivatele = new ArrayList<>();

        // Set up the RecyclerView
        recyclerViewNejuzivatele = (LoadRecyclerView)mViewNejuzivatele.findViewById(R.id.load_recycler_view);
        recyclerViewNejuzivatele.setLoading(false);
        recyclerViewNejuzivatele.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int totalItemsCount) {
                loadDataNejuzivatele(false);
            }
        });
        loadDataNejuzivatele(true);
        mDoneNejuzivatele = true;
    }

    /**
     * This is the same sequence for the typ=2 page. It has no search filter and no sort control.
     */
    public void ShowKomentare(){
        if (mViewKomentare == null) return;
        if (mDoneKomentare) return;
        mItemsKomentare = new ArrayList<>();

        // Set up the RecyclerView
        recyclerViewKomentare = (LoadRecyclerView)mViewKomentare.findViewById(R.id.load_recycler_view);
        recyclerViewKomentare.setLoading(false);
        recyclerViewKomentare.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int totalItemsCount) {
                loadDataKomentare(false);
            }
        });
        loadDataKomentare(true);
        mDoneKomentare = true;
    }

    /**
     * This is the same sequence for the typ=3 page. It has no search filter and no sort control.
     */
    public void ShowHodnoceni(){
        if (mViewHodnoceni == null) return;
        if (mDoneHodnoceni) return;
        mItemsHodnoceni = new ArrayList<>();

        // Set up the RecyclerView
        recyclerViewHodnoceni = (LoadRecyclerView)mViewHodnoceni.findViewById(R.id.load_recycler_view);
        recyclerViewHodnoceni.setLoading(false);
        recyclerViewHodnoceni.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener() {
            @Override
            public void onDataLoaded(int totalItemsCount) {
                loadDataHodnoceni(false);
            }
        });
        loadDataHodnoceni(true);
        mDoneHodnoceni = true;
    }

    /**
     * Forwards to the host listener. After onDetach has cleared mListener, the call does nothing.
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
        thiscontext = context;

        MainActivity mainActivity = ((MainActivity) thiscontext);
        mainActivity.setTopTitle(getResources().getString(R.string.uzivatele));

        // Clears the host toolbar's menu items while this fragment is attached. The null check
        // covers a host whose toolbar is not set yet.
        if (mainActivity.mToolbar != null) mainActivity.mToolbar.getMenu().clear();

        mFdbPreferences = FdbApplication.mFdbPreferences;
        // One LoadingView instance is reused. Every fresh load shows it through showIndicator, and
        // the response or error handler dismisses it.
        mIndicator = new LoadingView();

        dUzivatele = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_users).colorRes(R.color.White).sizeDp(24);
        dNejuzivatele =new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_user_secret).colorRes(R.color.White).sizeDp(24);
        dKomentare =new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_comments).colorRes(R.color.White).sizeDp(24);
        dHodnoceni =new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_star_half_o).colorRes(R.color.White).sizeDp(24);

        TYPE_UZIVATELE = getResources().getString(R.string.mb_uzivatele); TYPE_NEJUZIVATELE = getResources().getString(R.string.nejaktivnejsi_uzivatele); TYPE_KOMENTARE = getResources().getString(R.string.posledni_komentare); TYPE_HODNOCENI = getResources().getString(R.string.posledni_hodnoceni);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference turns onButtonPressed into a no-op once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onResume() {
        Log.d("uzivatele", "onResume");
        super.onResume();
        // Dismisses and removes any fragment still registered under "indicator", the tag that
        // showIndicator uses. The cast assumes that whatever sits under that tag is a
        // DialogFragment.
        Fragment frag = getFragmentManager().findFragmentByTag("indicator");
        if (frag != null) {
            ((DialogFragment) frag).dismiss();
            getFragmentManager().beginTransaction().remove(frag).commit();
        }

        long elapsed = FdbHelper.getTimestamp() - mLastUpdate;
    }

    private void showIndicator(){
        // The dialog is shown through the host activity's support fragment manager, which needs
        // thiscontext to be an AppCompatActivity.
        FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Must be implemented by the activity hosting this fragment to receive
     * interaction events from it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches one chunk of the typ=0 list. With showIndicator true this is a fresh load: it shows
     * the dialog, resets to page 0 and installs a new adapter, so the response starts a new list.
     * With false it requests the view's current page and appends the rows. The loading flag makes
     * a call that overlaps an unfinished one for this page return at once. The response and error
     * paths both clear it.
     */
    public void loadDataUzivatele(boolean showIndicator) {
        if (recyclerViewUzivatele.getLoading()) return;

        mLastUpdate = FdbHelper.getTimestamp();
        recyclerViewUzivatele.setLoading(true);

        if (showIndicator) {
            showIndicator();
            recyclerViewUzivatele.setPage(0);
            mAdapterUzivatele = new uzivatele_adapter(thiscontext, mItemsUzivatele);
            recyclerViewUzivatele.setAdapter(mAdapterUzivatele);
        }
        // from is limit times page. For example, with a limit of 20 and page 3, the request starts
        // at row 60. order carries the value chosen in the sort menu.
        String add = "&typ=0&order=" + String.valueOf(mSortUzivatele) + "&limit=" + String.valueOf(recyclerViewUzivatele.getLimit()) + "&from=" + String.valueOf(recyclerViewUzivatele.getLimit() * recyclerViewUzivatele.getPage());
        // The request is filtered by the submitted query, not by the text still being typed. The
        // query is Base64-encoded and flagged with base64=1. An empty query adds no filter
        // parameters.
        if (!mHledano.equals("")) add = add + "&base64=" + "1" + "&hledat=" + FdbHelper.encodeBase64(mHledano);
        // All four loads use endpoint 34; only the typ value and the parameters differ.
        String url = FdbHelper.get_api_url(34, add);

        Log.d("url", url);

        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    // pocet is handed to the view and gates parsing. When it is 0 the data array
                    // is not read, and the current rows are set again with nothing added.
                    int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0); recyclerViewUzivatele.setPocet(pocet);

                    ArrayList<UzivatelItem> itemsFromDb = new ArrayList<UzivatelItem>();

                    if (pocet > 0) {
                        JSONArray itemArray = response.getJSONArray("data");
                        for (int i=0; i < itemArray.length(); i++){
                            JSONObject c = itemArray.getJSONObject(i);
                            final UzivatelItem mItem = new UzivatelItem();

                            // id is read with getString, which throws JSONException if the key is
                            // missing. That aborts the whole chunk before anything is added. The
                            // other fields go through getJsonString.
                            mItem.setId(FdbHelper.parseInteger(c.getString("id"), 0)); mItem.setLogin(FdbHelper.getJsonString(c, "login")); mItem.setFoto(FdbHelper.getJsonString(c, "foto"));

                            String lastP="";
                            // "-" becomes an empty string, and any other value gets the points
                            // suffix. For example, body "120" becomes "120 bodů", and a body_mesic
                            // of "-" becomes "".
                            String body = FdbHelper.getJsonString(c, "body"); if (!body.equals("-")) { lastP += body + " bodů"; } mItem.setBody(lastP);
                            String body_mesic = FdbHelper.getJsonString(c, "body_mesic"); lastP =""; if (!body_mesic.equals("-")) { lastP += body_mesic + " bodů"; } mItem.setBody_mesic(lastP);

                            // Each count is parsed separately. The second argument, 0, is the
                            // fallback that parseInteger is given.
                            mItem.setMoje_hodnoceni(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_hodnoceni"), 0)); mItem.setMoje_komentare(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_komentare"), 0));
                            mItem.setMoje_filmoteka(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_filmoteka"), 0));mItem.setMuj_bazar(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "muj_bazar"), 0));
                            mItem.setMoje_popisky(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_popisky"), 0)); mItem.setMoje_zivotopisy(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_zivotopisy"), 0));
                            mItem.setMoje_zajimavosti(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_zajimavosti"), 0)); mItem.setMoje_zajimavosti_herci(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_zajimavosti_herci"), 0));
                            mItem.setMoje_chyby(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_chyby"), 0)); mItem.setMoje_hlasky(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_hlasky"), 0));
                            mItem.setMoje_odkazy(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_odkazy"), 0)); mItem.setMoje_videa(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_videa"), 0));

                            itemsFromDb.add(mItem);
                        }
                    }

                    // The new rows are appended after the rows the installed adapter already
                    // returns. A new LinkedList holding both sets of rows is passed to the member
                    // adapter.
                    List<Object> currentItems;
                    if (recyclerViewUzivatele.getAdapter() != null) currentItems = ((uzivatele_adapter) recyclerViewUzivatele.getAdapter()).getItems();
                    else currentItems = new ArrayList<>();

                    List<Object> total = new LinkedList<>();
                    total.addAll(currentItems);
                    total.addAll(itemsFromDb);
                    mAdapterUzivatele.setItems(total);

                    // The shared info view is shown only when this page's count is zero.
                    if (pocet == 0) { mInfo.setVisibility(View.VISIBLE); } else { mInfo.setVisibility(View.GONE); }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so a JSON error still frees the page for its next
                // load.
                recyclerViewUzivatele.setLoading(false);

                // The captured flag decides what to hide: the dialog for a fresh load, or the
                // list's own progress bar for an appended chunk.
                if (showIndicator) mIndicator.dismiss();
                else recyclerViewUzivatele.hideProgressBar();
            }

            @Override
            public void onError(ANError anError) {
                // The error path mirrors the response path. It hides the same progress UI and
                // clears the loading flag before reporting the error.
                if (showIndicator) mIndicator.dismiss();
                else recyclerViewUzivatele.hideProgressBar();
                recyclerViewUzivatele.setLoading(false);

                FdbHelper.error_fan(thiscontext, null, anError);
            }
        });
    }

    /**
     * Follows the same flow as loadDataUzivatele, but with typ=1, the mSortNejuzivatele order and
     * the page 1 query mHledanoN. Only the text of the points differs.
     */
    public void loadDataNejuzivatele(boolean showIndicator) {
        if (recyclerViewNejuzivatele.getLoading()) return;

        mLastUpdate = FdbHelper.getTimestamp();
        recyclerViewNejuzivatele.setLoading(true);

        if (showIndicator) {
            showIndicator();
            recyclerViewNejuzivatele.setPage(0);
            mAdapterNejuzivatele = new uzivatele_adapter(thiscontext, mItemsNejuzivatele);
            recyclerViewNejuzivatele.setAdapter(mAdapterNejuzivatele);
        }
        String add = "&typ=1&order=" + String.valueOf(mSortNejuzivatele) + "&limit=" + String.valueOf(recyclerViewNejuzivatele.getLimit()) + "&from=" + String.valueOf(recyclerViewNejuzivatele.getLimit() * recyclerViewNejuzivatele.getPage());
        // The filter comes from mHledanoN, the query submitted while page 1 was current.
        if (!mHledanoN.equals("")) add = add + "&base64=" + "1" + "&hledat=" + FdbHelper.encodeBase64(mHledanoN);
        String url = FdbHelper.get_api_url(34, add);

        Log.d("url", url);

        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0); recyclerViewNejuzivatele.setPocet(pocet);

                    ArrayList<UzivatelItem> itemsFromDb = new ArrayList<UzivatelItem>();

                    if (pocet > 0) {
                        JSONArray itemArray = response.getJSONArray("data");
                        for (int i=0; i < itemArray.length(); i++){
                            JSONObject c = itemArray.getJSONObject(i);
                            final UzivatelItem mItem = new UzivatelItem();

                            mItem.setId(FdbHelper.parseInteger(c.getString("id"), 0)); mItem.setLogin(FdbHelper.getJsonString(c, "login")); mItem.setFoto(FdbHelper.getJsonString(c, "foto"));

                            String lastP="";
                            // The monthly value is placed after the total in brackets. For
                            // example, body "120" and body_mesic "15" give body "120 bodů (15)"
                            // and body_mesic "15 bodů". A body of "-" gives " (15)", and a
                            // body_mesic of "-" leaves body_mesic empty.
                            String body = FdbHelper.getJsonString(c, "body"); if (!body.equals("-")) { lastP += body + " bodů"; }
                            String body_mesic = FdbHelper.getJsonString(c, "body_mesic"); if (!body_mesic.equals("-")) { lastP += " (" + body_mesic + ")"; body_mesic = body_mesic + " bodů"; } else { body_mesic =""; }
                            mItem.setBody(lastP);mItem.setBody_mesic(body_mesic);

                            mItem.setMoje_hodnoceni(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_hodnoceni"), 0)); mItem.setMoje_komentare(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_komentare"), 0));
                            mItem.setMoje_filmoteka(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_filmoteka"), 0));mItem.setMuj_bazar(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "muj_bazar"), 0));
                            mItem.setMoje_popisky(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_popisky"), 0)); mItem.setMoje_zivotopisy(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_zivotopisy"), 0));
                            mItem.setMoje_zajimavosti(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_zajimavosti"), 0)); mItem.setMoje_zajimavosti_herci(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_zajimavosti_herci"), 0));
                            mItem.setMoje_chyby(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_chyby"), 0)); mItem.setMoje_hlasky(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_hlasky"), 0));
                            mItem.setMoje_odkazy(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_odkazy"), 0)); mItem.setMoje_videa(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "moje_videa"), 0));

                            itemsFromDb.add(mItem);
                        }
                    }

                    List<Object> currentItems;
                    if (recyclerViewNejuzivatele.getAdapter() != null) currentItems = ((uzivatele_adapter) recyclerViewNejuzivatele.getAdapter()).getItems();
                    else currentItems = new ArrayList<>();

                    List<Object> total = new LinkedList<>();
                    total.addAll(currentItems);
                    total.addAll(itemsFromDb);
                    mAdapterNejuzivatele.setItems(total);

                    if (pocet == 0) { mInfo.setVisibility(View.VISIBLE); } else { mInfo.setVisibility(View.GONE); }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recyclerViewNejuzivatele.setLoading(false);

                if (showIndicator) mIndicator.dismiss();
                else recyclerViewNejuzivatele.hideProgressBar();
            }

            @Override
            public void onError(ANError anError) {
                if (showIndicator) mIndicator.dismiss();
                else recyclerViewNejuzivatele.hideProgressBar();
                recyclerViewNejuzivatele.setLoading(false);

                FdbHelper.error_fan(thiscontext, null, anError);
            }
        });
    }

    /**
     * Follows the same flow for typ=2, without any search filter. Rows come from the "film" array
     * and are read even when pocet is zero.
     */
    public void loadDataKomentare(boolean showIndicator) {
        if (recyclerViewKomentare.getLoading()) return;

        mLastUpdate = FdbHelper.getTimestamp();
        recyclerViewKomentare.setLoading(true);

        if (showIndicator) {
            showIndicator();
            recyclerViewKomentare.setPage(0);
            mAdapterKomentare = new ukomentare_adapter(thiscontext, mItemsKomentare);
            recyclerViewKomentare.setAdapter(mAdapterKomentare);
        }

        String add = "&typ=2&order=" + String.valueOf(mSortKomentare) + "&limit=" + String.valueOf(recyclerViewKomentare.getLimit()) + "&from=" + String.valueOf(recyclerViewKomentare.getLimit() * recyclerViewKomentare.getPage());
        String url = FdbHelper.get_api_url(34, add);

        Log.d("url", url);

        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0);
                    recyclerViewKomentare.setPocet(pocet);

                    // getJSONArray throws JSONException when "film" is absent. The catch then
                    // leaves the list unchanged, and the info view's visibility stays as it was.
                    JSONArray itemArray = response.getJSONArray("film");
                    ArrayList<UKomentareItem> itemsFromDb = new ArrayList<>();

                    for (int i=0; i < itemArray.length(); i++) {
                        JSONObject jo = itemArray.getJSONObject(i);

                        UKomentareItem komentar = new UKomentareItem();

                        // Every field goes through getJsonString, so a missing key does not abort
                        // the chunk the way a missing id does on pages 0 and 1.
                        komentar.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "id"), 0)); komentar.setFilm_id(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "film_id"), 0)); komentar.setTitle(FdbHelper.getJsonString(jo, "title"));
                        komentar.setOrig_title(FdbHelper.getJsonString(jo, "orig_title")); komentar.setYear(FdbHelper.getJsonString(jo, "year")); komentar.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "rating"), 0)); komentar.setRating_count(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "rating_count"), 0));
                        komentar.setImage(FdbHelper.getJsonString(jo, "image")); komentar.setComment_user(FdbHelper.getJsonString(jo, "comment_user")); komentar.setComment_date(FdbHelper.getJsonString(jo, "comment_date"));
                        komentar.setComment_title(FdbHelper.getJsonString(jo, "comment_title")); komentar.setComment_text(FdbHelper.getJsonString(jo, "comment_text")); komentar.setUser_rating(FdbHelper.getJsonString(jo, "user_rating"));

                        itemsFromDb.add(komentar);
                    }

                    List<Object> currentItems;
                    if (recyclerViewKomentare.getAdapter() != null) currentItems = ((ukomentare_adapter) recyclerViewKomentare.getAdapter()).getItems();
                    else currentItems = new ArrayList<>();

                    List<Object> total = new LinkedList<>();
                    total.addAll(currentItems);
                    total.addAll(itemsFromDb);
                    mAdapterKomentare.setItems(total);

                    // On this page the info view is hidden whenever the rows parse, whatever the
                    // count.
                    mInfo.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recyclerViewKomentare.setLoading(false);

                if (showIndicator) mIndicator.dismiss();
                else recyclerViewKomentare.hideProgressBar();
            }

            @Override
            public void onError(ANError anError) {
                if (showIndicator) mIndicator.dismiss();
                else recyclerViewKomentare.hideProgressBar();
                recyclerViewKomentare.setLoading(false);

                FdbHelper.error_fan(thiscontext, null, anError);
            }
        });
    }

    /**
     * Follows the same flow for typ=3, without any search filter. Rows are read and appended only
     * when pocet is above zero; at zero the adapter keeps what it has.
     */
    public void loadDataHodnoceni(boolean showIndicator) {
        if (recyclerViewHodnoceni.getLoading()) return;

        mLastUpdate = FdbHelper.getTimestamp();
        recyclerViewHodnoceni.setLoading(true);

        if (showIndicator) {
            showIndicator();
            recyclerViewHodnoceni.setPage(0);
            mAdapterHodnoceni = new ukomentare_adapter(thiscontext, mItemsHodnoceni);
            recyclerViewHodnoceni.setAdapter(mAdapterHodnoceni);
        }

        String add = "&typ=3&order=" + String.valueOf(mSortHodnoceni) + "&limit=" + String.valueOf(recyclerViewHodnoceni.getLimit()) + "&from=" + String.valueOf(recyclerViewHodnoceni.getLimit() * recyclerViewHodnoceni.getPage());
        String url = FdbHelper.get_api_url(34, add);

        Log.d("url", url);

        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());


                try {
                    int pocet = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0);
                    recyclerViewHodnoceni.setPocet(pocet);

                    if (pocet > 0) {
                        JSONArray itemArray = response.getJSONArray("film");
                        ArrayList<UKomentareItem> itemsFromDb = new ArrayList<>();

                        for (int i = 0; i < itemArray.length(); i++) {
                            JSONObject jo = itemArray.getJSONObject(i);
                            UKomentareItem hodnoceni = new UKomentareItem();

                            hodnoceni.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "id"), 0)); hodnoceni.setFilm_id(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "film_id"), 0)); hodnoceni.setTitle(FdbHelper.getJsonString(jo, "title"));
                            hodnoceni.setOrig_title(FdbHelper.getJsonString(jo, "orig_title")); hodnoceni.setYear(FdbHelper.getJsonString(jo, "year")); hodnoceni.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "rating"), 0)); hodnoceni.setRating_count(FdbHelper.parseInteger(FdbHelper.getJsonString(jo, "rating_count"), 0));
                            hodnoceni.setImage(FdbHelper.getJsonString(jo, "image")); hodnoceni.setComment_user(FdbHelper.getJsonString(jo, "comment_user")); hodnoceni.setComment_date(FdbHelper.getJsonString(jo, "comment_date"));
                            // The comment title and text are set to empty strings, because these
                            // rows carry only a rating.
                            hodnoceni.setUser_rating(FdbHelper.getJsonString(jo, "user_rating"));hodnoceni.setComment_title("");hodnoceni.setComment_text("");

                            itemsFromDb.add(hodnoceni);
                        }

                        List<Object> currentItems;
                        if (recyclerViewHodnoceni.getAdapter() != null)
                            currentItems = ((ukomentare_adapter) recyclerViewHodnoceni.getAdapter()).getItems();
                        else currentItems = new ArrayList<>();

                        List<Object> total = new LinkedList<>();
                        total.addAll(currentItems);
                        total.addAll(itemsFromDb);
                        mAdapterHodnoceni.setItems(total);
                    }
                    // The info view is hidden here as well, even when the count is zero.
                    mInfo.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recyclerViewHodnoceni.setLoading(false);

                if (showIndicator) mIndicator.dismiss();
                else recyclerViewHodnoceni.hideProgressBar();
            }

            @Override
            public void onError(ANError anError) {
                if (showIndicator) mIndicator.dismiss();
                else recyclerViewHodnoceni.hideProgressBar();
                recyclerViewHodnoceni.setLoading(false);

                FdbHelper.error_fan(thiscontext, null, anError);
            }
        });
    }

    /**
     * Registers the search bar's callbacks and gives it focus. It must run after mSearchView is
     * assigned in onCreateView.
     */
    private void setupSearchBar() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Suggestions are cleared only when a non-empty field becomes empty.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                }
                // Typed text is stored per page so that onPageSelected can put it back. Any page
                // other than 0 writes mHledatN.
                if (currentPage==0) { mHledat = newQuery; }else{ mHledatN = newQuery; }
                Log.d("mSearchView", "onSearchTextChanged()");
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion)
            {
            }

            @Override
            public void onSearchAction(String query) {
                Log.d("mSearchView", "onSearchAction()");
                // Submitting copies the query into both the shown and the submitted field of the
                // current page. It then runs a fresh load of that page, so the filter applies from
                // its first row. On pages 2 and 3 the fields are written but nothing is loaded.
                if (currentPage==0) { mHledat = query; mHledano = query;}else{mHledatN = query; mHledanoN = query;}
                if (currentPage==0) {
                    loadDataUzivatele(true);
                }else if (currentPage==1) {
                    loadDataNejuzivatele(true);
                }
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                Log.d("mSearchView", "onFocus()");
            }

            @Override
            public void onFocusCleared() {
                Log.d("mSearchView", "onFocusCleared()");
            }
        });
        // The bar gets focus when the view is set up.
        mSearchView.setSearchFocused(true);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The AppBarLayout offset runs from 0 down to minus its scroll range, so the search bar
        // moves up together with the collapsing app bar.
        mSearchView.setTranslationY(i);
    }
}
