/*
 * Binds a list of PraveBeziItem rows to a ListView, mixing header rows (state 1000) with channel
 * rows that show the running programme, its progress, and up to three later programmes depending
 * on Mode. The activity supplies the rows through setData and the two station lists through
 * setTvStanice and setTvOblibene; those lists are read only to look up a station's fastscan number
 * by id. Tapping a row's logo pushes a FragmentTvProgram for that station onto the activity's back
 * stack. Long-pressing it hands the fastscan number to FdbHelper.changeChannel and plays a
 * circular reveal on the logo. Mode and the "cisla_stanic" preference are read on every bind, so
 * changing either takes effect on the next redraw.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.neovisionaries.ws.client.HostnameUnverifiedException;
import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses two row layouts, chosen per position by getItemViewType, each cached in its own view holder
 * through the view tag.
 */
public class prave_bezi_adapter extends BaseAdapter{

    private LayoutInflater mLayoutInflater = null;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private Activity mContext;
    /**
     * Number of programme slots shown per channel row, handled for 1 to 4; for example Mode 3
     * shows title1 to title3 with their times and hides slot 4. Any other value leaves slot
     * visibility as the recycled view had it.
     */
    private int Mode=1;
    /**
     * Starts empty so getCount returns 0 until setData is called.
     */
    private ArrayList<PraveBeziItem> mList = new ArrayList<>();
    /**
     * Searched after mTvStanice in both fastscan lookups, so a match here overrides the number
     * found there.
     */
    private List<TvStanice> mTvOblibene = new ArrayList<>();
    private List<TvStanice> mTvStanice = new ArrayList<>();
    private WebSocket mWebSocket;
    private WebSocket mWebSocketMouse;
    private AppPreferences mFdbPreferences;
    private String mIP;

    /**
     * The activity is stored as a plain Activity but later cast to AppCompatActivity, so it must
     * also be one. The stored IP is read once here and not refreshed if the preference changes
     * later.
     */
    public prave_bezi_adapter(MainActivity mContext, int Mode) {
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.Mode = Mode;
        // Depends on FdbApplication having set its static preferences before any adapter is built.
        mFdbPreferences = FdbApplication.mFdbPreferences;
        mIP = mFdbPreferences.getString("tvip", "");
    }

    /**
     * Redraws visible rows at once so the new slot count is applied.
     */
    public void setMode(int mode){
        this.Mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the range returned by getItemViewType (0 and 1) so the ListView recycles
        // header and channel views separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        PraveBeziItem currentObj = (mList.get(position));
        // State doubles as the progress value out of 100 for normal rows, so 1000 lies outside
        // that range and can mark headers.
        if (currentObj.getState() == 1000) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    private static String getDensityName(Context context) {
        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5f) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * Keeps the caller's list instance rather than a copy, so later changes to it need another
     * notifyDataSetChanged to show.
     */
    public void setData(ArrayList<PraveBeziItem> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; new fastscan numbers appear only when rows are next bound.
     */
    public void setTvOblibene(List<TvStanice> mTvOblibene) {
        this.mTvOblibene = mTvOblibene;
    }

    /**
     * Same as setTvOblibene: stored without a redraw.
     */
    public void setTvStanice(List<TvStanice> mTvStanice){
        this.mTvStanice = mTvStanice;
    }

    public List<TvStanice> getTvOblibene(){
        return mTvOblibene;
    }

    public List<TvStanice> getTvStanice(){
        return mTvStanice;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay attached to an item when setData replaces
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CompleteListHeaderViewHolder holderHeader = null;
        CompleteListViewHolder holder = null;
        int rowType = getItemViewType(position);
        PraveBeziItem object = mList.get(position);

        if (rowType == TYPE_HEADER) {

            // Headers only need their title; the holder avoids repeated findViewById calls on
            // reuse.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.header_item, parent, false);
                holderHeader = new CompleteListHeaderViewHolder(convertView);
                convertView.setTag(holderHeader);
            } else {
                holderHeader = (CompleteListHeaderViewHolder) convertView.getTag();
            }
            holderHeader.title.setText(object.getTitle());

        } else {

            if (convertView == null) {

                convertView = mLayoutInflater.inflate(R.layout.prave_bezi_item, parent, false);
                holder = new CompleteListViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (CompleteListViewHolder) convertView.getTag();
            }

            holder.title.setText(object.getTitle());

            // The note is appended after a space only when non-empty, so note must not be null;
            // for example title "News" with note "(R)" shows "News (R)".
            if (!object.note.equals("")){
                holder.title.setText(object.getTitle() + " " + object.note);
            }

            holder.time.setText(object.getTime());
            holder.timedo.setText(object.getTimeDo());
            // State is taken as a percentage; state 45 fills the bar 45 of 100.
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(object.getState());
            holder.title1.setText(object.getTitle1());
            holder.time1.setText(object.getTime1());

            // INVISIBLE rather than GONE keeps the arrow's space, so rows stay aligned whether or
            // not fid is positive.
            if (object.getFid() > 0) {
                holder.sipka.setVisibility(View.VISIBLE);
            } else {
                holder.sipka.setVisibility(View.INVISIBLE);
            }

            // Reset on every bind because a view recycled while in Mode 1 still has the name GONE.
            holder.tvname.setVisibility(View.VISIBLE);

            // Mode 1 also hides the station name, leaving only the running and the next programme.
            if (Mode == 1) {
                holder.title1.setVisibility(View.VISIBLE);
                holder.time1.setVisibility(View.VISIBLE);
                holder.title2.setVisibility(View.GONE);
                holder.time2.setVisibility(View.GONE);
                holder.title3.setVisibility(View.GONE);
                holder.time3.setVisibility(View.GONE);
                holder.title4.setVisibility(View.GONE);
                holder.time4.setVisibility(View.GONE);
                holder.tvname.setVisibility(View.GONE);
            }
            else if (Mode == 2) {
                // Modes 2 to 4 fill only the slots they show; slots left hidden keep stale text
                // from an earlier bind.
                holder.title2.setText(object.getTitle2());
                holder.title1.setVisibility(View.VISIBLE);
                holder.time2.setText(object.getTime2());
                holder.title1.setVisibility(View.VISIBLE);
                holder.time1.setVisibility(View.VISIBLE);
                holder.title2.setVisibility(View.VISIBLE);
                holder.time2.setVisibility(View.VISIBLE);
                holder.title3.setVisibility(View.GONE);
                holder.time3.setVisibility(View.GONE);
                holder.title4.setVisibility(View.GONE);
                holder.time4.setVisibility(View.GONE);
            } else if (Mode == 3) {
                holder.title2.setText(object.getTitle2());
                holder.time2.setText(object.getTime2());
                holder.title3.setText(object.getTitle3());
                holder.time3.setText(object.getTime3());
                holder.title1.setVisibility(View.VISIBLE);
                holder.time1.setVisibility(View.VISIBLE);
                holder.title2.setVisibility(View.VISIBLE);
                holder.time2.setVisibility(View.VISIBLE);
                holder.title3.setVisibility(View.VISIBLE);
                holder.time3.setVisibility(View.VISIBLE);
                holder.title4.setVisibility(View.GONE);
                holder.time4.setVisibility(View.GONE);
            } else if (Mode == 4) {
                holder.title2.setText(object.getTitle2());
                holder.time2.setText(object.getTime2());
                holder.title3.setText(object.getTitle3());
                holder.time3.setText(object.getTime3());
                holder.title4.setText(object.getTitle4());
                holder.time4.setText(object.getTime4());
                holder.title1.setVisibility(View.VISIBLE);
                holder.time1.setVisibility(View.VISIBLE);
                holder.title2.setVisibility(View.VISIBLE);
                holder.time2.setVisibility(View.VISIBLE);
                holder.title3.setVisibility(View.VISIBLE);
                holder.time3.setVisibility(View.VISIBLE);
                holder.title4.setVisibility(View.VISIBLE);
                holder.time4.setVisibility(View.VISIBLE);
            }

            // When station numbers are enabled, the name gets the station's fastscan number from
            // the two lists.
            if(mFdbPreferences.getBoolean("cisla_stanic", false)) {
                // Stays 0 when neither list has a station with this id, and then no number is
                // shown.
                int Fastscan = 0;
                for (TvStanice input : mTvStanice) {
                    int tv_id = input.id;
                    if (object.getId() == tv_id) {
                        Fastscan = input.fastscan;
                        break;
                    }
                }
                // Runs even when the first loop matched, so a favourite entry with the same id
                // wins.
                for (TvStanice input : mTvOblibene) {
                    int tv_id = input.id;
                    if (object.getId() == tv_id) {
                        Fastscan = input.fastscan;
                        break;
                    }
                }
                if (Fastscan>0){
                    // Pads to three digits, so fastscan 7 shows as "[007]" and 42 as "[042]";
                    // numbers above 999 print in full.
                    holder.tvname.setText(object.getName() + " [" + String.format("%03d", Fastscan) + "]");
                } else {
                    holder.tvname.setText(object.getName());
                }
            } else {
                holder.tvname.setText(object.getName());
            }

            holder.logo.setContentDescription(object.getName());
            // The current item goes into the tag, so the listeners read whatever row this view is
            // bound to now, not the row that created the view.
            holder.logo.setTag(object);
            holder.logo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Needs the support fragment manager, hence the cast from the stored Activity.
                    AppCompatActivity act = (AppCompatActivity) mContext;
                    FragmentManager fm = act.getSupportFragmentManager();
                    FragmentTvProgram fragment = new FragmentTvProgram();

                    TvStanice tvs = new TvStanice();
                    PraveBeziItem pbi = (PraveBeziItem) v.getTag();

                    // Only id, logo, name and type are copied into the new station; fastscan and
                    // other fields keep their defaults.
                    tvs.id = pbi.getId();
                    tvs.setLogo(pbi.logo);
                    tvs.name = pbi.getName();
                    tvs.type = pbi.getType();

                    Bundle args = new Bundle();
                    args.putSerializable("tvstanice", tvs);
                    // An empty date is passed to the fragment; how it treats that value is decided
                    // by the fragment.
                    args.putString("date", "");
                    fragment.setArguments(args);

                    // Adds the fragment on top of flContent instead of replacing it and records
                    // the step on the back stack, so Back removes it and shows the list again.
                    fm.beginTransaction()
                            .add(R.id.flContent, fragment, null)
                            .addToBackStack(null)
                            .commit();
                }
            });

            holder.logo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PraveBeziItem pbi = (PraveBeziItem) v.getTag();
                    // Same lookup as in getView: a favourite entry overrides an entry from the
                    // full station list, and 0 means no number is known.
                    int fastscan = 0;
                    for (TvStanice input : mTvStanice){
                        int tv_id = input.id;
                        if (pbi.getId() == tv_id) {
                            fastscan = input.fastscan;
                            break;
                        }
                    }
                    for (TvStanice input : mTvOblibene){
                        int tv_id = input.id;
                        if (pbi.getId() == tv_id) {
                            fastscan = input.fastscan;
                            break;
                        }
                    }

                    // Without a known number no command is sent and no animation plays.
                    if (fastscan > 0) {

                        FdbHelper.changeChannel(mContext, mWebSocket, fastscan);

                        // Circular reveal needs API 21, so older devices just skip the visual
                        // feedback.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // get the center for the clipping circle
                            int cx = (v.getWidth() / 2);
                            int cy = (v.getHeight() / 2);
                            // The end radius is half the view's diagonal, so the circle covers the
                            // whole logo; a 100 by 60 view gives hypot(50, 30), about 58.
                            int finalRadius = (int) Math.hypot(v.getWidth() / 2, v.getHeight() / 2);
                            Animator anim = android.view.ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                            anim.setDuration(400);
                            anim.start();
                        }
                    }

                    Log.d("longclick logo fs:", String.valueOf(fastscan));
                    // Returning true consumes the long press, so the click listener does not also
                    // open the programme fragment.
                    return true;
                }
            });

            // Picasso loads the logo asynchronously into the reused ImageView, so a fast scroll
            // does not leave another row's logo there.
            Picasso.with(mContext).load(object.getLogo()).into(holder.logo);
        }

        return convertView;
    }

    private void changeChannel(final int fastscan) {
        final String fs = String.format("%03d", fastscan);
        try {
            WebSocketFactory factory = new WebSocketFactory().setConnectionTimeout(2000);
            mWebSocket = factory.createSocket("ws://" + mIP + ":8001/api/v2/channels/samsung.remote.control?name=RkRiLmN6IFRWIHByb2dyYW0=");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Samsung", "error: ");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mWebSocket.connect();
                }
                catch (OpeningHandshakeException e){
                    Log.d("Samsung", "error: OpeningHandshakeException");
                }
                catch (HostnameUnverifiedException e){
                    Log.d("Samsung", "error: HostnameUnverifiedException");
                }
                catch (WebSocketException e) {
                    Log.d("Samsung", "error: WebSocketException");
                }
            }
        }).start();

        mWebSocket.addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, String message) throws Exception {
                Log.d("Samsung", "message: " + message);
                try {
                    JSONObject obj = new JSONObject(message);
                    String event = FdbHelper.getJsonString(obj, "event");

                    if (event.equalsIgnoreCase("ms.channel.connect")) {
                        int duration = 200;

                        String k1 = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_" + fs.substring(0, 1) + "\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";
                        String k2 = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_" + fs.substring(1, 2) + "\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";
                        String k3 = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_" + fs.substring(2, 3) + "\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";
                        String enter = "{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"KEY_ENTER\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}";

                        System.out.println(k1);
                        mWebSocket.sendText(k1);
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        System.out.println(k2);
                        mWebSocket.sendText(k2);
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        System.out.println(k3);
                        mWebSocket.sendText(k3);
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        System.out.println(enter);
                        mWebSocket.sendText(enter);
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mWebSocket.sendClose();
                    } else if (event.equalsIgnoreCase("ms.channel.clientDisconnect")) {
                        mWebSocket.sendClose();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                super.onConnected(websocket, headers);
                Log.d("Samsung", "onConnected: ");
            }
        });
    }

    private void changeChannelLG(final int fastscan) {

    }

}
