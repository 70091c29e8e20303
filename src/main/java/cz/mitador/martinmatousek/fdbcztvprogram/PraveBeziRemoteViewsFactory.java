/*
 * Supplies the rows of a home-screen list widget, one row per favourite station from
 * getTvOblibene(), each showing up to five programme entries read from a per-day JSON cache. The
 * constructor and onDataSetChanged both load the station list, the per-widget settings and the
 * cache day into fields that getViewAt and isCacheMissing then read. When the cache for that day
 * lacks a station, one JSON request is sent for all stations at once. Its callback stores each
 * station's data and, once nothing is missing, calls PraveBeziWidget.onUpdate for this widget,
 * which makes the host call onDataSetChanged and getViewAt again. getViewAt reads programme data
 * only from the cache.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PraveBeziRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Widget instance id from the intent, or INVALID_APPWIDGET_ID when the extra is absent. It
     * suffixes every preference key and is the only id passed to onUpdate when data arrives.
     */
    private int mAppWidgetId;
    private Context mContext = null;

    private List<TvStanice> mTvStaniceList;

    /**
     * mFormat produces the cache day key. mFormatHours produces the hour as a two-digit 24-hour
     * string, which is parsed to decide whether the day rolls back.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat mFormatHours = new SimpleDateFormat("HH");
    /**
     * Day key shared by addTvData, getTvData, getTvDataCount and the datum request parameter, so
     * writes and reads in this factory use the same value.
     */
    private String mDatum;
    /**
     * Number of entry rows shown per station: the stored pocet_poradu_ value plus 2. A stored 0
     * (the default) gives 2 rows and a stored 3 gives 5. getViewAt handles 2, 3 and 4 specially
     * and shows all five rows for any other value.
     */
    private int mPocetPoradu;
    private boolean mShowNazev;
    private boolean mShowCisla;

    public PraveBeziRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        mTvStaniceList = FdbApplication.mFdbDatabaseHelper.getTvOblibene();
        // Preferences are keyed per widget, e.g. "pocet_poradu_17" for widget id 17, so each
        // placed widget keeps its own settings.
        mPocetPoradu = FdbApplication.mFdbPreferences.getInt("pocet_poradu_" + String.valueOf(mAppWidgetId), 0);
        mPocetPoradu += 2;

        mShowNazev = FdbApplication.mFdbPreferences.getBoolean("nazev_stanice_" + String.valueOf(mAppWidgetId), false);
        mShowCisla = FdbApplication.mFdbPreferences.getBoolean("cisla_stanice_" + String.valueOf(mAppWidgetId), false);

        // before 5 a.m. the previous day's programme is still shown
        Calendar calendar = Calendar.getInstance();
        int hours = FdbHelper.parseInteger(mFormatHours.format(calendar.getTime()), 0);
        // For example, at 03:30 the hour parses to 3 and mDatum becomes yesterday's key. At 05:00
        // the hour is 5 and mDatum is today's key.
        if (hours <= 4)
        {
            calendar.add(Calendar.DATE, -1);
            mDatum = mFormat.format(calendar.getTime());
        } else {
            mDatum = mFormat.format(calendar.getTime());
        }

        Log.d("datum" + String.valueOf(hours), mDatum);

        Log.d("PraveBeziRemote", " " + String.valueOf(mAppWidgetId));

        // Expiry written by the response handler under tvosa11. If reading it fails, it stays 0
        // and the check below treats it as long past.
        long timestamp = 0;
        try {
            timestamp = FdbApplication.mSnappyDb.getLong("tvosa11");
        } catch (SnappydbException e) {
        }

        // Fetches when any station lacks data for mDatum or when the stored expiry is earlier than
        // now, so even a complete cache is refreshed once the validity period ends.
        if (isCacheMissing() || timestamp < FdbHelper.getTimestamp())
        {
            // Builds the comma-separated id list: ids 1, 5, 7 give ",1,5,7", and substring(1)
            // drops the leading comma to leave "1,5,7". With no stations tvs stays empty and no
            // request is sent.
            String tvs = "";
            for(TvStanice item : mTvStaniceList) {
                tvs += "," + String.valueOf(item.id);
            }
            if (tvs.length()>0) {
                tvs = tvs.substring(1);


                String url = FdbHelper.get_api_url(11, "&datum=" + mDatum + "&all=" + tvs);
                Log.d("url", url);

                // The request completes asynchronously, so the constructor returns before anything
                // is stored. getViewAt calls made before the response find no cache and show empty
                // rows.
                FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
                    // Reads mDatum and mTvStaniceList from the fields as they are when the
                    // response arrives, not as they were when the request was sent.
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray stanice = response.getJSONArray("stanice");
                            for (int i = 0; i < stanice.length(); i++) {
                                JSONObject item = stanice.getJSONObject(i);
                                // Stations returned with an empty data array are not stored, so
                                // isCacheMissing keeps returning true for them and every later
                                // refresh asks again.
                                if (item.getJSONArray("data").length() > 0) {
                                    // Each station object is stored whole, as JSON text, under its
                                    // id and mDatum. getViewAt later reparses it and reads its
                                    // data array.
                                    int id = FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0);
                                    FdbApplication.mFdbDatabaseHelper.addTvData(id, mDatum, item.toString());
                                    Log.d("save", " " + String.valueOf(id));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response stops storing at the failing station, but the
                            // expiry below is still written.
                            e.printStackTrace();
                        }

                        // Validity period in hours from platnost_docasna, default 8. Times 3600
                        // that is 28800, which is added to the current timestamp to give the
                        // expiry checked by the constructor.
                        long hours = FdbApplication.mFdbPreferences.getInt("platnost_docasna", 8);
                        long interval = hours * 3600L;
                        try {
                            FdbApplication.mSnappyDb.putLong("tvosa11", FdbHelper.getTimestamp() + interval);
                        } catch (SnappydbException e) {
                        }

                        // onUpdate makes the host call onDataSetChanged. That call sees a complete
                        // cache and sends no request, so the refresh does not repeat itself.
                        if (!isCacheMissing()) {
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                            PraveBeziWidget pbw = new PraveBeziWidget();
                            int[] appWidgetIds = {mAppWidgetId};
                            pbw.onUpdate(mContext, appWidgetManager, appWidgetIds);
                        }
                    }

                    // On error nothing is stored and no expiry is written, so the next constructor
                    // or onDataSetChanged decides afresh whether to fetch.
                    @Override
                    public void onError(ANError anError) {
                    }

                });
            }
        }
    }

    /**
     * Returns true as soon as one favourite station has no cached row for mDatum. An empty station
     * list returns false, so no request is made for it.
     */
    boolean isCacheMissing() {

        for(TvStanice item : mTvStaniceList) {
            if (FdbApplication.mFdbDatabaseHelper.getTvDataCount(item.id, mDatum) == 0)
            {
                return true;
            }
        }
        return false;
    }

    public void onCreate() {}
    public void onDestroy() {}
    @Override
    public int getCount() {
        // One row per favourite station; getViewAt indexes mTvStaniceList directly by position.
        return mTvStaniceList.size();
    }

    public RemoteViews getViewAt(int position) {
        RemoteViews view = new RemoteViews(mContext.getPackageName(),
                R.layout.prave_bezi_item_widget);

        TvStanice tvItem = mTvStaniceList.get(position);

        // Alternates row colours: even positions get widget_line1 and odd positions get
        // widget_line2.
        view.setInt(R.id.root, "setBackgroundResource", (position % 2 == 0) ? R.color.widget_line1:R.color.widget_line2 );

        view.setTextViewText(R.id.title1, tvItem.logo);

        if (mShowNazev)
        {
            view.setViewVisibility(R.id.name, View.VISIBLE);
            view.setTextViewText(R.id.name, tvItem.name);
        } else {
            view.setViewVisibility(R.id.name, View.GONE);
        }

        if (mShowCisla)
        {
            // With numbers enabled, a positive fastscan is zero-padded to three digits, e.g. 7
            // becomes "007" and 123 stays "123". Zero or negative hides the field.
            if (tvItem.fastscan>0) {
                view.setViewVisibility(R.id.cislo, View.VISIBLE);
                view.setTextViewText(R.id.cislo, String.format("%03d", tvItem.fastscan));
            } else {
                view.setViewVisibility(R.id.cislo, View.GONE);
            }
        } else {
            view.setViewVisibility(R.id.cislo, View.GONE);
        }

        List <TvItem> items = new ArrayList<TvItem>();

        // Null when the station has no row for mDatum. items then stays empty, and every text row
        // is blanked below.
        String tvData = FdbApplication.mFdbDatabaseHelper.getTvData(tvItem.id, mDatum);
        if (tvData!=null) {
            try {
                JSONObject json = new JSONObject(tvData);
                try {
                    boolean first = true;

                    JSONArray programy = json.getJSONArray("data");
                    long timestamp = FdbHelper.getTimestamp();

                    // Collects the entry just before the first one whose alarm is later than now,
                    // then every entry whose alarm is later than now. With alarms 100, 200, 300:
                    // at now 250 this gives [200, 300]. At now 50, j=0 qualifies first and has no
                    // predecessor, giving all three. At now 400 nothing qualifies and items stays
                    // empty.
                    for (int j = 0; j < programy.length(); j++) {
                        JSONObject program = programy.getJSONObject(j);
                        long alarm = FdbHelper.parseInteger(FdbHelper.getJsonString(program, "alarm"), 0);
                        if (alarm > timestamp)
                        {
                            if (first) {
                                //add previous
                                if (j>0) {
                                    // Runs once, guarded by first. This earlier entry is added
                                    // without a time value.
                                    program = programy.getJSONObject(j - 1);
                                    TvItem item = new TvItem();
                                    alarm = FdbHelper.parseInteger(FdbHelper.getJsonString(program, "alarm"), 0);
                                    item.setTitle(FdbHelper.getJsonString(program, "title"));
                                    item.setStartdate(FdbHelper.getJsonString(program, "startdate"));
                                    item.setStarttime(FdbHelper.getJsonString(program, "starttime"));
                                    item.setAlarm(alarm);
                                    items.add(item);
                                }
                                first = false;
                            }
                            //add next
                            program = programy.getJSONObject(j);
                            TvItem item = new TvItem();
                            item.setTitle(FdbHelper.getJsonString(program, "title"));
                            item.setStartdate(FdbHelper.getJsonString(program, "startdate"));
                            item.setStarttime(FdbHelper.getJsonString(program, "starttime"));
                            item.setTime(FdbHelper.parseInteger(FdbHelper.getJsonString(program, "time"), 0));
                            item.setAlarm(alarm);
                            items.add(item);
                        }
                    }
                } catch (JSONException e) {
                    // An error in the data array keeps the entries gathered before it.
                    e.printStackTrace();
                }
                Log.d("widget " + tvItem.name,"fromcache");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Rows 1 and 2 are always shown, and rows 3 to 5 depend on mPocetPoradu. Each row takes
        // starttime and title from items in order, or empty text when items runs out; with one
        // item, row 2 is blank.
        int count = items.size();
        if (count > 0) {
            view.setTextViewText(R.id.time1, items.get(0).getStarttime() );
            view.setTextViewText(R.id.title1, items.get(0).getTitle() );
        } else {
            view.setTextViewText(R.id.time1, "" );
            view.setTextViewText(R.id.title1, "" );
        }

        if (count > 1) {
            view.setTextViewText(R.id.time2, items.get(1).getStarttime() );
            view.setTextViewText(R.id.title2, items.get(1).getTitle() );
        } else {
            view.setTextViewText(R.id.time2, "" );
            view.setTextViewText(R.id.title2, "" );
        }

        // A value of 2 hides rows 3 to 5, 3 hides rows 4 and 5, and 4 hides row 5. Any other value
        // shows all five rows.
        if (mPocetPoradu==2) {
            view.setViewVisibility(R.id.time3, View.GONE);
            view.setViewVisibility(R.id.title3, View.GONE);
            view.setViewVisibility(R.id.time4, View.GONE);
            view.setViewVisibility(R.id.title4, View.GONE);
            view.setViewVisibility(R.id.title5, View.GONE);
            view.setViewVisibility(R.id.time5, View.GONE);
        } else {
            view.setViewVisibility(R.id.time3, View.VISIBLE);
            view.setViewVisibility(R.id.title3, View.VISIBLE);
            if (count > 2) {
                view.setTextViewText(R.id.time3, items.get(2).getStarttime() );
                view.setTextViewText(R.id.title3, items.get(2).getTitle() );
            } else {
                view.setTextViewText(R.id.time3, "" );
                view.setTextViewText(R.id.title3, "" );
            }
            if (mPocetPoradu==3) {
                view.setViewVisibility(R.id.time4, View.GONE);
                view.setViewVisibility(R.id.title4, View.GONE);
                view.setViewVisibility(R.id.title5, View.GONE);
                view.setViewVisibility(R.id.time5, View.GONE);
            } else {
                view.setViewVisibility(R.id.time4, View.VISIBLE);
                view.setViewVisibility(R.id.title4, View.VISIBLE);
                if (count > 3) {
                    view.setTextViewText(R.id.time4, items.get(3).getStarttime() );
                    view.setTextViewText(R.id.title4, items.get(3).getTitle() );
                } else {
                    view.setTextViewText(R.id.time4, "" );
                    view.setTextViewText(R.id.title4, "" );
                }
                if (mPocetPoradu==4) {
                    view.setViewVisibility(R.id.time5, View.GONE);
                    view.setViewVisibility(R.id.title5, View.GONE);
                } else {
                    view.setViewVisibility(R.id.time5, View.VISIBLE);
                    view.setViewVisibility(R.id.title5, View.VISIBLE);
                    if (count > 4) {
                        view.setTextViewText(R.id.time5, items.get(4).getStarttime() );
                        view.setTextViewText(R.id.title5, items.get(4).getTitle() );
                    } else {
                        view.setTextViewText(R.id.time5, "" );
                        view.setTextViewText(R.id.title5, "" );
                    }
                }
            }
        }

        try {
            // Picasso's get() loads the logo synchronously on the calling thread. On IOException
            // the image view keeps what the layout defines.
            Bitmap bitmap = Picasso.with(mContext).load(tvItem.getLogo()).get();
            view.setImageViewBitmap(R.id.logo, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fill-in intent with this station's details. The host merges its extras into the list's
        // template PendingIntent set by PraveBeziWidget, so a tap opens MainActivity with tvosa 0
        // and this station's id, name, logo and type.
        Intent intent = new Intent();

        Bundle extras = new Bundle();
        extras.putInt("tvosa", 0);
        extras.putInt("tvid", tvItem.id);
        extras.putString("tvname", tvItem.name);
        extras.putString("tvlogo", tvItem.logo);
        extras.putInt("tvtype", tvItem.type);
        intent.putExtras(extras);

        view.setOnClickFillInIntent(R.id.root, intent);
        return view;
    }

    /**
     * Returning null lets the host show its default loading view while rows are built.
     */
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Every row uses the single prave_bezi_item_widget layout.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reloads everything the constructor loads, so the 05:00 day change and changed settings take
     * effect on the next refresh. Unlike the constructor, it fetches only when data is missing and
     * neither checks nor writes the tvosa11 expiry.
     */
    @Override
    public void onDataSetChanged() {


        Log.d("onDataSetChanged"," " + mAppWidgetId);

        mTvStaniceList = FdbApplication.mFdbDatabaseHelper.getTvOblibene();
        // An empty favourites list is filled by defaultTvOblibene and read again, so the widget
        // lists the default stations; the constructor does not do this.
        if (mTvStaniceList.size()==0) {
            FdbApplication.mFdbDatabaseHelper.defaultTvOblibene();
            mTvStaniceList = FdbApplication.mFdbDatabaseHelper.getTvOblibene();
        };

        mPocetPoradu = FdbApplication.mFdbPreferences.getInt("pocet_poradu_" + String.valueOf(mAppWidgetId), 0);
        mPocetPoradu += 2;

        mShowNazev = FdbApplication.mFdbPreferences.getBoolean("nazev_stanice_" + String.valueOf(mAppWidgetId), false);
        mShowCisla = FdbApplication.mFdbPreferences.getBoolean("cisla_stanice_" + String.valueOf(mAppWidgetId), false);

        Calendar calendar = Calendar.getInstance();
        int hours = FdbHelper.parseInteger(mFormatHours.format(calendar.getTime()), 0);
        if (hours <= 4)
        {
            calendar.add(Calendar.DATE, -1);
            mDatum = mFormat.format(calendar.getTime());
        } else {
            mDatum = mFormat.format(calendar.getTime());
        }

        Log.d("datum" + String.valueOf(hours), mDatum);

        if (isCacheMissing())
        {

            mTvStaniceList = FdbApplication.mFdbDatabaseHelper.getTvOblibene();
            if (mTvStaniceList.size()==0) {
                FdbApplication.mFdbDatabaseHelper.defaultTvOblibene();
                mTvStaniceList = FdbApplication.mFdbDatabaseHelper.getTvOblibene();
            };

            String tvs = "";
            for(TvStanice item : mTvStaniceList) {
                tvs += "," + String.valueOf(item.id);
            }
            if (tvs.length()>0) {
                tvs = tvs.substring(1);

                String url = FdbHelper.get_api_url(11, "&datum=" + mDatum + "&all=" + tvs);
                Log.d("url", url);

                FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray stanice = response.getJSONArray("stanice");
                            for (int i = 0; i < stanice.length(); i++) {
                                JSONObject item = stanice.getJSONObject(i);
                                if (item.getJSONArray("data").length() > 0) {
                                    int id = FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0);
                                    FdbApplication.mFdbDatabaseHelper.addTvData(id, mDatum, item.toString());
                                    Log.d("save", " " + String.valueOf(id));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Same guard as in the constructor's callback: with a complete cache, the
                        // onDataSetChanged call that follows onUpdate sends no new request.
                        if (!isCacheMissing()) {
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                            PraveBeziWidget pbw = new PraveBeziWidget();
                            int[] appWidgetIds = {mAppWidgetId};
                            pbw.onUpdate(mContext, appWidgetManager, appWidgetIds);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }

                });
            }
        }
    }

}
