/*
 * Feeds a RecyclerView from a list of MojefilmyVidetItem entries, drawing each one either as a
 * TV-broadcast row or as a film row according to the item's own type. The constructor builds the
 * icons once, and every bound row reuses them. It also attaches a ShareDialog and its
 * CallbackManager to the given fragment. Tapping a film row opens FragmentFilmPage for that film
 * id. Tapping a TV row opens FragmentTvProgram for its station, date and time, and long-pressing
 * it shows a DialogPlus menu for sharing, adding a calendar event, and setting or clearing
 * notifications through NotifyControl. Notification changes write the flag back into the shared
 * item list and then rebind every row.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * onBindViewHolder fills rows of TYPE_TV and TYPE_NORMAL only. A row of any other type gets the
 * film layout and is left exactly as inflated.
 */
public class mojefilmy_videt_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These constants are compared with each item's getType() result, so item types must use these
     * same numbers.
     */
    public static int TYPE_HEADER = 0;
    public static int TYPE_NORMAL = 1;
    public static int TYPE_TV = 2;

    private Context mContext;
    private List<MojefilmyVidetItem> mItems;

    /**
     * Each icon is built once per adapter and the same instance goes into every film row. Dimming
     * is done with the ImageView's alpha, so the shared drawables themselves are never changed.
     */
    private Drawable dVidet;
    private Drawable dVidel;
    private Drawable dFilmoteka;
    private Drawable dComment;
    private Drawable dHodnoceni;
    private Drawable dTime;
    /**
     * Schedules and deletes notifications, keyed by a programme's getIdz() value.
     */
    private NotifyControl mNotifyControl;

    /**
     * Shows Facebook link shares from the long-press menu. Share results reach the callback
     * registered below only if the host forwards onActivityResult to callbackManager.
     */
    ShareDialog shareDialog;
    CallbackManager callbackManager;

    /**
     * The context must be an AppCompatActivity, because the click handlers cast it to get the
     * support FragmentManager. The fragment hosts the ShareDialog, and the items list is kept by
     * reference, not copied.
     */
    public mojefilmy_videt_adapter(Context context, Fragment fragment, List<MojefilmyVidetItem> items) {
        this.mContext = context;
        this.mItems = items;

        dVidet = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_remove_red_eye)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);

        dVidel = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_playlist_add_check)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);

        dFilmoteka = new IconicsDrawable(mContext)
                .icon(FontAwesome.Icon.faw_film)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);

        dComment = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_comment)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);

        dHodnoceni = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_star)
                .colorRes(R.color.colorAccent)
                .sizeDp(24);

        // dTime is the only 32dp icon. It is the notification marker on TV rows, while the other
        // icons mark a film row's status.
        dTime = new IconicsDrawable(mContext)
                .icon(GoogleMaterial.Icon.gmd_timer)
                .colorRes(R.color.colorAccent)
                .sizeDp(32);

        mNotifyControl = new NotifyControl(mContext);

        // A new adapter's shareDialog is still null, so this block runs on every construction. All
        // three callbacks ignore the share outcome.
        if (shareDialog == null) {
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(fragment);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                }
            });
        }
    }

    /**
     * The returned type decides both which layout onCreateViewHolder inflates and which branch
     * onBindViewHolder takes.
     */
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    /**
     * Holds the views of a mojefilmy_videt_item row so that binding does not repeat the
     * findViewById lookups.
     */
    public class ViewHolderNormal extends RecyclerView.ViewHolder {
        protected LinearLayout ll;
        protected TextView title;
        protected TextView orig_title;
        protected TextView info;
        protected ImageView image;
        protected ImageView videt;
        protected ImageView videl;
        protected ImageView filmoteka;
        protected ImageView comment;
        protected ImageView hodnoceni;
        protected TextView hodnoceni_text;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            this.ll = (LinearLayout) itemView.findViewById(R.id.ll);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.orig_title = (TextView) itemView.findViewById(R.id.orig_title);
            this.info = (TextView) itemView.findViewById(R.id.info);
            this.image = (ImageView) itemView.findViewById(R.id.image);

            this.videt = (ImageView) itemView.findViewById(R.id.videt);
            this.videl = (ImageView) itemView.findViewById(R.id.videl);
            this.filmoteka = (ImageView) itemView.findViewById(R.id.filmoteka);
            this.comment = (ImageView) itemView.findViewById(R.id.comment);
            this.hodnoceni = (ImageView) itemView.findViewById(R.id.hodnoceni);
            this.hodnoceni_text = (TextView) itemView.findViewById(R.id.hodnoceni_text);
        }
    }

    /**
     * Holds the views of a mojefilmy_tv_item row. The name, date and time fields take the layout
     * ids title, popis and time1.
     */
    public class ViewHolderTv extends RecyclerView.ViewHolder {
        protected LinearLayout ll;
        protected TextView name;
        protected TextView date;
        protected TextView time;

        protected ImageView logo;
        protected ImageView notify;

        public ViewHolderTv(View itemView) {
            super(itemView);
            this.ll = (LinearLayout) itemView.findViewById(R.id.ll);
            this.name = (TextView) itemView.findViewById(R.id.title);
            this.date = (TextView) itemView.findViewById(R.id.popis);
            this.time = (TextView) itemView.findViewById(R.id.time1);

            this.logo = (ImageView) itemView.findViewById(R.id.image);
            this.notify = (ImageView) itemView.findViewById(R.id.notify);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;

        Context context = parent.getContext();

        // Only TYPE_TV selects the TV layout. Every other value, TYPE_HEADER included, gets the
        // film layout and a ViewHolderNormal.
        if (viewType == TYPE_TV) {
            itemView = LayoutInflater.from(context).inflate(R.layout.mojefilmy_tv_item, parent, false);
            holder = new ViewHolderTv(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.mojefilmy_videt_item, parent, false);
            holder = new ViewHolderNormal(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The item is read by adapter position. The TV click handlers do not use this variable;
        // they look the entry up again from the view tag when tapped.
        final MojefilmyVidetItem item = mItems.get(i);

        if (holder.getItemViewType() == TYPE_TV) {
            ViewHolderTv vhTv = (ViewHolderTv) holder;

            // TV items must carry a non-null tvItem; its name, date and time fill the three text
            // fields.
            vhTv.name.setText(item.tvItem.getName());
            vhTv.date.setText(item.tvItem.getDate());
            vhTv.time.setText(item.tvItem.getTime());
            // A notify value of 1 marks a programme with a scheduled notification. INVISIBLE
            // rather than GONE keeps the row width the same whether or not the marker shows.
            if (item.tvItem.notify == 1) {
                vhTv.notify.setImageDrawable(dTime);
                vhTv.notify.setVisibility(View.VISIBLE);
            } else vhTv.notify.setVisibility(View.INVISIBLE);

            vhTv.logo.setTag(i);
            Picasso
                    .with(mContext)
                    .load(item.tvItem.getLogo())
                    .into(vhTv.logo);

            // The tag holds the adapter position at bind time, and both handlers below use it to
            // find the entry. It stays correct only while the list order has not changed since the
            // last bind.
            vhTv.ll.setTag(i);
            vhTv.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int iPos = (int) v.getTag();
                    MojefilmyVidetItem entry = mItems.get(iPos);

                    // Builds the station object FragmentTvProgram expects from the row's station
                    // id, name and logo.
                    TvStanice st = new TvStanice();
                    st.setLogo(entry.tvItem.logo);
                    st.id = entry.tvItem.getId();
                    st.name = entry.tvItem.getName();

                    // Rows store the date as day.month.year, and the programme fragment is given
                    // year-month-day, so the date is parsed with the first pattern and formatted
                    // with the second.
                    SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

                    Date d;
                    // If the stored date cannot be parsed, the current date is used, so the
                    // programme opens on today instead of failing.
                    try {
                        d = format1.parse(entry.tvItem.getDate());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        d = new Date();
                    }
                    String sdate = format2.format(d);

                    // The fragment is added over flContent, not replaced, and put on the back
                    // stack, so Back removes it and shows this list again.
                    FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                    FragmentTvProgram fragmentProgram = new FragmentTvProgram();
                    Bundle bundle = new Bundle();
                    // The fragment receives the station, the converted date and the row's time
                    // string under the keys tvstanice, date and time.
                    bundle.putSerializable("tvstanice", st);
                    bundle.putString("date", sdate);
                    bundle.putString("time", entry.tvItem.getTime());
                    fragmentProgram.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .add(R.id.flContent, fragmentProgram, null)
                            .addToBackStack(null)
                            .commit();
                }
            });

            vhTv.ll.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press rebuilds a station and a TvItem from the row, because Notify
                    // needs these two objects.
                    final int item_position = (int) v.getTag();
                    final MojefilmyVidetItem entry = mItems.get(item_position);

                    final TvStanice tv = new TvStanice();
                    tv.id = entry.tvItem.getId();
                    tv.setLogo(entry.tvItem.logo);
                    tv.name = entry.tvItem.getName();

                    // The TvItem's id is getIdz(), the same key passed to mNotifyControl. The
                    // station instead takes getId().
                    final TvItem tvItem = new TvItem();
                    tvItem.setId(entry.tvItem.getIdz());
                    tvItem.setStartdate(entry.tvItem.getDate());
                    tvItem.setStarttime(entry.tvItem.getTime());
                    tvItem.setTitle(entry.tvItem.getTitle());
                    tvItem.setYear(entry.tvItem.getYear());
                    tvItem.setNote(null);
                    tvItem.setCaption(entry.tvItem.getInfo());

                    // The menu adapter receives the current notify flag. The listener maps fixed
                    // positions: 0 shares as plain text, 1 shares to Facebook, 2 adds a calendar
                    // event, 3 toggles a notification at the first lead time, and 4 to 11 add a
                    // notification at a later lead time.
                    dialog_notify_adapter adapter = new dialog_notify_adapter(mContext, false, entry.tvItem.notify);
                    DialogPlus dialog = DialogPlus.newDialog(mContext)
                            .setAdapter(adapter)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // Sends the title, start date, start time and station name
                                    // through the ACTION_SEND chooser as plain text.
                                    if (position == 0) {
                                        dialog.dismiss();

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, entry.getTitle() + " " + tvItem.getStartdate() + " " + tvItem.getStarttime() + " (" + tv.name + ")");
                                        view.getContext().startActivity(Intent.createChooser(sendIntent, "Sdílet"));
                                    } else if (position == 1) {
                                        dialog.dismiss();
                                        String cesta_www = FdbHelper.getCestaWWW() + "tv/";
                                        String img = tvItem.getImage();
                                        // link to the film page when the programme has a film id, otherwise to the TV overview
                                        String url = (tvItem.getFid() > 0) ? FdbHelper.getCestaWWW() + "film.php?id=" + tvItem.getFid() : FdbHelper.getCestaWWW() + "tv/";

                                        if (img == null) img = FdbHelper.getCestaData() + "noimage/film_small.png";
                                        else {
                                            if (img.equals("")) img = FdbHelper.getCestaData() + "noimage/film_small.png";
                                        }

                                        // canShow reports whether the Facebook dialog can present
                                        // link content. When it cannot, this choice only closes
                                        // the menu.
                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            // The quote carries the broadcast date, time and
                                            // station, and the link goes to the address chosen
                                            // above.
                                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                    .setQuote(tvItem.getStartdate() + " " + tvItem.getStarttime() + " (" + tv.name + ")")
                                                    .setContentUrl(Uri.parse(url))
                                                    .build();

                                            shareDialog.show(linkContent);
                                        }
                                    } else if (position == 2) {
                                        dialog.dismiss();
                                        // ACTION_EDIT with the event MIME type opens a prefilled
                                        // calendar entry. getAlarm() is multiplied by 1000, so it
                                        // is read as seconds, and the event lasts one hour. For
                                        // example, an alarm of 1000 gives beginTime 1000000 and
                                        // endTime 4600000 milliseconds.
                                        Intent intent = new Intent(Intent.ACTION_EDIT);
                                        intent.setType("vnd.android.cursor.item/event");
                                        intent.putExtra("title", entry.tvItem.getTitle() + " (" + entry.tvItem.getYear() + ")");
                                        intent.putExtra("eventLocation", entry.tvItem.getName());
                                        intent.putExtra("description", entry.tvItem.getInfo());
                                        intent.putExtra("beginTime", entry.tvItem.getAlarm()  * 1000);
                                        intent.putExtra("endTime", entry.tvItem.getAlarm() * 1000 + DateUtils.HOUR_IN_MILLIS);
                                        mContext.startActivity(intent);
                                    } else if (position == 3) {
                                        // Position 3 toggles the notification: an existing one is
                                        // deleted by getIdz(), otherwise one is added with the
                                        // first lead time. Either way the new notify flag is
                                        // stored back in the list, and notifyDataSetChanged
                                        // rebinds every row so the dTime marker follows.
                                        if (entry.tvItem.notify == 1) {
                                            mNotifyControl.deleteNotification(entry.tvItem.getIdz());
                                            entry.tvItem.notify = 0;
                                            mItems.set(item_position, entry);
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                        } else {
                                            Notify notification = new Notify(tv, tvItem, 0);
                                            mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(0).minus);
                                            entry.tvItem.notify = 1;
                                            mItems.set(item_position, entry);
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    } else if (position == 4) {
                                        // Positions 4 to 11 each add a notification using
                                        // Notify.times entry position minus 3, which is also the
                                        // third Notify argument. For example, position 6 uses
                                        // entry 3. These branches set notify to 1 without reading
                                        // its old value.
                                        Notify notification = new Notify(tv, tvItem, 1);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(1).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (position == 5) {
                                        Notify notification = new Notify(tv, tvItem, 2);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(2).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (position == 6) {
                                        Notify notification = new Notify(tv, tvItem, 3);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(3).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (position == 7) {
                                        Notify notification = new Notify(tv, tvItem, 4);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(4).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (position == 8) {
                                        Notify notification = new Notify(tv, tvItem, 5);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(5).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (position == 9) {
                                        Notify notification = new Notify(tv, tvItem, 6);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(6).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (position == 10) {
                                        Notify notification = new Notify(tv, tvItem, 7);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(7).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else if (position == 11) {
                                        Notify notification = new Notify(tv, tvItem, 8);
                                        mNotifyControl.addNotification(entry.tvItem.getIdz(), notification, Notify.times.get(8).minus);
                                        entry.tvItem.notify = 1;
                                        mItems.set(item_position, entry);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setHeader(R.layout.dialog_notify_header)
                            .setExpanded(true)
                            .create();
                    dialog.show();

                    // Returning true consumes the long press, so the click listener does not fire
                    // after it.
                    return true;
                }
            });
        } else if (holder.getItemViewType() == TYPE_NORMAL) {
            // Film rows show title, original title, an info block, five status icons and a poster.
            ViewHolderNormal vhn = (ViewHolderNormal) holder;

            vhn.title.setText(item.getTitle());
            vhn.orig_title.setText(item.getOrigTitle());

            // The getZanry() and getZeme() strings must be non-null. Each non-empty one is
            // followed by a line break for Html.fromHtml, so an empty one leaves no blank line.
            // For example, a genre text of Drama with an empty country gives "Drama<br/>".
            String sInfo = "";
            if (!item.getZanry().isEmpty()) sInfo += item.getZanry() + "<br/>";
            if (!item.getZeme().isEmpty()) sInfo += item.getZeme() + "<br/>";

            // Each status icon is fully opaque when its value is above zero and dimmed to 0.3
            // otherwise. Both branches set the alpha, because recycled holders keep the previous
            // row's value.
            if (item.getVidel() > 0) vhn.videl.setAlpha(1f); else vhn.videl.setAlpha(.3f);
            if (item.getVidet() > 0) vhn.videt.setAlpha(1f); else vhn.videt.setAlpha(.3f);
            if (item.getFilmoteka() > 0) vhn.filmoteka.setAlpha(1f); else vhn.filmoteka.setAlpha(.3f);
            if (item.getComment() > 0) vhn.comment.setAlpha(1f); else vhn.comment.setAlpha(.3f);
            // The rating text shows only for a positive rating, written out of ten; a rating of 7
            // gives "7/10".
            if (item.getRating() > 0) {
                vhn.hodnoceni.setAlpha(1f);
                vhn.hodnoceni_text.setVisibility(View.VISIBLE);
                vhn.hodnoceni_text.setText(String.valueOf(item.getRating()) + "/10");
            } else {
                vhn.hodnoceni.setAlpha(.3f);
                vhn.hodnoceni_text.setVisibility(View.INVISIBLE);
            }

            vhn.info.setText(Html.fromHtml(sInfo));

            vhn.videl.setImageDrawable(dVidel);
            vhn.videt.setImageDrawable(dVidet);
            vhn.filmoteka.setImageDrawable(dFilmoteka);
            vhn.comment.setImageDrawable(dComment);
            vhn.hodnoceni.setImageDrawable(dHodnoceni);

            // The poster shows a placeholder while loading and is drawn with rounded corners
            // (radius 5, margin 5).
            Picasso
                    .with(mContext)
                    .load(item.getImage())
                    .placeholder(R.drawable.movieblank)
                    .transform(new RoundedCornersTransformation(5, 5))
                    .into(vhn.image);

            // Here the tag holds the film id, not a position as on TV rows. A tap on a row whose
            // id is zero or negative does nothing.
            vhn.ll.setTag(item.getFid());
            vhn.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int iFilm = (int) v.getTag();
                    if (iFilm > 0) {
                        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                        FragmentFilmPage fragmentFilm = new FragmentFilmPage();

                        Bundle args = new Bundle();
                        args.putInt("id", iFilm);
                        fragmentFilm.setArguments(args);
                        // The string film is used both as the fragment tag and as the back-stack
                        // entry name.
                        fragmentManager.beginTransaction().add(R.id.flContent, fragmentFilm, "film").addToBackStack("film").commit();
                    }
                }
            });

        }
    }

    /**
     * Replaces the list reference and rebinds all rows. Later changes to the passed list show
     * through, because it is not copied.
     */
    public void setItems(List<MojefilmyVidetItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * The count is the size of whichever list setItems or the constructor stored last.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the live list, including notify flags changed from the long-press menu.
     */
    public List<MojefilmyVidetItem> getItems() {
        return mItems;
    }
}
