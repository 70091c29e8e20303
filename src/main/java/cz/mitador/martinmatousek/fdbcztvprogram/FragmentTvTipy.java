/*
 * A fragment that shows a list of TV program entries grouped under date header rows, with a menu
 * to choose how many days back the list reaches. onAttach takes the shared preferences, SnappyDB
 * store and database helper from FdbApplication, and onCreateView then reads the favourites filter
 * and the current notification ids before calling ShowTVTipy. ShowTVTipy either replays a cached
 * JSON response that has not expired or fetches it from the API, and parseResponse turns it into
 * TVTipyItem rows, builds the adapter and attaches the click handlers. A long press opens a dialog
 * that can share the entry, post it through the Facebook share dialog, add a calendar event, or
 * set or remove a notification.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingViewDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTvTipy extends Fragment {


    /**
     * Rebuilt on every parseResponse call, so it always wraps the current contents of
     * mTvtipyItems.
     */
    tv_tipy_adapter mAdapter;
    ListView mList;
    /**
     * The attached activity, set in onAttach and later cast to MainActivity and AppCompatActivity,
     * so the host must be both.
     */
    Context thiscontext;
    LayoutInflater mInflater;
    View mView;
    FdbDatabaseHelper fdbDatabasehelper;
    AppPreferences fdbPreferences;
    Calendar mCalendar;
    private OnFragmentInteractionListener mListener;
    private NotifyControl mNotifyControl;
    /**
     * Idz values that already have a notification, read in onCreateView; parseResponse checks it
     * to set each row's notify flag.
     */
    ArrayList<Integer> mNotify;
    /**
     * mJenOblibene comes from the filtr_oblibene_tvtipy preference and limits the list to stations
     * in mOTvStanice; mReklama is read from the reklama preference.
     */
    boolean mJenOblibene, mReklama;
    /**
     * Base of the two cache keys, which also carry mTyp: for mTyp 3 the expiry is stored under
     * cache_tvtipy3 and the raw JSON under cache_tvtipy3_json, so each menu choice has its own
     * cache entry.
     */
    String mCacheKey = "cache_tvtipy";
    LoadingViewDialog mIndicator;
    /**
     * Favourite stations, loaded only when mJenOblibene is true and null otherwise; parseResponse
     * reads it only in the favourites branch.
     */
    List<TvStanice> mOTvStanice;
    private DB mSnappyDb;
    /**
     * Sent to the API as the typ parameter and used in the cache keys; the menu sets it to 0
     * through 5, and it starts at 0.
     */
    int mTyp = 0;
    /**
     * Created once in onAttach and cleared and refilled on each parse; the click listeners index
     * into it by list position, so its order must match the adapter rows.
     */
    private ArrayList<TVTipyItem> mTvtipyItems;
    /**
     * Created only once per fragment instance, because onAttach checks for null, so a second
     * attach keeps the existing dialog and callback manager.
     */
    ShareDialog shareDialog;
    CallbackManager callbackManager;

    public FragmentTvTipy() {

    }

    public static FragmentTvTipy newInstance() {
        FragmentTvTipy fragment = new FragmentTvTipy();
        return fragment;
    }

    /**
     * Asks for an options menu and invalidates the activity menu so onCreateOptionsMenu runs and
     * replaces whatever items the toolbar held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        Log.d("FragmentTvTipy", "onCreate");
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Requests the options menu again on every resume, so returning to this fragment, for example
     * from the back stack, restores its own menu items.
     */
    @Override
    public void onResume() {
        Log.d("tvtipy", "onResume");
        super.onResume();
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Depends on onAttach having run, since it uses thiscontext, fdbPreferences, mNotifyControl
     * and fdbDatabasehelper set there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FragmentTvTipy", "onCreateView");
        mInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_tv_tipy, container, false);

        // The toolbar lives in the activity layout, not in this fragment's view, so it is looked
        // up through MainActivity.
        Toolbar toolbar_top = (Toolbar) ((MainActivity) thiscontext).findViewById(R.id.toolbar);
        toolbar_top.setOverflowIcon(
                new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_more_vert).colorRes(R.color.White).sizeDp(24));
        mReklama = fdbPreferences.getBoolean("reklama", false);
        // Must be filled before ShowTVTipy, because parseResponse calls mNotify.contains for every
        // row.
        mNotify = mNotifyControl.getNotificationIds();
        for (Integer ii : mNotify) {
            Log.d("alarms", String.valueOf(ii));
        }
        // The filter is read on each view creation, so a change to the preference takes effect the
        // next time the view is built.
        mJenOblibene = fdbPreferences.getBoolean("filtr_oblibene_tvtipy", false);
        if (mJenOblibene) {
            mOTvStanice = fdbDatabasehelper.getTvOblibene();
        } else {
            mOTvStanice = null;
        }

        // Loads data right away; mView is already inflated here, which parseResponse needs to find
        // the ListView.
        ShowTVTipy();
        return mView;
    }

    /**
     * Shown at the start of ShowTVTipy; the cache path and the network success path both dismiss
     * it.
     */
    void showIndicator() {
        mIndicator.show();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Clears the menu first so only this fragment's items remain, then writes the date into each
     * of the first four item titles.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_tv_tipy, menu);


        // Same day format for all dated menu items, for example 07.03.2024 style day.month.year.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        MenuItem mtvosa_1 = menu.findItem(R.id.mtvosa_1);
        // Calendar.add changes the instance, so a fresh Calendar is taken for each item; otherwise
        // the offsets would add up (-5, then -9, and so on).
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, -5);
        mtvosa_1.setTitle(getResources().getString(R.string.od) + " " + df.format(mCalendar.getTime()));

        MenuItem mtvosa_2 = menu.findItem(R.id.mtvosa_2);
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, -4);
        mtvosa_2.setTitle(getResources().getString(R.string.od) + " " + df.format(mCalendar.getTime()));

        MenuItem mtvosa_3 = menu.findItem(R.id.mtvosa_3);
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, -3);
        mtvosa_3.setTitle(getResources().getString(R.string.od) + " " + df.format(mCalendar.getTime()));

        MenuItem mtvosa_4 = menu.findItem(R.id.mtvosa_4);
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, -2);
        mtvosa_4.setTitle(getResources().getString(R.string.od) + " " + df.format(mCalendar.getTime()));

        MenuItem mtvosa_5 = menu.findItem(R.id.mtvosa_5);
        // The last two items use string resources instead of a formatted date.
        mtvosa_5.setTitle(getResources().getString(R.string.od) + " " + getResources().getString(R.string.vcera));

        MenuItem mtvosa_6 = menu.findItem(R.id.mtvosa_6);
        mtvosa_6.setTitle(getResources().getString(R.string.od) + " " + getResources().getString(R.string.dnes));

    }

    /**
     * Each menu item sets mTyp to the same day offset used in its title and reloads; mtvosa_1,
     * dated five days back, sets 5, and mtvosa_6 sets 0.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("options menu", item.getTitle().toString());
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.mtvosa_1: {
                mTyp = 5;
                ShowTVTipy();
                return true;
            }
            case R.id.mtvosa_2: {
                mTyp = 4;
                ShowTVTipy();
                return true;
            }
            case R.id.mtvosa_3: {
                mTyp = 3;
                ShowTVTipy();
                return true;
            }
            case R.id.mtvosa_4: {
                mTyp = 2;
                ShowTVTipy();
                return true;
            }

            case R.id.mtvosa_5: {
                mTyp = 1;
                ShowTVTipy();
                return true;
            }

            case R.id.mtvosa_6: {
                mTyp = 0;
                ShowTVTipy();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Throws unless the context implements OnFragmentInteractionListener, and then also casts it
     * to MainActivity, so the host must be MainActivity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("FragmentTvTipy", "onAttach");
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            thiscontext = context;
            // The Facebook SDK is initialised here, before the ShareDialog below is created.
            FacebookSdk.sdkInitialize(thiscontext);

            final MainActivity ma = (MainActivity) thiscontext;
            ma.setTopTitle(getResources().getString(R.string.tv_tipy));
            // Clears the activity toolbar menu so that menu items from other screens do not stay
            // visible.
            if (ma.mToolbar != null) {
                ma.mToolbar.getMenu().clear();
            }
            // Shared objects held as static fields on FdbApplication; every later method reads
            // them through these fields.
            fdbPreferences = FdbApplication.mFdbPreferences;
            mSnappyDb = FdbApplication.mSnappyDb;
            fdbDatabasehelper = FdbApplication.mFdbDatabaseHelper;
            mNotifyControl = new NotifyControl(thiscontext);
            mIndicator = new LoadingViewDialog(thiscontext);
            // Not cancelable, so the user cannot dismiss the loading dialog while a load is
            // running; every path in ShowTVTipy is expected to close it.
            mIndicator.setCancelable(false);
            mTvtipyItems = new ArrayList<TVTipyItem>();


            if (shareDialog == null) {
                callbackManager = CallbackManager.Factory.create();
                shareDialog = new ShareDialog(this);
                // The callbacks are empty, so the result of a share has no effect on this screen.
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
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

        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Only the listener is released; the other references set in onAttach stay until the fragment
     * itself is dropped.
     */
    public void onDetach() {
        super.onDetach();
        mListener = null;
        Log.d("FragmentTvTipy", "onDetach");
    }

    /**
     * Turns a response into list rows and binds the list; rewrite is true only for network
     * responses, so data read from the cache is not written back.
     */
    private void parseResponse(JSONObject response, Boolean rewrite) {
        Log.d("FAN" + String.valueOf(mJenOblibene), response.toString());

        // Clearing first means that a JSON error part way through leaves only the rows parsed
        // before it, and those are still shown.
        mTvtipyItems.clear();

        try {
            JSONArray result = response.getJSONArray("data");
            // The cache is written only when the data array is not empty, so an empty response
            // never replaces an older cached one; the expiry stored is the current timestamp plus
            // the cache time from preferences.
            if (rewrite && result.length() > 0) {
                try {
                    mSnappyDb.putLong(mCacheKey + String.valueOf(mTyp), FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
                    mSnappyDb.put(mCacheKey + String.valueOf(mTyp) + "_json", response.toString());
                } catch (SnappydbException e) {

                }
                Log.d(mCacheKey + String.valueOf(mTyp), "savecache");
            }
            // Tracks the date of the previous row; a header row with state 1000 is added only when
            // the date changes, so runs of the same date share one header, while a date that comes
            // back later in the array gets a second header.
            String mLastDate = "";
            for (int i = 0; i < result.length(); i++) {
                JSONObject c = result.getJSONObject(i);
                // When the favourites filter is on, an entry is kept only if its id equals the id
                // of one of the favourite stations; entries with no match are logged and dropped.
                if (mJenOblibene) {
                    // parseInteger falls back to 0, so an entry with a missing or non-numeric id
                    // matches only a favourite station whose id is 0.
                    int mId = FdbHelper.parseInteger(FdbHelper.getJsonString(c, "id"), 0);
                    Boolean mNalezen = false;

                    // The loop does not stop at the first match; it only sets a flag, so duplicate
                    // stations cause no change.
                    for (TvStanice mTvStanice : mOTvStanice) {
                        if (mTvStanice.id == mId) mNalezen = true;
                    }
                    if (mNalezen) {
                        // getString, not getJsonString, so an entry with no startdate throws
                        // JSONException and ends parsing for the whole response.
                        String mDate = c.getString("startdate");
                        mDate = FdbHelper.getDateString(mDate);
                        long mAlarm = FdbHelper.parseInteger(FdbHelper.getJsonString(c, "alarm"), 0);
                        TVTipyItem hi;
                        if (!mDate.equals(mLastDate)) {
                            hi = new TVTipyItem();
                            hi.setTitle(mDate);
                            hi.setState(1000);
                            mTvtipyItems.add(hi);
                            mLastDate = mDate;
                        }

                        JSONObject mFilm = c.getJSONObject("film");

                        String mImage = FdbHelper.getJsonString(mFilm, "image");
                        // A non-empty image name gets its first character added as a folder, so
                        // ab.jpg becomes a/ab.jpg; an empty name stays empty.
                        if (!mImage.equals("")) {
                            mImage = mImage.substring(0, 1) + "/" + mImage;
                        }

                        hi = new TVTipyItem();
                        hi.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(mFilm, "id"), 0));
                        hi.setTitle(FdbHelper.getJsonString(mFilm, "title"));
                        hi.setOrigTitle(FdbHelper.getJsonString(mFilm, "orig_title"));
                        hi.setYear(FdbHelper.getJsonString(mFilm, "year"));
                        hi.setZanry(FdbHelper.getJsonString(mFilm, "zanry"));
                        hi.setZeme(FdbHelper.getJsonString(mFilm, "zeme"));
                        hi.setLength(FdbHelper.getJsonString(mFilm, "length"));
                        hi.setName(FdbHelper.getJsonString(c, "name"));
                        hi.setTime(FdbHelper.getJsonString(c, "time"));
                        hi.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(mFilm, "rating"), 0));
                        hi.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(mFilm, "rating_count"), 0));

                        hi.setDate(mDate);
                        hi.setId(mId);
                        hi.setIdz(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "idz"), 0));
                        hi.setStartdate(FdbHelper.getJsonString(c, "startdate"));
                        hi.setStarttime(FdbHelper.getJsonString(c, "starttime"));
                        hi.setAlarm(mAlarm);
                        hi.setImage(mImage);
                        hi.setLogo(FdbHelper.getJsonString(c, "logo"));
                        hi.setState(0);
                        // Rows get notify 1 when their idz already has a notification, which the
                        // dialog adapter uses to show the current state.
                        if (mNotify.contains(hi.getIdz())) {
                            hi.notify = 1;
                        } else {
                            hi.notify = 0;
                        }
                        mTvtipyItems.add(hi);

                    } else {
                        Log.d("ne", String.valueOf(c));
                    }
                } else {
                    String mDate = c.getString("startdate");
                    mDate = FdbHelper.getDateString(mDate);
                    long mAlarm = FdbHelper.parseInteger(FdbHelper.getJsonString(c, "alarm"), 0);
                    TVTipyItem hi;
                    if (!mDate.equals(mLastDate)) {
                        hi = new TVTipyItem();
                        hi.setTitle(mDate);
                        hi.setState(1000);
                        mTvtipyItems.add(hi);
                        mLastDate = mDate;
                    }

                    JSONObject mFilm = c.getJSONObject("film");

                    String mImage = FdbHelper.getJsonString(mFilm, "image");
                    if (!mImage.equals("")) {
                        mImage = mImage.substring(0, 1) + "/" + mImage;
                    }

                    hi = new TVTipyItem();
                    hi.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(mFilm, "id"), 0));
                    hi.setTitle(FdbHelper.getJsonString(mFilm, "title"));
                    hi.setOrigTitle(FdbHelper.getJsonString(mFilm, "orig_title"));
                    hi.setYear(FdbHelper.getJsonString(mFilm, "year"));
                    hi.setZanry(FdbHelper.getJsonString(mFilm, "zanry"));
                    hi.setZeme(FdbHelper.getJsonString(mFilm, "zeme"));
                    hi.setLength(FdbHelper.getJsonString(mFilm, "length"));
                    hi.setName(FdbHelper.getJsonString(c, "name"));
                    hi.setTime(FdbHelper.getJsonString(c, "time"));
                    hi.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(mFilm, "rating"), 0));
                    hi.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(mFilm, "rating_count"), 0));

                    hi.setDate(mDate);
                    hi.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "id"), 0));
                    hi.setIdz(FdbHelper.parseInteger(FdbHelper.getJsonString(c, "idz"), 0));
                    hi.setStartdate(FdbHelper.getJsonString(c, "startdate"));
                    hi.setStarttime(FdbHelper.getJsonString(c, "starttime"));
                    hi.setAlarm(mAlarm);
                    hi.setImage(mImage);
                    hi.setLogo(FdbHelper.getJsonString(c, "logo"));
                    hi.setState(0);
                    if (mNotify.contains(hi.getIdz())) {
                        hi.notify = 1;
                    } else {
                        hi.notify = 0;
                    }
                    mTvtipyItems.add(hi);

                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //update list
        mAdapter = new tv_tipy_adapter((MainActivity) thiscontext);
        mAdapter.setData(mTvtipyItems);
        mList = (ListView) mView.findViewById(R.id.listView);
        mAdapter.notifyDataSetChanged();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
                // Position indexes mTvtipyItems directly, which is correct only while the adapter
                // rows are the same list in the same order.
                TVTipyItem mHiItem = mTvtipyItems.get(position);
                // Only rows whose parsed film id is above zero open the film page; it is added
                // over flContent and put on the back stack, so Back returns to this list.
                if (mHiItem.getFid() > 0) {
                    FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                    FragmentFilmPage filmpage = new FragmentFilmPage();
                    Bundle b = new Bundle();
                    b.putInt("id", mHiItem.getFid());
                    filmpage.setArguments(b);
                    fm.beginTransaction().add(R.id.flContent, filmpage).addToBackStack(null).commit();
                }
                Log.d("click", String.valueOf(position));
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Copies the station and program data from the row into TvStanice and TvItem, which
            // Notify takes when a notification is added.
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                final int mPosition = position;
                final TVTipyItem selected = mTvtipyItems.get(position);
                final TvStanice tv = new TvStanice();
                tv.id = selected.getId();
                tv.setLogo(selected.logo);
                tv.name = selected.getName();
                final TvItem tvItem = new TvItem();
                tvItem.setId(selected.getIdz());
                tvItem.setStartdate(selected.getStartdate());
                tvItem.setStarttime(selected.getStarttime());
                tvItem.setTitle(selected.getTitle());
                tvItem.setYear(selected.getYear());
                // Genre and country on separate lines, with the length added only when it is
                // neither empty nor 0; zanry Drama, zeme CZ and length 95 give Drama, CZ and 95
                // min on three lines.
                String mCaption = selected.getZanry() + "\r\n" + selected.getZeme();
                if (!selected.getLength().equals("") && !selected.getLength().equals("0"))
                    mCaption += "\r\n" + selected.getLength() + " min";
                tvItem.setNote(null);
                tvItem.setCaption(mCaption);

                // The dialog adapter gets the row's notify flag, so the first notification option
                // can show whether one is already set.
                dialog_notify_adapter adapter = new dialog_notify_adapter(thiscontext, false, selected.notify);

                // 0 = share, 1 = Facebook, 2 = calendar, 3 and up = notification options
                DialogPlus dialog = DialogPlus.newDialog(thiscontext)
                        .setAdapter(adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                if (position == 0) {
                                    dialog.dismiss();
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // Plain text made of title, start date, start time and the
                                    // station name in brackets, handed to the system share
                                    // chooser.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, selected.getTitle() + " " + selected.getStartdate() + " " + selected.getStarttime() + " (" + tv.name + ")");
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, "Sdílet"));
                                } else if (position == 1) {
                                    dialog.dismiss();
                                    String mUrl = "", mImage = "", mOpenURL = "";
                                    mUrl = FdbHelper.getCestaWWW() + "tv/";
                                    mImage = selected.getImage();
                                    // Links to the film page when the row has a film id, otherwise
                                    // to the tv/ page of the site.
                                    mOpenURL = FdbHelper.getCestaWWW() + (selected.getFid() > 0 ? "film.php?id=" + String.valueOf(selected.getFid()) : "tv/");

                                    if (mImage == null) {
                                        mImage = FdbHelper.getCestaData() + "noimage/film_small.png";
                                    } else if (mImage.equals("")) {
                                        mImage = FdbHelper.getCestaData() + "noimage/film_small.png";
                                    }
                                    // If the Facebook share dialog cannot show link content,
                                    // nothing happens after the menu closes.
                                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                                        ShareLinkContent content = new ShareLinkContent.Builder()
                                                .setQuote(selected.getStartdate() + " " + selected.getStarttime() + " (" + tv.name + ")")
                                                .setContentUrl(Uri.parse(mOpenURL))
                                                .build();
                                        shareDialog.show(content);
                                    }


                                } else if (position == 2) {
                                    dialog.dismiss();
                                    Intent calIntent = new Intent(Intent.ACTION_EDIT);
                                    calIntent.setType("vnd.android.cursor.item/event");
                                    calIntent.putExtra(CalendarContract.Events.TITLE, selected.getTitle() + " (" + selected.getYear() + ")");
                                    calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, selected.getName());
                                    calIntent.putExtra(CalendarContract.Events.DESCRIPTION, selected.getZanry() + "\r\n" + selected.getZeme());
                                    // The alarm value is multiplied by 1000, so it is treated as
                                    // seconds; the event is one hour long, starting at that time.
                                    calIntent.putExtra("beginTime", selected.getAlarm() * 1000L);
                                    calIntent.putExtra("endTime", (selected.getAlarm() * 1000L) + DateUtils.HOUR_IN_MILLIS);

                                    startActivity(calIntent);
                                } else if (position == 3) {
                                    // Position 3 toggles: it removes an existing notification for
                                    // this idz, or otherwise adds one with time option 0.
                                    if (selected.notify == 1) {
                                        mNotifyControl.deleteNotification(selected.getIdz());
                                        selected.notify = 0;
                                        // The row object is changed in place and put back, and
                                        // invalidateViews redraws the visible rows so the new
                                        // notify state shows without reparsing.
                                        mTvtipyItems.set(mPosition, selected);
                                        mList.invalidateViews();
                                        dialog.dismiss();
                                    } else {
                                        Notify newNotify = new Notify(tv, tvItem, 0);
                                        mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(0).minus);
                                        selected.notify = 1;
                                        mTvtipyItems.set(mPosition, selected);
                                        mList.invalidateViews();
                                        dialog.dismiss();
                                    }
                                } else if (position == 4) {
                                    Notify newNotify = new Notify(tv, tvItem, 1);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(1).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                } else if (position == 5) {
                                    Notify newNotify = new Notify(tv, tvItem, 2);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(2).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                } else if (position == 6) {
                                    Notify newNotify = new Notify(tv, tvItem, 3);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(3).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                } else if (position == 7) {
                                    Notify newNotify = new Notify(tv, tvItem, 4);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(4).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                } else if (position == 8) {
                                    Notify newNotify = new Notify(tv, tvItem, 5);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(5).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                } else if (position == 9) {
                                    Notify newNotify = new Notify(tv, tvItem, 6);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(6).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                } else if (position == 10) {
                                    Notify newNotify = new Notify(tv, tvItem, 7);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(7).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                } else if (position == 11) {
                                    Notify newNotify = new Notify(tv, tvItem, 8);
                                    mNotifyControl.addNotification(selected.getIdz(), newNotify, Notify.times.get(8).minus);
                                    selected.notify = 1;
                                    mTvtipyItems.set(mPosition, selected);
                                    mList.invalidateViews();
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setHeader(R.layout.dialog_notify_header)
                        .setExpanded(true)  // This will enable the expand feature, (similar to android L share dialog)
                        .create();
                dialog.show();
                return true;
            }
        });
    }

    /**
     * Tries the cache first and calls the API only when the cache is off, missing, expired or not
     * valid JSON.
     */
    public void ShowTVTipy() {
        showIndicator();
        if (FdbHelper.canCache()) {
            long mCacheTimestamp = 0;
            String json = "";
            try {
                // When a key is missing, SnappyDB throws and the empty catch keeps the defaults of
                // 0 and an empty string, which makes the check below fail.
                mCacheTimestamp = mSnappyDb.getLong(mCacheKey + String.valueOf(mTyp));
                json = mSnappyDb.get(mCacheKey + String.valueOf(mTyp) + "_json");
            } catch (SnappydbException e) {

            }
            // The stored value is the expiry time, so the cache is used only while that time is
            // still in the future and some JSON was saved.
            if (mCacheTimestamp > FdbHelper.getTimestamp() && json.length() > 0) {
                JSONObject c = null;
                try {
                    c = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Invalid cached JSON leaves c null, and the code then goes on to the network
                // request instead of returning.
                if (c != null) {
                    Log.d(mCacheKey + String.valueOf(mTyp), "loadcache");
                    parseResponse(c, false);
                    mIndicator.dismiss();
                    return;
                }

            }
        }

        // mTyp goes into the query, so for mTyp 2 the extra part is &typ=2; the menu choice and
        // the cache key therefore stay in line.
        String url = FdbHelper.get_api_url(14, "&typ=" + mTyp);
        Log.d("url", url);
        // Passes this fragment to the request builder, and both the success and error callbacks
        // deal with the loading indicator.
        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response, true);
                mIndicator.dismiss();
            }

            @Override
            public void onError(ANError anError) {
                // The indicator is handed to the error dialog helper instead of being dismissed
                // here.
                FdbHelper.error_fan_dialog(thiscontext, mIndicator, anError);
            }
        });
    }


    /**
     * The host activity must implement this; onAttach throws otherwise, and onButtonPressed
     * forwards to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
