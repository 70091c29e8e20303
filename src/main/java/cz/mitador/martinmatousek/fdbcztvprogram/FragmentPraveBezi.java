/*
 * Shows a scrollable list of per-station rows of titles and times, in one of two listings chosen
 * by the typ argument. Typ 1 loads API 13 for a chosen start hour, today or tomorrow, and can use
 * a timed SnappyDB cache; any other typ loads API 12. Each load first rebuilds a horizontal strip
 * of time slots from the clock. Favourite stations are listed first under a header row, then all
 * stations unless the favourites-only preference is set. onAttach must run before the other
 * callbacks, because it supplies the context, preferences and database they read.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.neovisionaries.ws.client.WebSocket;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.SmartTvDialog;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.TvOvladacDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPraveBezi extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate. Both sides must use the same
     * key.
     */
    private static final String ARG_PARAM1 = "typ";
    private static final String ARG_PARAM2 = "zitra";
    /**
     * Set in onAttach and cast to MainActivity and AppCompatActivity throughout, so the host
     * activity must be a MainActivity.
     */
    Context thiscontext;
    private static final String ARG_PARAM3 = "od";
    /**
     * Adapter for the typ 1 listing. Each parseResponse call replaces it, and the zoom buttons set
     * up in ShowBezi act on whichever instance is current when clicked.
     */
    public bezi_adapter badapter;
    /**
     * Passed to FdbHelper.changeChannel when a row is long-clicked.
     */
    WebSocket mWebSocket;
    View mView;
    /**
     * Adapter for the other listing. It is replaced at the start of each ShowPraveBezi, before the
     * request returns.
     */
    public prave_bezi_adapter adapter;
    public ArrayList<PraveBeziItem> beziItems;

    /**
     * Display modes kept between 1 and 4 by the zoom buttons. onCreateView sets each to the
     * "pocet_poradu" preference plus one, so a stored 2 gives mode 3. onResume compares that same
     * sum to spot a changed preference.
     */
    int bezi_typ = 4;
    int prave_bezi_typ = 4;

    private LinearLayoutManager mLinearLayoutManagerBMenu;
    private IOverScrollDecor mHorizOverScrollEffect;
    /**
     * Rebuilt as a new list on every initTopHorizontalRecyclerView call.
     */
    ArrayList<PbTopMenu> mTopMenuItems;
    /**
     * Together with mOd, picks which slot in the top strip is highlighted, and forms the query of
     * the typ 1 request.
     */
    private Boolean mZitra;
    private String mOd;
    boolean mReklama;
    boolean mJenOblibene;
    int screen_typ = 0;
    LoadingView mIndicator;
    private Boolean loaded = false;
    /**
     * Replaced in ShowBezi before any cache read. parseResponse writes the cache under whatever
     * value this holds at that moment.
     */
    String mCacheKey = "cache_bezi";
    boolean mOvladani;
    private DB mSnappyDb;
    private String mIP;
    private int mTyp;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private OnFragmentInteractionListener mListener;
    AppPreferences fdbPreferences;
    /**
     * True while a load started by pull-to-refresh or by onResume is running. It suppresses the
     * loading dialog, and completion then stops the refresh spinner instead of dismissing the
     * dialog.
     */
    private boolean mIsSwipeRefresh = false;

    public FragmentPraveBezi() {
        // Required empty public constructor
    }

    /**
     * Packs the three values into arguments, so they are restored by onCreate when the system
     * recreates the fragment.
     */
    public static FragmentPraveBezi newInstance(int typ, Boolean zitra, String od) {
        FragmentPraveBezi fragment = new FragmentPraveBezi();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, typ);
        args.putBoolean(ARG_PARAM2, zitra);
        args.putString(ARG_PARAM3, od);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Timestamp taken when the last load started. Zeroing it forces the next onResume to reload,
     * because any current timestamp above 5 passes the check there.
     */
    private long mLastUpdate = 0;
    /**
     * True only during the first strip build in onCreateView, which is the only time the delayed
     * scroll to the selected slot is scheduled.
     */
    private boolean mFirst;
    /**
     * Null means the next strip build creates and attaches a new adapter. Otherwise the existing
     * adapter only receives the new items.
     */
    private pbtopmenu_radapter mTopAdapter = null;
    private RecyclerView mTopRecyclerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments override any values given earlier through setTyp, setOd or setZitra.
        if (getArguments() != null) {
            mTyp = getArguments().getInt(ARG_PARAM1);
            mZitra = getArguments().getBoolean(ARG_PARAM2);
            mOd = getArguments().getString(ARG_PARAM3);

        }

        // Registers this fragment for onCreateOptionsMenu, which replaces the toolbar menu with
        // this fragment's own.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        FragmentActivity activity = getActivity();

        // We need to invalidate the menu options to make sure they get refreshed
        activity.invalidateOptionsMenu();

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("pravebezi", "onstart");
    }

    @Override
    public void onResume() {
        // Clearing the adapter makes the strip build below, or the one inside ShowBezi or
        // ShowPraveBezi, create a fresh adapter and layout manager.
        mTopAdapter = null;
        Log.d("pravebezi", "onResume");
        super.onResume();
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        activity.invalidateOptionsMenu();
        // The TV address may have been changed on another screen while this fragment was paused.
        mIP = fdbPreferences.getString("tvip","");
        // Each check below brings a field in line with its preference and zeroes mLastUpdate, so
        // any change forces a reload further down. Flipping a boolean that differs from the stored
        // value gives the stored value.
        if (mOvladani != fdbPreferences.getBoolean("pocet_poradu_ovladani", true)) {
            mOvladani = !mOvladani;
            mLastUpdate = 0;
        }
        if (mJenOblibene != fdbPreferences.getBoolean("filtr_oblibene_prave", false)) {
            mJenOblibene = !mJenOblibene;
            mLastUpdate = 0;
        }
        if ((fdbPreferences.getInt("pocet_poradu", 1) + 1) != bezi_typ) {
            bezi_typ = fdbPreferences.getInt("pocet_poradu", 1) + 1;
            mLastUpdate = 0;
        }
        if ((fdbPreferences.getInt("pocet_poradu", 1) + 1) != prave_bezi_typ) {
            prave_bezi_typ = fdbPreferences.getInt("pocet_poradu", 1) + 1;
            mLastUpdate = 0;
        }
        // Reloads without the blocking dialog when more than 5 timestamp units have passed since
        // the last load. Otherwise only the strip is rebuilt, so its "Nyní" entry shows the
        // current time.
        if (FdbHelper.getTimestamp() > (mLastUpdate + 5) ) {
            mIsSwipeRefresh = true;
            if (mTyp == 1) {
                ShowBezi();
            } else {
                ShowPraveBezi();
            }
        } else {
            initTopHorizontalRecyclerView();
        }
    }


    /**
     * Called from outside this class. It keeps the current mIsSwipeRefresh, so it shows the
     * loading dialog unless a swipe load is pending.
     */
    public void refresh() {
        if (mTyp == 1) {
            ShowBezi();
        } else {
            ShowPraveBezi();
        }
    }

    @Override
    public void onPause() {
        Log.d("pravebezi", "onPause");
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // fdbPreferences is already set here because onAttach runs before onCreateView.
        mView = inflater.inflate(R.layout.fragment_prave_bezi, container, false);
        mFirst = true;
        mJenOblibene = fdbPreferences.getBoolean("filtr_oblibene_prave", false);
        mOvladani = fdbPreferences.getBoolean("pocet_poradu_ovladani", true);
        bezi_typ = fdbPreferences.getInt("pocet_poradu", 1);
        prave_bezi_typ = fdbPreferences.getInt("pocet_poradu", 1);
        mReklama = fdbPreferences.getBoolean("reklama", false);
        mIP = fdbPreferences.getString("tvip","");
        mIsSwipeRefresh = false;
        // Stored counts start one below the mode range, so default preference 1 gives mode 2.
        bezi_typ++;
        prave_bezi_typ++;
        final ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
        final ImageButton ib1 = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
        // The icons are built and set on the main thread, posted after the view is created.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                IconicsDrawable icon = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_zoom_out) .colorRes(R.color.White)
                        .backgroundColorRes(R.color.colorFloatButton).roundedCornersDp(10)
                        .paddingDp(10)
                        .sizeDp(48);
                ib.setImageDrawable(icon);
                IconicsDrawable icon1 = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_zoom_in).colorRes(R.color.White)
                        .backgroundColorRes(R.color.colorFloatButton).roundedCornersDp(10)
                        .paddingDp(10)
                        .sizeDp(48);
                ib1.setImageDrawable(icon1);

            }
        });


        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        // Spinner colours cycle through the given resources.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccentAlpha, R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The load starts after 100 ms, and the flag set inside keeps the loading dialog from
            // appearing over the spinner.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    mIsSwipeRefresh = true;
                    if (mTyp == 1) {
                        ShowBezi();
                    } else {
                        ShowPraveBezi();
                    }
                }
            }, 100);
        }
        });



        mTopRecyclerView = (RecyclerView) mView.findViewById(R.id.tophorizontal_recycler_view);


        // This build runs with mFirst true and schedules the scroll. ShowBezi or ShowPraveBezi
        // below rebuild the strip again with mFirst false, reusing the adapter through setItems.
        initTopHorizontalRecyclerView();
        mFirst = false;

        if (mTyp == 1) {
            ShowBezi();
        } else {
            ShowPraveBezi();
        }

        return mView;
    }

    /**
     * Upper-cases only the first character using the default locale, so "dnes" becomes "Dnes". An
     * empty string is returned unchanged rather than failing on substring.
     */
    private String capitalizeFirstLetter(String original) {
        if(original.length() == 0)
            return original;
        return original.substring(0, 1).toUpperCase() + original.subSequence(1, original.length());
    }

    /**
     * Builds the top strip: nine hour slots for today, nine for tomorrow, and one "Nyní" entry
     * placed by the current hour. Some early slots for today are dropped later in the day. The
     * first selected entry decides the initial scroll position.
     */
    private void initTopHorizontalRecyclerView() {

        SimpleDateFormat sdft=new SimpleDateFormat("HH");
        SimpleDateFormat sdftf=new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        String qTime = sdft.format(calendar.getTime());
        String qTimef = sdftf.format(calendar.getTime());
        // Hour of day from 0 to 23, used for both the "Nyní" placement and the slot filtering.
        int qtimei = Integer.parseInt(qTime);
        Log.d("PB",qTime);
        mTopMenuItems = new ArrayList<>();
        // Literal labels are used when the fragment is not attached, because getResources would
        // then fail.
        String sdnes = "Dnes";
        String szitra = "Zítra";
        if (isAdded()) {
            sdnes = getResources().getString(R.string.dnes);
            sdnes = capitalizeFirstLetter(sdnes);
            szitra = getResources().getString(R.string.zitra);
            szitra = capitalizeFirstLetter(szitra);
        }
        boolean adedNyni = false;
        // Indices 0 to 8 are today and 9 to 17 are tomorrow. Index i and i + 9 share the same
        // hour, which is why the cases below come in pairs.
        for (int i = 0; i < 18; i++) {
            PbTopMenu tm = new PbTopMenu();
            if (i < 9) {
                tm.setZitra(false);
                tm.setDText(sdnes);
            } else {
                tm.setZitra(true);
                tm.setDText(szitra);
            }
            tm.setTyp(1);
            switch(i) {
                case 0: case 9:
                    tm.setText("08:00");
                    tm.setOd("8");
                    // A slot is selected only when mOd matches its hour and mZitra matches its
                    // half. For example, mOd "20" with mZitra true selects index 15 only.
                    if ("8".equals(mOd)) {
                        if (!mZitra && i == 0) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 9) {
                            tm.setSelected(true);
                        }
                    };break;
                case 1: case 10:
                    tm.setText("10:00");
                    tm.setOd("10");
                    if ("10".equals(mOd)) {
                        if (!mZitra && i == 1) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 10) {
                            tm.setSelected(true);
                        }
                    } break;
                case 2: case 11:
                    tm.setText("12:00");
                    tm.setOd("12");
                    if ("12".equals(mOd)) {
                        if (!mZitra && i == 2) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 11) {
                            tm.setSelected(true);
                        }
                    } break;
                case 3: case 12:
                    tm.setText("14:00");
                    tm.setOd("14");
                    if ("14".equals(mOd)) {
                        if (!mZitra && i == 3) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 12) {
                            tm.setSelected(true);
                        }
                    } break;
                case 4: case 13:
                    tm.setText("16:00");
                    tm.setOd("16");
                    if ("16".equals(mOd)) {
                        if (!mZitra && i == 4) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 13) {
                            tm.setSelected(true);
                        }
                    }; break;
                case 5: case 14:
                    tm.setText("18:00");
                    tm.setOd("18");
                    if ("18".equals(mOd)) {
                        if (!mZitra && i == 5) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 14) {
                            tm.setSelected(true);
                        }
                    };break;
                case 6: case 15:
                    tm.setText("20:00");
                    tm.setOd("20");
                    if ("20".equals(mOd)) {
                        if (!mZitra && i == 6) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 15) {
                            tm.setSelected(true);
                        }
                    }; break;
                case 7: case 16:
                    tm.setText("22:00");
                    tm.setOd("22");
                    if ("22".equals(mOd)) {
                        if (!mZitra && i == 7) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 16) {
                            tm.setSelected(true);
                        }
                    }; break;
                case 8: case 17:
                    // Midnight uses "00", so mOd must be "00" for this slot to be selected.
                    tm.setText("00:00");
                    tm.setOd("00");
                    if ("00".equals(mOd)) {
                        if (!mZitra && i == 8) {
                            tm.setSelected(true);
                        } else if (mZitra && i == 17) {
                            tm.setSelected(true);
                        }
                    }; break;
            }


            // "Nyní" goes in front of the first slot whose hour has not started yet. At 09:xx,
            // qtimei is 9, so it goes before 10:00 (i == 1). Hour 23 matches none of these
            // conditions and is handled after the loop.
            if ((i == 0 && qtimei < 8) || (i == 1 && qtimei >= 8 && qtimei < 10) ||
                (i == 2 && qtimei >= 10 && qtimei < 12) || (i == 3 && qtimei >= 12 && qtimei < 14) ||
                (i == 4 && qtimei >= 14 && qtimei < 16) || (i == 5 && qtimei >= 16 && qtimei < 18) ||
                (i == 6 && qtimei >= 18 && qtimei < 20) || (i == 7 && qtimei >= 20 && qtimei < 22) ||
                (i == 8 && qtimei >= 22 && qtimei < 23))  {
                // The "Nyní" entry keeps the default typ and od. It is selected only in the
                // non-typ-1 listing.
                PbTopMenu ptm = new PbTopMenu();
                ptm.setDText("Nyní");
                ptm.setText(qTimef);
                if (mTyp == 0) {
                    ptm.setSelected(true);
                }
                mTopMenuItems.add(ptm);
                adedNyni = true;
            }
            // Drops today's early slots once the hour passes a limit: 08:00 from 14h, 10:00 from
            // 16h, 12:00 from 18h, 14:00 from 20h. At 15:xx the strip starts 10:00, 12:00, 14:00,
            // "Nyní", 16:00. Tomorrow's slots are kept in every case.
            if (!(i == 0 && qtimei > 13) &&
                    !(i == 1 && qtimei > 15) &&
                    !(i == 2 && qtimei > 17) &&
                    !(i == 3 && qtimei > 19)) {
                mTopMenuItems.add(tm);
            }
        }

        // Covers hour 23, which no slot condition matches, so "Nyní" is then appended at the end
        // after tomorrow's midnight slot.
        if (!adedNyni) {
            PbTopMenu ptm = new PbTopMenu();
            ptm.setDText("Nyní");
            ptm.setText(qTimef);
            if (mTyp == 0) {
                ptm.setSelected(true);
            }
            mTopMenuItems.add(ptm);
        }


        // Stays 0 when nothing is selected, such as in typ 1 with an mOd that matches no slot.
        int scrollPos = 0;

        for (PbTopMenu ptm : mTopMenuItems) {
            if (ptm.getSelected()) {
                scrollPos = mTopMenuItems.indexOf(ptm);
                break;
            }
        }

        // Reusing the adapter keeps the current scroll position. Only a new adapter gets a new
        // horizontal layout manager and overscroll decoration.
        if (mTopAdapter != null) {
            mTopAdapter.setItems(mTopMenuItems);
        } else {
            mTopAdapter = new pbtopmenu_radapter((MainActivity) thiscontext, mTopMenuItems);
            mLinearLayoutManagerBMenu = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            mTopRecyclerView.setLayoutManager(mLinearLayoutManagerBMenu);
            mTopRecyclerView.setAdapter(mTopAdapter);

            if (mFirst) {
                final int mscrollpos = scrollPos;
                Handler handler = new Handler();
                // Scrolls 200 ms later, after the RecyclerView has had a layout pass. Any
                // exception from scrolling is swallowed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLinearLayoutManagerBMenu.scrollToPosition(mscrollpos);
                        } catch (Exception ignored) {
                        }
                    }
                }, 200);
            }
            mHorizOverScrollEffect = OverScrollDecoratorHelper.setUpOverScroll(mTopRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        }
    }

    /**
     * Does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private MenuItem tvOvladacMenuItem;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps menu items from the previously shown page out of this fragment's
        // menu.
        super.onCreateOptionsMenu(menu, inflater);
        // Clears all menu entries that were added in previous page
        menu.clear();
        // Inflates this fragment's menu
        inflater.inflate(R.menu.menu_prave_bezi, menu);

        SimpleDateFormat sdftf=new SimpleDateFormat("dd.MM.yyyy");
        tvOvladacMenuItem = menu.findItem(R.id.tvovladac);
        IconicsDrawable icon = new IconicsDrawable(getContext())
                .icon(FontAwesome.Icon.faw_television).colorRes(R.color.white)
                .sizeDp(24);
        tvOvladacMenuItem.setIcon(icon);
        // The TV icon is shown unless the "tvovladac" preference is false. The preference defaults
        // to true.
        if (fdbPreferences.getBoolean("tvovladac", true)) {
            tvOvladacMenuItem.setVisible(true);
        } else {
            tvOvladacMenuItem.setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("options menu", item.getTitle().toString());
        if (item.getItemId() == R.id.tvovladac) {
            // An address shorter than 5 characters counts as unset. It opens the setup dialog
            // instead of the remote-control dialog.
            mIP = fdbPreferences.getString("tvip","");
            if (mIP.length() < 5) {
                FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                SmartTvDialog editNameDialogFragment = SmartTvDialog.newInstance(true);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(editNameDialogFragment, "smarttvinfo");
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // was saved, at the cost of the dialog not being restored.
                ft.commitAllowingStateLoss();
            } else {
                FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                TvOvladacDialog editNameDialogFragment = TvOvladacDialog.newInstance(true);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(editNameDialogFragment, "tvovladac");
                ft.commitAllowingStateLoss();
            }

            return true;
        }



        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("pravebezi", "onAttach");
        // The host must implement the listener interface, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        thiscontext = context;
        // The host is also required to be a MainActivity, because of the title, toolbar and
        // database accesses here and in the loaders.
        MainActivity mainactivity = (MainActivity) thiscontext;
        mainactivity.setTopTitle( getResources().getString(R.string.prave_bezi_v_tv));

        // Removes the previous page's toolbar items before onCreateOptionsMenu fills this
        // fragment's menu.
        if (mainactivity.mToolbar != null) {
            mainactivity.mToolbar.getMenu().clear();
        }

        // A fresh dialog object on each attach. The database and preferences come from the shared
        // FdbApplication fields.
        mIndicator = new LoadingView();
        mSnappyDb = FdbApplication.mSnappyDb;
        fdbPreferences = FdbApplication.mFdbPreferences;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onButtonPressed becomes a no-op after this.
        mListener = null;
        Log.d("pravebezi", "onDetach");
    }


    void showIndicator() {
        // Removes any existing "indicator" fragment first, so repeated loads do not stack two
        // loading dialogs under the same tag.
        FragmentManager fm = ((AppCompatActivity)thiscontext).getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("indicator");
        if (prev != null) {
            fm.beginTransaction().remove(prev).commit();
        }
        mIndicator.show(fm, "indicator");
    }

    /**
     * Loads the non-typ-1 listing from API 12. It rebuilds the strip, stamps mLastUpdate, wires
     * the zoom buttons to prave_bezi_typ, then fills the list when the response arrives. The
     * ListView keeps its previous adapter until then.
     */
    public void ShowPraveBezi() {
        initTopHorizontalRecyclerView();
        mLastUpdate = FdbHelper.getTimestamp();
        loaded = true;


        // When the "pocet_poradu_ovladani" preference is on, the buttons step the mode. Each click
        // re-sets the adapter on the ListView to force rows to be redrawn in the new mode.
        if (mOvladani) {
            final ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
            ib.setVisibility(View.VISIBLE);
            ib.bringToFront();
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus lowers the mode down to 1, disables itself at 1 and re-enables plus.
                    // From 2, one click reaches 1 and greys minus to alpha 0.3.
                    if (prave_bezi_typ > 1) {
                        prave_bezi_typ -= 1;
                        ListView lv = (ListView) mView.findViewById(R.id.listView);
                        adapter.setMode(prave_bezi_typ);
                        if (prave_bezi_typ == 1) {
                            ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
                            ib.setEnabled(false);
                            ib.setAlpha((float) 0.3);
                        }
                        ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
                        ib.setEnabled(true);
                        ib.setAlpha((float) 0.8);
                        ib.bringToFront();
                        lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv.invalidateViews();
                    }
                }
            });
            final ImageButton ib1 = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
            ib1.setVisibility(View.VISIBLE);
            ib1.bringToFront();
            ib1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus raises the mode up to 4, disables itself at 4 and re-enables minus.
                    if (prave_bezi_typ < 4) {
                        prave_bezi_typ += 1;
                        ListView lv = (ListView) mView.findViewById(R.id.listView);
                        adapter.setMode(prave_bezi_typ);
                        if (prave_bezi_typ == 4) {
                            ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
                            ib.setEnabled(false);
                            ib.setAlpha((float) 0.3);
                        }
                        ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
                        ib.setEnabled(true);
                        ib.setAlpha((float) 0.8);
                        ib.bringToFront();
                        lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv.invalidateViews();
                    }
                }
            });
            // Sets the initial button states from the current mode, since the click handlers only
            // update them after a change.
            if (prave_bezi_typ == 1) {
                ib.setEnabled(false);
                ib.setAlpha((float) 0.3);
            } else {
                ib.setEnabled(true);
                ib.setAlpha((float) 0.8);
            }
            if (prave_bezi_typ == 4) {
                ib1.setEnabled(false);
                ib1.setAlpha((float) 0.3);
            } else {
                ib1.setEnabled(true);
                ib1.setAlpha((float) 0.8);
            }
        } else {
            final ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
            // INVISIBLE keeps the buttons' space in the layout, unlike GONE.
            ib.setVisibility(View.INVISIBLE);
            final ImageButton ib1 = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
            ib1.setVisibility(View.INVISIBLE);
        }

        // Both lists are captured by the callbacks. The click handlers index listItems, so it must
        // stay in step with the adapter's data.
        final ArrayList<PraveBeziItem> listItems = new ArrayList<>();
        final ArrayList<PraveBeziItem> tmpItems = new ArrayList<>();
        // Built with the current mode so the new rows render at the zoom level the buttons show.
        adapter = new prave_bezi_adapter((MainActivity) thiscontext, prave_bezi_typ);
        // A swipe or onResume load shows only the pull-to-refresh spinner.
        if (!mIsSwipeRefresh) {
            showIndicator();
        }
        String url = FdbHelper.get_api_url(12,"");
        Log.d("url", url);
        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonMainNode = response.getJSONArray("data");
                    tmpItems.clear();
                    for(int i=0; i<jsonMainNode.length(); i++) {
                        JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                        String t0 = jsonChildNode.getString("t");
                        String n0 = jsonChildNode.getString("n");
                        // "time" is split on "-": "20:00 - 21:30" gives start "20:00" and end
                        // "21:30". A value without a dash leaves the end empty.
                        String[] timesplit = jsonChildNode.getString("time").split("-");
                        String ts0 = timesplit[0].trim();
                        String ts1 = "";
                        if (timesplit.length > 1) {
                            ts1 = timesplit[1].trim();
                        }
                        String logo0 = jsonChildNode.getString("logo");
                        int state = 0;
                        // A non-numeric "state" leaves 0 instead of aborting the row.
                        try {
                            state = Integer.parseInt(jsonChildNode.getString("state"));
                        } catch (NumberFormatException e) {

                        }
                        // getString throws JSONException when a key is missing. That abandons the
                        // whole response, and the list keeps its previous adapter.
                        String t1 = jsonChildNode.getString("t1");
                        String n1 = jsonChildNode.getString("n1");
                        String c1 = jsonChildNode.getString("c1");
                        String t2 = jsonChildNode.getString("t2");
                        String n2 = jsonChildNode.getString("n2");
                        String c2 = jsonChildNode.getString("c2");
                        String t3 = jsonChildNode.getString("t3");
                        String n3 = jsonChildNode.getString("n3");
                        String c3 = jsonChildNode.getString("c3");
                        String t4 = jsonChildNode.getString("t4");
                        String n4 = jsonChildNode.getString("n4");
                        String c4 = jsonChildNode.getString("c4");
                        PraveBeziItem pbitem = new PraveBeziItem();
                        // Id, name, type, f and logo go through FdbHelper.getJsonString and
                        // parseInteger with default 0, unlike the fields read with getString
                        // above.
                        pbitem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"id"),0));
                        pbitem.setName(FdbHelper.getJsonString(jsonChildNode,"name"));
                        pbitem.setType(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"type"),0));
                        pbitem.setTitle(t0);
                        pbitem.note = n0;
                        pbitem.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"f"),0));
                        pbitem.setLogo(FdbHelper.getJsonString(jsonChildNode,"logo"));
                        pbitem.setState(state);
                        pbitem.setTime(ts0);
                        pbitem.setTimeDo(ts1);
                        pbitem.setTitle1(t1);
                        pbitem.note1 = n1;
                        pbitem.setTime1(c1);
                        pbitem.setTitle2(t2);
                        pbitem.note2 = n2;
                        pbitem.setTime2(c2);
                        pbitem.setTitle3(t3);
                        pbitem.note3 = n3;
                        pbitem.setTime3(c3);
                        pbitem.setTitle4(t4);
                        pbitem.note4 = n4;
                        pbitem.setTime4(c4);

                        tmpItems.add(pbitem);
                    }

                    // Resources and the view are only touched while attached, because the response
                    // can arrive after the fragment has been removed.
                    if (isAdded()) {
                        listItems.clear();
                        // Section header row marked with state 1000 and a title from resources.
                        PraveBeziItem beziItem = new PraveBeziItem();
                        beziItem.setTitle(getResources().getString(R.string.oblibene_stanice));
                        beziItem.setState(1000);
                        listItems.add(beziItem);

                        MainActivity mainactivity = (MainActivity) thiscontext;
                        List<TvStanice> oblibene = mainactivity.fdbDatabaseHelper.getTvOblibene();
                        // Favourite stations first
                        for (int j = 0; j < oblibene.size(); j++) {
                            TvStanice stanice = oblibene.get(j);
                            // Favourites come out in the order of the favourites list. A station
                            // id that appears twice in the response is added twice.
                            for (int i = 0; i < tmpItems.size(); i++) {
                                PraveBeziItem absolute = tmpItems.get(i);
                                if (stanice.id == absolute.id) {
                                    listItems.add(absolute);
                                }
                            }
                        }
                        // All stations
                        if (!mJenOblibene) {
                            // The all-stations section repeats the favourite stations, because it
                            // appends every parsed item.
                            PraveBeziItem beziItem1 = new PraveBeziItem();
                            beziItem1.setTitle(getResources().getString(R.string.vsechny_stanice));
                            beziItem1.setState(1000);
                            listItems.add(beziItem1);
                            listItems.addAll(tmpItems);
                        }
                        // These station lists are read back by the long-click handler to look up
                        // fastscan.
                        adapter.setTvOblibene(mainactivity.fdbDatabaseHelper.getTvOblibene());
                        adapter.setTvStanice(mainactivity.fdbDatabaseHelper.getTvStanice());
                        adapter.setData(listItems);
                        beziItems = listItems;

                        final ListView lv = (ListView) mView.findViewById(R.id.listView);
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                // The position counts header rows too, because it indexes the same
                                // listItems given to the adapter.
                                PraveBeziItem selectedItem = listItems.get(position);
                                // Only rows with an f value above 0 open a detail page. The page
                                // is added over flContent with a back-stack entry, so Back returns
                                // here.
                                if (selectedItem.getFid() > 0) {
                                    android.support.v4.app.FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                                    FragmentFilmPage prolozka = new FragmentFilmPage();
                                    Bundle args = new Bundle();
                                    args.putInt("id", selectedItem.getFid());
                                    prolozka.setArguments(args);
                                    fm.beginTransaction().add(R.id.flContent, prolozka, "film").addToBackStack(null).commit();
                                }
                                Log.d("click", String.valueOf(position));
                            }
                        });
                        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                                // Looks up the station's fastscan, first in all stations and then
                                // in favourites. A match in favourites overrides the first one.
                                PraveBeziItem selectedItem = listItems.get(position);
                                int fastscan = 0;
                                for (TvStanice stanice : adapter.getTvStanice()) {
                                    if (selectedItem.getId() == stanice.id) {
                                        fastscan = stanice.fastscan;
                                        break;
                                    }
                                }
                                for (TvStanice stanice : adapter.getTvOblibene()) {
                                    if (selectedItem.getId() == stanice.id) {
                                        fastscan = stanice.fastscan;
                                        break;
                                    }
                                }

                                // 0, meaning no match or no value, skips the channel change and
                                // the animation.
                                if (fastscan > 0) {
                                    FdbHelper.changeChannel(getContext(), mWebSocket, fastscan);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        int cx = view.getWidth() / 2;
                                        int cy = view.getHeight() / 2;

                                        // The reveal starts at the row centre and grows to its
                                        // corner distance. A 400×100 row gives cx 200, cy 50,
                                        // radius 206.
                                        int radius = (int) Math.hypot(cx, cy);
                                        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, (float) 0, (float) radius);
                                        anim.setDuration(400);
                                        anim.start();
                                    }
                                }
                                Log.d("longclick " + String.valueOf(position) + " fs:", String.valueOf(fastscan));
                                // Returning true consumes the long press, so no click follows it.
                                return true;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The indicator is closed, also in the background; a swipe-initiated load stops
                // the spinner instead. The flag is cleared after each response.
                if (!mIsSwipeRefresh) {
                    if (mIndicator != null)
                        mIndicator.dismiss();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mIsSwipeRefresh = false;
            }

            @Override
            public void onError(ANError error) {
                // Passes no dialog for a swipe or onResume load, because none was shown.
                FdbHelper.error_fan(thiscontext, mIsSwipeRefresh ? null : mIndicator, error);
                if (mIsSwipeRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mIsSwipeRefresh = false;
            }
        });
    }

    /**
     * Turns a typ 1 response into station rows under the two section headers and attaches a new
     * bezi_adapter to the list. When cache is true and data is non-empty, it also stores the raw
     * JSON with an expiry time.
     */
    private void parseResponse(JSONObject response, Boolean cache) {
        Log.d("FAN", response.toString());
        final ArrayList<BeziItem> listItems = new ArrayList<BeziItem>();
        final ArrayList<BeziItem> absolutbezi = new ArrayList<BeziItem>();
        badapter = new bezi_adapter((MainActivity) thiscontext,bezi_typ);
        try {
            JSONArray jsonMainNode = response.getJSONArray("data");
            // Cache loads pass false, so reading the cache never rewrites it or pushes its expiry
            // forward.
            if (cache && jsonMainNode.length() > 0) {
                try {
                    // The stored cache time is shortened late in the day, and the cap below keeps
                    // it within the hours left until midnight.
                    long realcachetime = FdbHelper.getCacheTimePreferences();
                    String sdft=new SimpleDateFormat("HH").format(Calendar.getInstance().getTime());
                    int qtimei = FdbHelper.parseInteger(sdft, 0);
                    if (qtimei > 23) {
                        realcachetime = 300;
                    } else if (qtimei > 22) {
                        realcachetime = 3600;
                    }
                    // The cap is 3600 × (24 − hour). At 22h the cap is 7200, so a stored 10800
                    // becomes 3600. At 23h the branch above gives 3600, which equals the cap and
                    // stays.
                    if (realcachetime > (3600 * (24 - qtimei))) {
                        realcachetime = 3600;
                    }
                    Log.d("realcachetime", String.valueOf(realcachetime));
                    // Expiry and JSON are stored under two keys that share the mCacheKey prefix.
                    // ShowBezi reads both, and uses the cache only if both are present.
                    mSnappyDb.putLong(mCacheKey, FdbHelper.getTimestamp() + realcachetime);
                    mSnappyDb.put(mCacheKey + "_json", response.toString());
                } catch (SnappydbException ignored) {

                }
                Log.d(mCacheKey,"savecache");
            }
            // All fields go through getJsonString and parseInteger with default 0, so missing keys
            // fill in defaults instead of throwing.
            for(int i=0; i<jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                BeziItem akce = new BeziItem();
                akce.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"tv_id"),0));
                akce.setName(FdbHelper.getJsonString(jsonChildNode,"name"));
                akce.setLogo(FdbHelper.getJsonString(jsonChildNode,"tv_logo"));
                akce.setType(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"tv_type"),0));

                akce.setTitle1(FdbHelper.getJsonString(jsonChildNode,"t1"));
                akce.setFid1(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"f1"),0));
                akce.setTime1(FdbHelper.getJsonString(jsonChildNode,"s1"));
                akce.setNote1(FdbHelper.getJsonString(jsonChildNode,"n1"));

                akce.setTitle2(FdbHelper.getJsonString(jsonChildNode,"t2"));
                akce.setFid2(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"f2"),0));
                akce.setTime2(FdbHelper.getJsonString(jsonChildNode,"s2"));
                akce.setNote2(FdbHelper.getJsonString(jsonChildNode,"n2"));

                akce.setTitle3(FdbHelper.getJsonString(jsonChildNode,"t3"));
                akce.setFid3(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"f3"),0));
                akce.setTime3(FdbHelper.getJsonString(jsonChildNode,"s3"));
                akce.setNote3(FdbHelper.getJsonString(jsonChildNode,"n3"));

                akce.setTitle4(FdbHelper.getJsonString(jsonChildNode,"t4"));
                akce.setFid4(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"f4"),0));
                akce.setTime4(FdbHelper.getJsonString(jsonChildNode,"s4"));
                akce.setNote4(FdbHelper.getJsonString(jsonChildNode,"n4"));

                akce.setTitle5(FdbHelper.getJsonString(jsonChildNode,"t5"));
                akce.setFid5(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonChildNode,"f5"),0));
                akce.setTime5(FdbHelper.getJsonString(jsonChildNode,"s5"));
                akce.setNote5(FdbHelper.getJsonString(jsonChildNode,"n5"));

                absolutbezi.add(akce);

            }
            listItems.clear();
            // Header rows use fixed literal titles here, unlike ShowPraveBezi, which takes them
            // from resources.
            BeziItem beziItem = new BeziItem();
            beziItem.setTitle1("Oblíbené stanice");
            beziItem.setState(1000);
            listItems.add(beziItem);

            MainActivity mainactivity = (MainActivity) thiscontext;
            List<TvStanice> oblibene = mainactivity.fdbDatabaseHelper.getTvOblibene();
            // Favourite stations first
            for (int j = 0; j < oblibene.size(); j++) {
                TvStanice stanice = oblibene.get(j);
                // Same order rule as ShowPraveBezi: favourites-list order, with repeats kept.
                for (int i = 0; i < absolutbezi.size(); i++) {
                    BeziItem absolute = absolutbezi.get(i);
                    if (stanice.id == absolute.id) {
                        listItems.add(absolute);
                    }
                }
            }
            // All stations
            if (!mJenOblibene) {
                BeziItem beziItem1 = new BeziItem();
                beziItem1.setTitle1("Všechny stanice");
                beziItem1.setState(1000);
                listItems.add(beziItem1);
                // The all-stations section includes the favourite stations a second time.
                listItems.addAll(absolutbezi);
            }


            // Nothing here checks isAdded; the list view comes from mView, which onCreateView set.
            badapter.setData(listItems);

            final ListView lv = (ListView) mView.findViewById(R.id.listView);
            lv.setAdapter(badapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Loads the typ 1 listing for the hour mOd, today or tomorrow. It wires the zoom buttons to
     * bezi_typ, then serves the list from an unexpired cache entry or from API 13. On a cache hit
     * it returns before any network request.
     */
    public void ShowBezi() {
        initTopHorizontalRecyclerView();
        mLastUpdate = FdbHelper.getTimestamp();
        loaded = true;

        if (mOvladani) {
            final ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
            ib.setVisibility(View.VISIBLE);
            ib.bringToFront();
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus steps bezi_typ down to 1, disables itself at 1 and re-enables plus.
                    if (bezi_typ > 1) {
                        bezi_typ -= 1;
                        ListView lv = (ListView) mView.findViewById(R.id.listView);
                        badapter.setMode(bezi_typ);
                        if (bezi_typ == 1) {
                            ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
                            ib.setEnabled(false);
                            ib.setAlpha((float) 0.3);
                        }
                        ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
                        ib.setEnabled(true);
                        ib.setAlpha((float) 0.8);
                        ib.bringToFront();
                        lv.setAdapter(badapter);
                        badapter.notifyDataSetChanged();
                        lv.invalidateViews();
                    }
                }
            });
            final ImageButton ib1 = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
            ib1.setVisibility(View.VISIBLE);
            ib1.bringToFront();
            ib1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus steps bezi_typ up to 4, disables itself at 4 and re-enables minus.
                    if (bezi_typ < 4) {
                        bezi_typ += 1;
                        ListView lv = (ListView) mView.findViewById(R.id.listView);
                        badapter.setMode(bezi_typ);
                        if (bezi_typ == 4) {
                            ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
                            ib.setEnabled(false);
                            ib.setAlpha((float) 0.3);
                        }
                        ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
                        ib.setEnabled(true);
                        ib.setAlpha((float) 0.8);
                        ib.bringToFront();
                        lv.setAdapter(badapter);
                        badapter.notifyDataSetChanged();
                        lv.invalidateViews();
                    }
                }
            });
            // Initial button states follow the current mode, since the handlers only update them
            // after a change.
            if (bezi_typ == 1) {
                ib.setEnabled(false);
                ib.setAlpha((float) 0.3);
            } else {
                ib.setEnabled(true);
                ib.setAlpha((float) 0.8);
            }
            if (bezi_typ == 4) {
                ib1.setEnabled(false);
                ib1.setAlpha((float) 0.3);
            } else {
                ib1.setEnabled(true);
                ib1.setAlpha((float) 0.8);
            }
        } else {
            final ImageButton ib = (ImageButton) mView.findViewById(R.id.imageButtonMinus);
            ib.setVisibility(View.INVISIBLE);
            final ImageButton ib1 = (ImageButton) mView.findViewById(R.id.imageButtonPlus);
            ib1.setVisibility(View.INVISIBLE);
        }

        if (!mIsSwipeRefresh) {
            showIndicator();
        }

        // Example: mOd "20" with mZitra true gives "&od=20&zitra=1".
        String params = "";
        String sod = "&od="+mOd;
        params+=sod;
        if (mZitra) {
            params+="&zitra=1";
        }
        String url = FdbHelper.get_api_url(13,params);
        Log.d("url", url);


        // Removing "&" and "=" gives one key per hour and day, for example
        // "cacheakce13od20zitra1".
        mCacheKey = "cacheakce13" + params.replace("&","").replace("=","");
        if (FdbHelper.canCache()) {
            JSONObject jsonresponse = null;
            long cachetime = 0;
            String cacheJson = "";
            // A missing key or read error leaves cachetime 0 and cacheJson empty, which falls
            // through to the network.
            try {
                cachetime = mSnappyDb.getLong(mCacheKey);
                cacheJson = mSnappyDb.get(mCacheKey + "_json");
            } catch (SnappydbException e) {
            }
            // Used only while the stored expiry is still later than now.
            if (cachetime > FdbHelper.getTimestamp() && cacheJson.length() > 0) {
                try {
                    jsonresponse = new JSONObject(cacheJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonresponse != null) {
                    Log.d(mCacheKey,"loadcache");
                    parseResponse(jsonresponse, false);
                    if (!mIsSwipeRefresh) {
                        mIndicator.dismiss();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // The cache hit ends here, so no request is sent. mLastUpdate was still
                    // stamped above.
                    return;
                }
            }
        }

        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Live responses are written to the cache by parseResponse.
                parseResponse(response, true);
                if (!mIsSwipeRefresh) {
                    mIndicator.dismiss();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(ANError error) {
                // Same error handling as ShowPraveBezi: no dialog is handed over for a swipe or
                // onResume load.
                FdbHelper.error_fan(thiscontext, mIsSwipeRefresh ? null : mIndicator, error);
                if (mIsSwipeRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mIsSwipeRefresh = false;
            }
        });

    }

    /**
     * onCreate reads the arguments and replaces a value set here when the instance was built by
     * newInstance and onCreate has not run yet.
     */
    public void setTyp(int typ) {
        mTyp = typ;
    }

    public void setOd(String mOd) {
        this.mOd = mOd;
    }

    public void setZitra(boolean zitra) {
        this.mZitra = zitra;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the given Uri while the host is attached.
         */
        void onFragmentInteraction(Uri uri);
    }

}
