/*
 * Shows one station's TV schedule for one day. It resolves the station and date, draws a logo and
 * title into the host's top panel, fills a station picker and a thirteen-day date strip, then
 * loads the schedule into a ListView, from the local database cache or else over the network, with
 * parseResponse building the rows and their tap and long-press actions. The selection is mirrored
 * in MainActivity's static mTvProgramTvStanice and mTvProgramDate, so setDate and setTvStanice can
 * change one and keep the other. onAttach must run before onCreateView, as it sets the context,
 * preferences, notification control and loading dialog.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.mikepenz.iconics.IconicsDrawable;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.TvOvladacDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentTvProgram.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentTvProgram#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentTvProgram extends Fragment {

    /**
     * Bundle keys under which newInstance stores the station, date and time, read back in
     * onCreate.
     */
    private static final String ARG_PARAM1 = "tvstanice";
    private static final String ARG_PARAM2 = "date";
    private static final String ARG_PARAM3 = "time";

    /**
     * Reference moment in Unix seconds that parseResponse compares with each item's start to pick
     * the row to scroll to; Show sets it to the current time for today's schedule and to 20:00 of
     * the chosen day otherwise.
     */
    private long mTed;
    /**
     * Resolved yyyy-MM-dd date of the schedule being loaded, copied from mDate in Show;
     * parseResponse uses it as the cache key when storing a downloaded response.
     */
    private String mDatum;
    boolean mReklama;
    /**
     * Application-wide preferences taken from FdbApplication in onAttach; the display toggles are
     * stored inverted, so true for tvprogram_type or tvprogram_rating means hide.
     */
    AppPreferences fdbPreferences;
    private NotifyControl mNotifyControl;
    /**
     * Stations for the horizontal picker: favourites from getTvOblibene first, then the full list
     * from getTvStanice appended to the same list, so a favourite can appear twice and a search by
     * id stops at the first match.
     */
    List<TvStanice> mTvItems;
    /**
     * Ids of schedule items that have a notification set; parseResponse marks matching items, and
     * the list is re-read in onCreateView and setTvStanice.
     */
    ArrayList<Integer> mNotify;
    /**
     * Entries of the date strip built by initBHorizontalRecyclerView: thirteen days, from three
     * days ago to nine days ahead.
     */
    ArrayList<BMenu> mBMenuItems;

    /**
     * Re-reads the display preferences, and when one differs from the value used for the last
     * load, flips the field and zeroes mLastUpdate so the schedule is reloaded at the end.
     */
    @Override
    public void onResume() {
        Log.d("TvProgram", "onResume");
        super.onResume();
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        getActivity().invalidateOptionsMenu();
        // mShowType holds the inverse of tvprogram_type, so the two sides differing means the
        // preference changed; e.g. preference false and mShowType false means type display was
        // just turned on, so mShowType becomes true.
        if (mShowType != !fdbPreferences.getBoolean("tvprogram_type", false)) {
            mShowType = mShowType ? false : true;
            mLastUpdate = 0;
        }
        if (mShowRating != !fdbPreferences.getBoolean("tvprogram_rating", false)) {
            mShowRating = mShowRating ? false : true;
            mLastUpdate = 0;
        }
        // mType is 1 for the image layout and 0 for the text layout; parseResponse may also lower
        // it to 0 when no item has an image, and then this check differs from the preference and
        // forces a reload.
        int type = !fdbPreferences.getBoolean("noimage_tvprogram", false) ? 1 : 0;
        if (mType != type) {
            if (fdbPreferences.getBoolean("noimage_tvprogram", false)) {
                mType = 0;
            } else {
                mType = 1;
            }
            mLastUpdate = 0;
        }
        // A recreated view has a fresh RecyclerView with no adapter while mBAdapter survives,
        // because initBHorizontalRecyclerView attaches the adapter only when it first creates it;
        // the existing adapter is reattached here.
        if (mBRecyclerView.getAdapter() == null) {
            mLinearLayoutManagerBMenu = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mBRecyclerView.setLayoutManager(mLinearLayoutManagerBMenu);
            mBRecyclerView.setAdapter(mBAdapter);
        } else {
            mBAdapter.notifyDataSetChanged();
        }
        // Reloads when more than 3600 seconds, one hour, have passed since the last Show, and
        // whenever mLastUpdate was reset to 0 above.
        if (FdbHelper.getTimestamp() > mLastUpdate + 3600) {
            Show();
        }
    }
    /**
     * Single modal loading dialog shared by showIndicator and Show, created non-cancelable in
     * onAttach.
     */
    LoadingView mIndicator;
    @Override
    public void onPause() {
        Log.d("TvProgram", "onPause");
        super.onPause();
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
    /**
     * Toolbar item that opens TvOvladacDialog; its visibility follows the tvovladac preference.
     */
    private MenuItem tvOvladacMenuItem;
    private LinearLayoutManager mLinearLayoutManagerBMenu;
    private LinearLayoutManager mLinearLayoutManagerTop;
    /**
     * True only while onCreateView builds the two horizontal lists, so the delayed initial scroll
     * to the selected station and date runs on first setup but not when setDate rebuilds the date
     * strip.
     */
    private boolean mFirst;

    /**
     * Clears whatever the activity put in the menu before inflating this fragment's menu, then
     * gives the TvOvladacDialog item a white 24dp television icon from the FontAwesome font.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_tv_program, menu);
        tvOvladacMenuItem = menu.findItem(R.id.tvovladac);

        IconicsDrawable id = new IconicsDrawable(getContext())
                .icon(FontAwesome.Icon.faw_television)
                .colorRes(R.color.white)
                .sizeDp(24);

        tvOvladacMenuItem.setIcon(id);

        // Visible when the tvovladac preference is true, which is also the default when it was
        // never set.
        if (fdbPreferences.getBoolean("tvovladac", true)) {
            tvOvladacMenuItem.setVisible(true);
        } else {
            tvOvladacMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("options menu", item.getTitle().toString());
        switch (item.getItemId()) {
            case R.id.tvovladac:
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where a plain commit would throw IllegalStateException.
                final FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                TvOvladacDialog tvovladac = TvOvladacDialog.newInstance(true);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(tvovladac, "tvovladac");
                ft.commitAllowingStateLoss();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private OnFragmentInteractionListener mListener;
    private TvStanice mTvStanice;
    private RelativeLayout mTopPanel;
    private String mDate;
    private int mType;
    private boolean mShowType;
    private boolean mShowRating;
    private String mTime;
    /**
     * Unix seconds of the last Show call; 0 makes onResume reload.
     */
    private long mLastUpdate = 0;
    private IOverScrollDecor mHorizOverScrollEffect;
    /**
     * Formats only the hour of day, 00 to 23, for the rule that times before 05:00 still count as
     * the previous day.
     */
    private SimpleDateFormat mFormatHours = new SimpleDateFormat("HH");
    /**
     * Date-strip adapter, created once per fragment instance and then reused through setItems,
     * including across view recreation.
     */
    private bmenu_radapter mBAdapter = null;
    private RecyclerView mBRecyclerView = null;

    /**
     * Facebook callback manager paired with shareDialog; both are created together in onAttach.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Context from onAttach; it is cast to MainActivity or AppCompatActivity throughout, so the
     * host activity must be a MainActivity.
     */
    Context thiscontext;
    View mView;
    LayoutInflater mInflater;

    public FragmentTvProgram() {
    }

    /**
     * Packs the station, which must be Serializable, and the date and time strings into the
     * arguments so they survive fragment recreation; a null or empty date makes initStaniceDatum
     * pick the current broadcast day, and "last" reuses MainActivity.mTvProgramDate.
     */
    public static FragmentTvProgram newInstance(TvStanice tvstanice, String date, String time) {
        FragmentTvProgram fragment = new FragmentTvProgram();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, tvstanice);
        args.putString(ARG_PARAM2, date);
        args.putString(ARG_PARAM3, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and initStaniceDatum later falls back to the
        // stored or default station and the current broadcast day.
        if (getArguments() != null) {
            mTvStanice = (TvStanice) getArguments().getSerializable(ARG_PARAM1);
            mDate = getArguments().getString(ARG_PARAM2);
            mTime = getArguments().getString(ARG_PARAM3);
        }
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Switches to another day on the current station: clearing mTvStanice makes initStaniceDatum
     * take the station from MainActivity.mTvProgramTvStanice, the static copy of the current one.
     * The date is then published to the static field, the header and date strip are rebuilt so the
     * new day is highlighted, and the schedule reloads; the view must already exist since the
     * strip and list are touched.
     */
    public void setDate(String date) {
        mDate = date;
        mTvStanice = null;
        Log.d("setDate", date);
        initStaniceDatum((MainActivity) thiscontext);
        MainActivity.mTvProgramDate = mDate;
        initTopPanel();
        initBHorizontalRecyclerView();
        Show();
    }

    /**
     * Switches station while keeping the day: the "last" sentinel makes initStaniceDatum restore
     * MainActivity.mTvProgramDate. Notification ids are re-read so the new rows show current
     * markers; the date strip is not rebuilt because its selection does not change.
     */
    public void setTvStanice(TvStanice tvstanice) {
        mDate = "last";
        mTvStanice = tvstanice;
        mNotify = mNotifyControl.getNotificationIds();
        Log.d("setTvStanice", mTvStanice.name);
        initStaniceDatum((MainActivity) thiscontext);
        MainActivity.mTvProgramTvStanice = mTvStanice;
        initTopPanel();
        Show();
    }

    /**
     * Builds the header label from mDate: "dnes" for today's calendar date, "zitra" for
     * tomorrow's, or else the date as dd.MM.yyyy. Unlike Show it does not shift early-morning
     * hours to the previous day, so between 00:00 and 04:59 the default date appears as a
     * formatted date rather than "dnes".
     */
    private String getDatum() {
        SimpleDateFormat formatdb = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatdatum = new SimpleDateFormat("dd.MM.yyyy");
        Calendar calendar = Calendar.getInstance();
        String dnes = formatdb.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String zitra = formatdb.format(calendar.getTime());
        // An empty date is resolved here to today's calendar date and written back to mDate, as a
        // side effect of building the label.
        if (mDate.equals("")) {
            mDate = dnes;
            return "dnes";
        }
        if (mDate.equals(dnes)) {
            return "dnes";
        } else if (mDate.equals(zitra)) {
            return "zitra";
        } else {
            Date date;
            try {
                date = formatdb.parse(mDate);
            } catch (Exception e) {
                e.printStackTrace();
                date = new Date();
            }
            return formatdatum.format(date.getTime()) ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set for the duration of view setup so the station and date lists scroll to the current
        // selection once laid out.
        mFirst = true;
        mInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_tv_program, container, false);
        MainActivity a = ((MainActivity) thiscontext);
        // Clears the activity title and toolbar menu, so this fragment's header in the top panel
        // and its own options menu take their place.
        a.setTopTitle("");
        if (a.mToolbar != null) {
            a.mToolbar.getMenu().clear();
        }
        // Notification ids are loaded before Show so parseResponse can mark items that already
        // have one; the loop only logs them.
        mNotify = mNotifyControl.getNotificationIds();
        for (Integer i : mNotify) {
            Log.d("alarms", String.valueOf(i));
        }
        // Display flags are read here so they exist before the first load; Show reads them again
        // on every load.
        if (fdbPreferences.getBoolean("noimage_tvprogram", false)) {
            mType = 0;
        } else {
            mType = 1;
        }
        mShowType = !fdbPreferences.getBoolean("tvprogram_type", false);
        mShowRating = !fdbPreferences.getBoolean("tvprogram_rating", false);

        mReklama = fdbPreferences.getBoolean("reklama", false);
        // Station and date must be resolved before the header, the lists and Show, all of which
        // read mTvStanice and mDate.
        initStaniceDatum(a);
        mTvItems = a.fdbDatabaseHelper.getTvOblibene();
        mTvItems.addAll(a.fdbDatabaseHelper.getTvStanice());
        mTopPanel = a.getTopPanel();

        initTopPanel();
        // Publishes the resolved selection so setDate, setTvStanice and a later instance can carry
        // it over.
        MainActivity.mTvProgramDate = mDate;
        MainActivity.mTvProgramTvStanice = mTvStanice;
        RecyclerView mHorizontalRecyclerView = (RecyclerView) mView.findViewById(R.id.horizontal_recycler_view);
        initHorizontalRecyclerView(mHorizontalRecyclerView);
        mBRecyclerView = (RecyclerView) mView.findViewById(R.id.bhorizontal_recycler_view);
        initBHorizontalRecyclerView();
        // Cleared before Show; the delayed scrolls were already posted with their positions.
        mFirst = false;
        Show();
        return mView;
    }

    /**
     * Resolves mTvStanice and mDate. The station comes from the field, else MainActivity's static
     * copy, else a hard-coded default with id 4. The date stays as given unless it is null or
     * empty, which both become the current broadcast day, or "last", which takes MainActivity's
     * static date. mTed is set to now in every case.
     */
    private void initStaniceDatum(MainActivity a) {
        if (mTvStanice == null) {
            if (MainActivity.mTvProgramTvStanice != null) {
                mTvStanice = MainActivity.mTvProgramTvStanice;
            } else {
                mTvStanice = new TvStanice();
                mTvStanice.id = 4;
                mTvStanice.setLogo("ct1n.png");
                mTvStanice.name = "ČT1";
                mTvStanice.type = 1;
            }
        }

        if (mDate == null) {
            SimpleDateFormat formatdatum = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            int hours = FdbHelper.parseInteger(mFormatHours.format(calendar.getTime()), 0);
            // Hours 0 to 4 still belong to the previous day's schedule: at 03:30 the hour is 3, so
            // the day before is chosen, while at 05:00 today is used.
            if (hours <= 4) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                mDate = formatdatum.format(calendar.getTime());
            } else {
                mDate = formatdatum.format(calendar.getTime());
            }
            mTed = FdbHelper.getTimestamp();
        }

        // The "last" sentinel, set by setTvStanice, keeps the day that was last shown.
        if (mDate.equals("last")) {
            mDate = MainActivity.mTvProgramDate;
        }

        if (mDate.equals("")) {
            SimpleDateFormat formatdatum = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            int hours = FdbHelper.parseInteger(mFormatHours.format(calendar.getTime()), 0);
            if (hours <= 4) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                mDate = formatdatum.format(calendar.getTime());
            } else {
                mDate = formatdatum.format(calendar.getTime());
            }
            mTed = FdbHelper.getTimestamp();
        } else {
            mTed = FdbHelper.getTimestamp();
        }
    }

    /**
     * Draws the current station's logo and "name (day label)" into the activity's shared top
     * panel. Views from an earlier call are removed first by id, so repeated calls replace the
     * header rather than stacking copies. Does nothing when the activity has no top panel.
     */
    private void initTopPanel() {
        if (mTopPanel != null) {
            View toplogo = mTopPanel.findViewById(R.id.toplogo);
            if (toplogo != null) {
                mTopPanel.removeView(toplogo);
            }
            View topname = mTopPanel.findViewById(R.id.topname);
            if (topname != null) {
                mTopPanel.removeView(topname);
            }
            // Converts dp to pixels with rounding: at density 2.0 the 40dp logo is 40*2+0.5 =
            // 80.5, truncated to 80 px.
            float dp = getResources().getDisplayMetrics().density;
            int width = (int) (40 * dp + 0.5f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            params.leftMargin = (int) (1 * dp + 0.5f);
            params.topMargin = (int) (10 * dp + 0.5f);
            params.bottomMargin = (int) (10 * dp + 0.5f);
            ImageView iv1 = new ImageView(thiscontext);
            iv1.setId(R.id.toplogo);
            iv1.setBackgroundResource(R.color.transparent);
            // A blank drawable fills the slot until Picasso's background load of the logo
            // completes.
            iv1.setImageDrawable(FdbHelper.getDrawableWrapper(thiscontext, R.drawable.blank));
            mTopPanel.addView(iv1, params);

            // The name sits right of the logo: its 45dp left margin covers the 1dp logo margin,
            // the 40dp logo and a 4dp gap.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (30 * dp + 0.5f));
            params2.leftMargin = (int) (45 * dp + 0.5f);
            params2.topMargin = (int) (18 * dp + 0.5f);
            TextView tv = new TextView(thiscontext);
            tv.setId(R.id.topname);
            tv.setBackgroundResource(R.color.transparent);
            tv.setTextColor(FdbHelper.getColorWrapper(thiscontext, R.color.White));
            tv.setTextSize(16);
            tv.setText(mTvStanice.name + " (" + getDatum() + ")");
            mTopPanel.addView(tv, params2);
            mTopPanel.requestLayout();

            // Picasso loads the logo in the background and swaps it into iv1 when done.
            Picasso.with(thiscontext).load(mTvStanice.getLogo()).into(iv1);
        }
    }

    /**
     * Removes any dialog already registered under the "indicator" tag before showing mIndicator,
     * so two loads in a row do not stack two loading dialogs.
     */
    void showIndicator() {
        FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("indicator");
        if (prev != null) {
            fm.beginTransaction().remove(prev).commit();
        }
        mIndicator.show(fm, "indicator");
    }

    private void initHorizontalRecyclerView(RecyclerView mHorizontalRecyclerView) {
        // The station adapter receives the host MainActivity; what a tap on a station does is
        // handled inside that adapter.
        tvstanice_radapter mAdapter = new tvstanice_radapter((MainActivity) thiscontext, mTvItems);
        mHorizontalRecyclerView.setAdapter(mAdapter);
        mLinearLayoutManagerTop = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mHorizontalRecyclerView.setLayoutManager(mLinearLayoutManagerTop);
        // Finds the first station whose id matches the current one; if none matches, the list
        // scrolls to position 0.
        if (mFirst) {
            int position = 0;
            for (TvStanice ts : mTvItems) {
                if (ts.id == mTvStanice.id) {
                    position = mTvItems.indexOf(ts);
                    break;
                }
            }
            final int p = position;
            // The scroll is delayed 200 ms so the RecyclerView has been laid out; any exception
            // from scrolling is ignored.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        mLinearLayoutManagerTop.scrollToPosition(p);
                    } catch(Exception ex) {

                    }
                }
            }, 200);
        }
        // Adds bounce-style horizontal overscroll; both listeners have empty bodies.
        mHorizOverScrollEffect = OverScrollDecoratorHelper.setUpOverScroll(mHorizontalRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        mHorizOverScrollEffect.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
            }
        });
        mHorizOverScrollEffect.setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
            }
        });
    }

    /**
     * Builds the thirteen-day date strip around today: dated entries for three and two days ago,
     * labelled entries for yesterday, today and tomorrow, then dated entries for two to nine days
     * ahead. Each entry carries a weekday image name, a label and its yyyy-MM-dd date, and the
     * entry equal to mDate is marked selected. Days come from the plain calendar, without the
     * early-morning shift used elsewhere.
     */
    private void initBHorizontalRecyclerView() {
        SimpleDateFormat formatdb = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatbdatum = new SimpleDateFormat("dd.MM.");
        Calendar calendar = Calendar.getInstance();
        String b_datum, b_obrazek, b_text;
        int b_den;
        mBMenuItems = new ArrayList<>();
        // The loop adds one day before each entry, so after this -4 offset the first entry lands
        // on day -3 and the second on day -2.
        calendar.add(Calendar.DAY_OF_MONTH, -4);
        for (int i = 0; i < 2; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            b_datum = formatdb.format(calendar.getTime());
            b_den = calendar.get(Calendar.DAY_OF_WEEK);
            b_obrazek = dayToImage(b_den);
            b_text = formatbdatum.format(calendar.getTime());

            BMenu bmenu = new BMenu();
            bmenu.setImage(b_obrazek);
            bmenu.setText(b_text);
            bmenu.setDate(b_datum);
            if (mDate.equals(b_datum)) {
                bmenu.setSelected(true);
            }
            mBMenuItems.add(bmenu);
        }

        String vcera = "Včera";
        String dnes = "Dnes";
        String zitra = "Zítra";

        // Localized labels need the fragment attached to reach resources; otherwise the Czech
        // literals above are used.
        if (isAdded()) {
            vcera = getResources().getString(R.string.vcera);
            dnes = getResources().getString(R.string.dnes);
            zitra = getResources().getString(R.string.zitra);
        }

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        b_datum = formatdb.format(calendar.getTime());
        b_den = calendar.get(Calendar.DAY_OF_WEEK);
        b_obrazek = dayToImage(b_den);
        b_text = vcera;

        BMenu bmenu = new BMenu();
        bmenu.setImage(b_obrazek);
        bmenu.setText(b_text);
        bmenu.setDate(b_datum);
        if (mDate.equals(b_datum)) {
            bmenu.setSelected(true);
        }
        mBMenuItems.add(bmenu);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        b_datum = formatdb.format(calendar.getTime());
        b_den = calendar.get(Calendar.DAY_OF_WEEK);
        b_obrazek = dayToImage(b_den);
        b_text = dnes;

        BMenu bmenu2 = new BMenu();
        bmenu2.setImage(b_obrazek);
        bmenu2.setText(b_text);
        bmenu2.setDate(b_datum);
        if (mDate.equals(b_datum)) {
            bmenu2.setSelected(true);
        }
        mBMenuItems.add(bmenu2);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        b_datum = formatdb.format(calendar.getTime());
        b_den = calendar.get(Calendar.DAY_OF_WEEK);
        b_obrazek = dayToImage(b_den);
        b_text = zitra;

        BMenu bmenu3 = new BMenu();
        bmenu3.setImage(b_obrazek);
        bmenu3.setText(b_text);
        bmenu3.setDate(b_datum);
        if (mDate.equals(b_datum)) {
            bmenu3.setSelected(true);
        }
        mBMenuItems.add(bmenu3);

        // Eight more days follow tomorrow, covering day +2 to day +9.
        for (int i = 0; i < 8; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            b_datum = formatdb.format(calendar.getTime());
            b_den = calendar.get(Calendar.DAY_OF_WEEK);
            b_obrazek = dayToImage(b_den);
            b_text = formatbdatum.format(calendar.getTime());

            BMenu bmenu4 = new BMenu();
            bmenu4.setImage(b_obrazek);
            bmenu4.setText(b_text);
            bmenu4.setDate(b_datum);
            if (mDate.equals(b_datum)) {
                bmenu4.setSelected(true);
            }
            mBMenuItems.add(bmenu4);
        }

        // Index of the first selected entry, or 0 when mDate lies outside the thirteen days.
        int position = 0;
        for (BMenu ts : mBMenuItems) {
            if (ts.getSelected()) {
                position = mBMenuItems.indexOf(ts);
                break;
            }
        }

        // On later calls only the items are swapped into the existing adapter; the layout manager,
        // adapter attachment and overscroll are set up just the first time, and onResume
        // reattaches the adapter to a recreated view.
        if (mBAdapter != null) {
            mBAdapter.setItems(mBMenuItems);
        } else {
            mBAdapter = new bmenu_radapter((MainActivity) thiscontext, mBMenuItems);
            mLinearLayoutManagerBMenu = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mBRecyclerView.setLayoutManager(mLinearLayoutManagerBMenu);
            mBRecyclerView.setAdapter(mBAdapter);
            if (mFirst) {
                final int p = position;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            mLinearLayoutManagerBMenu.scrollToPosition(p);
                        } catch(Exception ex) {

                        }
                    }
                }, 200);
            }
            // This reassigns mHorizOverScrollEffect, which from now on refers to the date strip
            // rather than the station list.
            mHorizOverScrollEffect = OverScrollDecoratorHelper.setUpOverScroll(mBRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        }
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value, 1 for Sunday to 7 for Saturday, to the name of its image;
     * any other value yields "blank".
     */
    private String dayToImage(int day) {
        String dayName;
        switch (day)
        {
            case Calendar.MONDAY:
                dayName = "tvp_po";
                break;
            case Calendar.TUESDAY:
                dayName = "tvp_ut";
                break;
            case Calendar.WEDNESDAY:
                dayName = "tvp_st";
                break;
            case Calendar.THURSDAY:
                dayName = "tvp_ct";
                break;
            case Calendar.FRIDAY:
                dayName = "tvp_pa";
                break;
            case Calendar.SATURDAY:
                dayName = "tvp_so";
                break;
            case Calendar.SUNDAY:
                dayName = "tvp_ne";
                break;
            default:
                dayName = "blank";
                break;
        }
        return dayName;
    }
    /**
     * Forwards a URI to the host through OnFragmentInteractionListener; does nothing once onDetach
     * has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Sets up what the view code depends on: the context, the Facebook SDK, the host listener,
     * preferences, notification control, the loading dialog and the share dialog. Throws
     * RuntimeException if the host does not implement OnFragmentInteractionListener, and the cast
     * below also requires a MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        thiscontext = context;
        FacebookSdk.sdkInitialize(thiscontext);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        MainActivity a = ((MainActivity) thiscontext);
        // Clears any toolbar items the activity currently shows so they don't mix with this
        // fragment's menu.
        if (a.mToolbar != null) {
            a.mToolbar.getMenu().clear();
        }
        fdbPreferences = FdbApplication.mFdbPreferences;
        mNotifyControl = new NotifyControl(thiscontext);
        mIndicator = new LoadingView();
        mIndicator.setCancelable(false);

        // The share dialog and its callback manager are created once per fragment instance, even
        // if the fragment is attached again; the share callbacks have empty bodies.
        if (shareDialog == null) {
            callbackManager = CallbackManager.Factory.create();

            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(
                    callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException error) {
                        }
                    });
        }
    }

    /**
     * The top panel belongs to the activity and outlives this fragment, so the logo and name views
     * added by initTopPanel are removed here; otherwise they would stay in the header.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (mTopPanel != null) {
            View toplogo = mTopPanel.findViewById(R.id.toplogo);
            if (toplogo != null) {
                mTopPanel.removeView(toplogo);
            }

            View topname = mTopPanel.findViewById(R.id.topname);
            if (topname != null) {
                mTopPanel.removeView(topname);
            }
        }
    }

    /**
     * Turns a schedule JSON object into TvItem rows in a new adapter on listView and wires tap and
     * long-press handlers. With uloz true the raw response is stored under the station id and
     * mDatum, which is the entry Show later finds as cache. It also picks the row to scroll to,
     * the programme running at mTed. If getJSONArray throws because "data" is missing, the list
     * keeps its previous adapter.
     */
    private void parseResponse(JSONObject response, Boolean uloz) {
        ArrayList <TvItem>mItems = new ArrayList<>();
        final tv_program_adapter adapter = new tv_program_adapter((MainActivity) thiscontext);
        final ListView list = (ListView) mView.findViewById(R.id.listView);
        if (uloz) {
            ((MainActivity) thiscontext).fdbDatabaseHelper.addTvData(mTvStanice.id, mDatum, response.toString());
        }
        // Index of the row to scroll to; stays -1 until an item starting after mTed is found.
        int a = -1;
        SimpleDateFormat formatdatum = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat formatdb2 = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Calendar c = Calendar.getInstance();
        // Today's date in the dd.MM.yyyy form of the items' startdate, without the early-morning
        // shift.
        String dnes = formatdatum.format(c.getTime());
        Date date = null;
        try {
            JSONArray jArray = response.getJSONArray("data");
            boolean image = false;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                TvItem item = new TvItem();
                item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jObject, "id"), 0));
                item.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(jObject, "film"), 0));
                item.setTitle(FdbHelper.getJsonString(jObject, "title"));
                item.setOrigTitle(FdbHelper.getJsonString(jObject, "orig_title"));
                item.setCaption(FdbHelper.getJsonString(jObject, "caption"));
                item.setYear(FdbHelper.getJsonString(jObject, "year"));
                item.setZanry(FdbHelper.getJsonString(jObject, "zanry"));
                item.setZeme(FdbHelper.getJsonString(jObject, "zeme"));
                item.setImage(FdbHelper.getJsonString(jObject, "image"));
                item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jObject, "rating"), 0));
                item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jObject, "rating_count"), 0));
                String startdate = FdbHelper.getJsonString(jObject, "startdate");
                item.setStartdate(startdate);
                String starttime = FdbHelper.getJsonString(jObject, "starttime");
                item.setStarttime(starttime);
                item.setEnddate(FdbHelper.getJsonString(jObject, "enddate"));
                item.setEndtime(FdbHelper.getJsonString(jObject, "endtime"));
                item.setTime(FdbHelper.parseInteger(FdbHelper.getJsonString(jObject, "time"), 0));
                item.setAlarm(FdbHelper.parseInteger(FdbHelper.getJsonString(jObject, "alarm"), 0));
                item.setNote(FdbHelper.getJsonString(jObject, "note"));
                item.setType(FdbHelper.parseInteger(FdbHelper.getJsonString(jObject, "type"), 0));
                // Items are checked until the first one starting after mTed; the one before it is
                // the programme running at mTed. Example: mTed at 20:00 with items starting 19:30
                // and 20:15 gives a = 0, the 19:30 item; if the very first item already starts
                // later, a is 0 as well.
                if (a == -1) {
                    Log.d("parseb", startdate + " - " + dnes);
                    try {
                        // Start is parsed as dd.MM.yyyy HH:mm; on failure the current time is used
                        // in its place for the comparison with mTed.
                        date = formatdb2.parse(startdate + " " + starttime);
                        Log.d("parse", date.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        date = new Date();
                    }
                    // Milliseconds to seconds, to match mTed.
                    float n = (float) date.getTime()/1000;
                    if (mTed < n) {
                        if (i > 0) {
                            a = i - 1;
                        } else {
                            a = i;
                        }
                    }
                    // Rows up to and including the one where a is found get progress 100 when they
                    // start today and 0 otherwise; every later row gets 0.
                    if (startdate.equals(dnes)) {
                        item.setProgress(100);
                    } else {
                        item.setProgress(0);
                    }
                } else {
                    item.setProgress(0);
                }

                if (item.getImage() != null) {
                    image = true;
                }

                if (mNotify.contains(item.getId())) {
                    item.notify = 1;
                } else {
                    item.notify = 0;
                }
                mItems.add(item);
            }

            // Falls back to the text layout when the image layout was requested but no item has an
            // image; mType keeps this value after the load.
            if (mType == 1 && !image) {
                mType = 0;
            }

            adapter.setData(mItems);
            adapter.setType(mType);
            adapter.setShowType(mShowType);
            adapter.setShowRating(mShowRating);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // mItems is captured by the listeners, so each load's handlers act on that
                    // load's own rows.
                    TvItem item = mItems.get(position);
                    // Only rows linked to a film, with a film id above 0, open FragmentFilmPage;
                    // the header logo and name are taken out of the shared top panel first, and
                    // the page is added over flContent on the back stack.
                    if (item.getFid() > 0) {
                        View toplogo = mTopPanel.findViewById(R.id.toplogo);
                        if (toplogo != null) {
                            mTopPanel.removeView(toplogo);
                        }
                        View topname = mTopPanel.findViewById(R.id.topname);
                        if (topname != null) {
                            mTopPanel.removeView(topname);
                        }
                        final FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                        FragmentFilmPage fragment = new FragmentFilmPage();
                        Bundle args = new Bundle();
                        args.putInt("id", item.getFid());
                        fragment.setArguments(args);
                        fm.beginTransaction().add(R.id.flContent, fragment, null).addToBackStack(null).commit();
                    }
                    Log.d("click", String.valueOf(position));
                }
            });
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int item_position, long l) {
                    // Long press opens a DialogPlus menu for the row, with dialog_notify_adapter
                    // told whether the row has a notification. Positions: 0 share as text, 1
                    // Facebook link share, 2 calendar event, 3 toggle a notification with the
                    // first lead time, 4 to 11 add one with lead time index 1 to 8.
                    final TvItem item = mItems.get(item_position);
                    final TvStanice tvstanice = mTvStanice;
                    dialog_notify_adapter mAdapter;
                    mAdapter = new dialog_notify_adapter(thiscontext, false, item.notify);

                    DialogPlus dialog = DialogPlus.newDialog(thiscontext)
                            .setAdapter(mAdapter)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog_p, Object o, View view, int position) {
                                    if (position == 0) {
                                        dialog_p.dismiss();

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        // Plain text made of title, start date and time and
                                        // station name, offered through the system chooser.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + " " + item.getStartdate() + " " + item.getStarttime() + " (" + tvstanice.name + ")");
                                        startActivity(Intent.createChooser(sendIntent, "Sdílet"));
                                    } else if (position == 1) {
                                        dialog_p.dismiss();
                                        String url = FdbHelper.getCestaWWW() + "tv/";
                                        String obrazek = item.getImage();
                                        // The shared link points to the film page when the row has
                                        // a film id, else to the tv/ path under
                                        // FdbHelper.getCestaWWW.
                                        if (item.getFid() == 0) {
                                            url = FdbHelper.getCestaWWW() + "tv/";
                                        } else {
                                            url = FdbHelper.getCestaWWW() + "film.php?id=" + String.valueOf(item.getFid());
                                        }
                                        if (obrazek == null) {
                                            obrazek = FdbHelper.getCestaData() + "noimage/film_small.png";
                                        } else {
                                            if (obrazek.equals("")) {
                                                obrazek = FdbHelper.getCestaData() + "noimage/film_small.png";
                                            }
                                        }
                                        // The Facebook dialog opens only when ShareDialog reports
                                        // it can show link content; otherwise this choice does
                                        // nothing beyond closing the menu.
                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            ShareLinkContent content = new ShareLinkContent.Builder()
                                                    .setQuote(item.getStartdate() + " " + item.getStarttime() + " (" + tvstanice.name + ")")
                                                    .setContentUrl(Uri.parse(url))
                                                    .build();
                                            shareDialog.show(content);
                                        }
                                    } else if (position == 2) {
                                        dialog_p.dismiss();
                                        // Opens a calendar editor prefilled with the item; alarm
                                        // is in seconds, so it is multiplied by 1000 for the
                                        // millisecond beginTime, and the event ends one hour
                                        // later.
                                        Intent intent = new Intent(Intent.ACTION_EDIT);
                                        intent.setType("vnd.android.cursor.item/event");
                                        intent.putExtra("title", item.getTitle() + " (" + item.getYear() + ")");
                                        intent.putExtra("eventLocation", tvstanice.name);
                                        intent.putExtra("description", item.getZanry() + "\r\n" + item.getZeme());
                                        intent.putExtra("beginTime", item.getAlarm() * 1000L);
                                        intent.putExtra("endTime", item.getAlarm() * 1000L + DateUtils.HOUR_IN_MILLIS);
                                        startActivity(intent);
                                    } else if (position == 3) {
                                        // Acts as a toggle: an existing notification for the item
                                        // id is deleted, otherwise one is added with lead time
                                        // Notify.times index 0. Updating item.notify and
                                        // invalidating the list redraws the row's marker.
                                        if (item.notify == 1) {
                                            mNotifyControl.deleteNotification(item.getId());
                                            item.notify = 0;
                                            mItems.set(item_position, item);
                                            list.invalidateViews();
                                            dialog_p.dismiss();
                                        } else {
                                            Notify notification = new Notify(tvstanice, item, 0);
                                            mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(0).minus);
                                            item.notify = 1;
                                            mItems.set(item_position, item);
                                            list.invalidateViews();
                                            dialog_p.dismiss();
                                        }
                                    } else if (position == 4) {
                                        // Positions 4 to 11 each add a notification with lead time
                                        // index equal to position minus 3, e.g. 4 uses index 1 and
                                        // 11 uses index 8, then mark and redraw the row as above.
                                        Notify notification = new Notify(tvstanice, item, 1);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(1).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    } else if (position == 5) {
                                        Notify notification = new Notify(tvstanice, item, 2);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(2).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    } else if (position == 6) {
                                        Notify notification = new Notify(tvstanice, item, 3);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(3).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    } else if (position == 7) {
                                        Notify notification = new Notify(tvstanice, item, 4);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(4).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    } else if (position == 8) {
                                        Notify notification = new Notify(tvstanice, item, 5);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(5).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    } else if (position == 9) {
                                        Notify notification = new Notify(tvstanice, item, 6);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(6).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    } else if (position == 10) {
                                        Notify notification = new Notify(tvstanice, item, 7);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(7).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    } else if (position == 11) {
                                        Notify notification = new Notify(tvstanice, item, 8);
                                        mNotifyControl.addNotification(item.getId(), notification, Notify.times.get(8).minus);
                                        item.notify = 1;
                                        mItems.set(item_position, item);
                                        list.invalidateViews();
                                        dialog_p.dismiss();
                                    }
                                }
                            })
                            .setHeader(R.layout.dialog_notify_header)
                            .setExpanded(true)
                            .create();
                    // Returning true consumes the long press so the regular item click does not
                    // fire as well.
                    dialog.show();
                    return true;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Scrolls the list to the running programme after 200 ms, once the new adapter has laid
        // out its rows; no scroll happens when no item starts after mTed.
        if (a != -1) {
            final int aTvItem = a;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        list.setSelection(aTvItem);
                    } catch(Exception ex) {

                    }
                }
            }, 200);
        }
    }

    /**
     * Loads the schedule for mTvStanice and mDate. It shows the loading dialog, stamps
     * mLastUpdate, re-reads the display preferences, resolves the date and the reference time
     * mTed, then uses a cached response from the database if one exists, or downloads one. Both
     * paths end in parseResponse; only the network path saves the response for next time.
     */
    public void Show() {
        showIndicator();
        mLastUpdate = FdbHelper.getTimestamp();
        if (fdbPreferences.getBoolean("noimage_tvprogram", false)) {
            mType = 0;
        } else {
            mType = 1;
        }
        mShowType = !fdbPreferences.getBoolean("tvprogram_type", false);
        mShowRating = !fdbPreferences.getBoolean("tvprogram_rating", false);

        mDatum = mDate;
        SimpleDateFormat formatdatum = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String dnes = "";
        // The current broadcast day: before 05:00 it is the previous calendar day, matching
        // initStaniceDatum.
        int hours = FdbHelper.parseInteger(mFormatHours.format(calendar.getTime()), 0);
        if (hours <= 4) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dnes = formatdatum.format(calendar.getTime());
        } else {
            dnes = formatdatum.format(calendar.getTime());
        }

        // For today mTed is now, so the list opens at the running programme; for any other day it
        // is 20:00 of that day in seconds, so the list opens at the programme running that
        // evening.
        if (mDatum.equals("")) {
            mDatum = dnes;
            mTed = FdbHelper.getTimestamp();
        } else {
            if (mDatum.equals(dnes)) {
                mTed = FdbHelper.getTimestamp();
            } else {
                Date date;
                SimpleDateFormat formatdb = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date = formatdb.parse(mDatum + " 20:00");
                    Log.d("parse", date.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = new Date();
                }
                // Millisecond time converted to seconds through a float, as in parseResponse.
                mTed = (long) ((float) date.getTime()/1000);
            }
        }

        // A cached response is the JSON stored earlier by parseResponse under the same station id
        // and date.
        String data = ((MainActivity) thiscontext).fdbDatabaseHelper.getTvData(mTvStanice.id, mDatum);
        if (data != null) {
            try {
                Log.d("tvprogram", "fromcache&datum=" + mDatum + "&stanice=" + String.valueOf(mTvStanice.id));
                parseResponse(new JSONObject(data), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the app is not in front the dialog is left showing; the next showIndicator
            // removes it by its tag.
            if (FdbHelper.isAppInFront(thiscontext)) {
                mIndicator.dismiss();
            }
            Log.d("tvprogram", "dismiss");
        } else {
            // Request parameters are the date and station id; the success handler parses, caches
            // and dismisses the loading dialog.
            String url = FdbHelper.get_api_url(11, "&datum=" + mDatum + "&stanice=" + String.valueOf(mTvStanice.id));
            Log.d("url", url);
            FdbHelper.getRequestBase(this, url)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseResponse(response, true);
                            mIndicator.dismiss();
                        }
                        @Override
                        public void onError(ANError anError) {
                            // Errors go to FdbHelper.error_fan together with the loading dialog,
                            // which is handled there.
                            FdbHelper.error_fan(thiscontext, mIndicator, anError);
                        }
                    });
        }
    }

    /**
     * Contract the host activity must implement; onAttach throws a RuntimeException when it does
     * not.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
