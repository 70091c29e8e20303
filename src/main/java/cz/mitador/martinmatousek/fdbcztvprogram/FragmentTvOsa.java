/*
 * Shows one day's TV schedule as a horizontal timeline grid, with one row per station from
 * getTvOblibene, a logo column on the left, an hour header from 03:00 to the next day's 11:00
 * column, and an optional bottom strip of day buttons. Show drives each load. It rebuilds the
 * header, logos and day strip, then fills the rows either from the per-station database cache or
 * from one network request, whose JSON passes through parseResponse into prepareTv. The chosen day
 * lives in mDatum and mDatumApi; the arguments, setDatum and the options menu change it, and each
 * change ends in Show. Tapping a programme opens an action dialog for sharing, calendar entries
 * and notifications.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.neovisionaries.ws.client.WebSocket;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.SmartTvDialog;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.TvOvladacDialog;
import cz.mitador.martinmatousek.fdbcztvprogram.views.LockableHorizontalScrollView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.ObservableHorizontalScrollView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.TimelineView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.TvPoradNoImageView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.TvPoradView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTvOsa extends Fragment {
    /**
     * Bundle key under which newInstance stores the date; onCreate reads it back into mDatum,
     * which onCreateView then parses as yyyy-MM-dd.
     */
    private static final String ARG_PARAM1 = "date";
    /**
     * Ids of programmes that already have a notification. Show reloads them from NotifyControl
     * before any row is built, and prepareTv checks each TvItem id against this list to set the
     * item's notify flag.
     */
    ArrayList<Integer> mNotify;
    private NotifyControl mNotifyControl;
    Context thiscontext;
    private OnFragmentInteractionListener mListener;
    public static final int sOffset = -3 * 60;
    /**
     * Pixels per minute of the timeline, read from a dimension in onCreateView; one hour column is
     * 60 * mScale wide. Being static, the value is shared by every instance and holds whatever the
     * last onCreateView wrote.
     */
    public static int   mScale;
    /**
     * Height of each logo row; prepareTv uses the same dimension for the timeline rows, so each
     * logo stays level with its row.
     */
    public static int   mItemHeight;
    /**
     * Horizontal pixel offset added when placing the now marker and subtracted when scrolling to
     * it.
     */
    public static int   mLeftPadding;
    /**
     * Minutes since midnight at the last Show, plus 1440 in the early-morning case handled there;
     * setNow uses it to place the now marker and every TimelineView receives it.
     */
    private int mMinutes;
    /**
     * Today's date string from FdbHelper.getDnesDDMMYYYY; it is compared with mDatumApi, so both
     * must use the same dd.MM.yyyy form for the today checks to match.
     */
    private String mToday;
    private MenuItem tvOvladacMenuItem;
    /**
     * Selected day as yyyy-MM-dd, the form used in the request, as the database cache key, by the
     * day strip and as the station fragment argument.
     */
    private String mDatum;
    /**
     * Same day as dd.MM.yyyy, used for the title and for the today and yesterday comparisons.
     */
    private String mDatumApi;
    /**
     * Timestamp of the last Show; onResume reloads only when more than 5 * 60 timestamp units have
     * passed since it.
     */
    private long mLastUpdate = 0;
    private LinearLayoutManager mLinearLayoutManagerBMenu;
    LayoutInflater mInflater;
    ArrayList<BMenu>          mBMenuItems;
    /**
     * Created on the first initBHorizontalRecyclerView call and reused afterwards, so later calls
     * only swap its items.
     */
    private bmenutvosa_radapter       mBAdapter;
    private RecyclerView mBRecyclerView = null;
    boolean mReklama;
    private LinearLayout mIndicatorBack;
    LoadingView mIndicator;
    AppPreferences fdbPreferences;
    /**
     * Stations in display order; this list defines the logo column, the order of cached rows and
     * the ids sent in the request.
     */
    private List<TvStanice> mTvStaniceList;
    /**
     * Working calendar shared by onCreateOptionsMenu, which leaves it moved forward after building
     * titles, and onOptionsItemSelected, which resets it to the chosen day just before
     * setDatumMenu reads it.
     */
    Calendar mCalendar;
    private LinearLayout    mTimes;
    /**
     * Hour header that cannot be scrolled by touch; it follows the program grid through
     * mOnScrollChangedListener.
     */
    private LockableHorizontalScrollView mTimesScrollView;
    private ObservableHorizontalScrollView mProgramScrollView;
    /**
     * Vertical container holding one RelativeLayout row per station; Show empties it before new
     * rows are appended.
     */
    private LinearLayout    mProgramLayout;
    private LinearLayout mIcons;
    boolean  mBottomMenu;
    private IOverScrollDecor mHorizOverScrollEffect;
    /**
     * Formats the hour of day from 00 to 23, which is parsed back to an int to spot times from
     * 00:00 to 04:59.
     */
    private SimpleDateFormat mFormatHours = new SimpleDateFormat("HH");
    /**
     * Vertical now marker, shown and positioned only on today's grid.
     */
    private TextView mNow;
    private long mLastRefresh = 0;
    private static long REFRESH_TRESHOLD = 1800000;
    private ArrayList<TvItem>   programs;
    View mView;
    /**
     * Database helper taken from the application in onAttach; it holds the favourite stations and
     * the cached JSON per station and day.
     */
    FdbDatabaseHelper fdbDatabaseHelper;
    /**
     * Facebook share dialog and its callback manager, created once in onAttach and used by the
     * share action of the programme dialog.
     */
    ShareDialog shareDialog;
    CallbackManager callbackManager;

    WebSocket mWebSocket;

    public FragmentTvOsa() {
        // Required empty public constructor
    }

    /**
     * Puts the date into the arguments so it survives fragment recreation; onCreate applies it.
     */
    public static FragmentTvOsa newInstance(String item) {
        FragmentTvOsa fragment = new FragmentTvOsa();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, item);
        fragment.setArguments(args);
        Log.d("tvosa","newInstance");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mDatum stays null, which onCreateView treats as empty and replaces
        // with the default day.
        if (getArguments() != null) {
            mDatum = getArguments().getString(ARG_PARAM1);
        }

        // invalidateOptionsMenu below makes the activity rebuild its menu, so onCreateOptionsMenu
        // runs for this fragment.
        setHasOptionsMenu(true);
        setMenuVisibility(true);

        getActivity().invalidateOptionsMenu();
        Log.d("tvosa","onCreate");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items that other fragments left in the shared toolbar menu before
        // this fragment's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_tv_osa, menu);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

        tvOvladacMenuItem = menu.findItem(R.id.tvovladac);

        // White 24 dp television icon drawn from the FontAwesome typeface for the remote-control
        // item.
        IconicsDrawable tvIcon = new IconicsDrawable(getContext())
                .icon(FontAwesome.Icon.faw_television)
                .colorRes(R.color.white)
                .sizeDp(24);
        tvOvladacMenuItem.setIcon(tvIcon);
        // Needs fdbPreferences, which onAttach sets. The remote item is shown unless the tvovladac
        // preference is false; a missing key defaults to shown.
        if (fdbPreferences.getBoolean("tvovladac", true)) {
            tvOvladacMenuItem.setVisible(true);
        } else {
            tvOvladacMenuItem.setVisible(false);
        }


        // Day items get titles for the days onOptionsItemSelected jumps to: ms_1 and ms_2 show the
        // dates three and two days back, ms_3 to ms_5 the vcera, dnes and zitra strings, and ms_6
        // to ms_8 the dates two, three and four days ahead.
        MenuItem tvpo = menu.findItem(R.id.ms_1);
        mCalendar  = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, -3);
        tvpo.setTitle(dateFormat.format(mCalendar.getTime()));

        tvpo = menu.findItem(R.id.ms_2);
        mCalendar  = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, -2);
        tvpo.setTitle(dateFormat.format(mCalendar.getTime()));

        tvpo = menu.findItem(R.id.ms_3);
        tvpo.setTitle(getResources().getString(R.string.vcera));
        tvpo = menu.findItem(R.id.ms_4);
        tvpo.setTitle(getResources().getString(R.string.dnes));
        tvpo = menu.findItem(R.id.ms_5);
        tvpo.setTitle(getResources().getString(R.string.zitra));

        tvpo = menu.findItem(R.id.ms_6);
        mCalendar  = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, 2);
        tvpo.setTitle(dateFormat.format(mCalendar.getTime()));

        tvpo = menu.findItem(R.id.ms_7);
        // ms_7 and ms_8 keep moving the same calendar forward one day each, from +2 to +3 and then
        // +4, instead of starting again from now.
        mCalendar.add(Calendar.DATE, 1);
        tvpo.setTitle(dateFormat.format(mCalendar.getTime()));

        tvpo = menu.findItem(R.id.ms_8);
        mCalendar.add(Calendar.DATE, 1);
        tvpo.setTitle(dateFormat.format(mCalendar.getTime()));
    }

    public void setDatumMenu() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat apiFormat=new SimpleDateFormat("dd.MM.yyyy");

        // mCalendar must already hold the chosen day; onOptionsItemSelected sets it just before
        // calling here.
        mDatum = inputFormat.format(mCalendar.getTime());
        mDatumApi = apiFormat.format(mCalendar.getTime());
        // The title starts as the plain date and is replaced when the day is today, tomorrow or
        // yesterday. The same calendar is checked at now, then moved +1, then moved -2 to reach
        // yesterday. For a day two back nothing matches, so the title stays its dd.MM.yyyy text.
        Calendar calendarToday = Calendar.getInstance();
        String title = mDatumApi;
        if (mDatumApi.equals(apiFormat.format(calendarToday.getTime()))) {
            title = getResources().getString(R.string.dnes);
        }
        calendarToday.add(Calendar.DATE, 1);
        if (mDatumApi.equals(apiFormat.format(calendarToday.getTime()))) {
            title = getResources().getString(R.string.zitra);
        }
        calendarToday.add(Calendar.DATE, -2);
        if (mDatumApi.equals(apiFormat.format(calendarToday.getTime()))) {
            title = getResources().getString(R.string.vcera);
        }

        // The host must be MainActivity; the title is kept in the static MainActivity.mTitleFilm
        // as well as shown in the toolbar.
        MainActivity mainActivity = (MainActivity) thiscontext;
        MainActivity.mTitleFilm = getResources().getString(R.string.tv_osa_widget) + " - " + title;
        mainActivity.setTopTitle(MainActivity.mTitleFilm);

        Show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("options menu",item.getTitle().toString());
        FragmentManager fm;
        SmartTvDialog smartTv;
        FragmentTransaction ft;
        TvOvladacDialog tvOvladac;
        switch (item.getItemId()) {
            case R.id.tvovladac:
                // A tvip preference shorter than five characters counts as unset, so the
                // SmartTvDialog setup opens; the empty default, length 0, takes this branch.
                // Otherwise TvOvladacDialog opens. commitAllowingStateLoss lets the dialog be
                // added even after the activity saved its state, where commit would throw.
                if (fdbPreferences.getString("tvip", "").length() < 5) {
                    fm = (((AppCompatActivity) thiscontext)).getSupportFragmentManager();
                    smartTv = SmartTvDialog.newInstance(true);
                    ft = fm.beginTransaction();
                    ft.add(smartTv, "smarttvinfo");
                    ft.commitAllowingStateLoss();
                } else {
                    fm = (((AppCompatActivity) thiscontext)).getSupportFragmentManager();
                    tvOvladac = TvOvladacDialog.newInstance(true);
                    ft = fm.beginTransaction();
                    ft.add(tvOvladac, "tvovladac");
                    ft.commitAllowingStateLoss();
                }
                return true;
            // Each day item rebuilds mCalendar from the current time with its day offset, from -3
            // for ms_1 to +4 for ms_8. setDatumMenu then derives both date strings and the title,
            // and reloads.
            case R.id.ms_1:
                mCalendar  = Calendar.getInstance();
                mCalendar.add(Calendar.DATE, -3);
                setDatumMenu();
                return true;
            case R.id.ms_2:
                mCalendar  = Calendar.getInstance();
                mCalendar.add(Calendar.DATE, -2);
                setDatumMenu();
                return true;
            case R.id.ms_3:
                mCalendar  = Calendar.getInstance();
                mCalendar.add(Calendar.DATE, -1);
                setDatumMenu();
                return true;
            case R.id.ms_4:
                mCalendar  = Calendar.getInstance();
                setDatumMenu();
                return true;
            case R.id.ms_5:
                mCalendar  = Calendar.getInstance();
                mCalendar.add(Calendar.DATE, 1);
                setDatumMenu();
                return true;
            case R.id.ms_6:
                mCalendar  = Calendar.getInstance();
                mCalendar.add(Calendar.DATE, 2);
                setDatumMenu();
                return true;
            case R.id.ms_7:
                mCalendar  = Calendar.getInstance();
                mCalendar.add(Calendar.DATE, 3);
                setDatumMenu();
                return true;
            case R.id.ms_8:
                mCalendar  = Calendar.getInstance();
                mCalendar.add(Calendar.DATE, 4);
                setDatumMenu();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("tvosa","onCreateView");

        mView = inflater.inflate(R.layout.fragment_tv_osa, container, false);

        mInflater = inflater;

        // Recolours the toolbar overflow icon; the host must be MainActivity and must contain the
        // toolbar view.
        Toolbar toolbar = (Toolbar) ((MainActivity) thiscontext).findViewById(cz.mitador.martinmatousek.fdbcztvprogram.R.id.toolbar);
        toolbar.setOverflowIcon(new IconicsDrawable(thiscontext)
                .icon(GoogleMaterial.Icon.gmd_more_vert)
                .colorRes(R.color.White)
                .sizeDp(24));

        mReklama           = fdbPreferences.getBoolean("reklama", false) ? true : false;
        mBottomMenu        = fdbPreferences.getBoolean("tvpas_bottom_menu", true);

        // Touch scrolling of the hour header is off; mOnScrollChangedListener copies every
        // horizontal scroll of the grid onto it, so the labels stay above their columns.
        mTimesScrollView = (LockableHorizontalScrollView) mView.findViewById(R.id.times_scrollview);
        mTimesScrollView.setScrollingEnabled(false);
        mProgramScrollView = (ObservableHorizontalScrollView) mView.findViewById(R.id.program_scrollview);
        mProgramScrollView.setOnScrollChangedListener(mOnScrollChangedListener);
        mProgramLayout = (LinearLayout) mView.findViewById(R.id.program_layout);
        mIcons = (LinearLayout) mView.findViewById(R.id.station_icons);
        mTimes = (LinearLayout) mView.findViewById(R.id.times);
        mNow = (TextView) mView.findViewById(R.id.now);

        MainActivity activity = (MainActivity) thiscontext;
        // Stations come from the activity's database helper. When none are stored, defaults are
        // written through fdbDatabaseHelper and read again, so Show has ids to request.
        mTvStaniceList = activity.fdbDatabaseHelper.getTvOblibene();
        if (mTvStaniceList.size() == 0) {
            fdbDatabaseHelper.defaultTvOblibene();
            mTvStaniceList = activity.fdbDatabaseHelper.getTvOblibene();
        }
        // Scale, row height and left padding are read once per view creation and kept in the
        // static fields.
        mScale = (int) getResources().getDimension(R.dimen.tv_osa_scale4);
        mItemHeight = (int) getResources().getDimension(R.dimen.tv_osa_item_height);
        mLeftPadding = (int) getResources().getDimension(R.dimen.tv_osa_padding_left);

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat apiFormat = new SimpleDateFormat("dd.MM.yyyy");
        // A missing date argument is treated as empty, which selects the default day below.
        if (mDatum == null) {
            mDatum = "";
        }
        if (mDatum.equals("")) {
            // Before 05:00 the default day is yesterday. At 03:40 the parsed hour is 3, which is
            // <= 4, so the calendar steps back one day; at 05:10 the hour is 5 and today is kept.
            Calendar c  = Calendar.getInstance();
            int hours   = FdbHelper.parseInteger(mFormatHours.format(c.getTime()), 0);
            if (hours <= 4) {
                c.add(Calendar.DATE, -1);
            }
            mDatum      = inputFormat.format(c.getTime());
            mDatumApi   = apiFormat.format(c.getTime());
        } else {
            // A given date is parsed and written back in both forms, which also zero-pads it. If
            // parsing fails, convertedDate keeps its new Date() value, so the current day is shown
            // instead.
            Date convertedDate = new Date();
            try {
                convertedDate = inputFormat.parse(mDatum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDatum      = inputFormat.format(convertedDate.getTime());
            mDatumApi   = apiFormat.format(convertedDate.getTime());
        }
        // Stored once per view creation, so the today checks compare against the date at that
        // moment.
        mToday      = FdbHelper.getDnesDDMMYYYY();

        // These views must be found before setScreen and Show, which use them at once.
        mBRecyclerView = (RecyclerView) mView.findViewById(R.id.bhorizontal_recycler_view);

        mIndicatorBack = (LinearLayout) mView.findViewById(R.id.back);

        setScreen();

        Show();

        return mView;
    }

    public void setScreen() {
        if (mBottomMenu) {
            String mDeviceSize = FdbHelper.getDeviceScreenLayout(thiscontext);
            if (mDeviceSize.equals("XLARGE")) {

            }
            Resources r = thiscontext.getResources();
            int px;
            // With the bottom strip on, the program ScrollView gets a 50 dp bottom margin
            // converted to pixels; at density 2.0 that is 100 px. Fresh LayoutParams carry no
            // RelativeLayout rules from the layout file, so only match_parent and this margin size
            // the view.
            px = (int) (50 * r.getDisplayMetrics().density);
            ScrollView scroll = (ScrollView) mView.findViewById(R.id.ScrollView1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, px);
            scroll.setLayoutParams(params);

            mBRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // Without the strip the margin is zero, and the recycler is made INVISIBLE, which
            // hides it but keeps its place in the layout.
            ScrollView scroll = (ScrollView) mView.findViewById(R.id.ScrollView1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            scroll.setLayoutParams(params);

            mBRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public entry for changing the day from outside; datum is expected as yyyy-MM-dd and gets the
     * same parse, fallback and reformatting as in onCreateView before Show reloads everything.
     */
    public void setDatum(String datum) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat apiFormat = new SimpleDateFormat("dd.MM.yyyy");
        mDatum  = datum;
        Log.d("tvosa","setDatum");
        Date convertedDate = new Date();
        try {
            convertedDate = inputFormat.parse(mDatum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDatum      = inputFormat.format(convertedDate.getTime());
        mDatumApi   = apiFormat.format(convertedDate.getTime());

        Show();
    }

    private void initBHorizontalRecyclerView() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat apiFormat = new SimpleDateFormat("dd.MM.");
        // Builds thirteen day buttons, from three days back to nine days ahead. The calendar
        // starts at today minus four. The first loop adds today-3 and today-2 with dd.MM. text,
        // then come the vcera, dnes and zitra buttons for today-1, today and today+1, and the last
        // loop adds today+2 to today+9.
        Calendar c  = Calendar.getInstance();
        mBMenuItems = new ArrayList<>();

        BMenu bmenu;
        int day;
        String datum;

        c.add(Calendar.DATE, -4);
        for (int i = 0; i < 2; i++) {
            c.add(Calendar.DATE, 1);
            datum  = inputFormat.format(c.getTime());
            day = c.get(Calendar.DAY_OF_WEEK);

            bmenu = new BMenu();
            bmenu.setImage(dayToImage(day));
            bmenu.setText(apiFormat.format(c.getTime()));
            bmenu.setDate(datum);
            // A button is selected when its yyyy-MM-dd date equals mDatum; with mDatum on today,
            // the dnes button at index 3 is selected.
            if (mDatum.equals(datum)) {
                bmenu.setSelected(true);
            }

            mBMenuItems.add(bmenu);
        }

        c.add(Calendar.DATE, 1);
        datum  = inputFormat.format(c.getTime());
        day = c.get(Calendar.DAY_OF_WEEK);

        bmenu = new BMenu();
        bmenu.setImage(dayToImage(day));
        bmenu.setText(getResources().getString(R.string.vcera));
        bmenu.setDate(datum);
        if (mDatum.equals(datum)) {
            bmenu.setSelected(true);
        }
        mBMenuItems.add(bmenu);

        c.add(Calendar.DATE, 1);
        datum  = inputFormat.format(c.getTime());
        day = c.get(Calendar.DAY_OF_WEEK);

        bmenu = new BMenu();
        bmenu.setImage(dayToImage(day));
        bmenu.setText(getResources().getString(R.string.dnes));
        bmenu.setDate(datum);
        if (mDatum.equals(datum)) {
            bmenu.setSelected(true);
        }
        mBMenuItems.add(bmenu);

        c.add(Calendar.DATE, 1);
        datum  = inputFormat.format(c.getTime());
        day = c.get(Calendar.DAY_OF_WEEK);

        bmenu = new BMenu();
        bmenu.setImage(dayToImage(day));
        bmenu.setText(getResources().getString(R.string.zitra));
        bmenu.setDate(datum);
        if (mDatum.equals(datum)) {
            bmenu.setSelected(true);
        }
        mBMenuItems.add(bmenu);

        for (int i = 0; i < 8; i++) {
            c.add(Calendar.DATE, 1);
            datum  = inputFormat.format(c.getTime());
            day = c.get(Calendar.DAY_OF_WEEK);

            bmenu = new BMenu();
            bmenu.setImage(dayToImage(day));
            bmenu.setText(apiFormat.format(c.getTime()));
            bmenu.setDate(datum);
            if (mDatum.equals(datum)) {
                bmenu.setSelected(true);
            }
            mBMenuItems.add(bmenu);
        }

        // Index of the first selected button, or 0 when mDatum lies outside the thirteen days, in
        // which case the strip opens at its start.
        int scrollPosition = 0;
        for(BMenu item : mBMenuItems) {
            if (item.getSelected()) {
                scrollPosition = mBMenuItems.indexOf(item);
                break;
            }
        }

        // On later calls only the items are swapped into the existing adapter, and the strip keeps
        // its current scroll position.
        if (mBAdapter != null) {
            mBAdapter.setItems(mBMenuItems);
        } else {
            mBAdapter = new bmenutvosa_radapter((MainActivity)thiscontext, mBMenuItems);
            mBRecyclerView.setAdapter(mBAdapter);
            mLinearLayoutManagerBMenu = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
            mBRecyclerView.setLayoutManager(mLinearLayoutManagerBMenu);
            final int scroll_to = scrollPosition;
            // The scroll to the selected button is delayed by 200 ms so the RecyclerView has its
            // layout manager attached and laid out; an exception at that point is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLinearLayoutManagerBMenu.scrollToPosition(scroll_to);
                    } catch (Exception e) {
                    }
                }
            }, 200L);

            // The overscroll effect is installed only along with the first adapter, so repeated
            // calls do not stack it.
            mHorizOverScrollEffect = OverScrollDecoratorHelper.setUpOverScroll(mBRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        }
    }

    /**
     * Shows the LoadingView dialog under the tag indicator. onResume looks up that tag to clear a
     * leftover one, and Show dismisses it after loading.
     */
    void showIndicator() {
        FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    private void parseResponse(JSONObject result, Boolean save) {
        TvItem tvitem;
        TvStanice tvstanice;
        JSONObject item;
        ArrayList<TvItem> tvItems = new ArrayList<TvItem>();
        try {
            // result is one station object: its data array holds the programmes, and its id, name
            // and logo describe the station.
            JSONArray array = result.getJSONArray("data");

            // Only network results are saved, with save true, and only when the array is not
            // empty. The key is the station id and mDatum, and the stored text is the whole
            // station object, which Show later parses again with save false.
            if (save && array.length() > 0) {
                fdbDatabaseHelper.addTvData(FdbHelper.parseInteger(FdbHelper.getJsonString(result, "id"), 0), mDatum, result.toString());
            }

            // One TvStanice is shared by every TvItem from this response; a missing or non-numeric
            // id becomes 0.
            tvstanice = new TvStanice();
            tvstanice.id = FdbHelper.parseInteger(FdbHelper.getJsonString(result, "id"), 0);
            tvstanice.name = FdbHelper.getJsonString(result, "name");
            tvstanice.setLogo(FdbHelper.getJsonString(result, "logo"));

            for (int i = 0; i < array.length(); i++) {
                item = array.getJSONObject(i);
                tvitem = new TvItem();
                // Numeric fields go through parseInteger with default 0, so missing ids, ratings,
                // times or alarms become 0 rather than failing.
                tvitem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0));
                tvitem.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "film"), 0));
                tvitem.setTitle(FdbHelper.getJsonString(item, "title"));
                tvitem.setOrigTitle(FdbHelper.getJsonString(item, "orig_title"));
                tvitem.setCaption(FdbHelper.getJsonString(item,"caption"));
                tvitem.setYear(FdbHelper.getJsonString(item, "year"));
                tvitem.setZanry(FdbHelper.getJsonString(item,"zanry"));
                tvitem.setZeme(FdbHelper.getJsonString(item,"zeme"));
                tvitem.setImage(FdbHelper.getJsonString(item,"image"));
                tvitem.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "rating"), 0));
                tvitem.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "rating_count"), 0));
                tvitem.setStartdate(FdbHelper.getJsonString(item, "startdate"));
                tvitem.setStarttime(FdbHelper.getJsonString(item, "starttime"));
                tvitem.setEnddate(FdbHelper.getJsonString(item, "enddate"));
                tvitem.setEndtime(FdbHelper.getJsonString(item, "endtime"));
                tvitem.setTime(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "time"), 0));
                tvitem.setAlarm(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "alarm"), 0));
                tvitem.setNote(FdbHelper.getJsonString(item,"note"));
                tvitem.setType(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "type"), 0));
                tvitem.tvStanice = tvstanice;

                tvItems.add(tvitem);
            }
        } catch (JSONException e) {
            // On a JSON error the items parsed so far still reach prepareTv, and a missing data
            // array gives an empty list, so each station object still adds one row.
            e.printStackTrace();
        }
        prepareTv(tvItems);
    }

    void prepareTv(ArrayList<TvItem> tvItems)
    {
        // alljeden is true when the tvpas_barvy preference is false; it and barvar are handed to
        // every TimelineView.
        boolean alljeden = !fdbPreferences.getBoolean("tvpas_barvy", true);
        int barva = fdbPreferences.getInt("tvpas_barva", -4757);

        // The stored tvpas_barva int is matched against nine fixed values, giving index 1 to 9 in
        // the order listed. The unset default is the first value, so it gives 1, and any unknown
        // value also falls back to 1.
        int barvar = 1;
        if (barva == -4757) {
            barvar = 1;
        } else if (barva == -10504857) {
            barvar = 2;
        } else if (barva == -5003557) {
            barvar = 3;
        } else if (barva == -1393799) {
            barvar = 4;
        } else if (barva == -6828456) {
            barvar = 5;
        } else if (barva == -10245633) {
            barvar = 6;
        } else if (barva == -7812118) {
            barvar = 7;
        } else if (barva == -1061141) {
            barvar = 8;
        } else if (barva == -1082) {
            barvar = 9;
        } else {
            barvar = 1;
        }

        // Fallback sizes 5 and 50 apply when the fragment is no longer attached, because a network
        // response can arrive after detach and getResources needs an attached fragment.
        int padding = 5;
        if (isAdded()) {
            padding = (int) getResources().getDimension(R.dimen.tv_osa_item_padding);
        }
        TvItem tvitem;
        View item;
        // All of one station's programmes go into a single RelativeLayout row, and TimelineView
        // places them inside it. Rows stack in mProgramLayout in call order and line up with the
        // logo column only by position.
        RelativeLayout layout = new RelativeLayout(this.thiscontext);
        for (int i = 0; i < tvItems.size(); i++) {
            tvitem = tvItems.get(i);

            // The flag comes from mNotify, which Show must load before any parse; the programme
            // dialog later reads and flips it.
            if (mNotify.contains(tvitem.getId())) {
                tvitem.notify = 1;
            } else {
                tvitem.notify = 0;
            }

            // The first-item flag is true only for index 0, and the last argument tells the view
            // whether the shown day is today.
            item = new TimelineView(thiscontext, i == 0, tvitem, mScale, mDatumApi, mMinutes, padding, true, alljeden, barvar, mToday.equals(mDatumApi));
            item.setOnClickListener(mItemClick);
            layout.addView(item);
        }

        int height = 50;
        if (isAdded()) {
            height = (int) getResources().getDimension(R.dimen.tv_osa_item_height);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mProgramLayout.addView(layout, params);
    }

    private void setNow() {
        // On today's grid the marker's left margin is (mMinutes - 180) * mScale + mLeftPadding,
        // because the axis starts at 03:00, which is 180 minutes after midnight. At 14:30 mMinutes
        // is 870, giving 690 * mScale plus padding, and the grid scrolls to 690 * mScale -
        // mLeftPadding to bring the marker near the left side.
        if (mToday.equals(mDatumApi)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNow.getLayoutParams();
            params.setMargins((mMinutes - 180) * mScale + mLeftPadding, 0, 0, 0);
            mNow.setLayoutParams(params);
            mNow.setVisibility(View.VISIBLE);
            int scrollPos = (mMinutes - 180) * mScale - mLeftPadding;
            mProgramScrollView.scrollToWithGuarantees(scrollPos, 0);
        } else {
            // On other days the marker is hidden and the grid scrolls to 1020 minutes past 03:00,
            // which is the 20:00 column.
            mNow.setVisibility(View.INVISIBLE);
            int scrollPos = 1020 * mScale - mLeftPadding;
            mProgramScrollView.scrollToWithGuarantees(scrollPos, 0);
        }
    }

    void Show() {
        // The loading dialog and backdrop go up first, and mLastUpdate is stamped for the check in
        // onResume.
        showIndicator();
        mIndicatorBack.setVisibility(View.VISIBLE);
        mLastUpdate = FdbHelper.getTimestamp();
        Log.d("tvosa"+mDatum,mDatumApi+"|"+mToday);
        // mMinutes becomes minutes since midnight: at 14:30 it is 30 + 14 * 60 = 870. Between
        // 00:00 and 04:59, when the shown day equals FdbHelper.getVceraDDMMYYYY, another 1440 is
        // added so the value falls into the after-midnight part of that day's axis: at 02:30 it is
        // 150 + 1440 = 1590.
        mMinutes = 0;

        Calendar c  = Calendar.getInstance();
        int minutes = c.get(Calendar.MINUTE);
        mMinutes    += minutes;
        int hours   = FdbHelper.parseInteger(mFormatHours.format(c.getTime()), 0);
        mMinutes    += hours * 60;
        if (hours <= 4) {
            String vceraDDMMYYYY = FdbHelper.getVceraDDMMYYYY();
            if (vceraDDMMYYYY.equals(mDatumApi)) {
                mMinutes += 1440;
            }
        }

        // The cache is used only if every station already has stored data for mDatum; a single
        // station without it forces a network load for all of them.
        Boolean all_cached = true;
        for (TvStanice stanice : mTvStaniceList) {
            if (fdbDatabaseHelper.getTvDataCount(stanice.id, mDatum) == 0) {
                all_cached = false;
                break;
            }
        }

        // The day strip, hour header and logo column are rebuilt on every call, and the logos
        // follow mTvStaniceList order.
        initBHorizontalRecyclerView();
        prepareTime();
        prepareLogos();

        // Notification ids must be loaded before any row is parsed, because prepareTv reads
        // mNotify.
        mNotify = this.mNotifyControl.getNotificationIds();

        // Old rows are removed here, before any path appends new ones.
        mProgramLayout.removeAllViews();

        try {
            // The tvosa11 key holds the expiry time written after the last network load. Once that
            // time is in the past, or the key cannot be read, the cache is skipped.
            if (FdbApplication.mSnappyDb.getLong("tvosa11") < FdbHelper.getTimestamp()) {
                all_cached = false;
            }
        } catch (SnappydbException e) {
            all_cached = false;
        }
        if (all_cached) {
            for (TvStanice stanice : mTvStaniceList) {
                // Cached rows are built in mTvStaniceList order; a station whose stored text is
                // null or not valid JSON adds no row.
                String cached = fdbDatabaseHelper.getTvData(stanice.id, mDatum);
                if (cached != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(cached);
                        parseResponse(jsonObject, false);

                        Log.d("tvprogram " + stanice.name, "fromcache");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // setNow runs after all rows exist, and on this path the loading dialog is dismissed
            // straight away.
            setNow();
            mIndicator.dismiss();
            mIndicatorBack.setVisibility(View.GONE);
        } else {
            // Station ids are joined into a comma list: ids 1, 4 and 7 build ",1,4,7", and
            // substring(1) drops the leading comma to give "1,4,7". This needs at least one
            // station, which onCreateView tries to provide.
            String ids = "";
            for (TvStanice stanice : mTvStaniceList) {
                ids += "," + stanice.id;
            }
            ids = ids.substring(1);
            // FdbHelper.get_api_url builds the request URL from its first argument and the query
            // suffix holding the yyyy-MM-dd date and the id list.
            String url = FdbHelper.get_api_url(11, "&datum=" + mDatum + "&all="+ids);
            Log.d("url", url);
            FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject result) {
                    JSONObject object;
                    try {
                        // The response lists one object per station under stanice. Each is saved
                        // to the database and drawn as a row, in the order the server returns
                        // them.
                        JSONArray array = result.getJSONArray("stanice");
                        for (int i = 0; i < array.length(); i++) {
                            object  = array.getJSONObject(i);
                            parseResponse(object, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The next cache expiry is now plus the cache time from preferences; a
                        // failed write is ignored.
                        FdbApplication.mSnappyDb.putLong("tvosa11", FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                    } catch (SnappydbException e) {

                    }

                    setNow();

                    // The dialog is dismissed only while the app is in front, because the response
                    // can arrive after the user has left; the backdrop is hidden either way.
                    if ((mIndicator!=null) && (FdbHelper.isAppInFront(thiscontext))) {
                        mIndicator.dismiss();
                    }
                    mIndicatorBack.setVisibility(View.GONE);
                }

                @Override
                public void onError(ANError anError) {
                    // FdbHelper.error_fan reports the failure and is handed the loading dialog;
                    // the backdrop is hidden here, and no rows are added.
                    FdbHelper.error_fan(thiscontext, mIndicator, anError);
                    mIndicatorBack.setVisibility(View.GONE);
                }
            });
        }
    }

    private void prepareTime()
    {
        mTimes.removeAllViews();
        TextView item;
        int padding = (int) getResources().getDimension(R.dimen.tv_osa_item_padding);
        int time;
        // Builds 33 hour columns, for i from 3 to 35, each 60 * mScale wide. Hours past 23 wrap,
        // so i = 27 gives 3 and the label 03:00 of the next day; the axis runs from 03:00 to the
        // end of the next day's 11:00 column.
        for (int i = 3; i < 36; i++)
        {
            item = new TextView(thiscontext);
            time = (i > 23) ? i - 24 : i;
            if (time == -1) {
                item.setText(R.string.tv_osa_day_before);
            } else if (time < 10) {
                item.setText("0" + time + ":00");
            } else {
                item.setText(time+":00");
            }
            // Before API 23 only the setTextAppearance overload that takes a Context exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                item.setTextAppearance(thiscontext, R.style.tv_osa_item);
            } else {
                item.setTextAppearance(R.style.tv_osa_item);
            }
            item.setBackgroundResource(R.drawable.timeline_time);
            item.setPadding(padding, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60 * mScale, ViewGroup.LayoutParams.MATCH_PARENT);
            mTimes.addView(item, params);
        }
    }

    private void prepareLogos()
    {
        TvStanice stanice;
        LinearLayout item;

        // Each logo row uses mItemHeight so it matches the height of the timeline rows built in
        // prepareTv.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mItemHeight);
        mIcons.removeAllViews();

        final boolean cisla_stanic = fdbPreferences.getBoolean("cisla_stanic", false);
        for (int i = 0; i < mTvStaniceList.size(); i++)
        {
            stanice = mTvStaniceList.get(i);
            item = (LinearLayout) mInflater.inflate(R.layout.tv_osa_logo_item, null);
            // The station is stored as the view's tag so the click and long-click listeners can
            // read it back.
            item.setTag(stanice);
            item.setOnClickListener(mStationClick);
            item.setOnLongClickListener(mStationLongClick);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            // Picasso loads the logo in the background and fills the icon once it arrives.
            Picasso.with(thiscontext).load(stanice.getLogo()).into(icon);

            TextView tvname = (TextView) item.findViewById(R.id.tvname);
            // With cisla_stanic on, a positive fastscan number is shown zero-padded to three
            // digits, 7 as 007 and 123 as 123. Otherwise the label is made INVISIBLE, so it keeps
            // its space.
            if (cisla_stanic) {
                if (stanice.fastscan > 0) {
                    String cisloStanice = String.format("%03d", stanice.fastscan);
                    tvname.setText(cisloStanice);
                    tvname.setVisibility(View.VISIBLE);
                } else {
                    tvname.setVisibility(View.INVISIBLE);
                }
            } else {
                tvname.setVisibility(View.INVISIBLE);
            }

            mIcons.addView(item, params);
        }
    }

    /**
     * Forwards a Uri to the host listener, and does nothing after onDetach has cleared it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        Log.d("tvosa","onAttach");

        // thiscontext is the host activity; the rest of the class casts it to MainActivity and
        // AppCompatActivity.
        thiscontext = context;

        // The Facebook SDK is initialized before the ShareDialog below is created.
        FacebookSdk.sdkInitialize(thiscontext);

        MainActivity mainActivity = (MainActivity) thiscontext;
        mainActivity.setTopTitle("FDb.cz");

        // Clears the toolbar menu so that onCreateOptionsMenu starts from an empty menu.
        if (mainActivity.mToolbar != null) {
            mainActivity.mToolbar.getMenu().clear();
        }

        // A fresh loading dialog and NotifyControl are created on each attach.
        mIndicator = new LoadingView();

        mNotifyControl = new NotifyControl(thiscontext);

        // The database helper and preferences come from application statics; they must be set here
        // because onCreate, onCreateOptionsMenu and onCreateView read them.
        fdbDatabaseHelper   = FdbApplication.mFdbDatabaseHelper;
        fdbPreferences      = FdbApplication.mFdbPreferences;

        // The share dialog and its callback are created only once per fragment instance, even when
        // the fragment is attached again.
        if (shareDialog == null) {
            callbackManager = CallbackManager.Factory.create();
            shareDialog     = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, share_dialog_click);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, onButtonPressed no longer reaches the host.
        mListener = null;
        Log.d("tvosa","onDetach");
    }

    @Override
    public void onResume(){
        Log.d("tvosa","onResume");
        super.onResume();

        // A loading dialog still registered under the indicator tag is dismissed and its fragment
        // removed.
        Fragment fragment = getFragmentManager().findFragmentByTag("indicator");
        if (fragment != null) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }

        // If the strip has no adapter, a new layout manager and the existing mBAdapter are
        // attached again; otherwise the adapter only redraws its items.
        if(mBRecyclerView.getAdapter() == null) {
            mLinearLayoutManagerBMenu = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mBRecyclerView.setLayoutManager(mLinearLayoutManagerBMenu);
            mBRecyclerView.setAdapter(mBAdapter);
        } else {
            mBAdapter.notifyDataSetChanged();
        }

        // The bottom-menu preference is read again so that a change made elsewhere applies on
        // return.
        mBottomMenu = fdbPreferences.getBoolean("tvpas_bottom_menu", true);

        setScreen();

        long refresh_ts = FdbHelper.getTimestamp();

        // Reloads when more than 5 * 60 timestamp units have passed since the last Show, which
        // also moves the now marker.
        if (refresh_ts > (mLastUpdate + 5 * 60)) {
            Show();
        }

        setHasOptionsMenu(true);
        setMenuVisibility(true);

        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onPause(){
        Log.d("tvosa","onPause");
        super.onPause();
    }

    /**
     * Maps a Calendar day-of-week constant to a drawable name for the day strip; any other value
     * gives blank.
     */
    private String dayToImage(int day)
    {
        String image = "blank";
        switch (day)
        {
            case Calendar.MONDAY:
                image = "tvp_po";
                break;
            case Calendar.TUESDAY:
                image = "tvp_ut";
                break;
            case Calendar.WEDNESDAY:
                image = "tvp_st";
                break;
            case Calendar.THURSDAY:
                image = "tvp_ct";
                break;
            case Calendar.FRIDAY:
                image = "tvp_pa";
                break;
            case Calendar.SATURDAY:
                image = "tvp_so";
                break;
            case Calendar.SUNDAY:
                image = "tvp_ne";
                break;
        }

        return image;
    }

    /**
     * Handles a tap on a programme whose tag is its TvItem. It builds a DialogPlus with the action
     * list from dialog_notify_adapter and a header showing title, rating, start time and caption.
     * A non-null image gets a TvPoradView header and a null image a TvPoradNoImageView header;
     * both branches wire the same handlers.
     */
    public View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            if (o instanceof TvItem)
            {
                final TvItem tvItem = (TvItem)o;
                final TvStanice tv = tvItem.tvStanice;

                // The clicked view is cast to Button so the toggle action can redraw it; the
                // tapped timeline view must be a Button.
                final Button butt = (Button) v;

                // The adapter is given the item's current notify flag.
                dialog_notify_adapter adapter = new dialog_notify_adapter(thiscontext, false, tvItem.notify);

                if (tvItem.getImage() != null)
                {
                    final TvPoradView header = new TvPoradView(thiscontext);
                    header.setTitle(tvItem.getTitle());
                    header.setFid(tvItem.getFid());
                    header.setImage(tvItem.getImage());
                    header.setType(tvItem.getType());
                    header.setHodnoceni(tvItem.getRating(),tvItem.getRatingCount());
                    header.setTime(tvItem.getStarttime());
                    // If the item's caption is empty, the header shows the getZanry and getZeme
                    // text on two lines instead.
                    String meta = tvItem.getZanry() + "\r\n" + tvItem.getZeme();
                    if (tvItem.getCaption().equals("")) {
                        header.setCaption(meta);
                    } else {
                        header.setCaption(tvItem.getCaption());
                    }

                    final DialogPlus dialog = DialogPlus
                            .newDialog(thiscontext)
                            .setAdapter(adapter)
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View v) {
                                    // Tapping the header opens the film page only for a positive
                                    // film id. The page is added over flContent with a back-stack
                                    // entry, so this fragment stays underneath.
                                    if (tvItem.getFid() > 0) {
                                        FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                                        FragmentFilmPage fragment = new FragmentFilmPage();
                                        Bundle args = new Bundle();
                                        args.putInt("id", tvItem.getFid());
                                        fragment.setArguments(args);

                                        fragmentManager.beginTransaction().add(R.id.flContent, fragment).addToBackStack(null).commit();
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // Position 0 shares plain text: title, start date and time,
                                    // and the station name in brackets.
                                    if (position == 0) {
                                        dialog.dismiss();
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, tvItem.getTitle() + " " + tvItem.getStartdate()+" "+tvItem.getStarttime()+" ("+tv.name+")");
                                        sendIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(sendIntent, "Sdílet"));
                                    } else if (position == 1) {
                                        dialog.dismiss();
                                        // Position 1 shares a link through the Facebook dialog:
                                        // the film page with the fid as its id parameter for a
                                        // positive fid, otherwise the tv section. Nothing is shown
                                        // if the dialog cannot present link content.
                                        String url = FdbHelper.getCestaWWW() + "tv/";
                                            String image = tvItem.getImage();

                                            url = tvItem.getFid() > 0 ? FdbHelper.getCestaWWW() + "film.php?id=" + tvItem.getFid() : FdbHelper.getCestaWWW() + "tv/";
                                            if (image == null) {
                                                image = FdbHelper.getCestaData() + "noimage/film_small.png";
                                            } else if (image.equals("")) {
                                                image = FdbHelper.getCestaData() + "noimage/film_small.png";
                                            }

                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                                    .setQuote(tvItem.getStartdate() + " " + tvItem.getStarttime()+" ("+tv.name+")")
                                                    .setContentUrl(Uri.parse(url))
                                                    .build();
                                            shareDialog.show(shareLinkContent);
                                        }
                                    } else if (position == 2) {
                                        dialog.dismiss();
                                        // Position 2 opens the calendar editor. getAlarm is
                                        // multiplied by 1000 into milliseconds, so 3600 gives a
                                        // beginTime of 3,600,000 and an endTime one hour later at
                                        // 7,200,000.
                                        Intent intent = new Intent(Intent.ACTION_EDIT);
                                        intent.setType("vnd.android.cursor.item/event");
                                        intent.putExtra("title", tvItem.getTitle()+" ("+tvItem.getYear()+")");
                                        intent.putExtra("eventLocation", tv.name);
                                        intent.putExtra("description", tvItem.getZanry()+"\r\n"+tvItem.getZeme());
                                        intent.putExtra("beginTime", tvItem.getAlarm() * 1000L);
                                        intent.putExtra("endTime", tvItem.getAlarm() * 1000L + DateUtils.HOUR_IN_MILLIS);
                                        startActivity(intent);
                                    } else if (position == 3) {
                                        // Position 3 toggles the default notification: with notify
                                        // 1 it deletes it, otherwise it adds one at Notify.times
                                        // index 0. Either way the button is invalidated so it can
                                        // redraw with the new flag.
                                        if (tvItem.notify == 1) {
                                            mNotifyControl.deleteNotification(tvItem.getId());
                                            tvItem.notify = 0;
                                            butt.invalidate();
                                            dialog.dismiss();
                                        } else {
                                            Notify notify = new Notify(tv, tvItem, 0);
                                            mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(0).minus);
                                            tvItem.notify = 1;
                                            butt.invalidate();
                                            dialog.dismiss();
                                        }
                                    } else if (position == 4) {
                                        // Positions 4 to 11 add a notification at Notify.times
                                        // index position - 3, so position 6 uses index 3. They set
                                        // notify to 1 without invalidating the button.
                                        Notify notify = new Notify(tv, tvItem, 1);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(1).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 5) {
                                        Notify notify = new Notify(tv, tvItem, 2);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(2).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 6) {
                                        Notify notify = new Notify(tv, tvItem, 3);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(3).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 7) {
                                        Notify notify = new Notify(tv, tvItem, 4);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(4).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 8) {
                                        Notify notify = new Notify(tv, tvItem, 5);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(5).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 9) {
                                        Notify notify = new Notify(tv, tvItem, 6);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(6).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 10) {
                                        Notify notify = new Notify(tv, tvItem, 7);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(7).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 11) {
                                        Notify notify = new Notify(tv, tvItem, 8);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(8).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setHeader(header)
                            .setExpanded(true, 700)  // This will enable the expand feature
                            .create();
                    // The header is handed the finished dialog before it is shown.
                    header.setDialog(dialog);
                    dialog.show();
                } else {
                    // Same dialog for items whose getImage is null, with a header that has no
                    // image; the handlers below match the image branch position for position.
                    final TvPoradNoImageView header = new TvPoradNoImageView(thiscontext);
                    header.setTitle(tvItem.getTitle());
                    header.setFid(tvItem.getFid());
                    header.setType(tvItem.getType());
                    header.setHodnoceni(tvItem.getRating(),tvItem.getRatingCount());
                    header.setTime(tvItem.getStarttime());
                    String meta = tvItem.getZanry() + "\r\n" + tvItem.getZeme();
                    if (tvItem.getCaption().equals("")) {
                        header.setCaption(meta);
                    } else {
                        header.setCaption(tvItem.getCaption());
                    }

                    final DialogPlus dialog = DialogPlus
                            .newDialog(thiscontext)
                            .setAdapter(adapter)
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View v) {

                                    if (tvItem.getFid() > 0) {
                                        FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                                        FragmentFilmPage fragment = new FragmentFilmPage();
                                        Bundle args = new Bundle();
                                        args.putInt("id", tvItem.getFid());
                                        fragment.setArguments(args);

                                        fragmentManager.beginTransaction().add(R.id.flContent, fragment).addToBackStack(null).commit();
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    if (position == 0) {
                                        dialog.dismiss();
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, tvItem.getTitle() + " " + tvItem.getStartdate()+" "+tvItem.getStarttime()+" ("+tv.name+")");
                                        sendIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(sendIntent, "Sdílet"));
                                    } else if (position == 1) {
                                        dialog.dismiss();
                                        String url = FdbHelper.getCestaWWW() + "tv/";
                                        String image = tvItem.getImage();

                                        url = tvItem.getFid() > 0 ? FdbHelper.getCestaWWW() + "film.php?id=" + tvItem.getFid() : FdbHelper.getCestaWWW() + "tv/";
                                        if (image == null) {
                                            image = FdbHelper.getCestaData() + "noimage/film_small.png";
                                        } else if (image.equals("")) {
                                            image = FdbHelper.getCestaData() + "noimage/film_small.png";
                                        }

                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                                    .setQuote(tvItem.getStartdate() + " " + tvItem.getStarttime()+" ("+tv.name+")")
                                                    .setContentUrl(Uri.parse(url))
                                                    .build();
                                            shareDialog.show(shareLinkContent);
                                        }
                                    } else if (position == 2) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_EDIT);
                                        intent.setType("vnd.android.cursor.item/event");
                                        intent.putExtra("title", tvItem.getTitle()+" ("+tvItem.getYear()+")");
                                        intent.putExtra("eventLocation", tv.name);
                                        intent.putExtra("description", tvItem.getZanry()+"\r\n"+tvItem.getZeme());
                                        intent.putExtra("beginTime", tvItem.getAlarm() * 1000L);
                                        intent.putExtra("endTime", tvItem.getAlarm() * 1000L + DateUtils.HOUR_IN_MILLIS);
                                        startActivity(intent);
                                    } else if (position == 3) {
                                        // As in the image branch, only this toggle invalidates the
                                        // tapped button.
                                        if (tvItem.notify == 1) {
                                            mNotifyControl.deleteNotification(tvItem.getId());
                                            tvItem.notify = 0;
                                            butt.invalidate();
                                            dialog.dismiss();
                                        } else {
                                            Notify notify = new Notify(tv, tvItem, 0);
                                            mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(0).minus);
                                            tvItem.notify = 1;
                                            butt.invalidate();
                                            dialog.dismiss();
                                        }
                                    } else if (position == 4) {
                                        Notify notify = new Notify(tv, tvItem, 1);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(1).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 5) {
                                        Notify notify = new Notify(tv, tvItem, 2);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(2).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 6) {
                                        Notify notify = new Notify(tv, tvItem, 3);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(3).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 7) {
                                        Notify notify = new Notify(tv, tvItem, 4);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(4).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 8) {
                                        Notify notify = new Notify(tv, tvItem, 5);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(5).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 9) {
                                        Notify notify = new Notify(tv, tvItem, 6);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(6).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 10) {
                                        Notify notify = new Notify(tv, tvItem, 7);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(7).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    } else if (position == 11) {
                                        Notify notify = new Notify(tv, tvItem, 8);
                                        mNotifyControl.addNotification(tvItem.getId(), notify, Notify.times.get(8).minus);
                                        tvItem.notify = 1;
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setHeader(header)
                            .setExpanded(true, 700)  // This will enable the expand feature
                            .create();
                    header.setDialog(dialog);
                    dialog.show();
                }
            }
        }
    };

    /**
     * A long press on a logo shows the station name as a toast and, for a positive fastscan
     * number, asks FdbHelper.changeChannel to switch to it over mWebSocket. Returning true
     * consumes the press, so the normal click does not also open the station page.
     */
    public View.OnLongClickListener mStationLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Object o = v.getTag();
            if (o instanceof TvStanice)
            {
                final TvStanice tvstanice = (TvStanice)o;
                FdbHelper.showToastInfo(thiscontext, tvstanice.name);
                if (tvstanice.fastscan > 0) {
                    FdbHelper.changeChannel(getContext(), mWebSocket, tvstanice.fastscan);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and newer, a circular reveal plays from the centre out to
                        // the corner: a 200 by 100 view gives cx 100, cy 50 and radius hypot(100,
                        // 50) = 111.
                        int cx = v.getWidth() / 2;
                        int cy = v.getHeight() / 2;
                        int finalRadius = (int) Math.hypot(cx, cy);
                        Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                        anim.setDuration(400);
                        anim.start();
                    }
                }
                return true;
            }

            // A view tagged with anything other than a TvStanice leaves the press unconsumed.
            return false;
        }
    };

    public View.OnClickListener mStationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Object o = view.getTag();
            if (o instanceof TvStanice)
            {
                // Opens the station's own program for the shown day. FragmentTvProgram gets the
                // TvStanice as a Serializable and mDatum as yyyy-MM-dd, and is added over
                // flContent under the tag tvprogram with a back-stack entry.
                FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                FragmentTvProgram fragment      = new FragmentTvProgram();
                TvStanice tvanice               = (TvStanice) view.getTag();
                Bundle args                     = new Bundle();
                args.putSerializable("tvstanice", tvanice);
                args.putString("date", mDatum);
                fragment.setArguments(args);

                fragmentManager.beginTransaction().add(R.id.flContent, fragment, "tvprogram").addToBackStack(null).commit();
            }
        }
    };

    private final ObservableHorizontalScrollView.OnScrollChangedListener mOnScrollChangedListener = new ObservableHorizontalScrollView.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Only the horizontal offset matters here, since the header scroll view moves sideways
            // only.
            mTimesScrollView.scrollTo(l, t);
        }
    };

    /**
     * Contract the host activity must implement; onAttach enforces it and onButtonPressed calls
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Results from the Facebook share dialog arrive here through callbackManager; success, cancel
     * and error are all accepted with no further action.
     */
    FacebookCallback<Sharer.Result> share_dialog_click = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };
}
