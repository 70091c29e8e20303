/*
 * Feeds an Android list of TV programme entries. Each row is built either from a full layout with
 * a poster or from a compact layout without one. The constructor records today's date string and
 * the current minute of the day once. getView compares each item's start date and start time
 * against those values to show a progress bar for the programme airing at that moment. The layout
 * choice and the type-label and rating switches live in static fields, so a setter call on any
 * instance changes every instance and triggers a redraw. Rows are recycled through a view holder
 * stored in each view's tag.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class tv_program_adapter extends BaseAdapter {
	
	/**
	 * Obtained from the activity in the constructor and used for every row inflation.
	 */
	private LayoutInflater mLayoutInflater = null;
	private Activity mContext;
    /**
     * setData replaces this reference with the caller's list rather than a copy, so later changes
     * to that list appear only after another notification.
     */
    private ArrayList<TvItem> mList = new ArrayList<TvItem>();
    /**
     * Static, so the flag is shared by all instances; getView reads it on each call to decide
     * whether the type label is shown.
     */
    public static boolean mShowType=true;
    public static boolean mShowRating=true;

    /**
     * Static row layout selector compared only against TYPE_NOIMAGE, so any other value, not just
     * TYPE_NORMAL, selects the full layout.
     */
    public static int mType=1;
	
	public static final int TYPE_NOIMAGE = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Shared parser for start times in hour:minute form, used by calcTimeInMinute.
     */
    public static SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Today's date as day.month.year text, matched exactly against each item's start date string.
     */
    String mDnes;
    /**
     * Minutes since midnight when the adapter was built; for example 20:50 gives 20*60+50 = 1250.
     * It is not refreshed, so progress reflects that moment until a new adapter is created.
     */
    int mMinut;
    /**
     * Timer icon shared by every row whose notify value is 1.
     */
    Drawable dTime;





    public tv_program_adapter(MainActivity context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Icons are drawn at 24 dp, or at 48 dp when the device reports an XLARGE screen layout.
        int iconsize=24;
        if (FdbHelper.getDeviceScreenLayout(mContext).equals("XLARGE")) {
            iconsize = 48;
        }
        dTime = new IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_timer).colorRes(R.color.colorAccent).sizeDp(iconsize);

        SimpleDateFormat sdf;
        Calendar calendar = Calendar.getInstance();
        // Day first with dots; item start dates must use the same text form for the
        // current-programme check to match.
        sdf = new SimpleDateFormat("dd.MM.yyyy");
        mDnes = sdf.format(calendar.getTime());
        mMinut=0;
        mMinut+=calendar.get(Calendar.HOUR_OF_DAY)*60;
        mMinut+=calendar.get(Calendar.MINUTE);
    }

    /**
     * Every row gets the same type, because the result depends only on mType and never on
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        if (mType==TYPE_NOIMAGE) return TYPE_NOIMAGE;
        return TYPE_NORMAL;
    }

	/**
	 * Keeps the given list as is and redraws all rows.
	 */
	public void setData(ArrayList<TvItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

    public void setType(int _type) {
        mType = _type;
        notifyDataSetChanged();
    }

    public void setShowType(boolean _show) {
        mShowType=_show;
        notifyDataSetChanged();
    }

    public void setShowRating(boolean _show) {
        mShowRating=_show;
        notifyDataSetChanged();
    }

    /**
     * Converts an hour:minute string to minutes since midnight; for example "20:15" gives 20*60+15
     * = 1215. Unparseable or null text is logged and yields 0, which the progress check treats
     * like midnight.
     */
    private int calcTimeInMinute(String _time) {
        Calendar calendar = Calendar.getInstance();
        int minut=0;
        try {
            calendar.setTime(mTimeFormat.parse(_time));
            minut+=calendar.get(Calendar.HOUR_OF_DAY) * 60;
            minut+=calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return minut;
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
		return position;
	}

    /**
     * Two recycled view pools, one for TYPE_NOIMAGE and one for TYPE_NORMAL, so a convertView
     * handed back always belongs to the current row type's layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteTVProgramListViewHolder holder_std;
        CompleteTVProgramNoImageListViewHolder holder_noimage;

        final TvItem item = mList.get(position);

        int l = getItemViewType(position);

        // Reuses convertView when one is given; its tag holds the holder created at first
        // inflation, so inflation and view lookups happen once per view.
        View vi = convertView;
		if (l == TYPE_NORMAL) {
            if (convertView == null) {
                vi = mLayoutInflater.inflate(R.layout.tv_item, null);
                holder_std = new CompleteTVProgramListViewHolder(vi);
                vi.setTag(holder_std);
            }
            else
                holder_std = (CompleteTVProgramListViewHolder) convertView.getTag();

            // Progress is considered only for items starting today. Other rows hide the bar
            // explicitly, because a recycled view may still show it from its previous item.
            if (item.getStartdate().equals(mDnes)) {
                int st=calcTimeInMinute(item.getStarttime());
                int sl=item.getTime();
                // The item is airing when it started before now and ends at or after now. Because
                // st is below mMinut and st+sl reaches it, sl is at least 1 here. Example: now
                // 1250, start 1215 and length 60 give an end of 1275, which is at least 1250, so
                // the bar shows.
                if (st<mMinut && (st+sl)>=mMinut) {
                    Log.d(Integer.toString(mMinut), Integer.toString(st));
                    Log.d(Integer.toString(mMinut), Integer.toString(sl));
                    int diff = mMinut-st;
                    if (diff>0) {
                        // Elapsed share as a whole percentage: (1250-1215)*100/60 = 3500/60 = 58.
                        int state=diff*100/sl;
                        Log.d(Integer.toString(mMinut), Integer.toString(state));
                        holder_std.state.setProgress(state);
                    }
                    else holder_std.state.setProgress(0);
                    holder_std.state.setVisibility(View.VISIBLE);
                }
                else holder_std.state.setVisibility(View.INVISIBLE);
            }
            else holder_std.state.setVisibility(View.INVISIBLE);

			holder_std.title.setText(item.getTitle());
            holder_std.title.setTypeface(null, Typeface.BOLD);


            holder_std.time.setText(item.getStarttime());

            String tmp="";
            // Without a caption, the row falls back to genres and country joined by a line break,
            // and either part alone is enough. For example, genres "Drama" with no country gives
            // "Drama" followed by an empty second line.
            if (!item.getZanry().equals("") || !item.getZeme().equals("")) tmp=item.getZanry()+"\r\n"+item.getZeme();
            // Cleared first so a recycled view never keeps caption text from its previous item.
            holder_std.caption.setText("");
            if (item.getCaption().equals(""))
            {
                if (tmp.equals("")) holder_std.caption.setVisibility(View.GONE);
                else
                {
                    holder_std.caption.setText(tmp);
                    holder_std.caption.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder_std.caption.setText(item.getCaption());
                holder_std.caption.setVisibility(View.VISIBLE);
            }

            // The rating is divided by 10 (integer division) before display, e.g. 87 becomes 8.
            // When shown, visibility is set back to VISIBLE, so a recycled view hidden earlier
            // shows again.
            if (mShowRating) {
                holder_std.hodnoceniView.setVisibility(View.VISIBLE);
                holder_std.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());
            }
            else holder_std.hodnoceniView.setVisibility(View.INVISIBLE);

            // An empty note hides the note view with GONE, so it takes no space in the row.
            if (item.getNote().equals("")) {
                holder_std.note.setVisibility(View.GONE);
            }
            else {
                holder_std.note.setVisibility(View.VISIBLE);
                holder_std.note.setText(item.getNote());
            }

            // Only notify value 1 shows the timer icon; any other value hides it.
            if (item.notify==1) {
                holder_std.notify.setImageDrawable(dTime);
                holder_std.notify.setVisibility(View.VISIBLE);
            }
            else holder_std.notify.setVisibility(View.GONE);


            // Posters load asynchronously with a placeholder and 5-pixel rounded corners. Without
            // an image URL, a small blank drawable is loaded through the same pipeline instead.
            if (item.getImage() != null) {
                Picasso.with(mContext).load(item.getImage()).placeholder(R.drawable.movieblank).transform(new RoundedCornersTransformation(5, 0)).into(holder_std.image);
                holder_std.image.setVisibility(View.VISIBLE);
            }
            else {
                Picasso.with(mContext).load(R.drawable.movieblanksmall).placeholder(R.drawable.movieblanksmall).transform(new RoundedCornersTransformation(5, 0)).into(holder_std.image);
            }

            // Visibility is set to VISIBLE before the switch so that the default branch can hide
            // the label again for unknown codes.
            if (mShowType) {
                holder_std.type.setVisibility(View.VISIBLE);
                // Codes 1 to 5 and 7 to 9 each get a fixed label and a matching colour resource;
                // code 6 and any other value fall to default and hide the label.
                switch (item.getType()) {
                    case 1:
                        holder_std.type.setText("ZÁBAVA");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType1));
                        break;
                    case 2:
                        holder_std.type.setText("SPORT");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType2));
                        break;
                    case 3:
                        holder_std.type.setText("FILM");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType3));
                        break;
                    case 4:
                        holder_std.type.setText("SERIÁL");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType4));
                        break;
                    case 5:
                        holder_std.type.setText("DOKUM.");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType5));
                        break;
                    case 7:
                        holder_std.type.setText("HUDBA");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType7));
                        break;
                    case 8:
                        holder_std.type.setText("DĚTI");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType8));
                        break;
                    case 9:
                        holder_std.type.setText("ZPRÁVY");
                        holder_std.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType9));
                        break;
                    default:
                        holder_std.type.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            else holder_std.type.setVisibility(View.INVISIBLE);


            // The arrow shows only for items whose fid is positive.
            if (item.getFid()>0) {
                holder_std.sipka.setVisibility(View.VISIBLE);
            }
            else holder_std.sipka.setVisibility(View.GONE);

		} else {
            // Compact layout: the same progress, caption, rating, type and arrow logic as the full
            // layout, but with no poster and no separate note view.
            if (convertView == null) {
                vi = mLayoutInflater.inflate(R.layout.tv_item_noimage, parent, false);
                holder_noimage = new CompleteTVProgramNoImageListViewHolder(vi);
                vi.setTag(holder_noimage);
            }
            else
                holder_noimage = (CompleteTVProgramNoImageListViewHolder) convertView.getTag();


            if (item.notify==1) {
                holder_noimage.notify.setImageDrawable(dTime);
                holder_noimage.notify.setVisibility(View.VISIBLE);
            }
            else holder_noimage.notify.setVisibility(View.GONE);

            if (item.getStartdate().equals(mDnes)) {
                int st=calcTimeInMinute(item.getStarttime());
                int sl=item.getTime();
                if (st<mMinut && (st+sl)>=mMinut) {
                    Log.d(Integer.toString(mMinut), Integer.toString(st));
                    Log.d(Integer.toString(mMinut), Integer.toString(sl));
                    int diff = mMinut-st;
                    if (diff>0) {
                        int state=diff*100/sl;
                        Log.d(Integer.toString(mMinut), Integer.toString(state));
                        holder_noimage.state.setProgress(state);
                    }
                    else holder_noimage.state.setProgress(0);
                    holder_noimage.state.setVisibility(View.VISIBLE);
                }
                else holder_noimage.state.setVisibility(View.INVISIBLE);
            }
            else holder_noimage.state.setVisibility(View.INVISIBLE);

            String s=item.getTitle();
            // The note is appended to the title after a space instead of having its own view; for
            // example, title "News" and note "(R)" give "News (R)".
            if (!item.getNote().equals("")) s=s+" "+item.getNote();
			holder_noimage.title.setText(s);
            holder_noimage.title.setTypeface(null, Typeface.BOLD);
            holder_noimage.time.setText(item.getStarttime());

            String tmp="";
            if (!item.getZanry().equals("") || !item.getZeme().equals("")) tmp=item.getZanry()+"\r\n"+item.getZeme();
            holder_noimage.caption.setText("");
            if (item.getCaption().equals("")) {
                if (tmp.equals("")) holder_noimage.caption.setVisibility(View.GONE);
                else
                {
                    holder_noimage.caption.setText(tmp);
                    holder_noimage.caption.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder_noimage.caption.setText(item.getCaption());
                holder_noimage.caption.setVisibility(View.VISIBLE);
            }

            if (mShowRating) {
                holder_noimage.hodnoceniView.setVisibility(View.VISIBLE);
                holder_noimage.hodnoceniView.setHodnoceni(item.getRating() / 10, item.getRatingCount());
            }
            else holder_noimage.hodnoceniView.setVisibility(View.INVISIBLE);

            if (mShowType) {
                holder_noimage.type.setVisibility(View.VISIBLE);
                switch (item.getType()) {
                    case 1:
                        holder_noimage.type.setText("ZÁBAVA");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType1));
                        break;
                    case 2:
                        holder_noimage.type.setText("SPORT");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType2));
                        break;
                    case 3:
                        holder_noimage.type.setText("FILM");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType3));
                        break;
                    case 4:
                        holder_noimage.type.setText("SERIÁL");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType4));
                        break;
                    case 5:
                        holder_noimage.type.setText("DOKUM.");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType5));
                        break;
                    case 7:
                        holder_noimage.type.setText("HUDBA");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType7));
                        break;
                    case 8:
                        holder_noimage.type.setText("DĚTI");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType8));
                        break;
                    case 9:
                        holder_noimage.type.setText("ZPRÁVY");
                        holder_noimage.type.setBackgroundColor(FdbHelper.getColorWrapper(mContext, R.color.colorType9));
                        break;
                    default:
                        holder_noimage.type.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            else holder_noimage.type.setVisibility(View.INVISIBLE);

            if (item.getFid()>0) {
                holder_noimage.sipka.setVisibility(View.VISIBLE);
            }
            else holder_noimage.sipka.setVisibility(View.GONE);
		}

		// Either the recycled convertView or the newly inflated row, now bound to the item at this
		// position.
		return vi;
	}


   }
