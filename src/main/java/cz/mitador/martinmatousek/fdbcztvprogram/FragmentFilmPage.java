/*
 * Shows one film, fetched by its numeric id, as a set of swipeable tabbed pages inside a fragment.
 * onAttach collects the host activity, shared preferences, database helper, notification control,
 * loading dialog and share dialog; onCreate reads the id; onCreateView inflates the layout and
 * calls Show. Show sends one JSON request and parses the reply into detail rows, trailer, gallery,
 * broadcast and comment lists, plus the signed-in user's own data for the film. It then builds a
 * tab bar and a ViewPager whose pages are inflated on first use and filled by the ShowX methods,
 * most of which guard themselves with a done flag. The signed-in actions (Ohodnotit, Videt, Videl,
 * Nej, SmazatKomentar) each call showIndicator and send their own request. On success they update
 * mLogFilmItem and relabel the matching button; on failure they hand the indicator to
 * FdbHelper.error_fan.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.MediaInfo;
import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.ScrollGalleryView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.loader.PicassoImageLoader;

import devlight.io.library.ntb.NavigationTabBar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a MainActivity that implements OnFragmentInteractionListener. onAttach checks
 * the interface and casts to MainActivity, and several handlers cast thiscontext to MainActivity
 * or AppCompatActivity to get adapters and fragment managers.
 */
public class FragmentFilmPage extends Fragment {
    /**
     * Created together with shareDialog in onAttach; the dialog registers its result callback
     * against this manager.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Rows of the detail list, in the order Show appends them. The film header row is index 0,
     * then optional motto and info rows, broadcast rows, and for each crew role a title row
     * followed by its person rows.
     */
    ArrayList<FilmItem> mItems;
    LayoutInflater mInflater;
    private OnFragmentInteractionListener mListener;
    /**
     * Host context captured in onAttach. Every dialog, icon, adapter and activity cast in this
     * class goes through it, so nothing here may run before onAttach.
     */
    Context thiscontext;
    /**
     * Film id from the "id" argument, or 0 when the fragment was created without arguments. It is
     * sent with every request and stored as fid on the items built for notifications.
     */
    private int mId;
    /**
     * Film page URL from the response "url" field. It stays null until Show's response arrives,
     * which is why ShowWWW checks it before loading; ShowShare shares the same value.
     */
    String mUrl = null;
    String mJmeno = null;
    String mImage = null;
    String mDescription = null;
    /**
     * Ids of the currently scheduled notifications, read from NotifyControl. Show checks each
     * broadcast's idz against this list to mark rows that already have a notification.
     */
    ArrayList<Integer> mNotify;
    /**
     * One view per tab page. Each is inflated the first time the pager asks for its tab and
     * returned again afterwards, so a page's widgets and listeners survive swiping away and back.
     */
    View mViewDetail = null;
    View mViewGalerie = null;
    View mViewShare = null;
    View mViewWWW = null;
    View mViewTrailer = null;
    View mViewTv = null;
    View mViewComment = null;
    View mViewLog = null;
    /**
     * Each flag makes its ShowX method fill a page only once. A flag is set only after the method
     * passes its early-return checks, so a call made before the data exists leaves the flag false
     * and a later call can still fill the page.
     */
    boolean mDetailDone = false;
    boolean mGalerieDone = false;
    boolean mWWWDone = false;
    boolean mTrailerDone = false;
    boolean mTvDone = false;
    boolean mCommentDone = false;
    boolean mLogDone = false;
    boolean mShareDone = false;
    /**
     * Parsed lists from the response, one per optional tab. Show creates each as a new empty list
     * before parsing, so a missing JSON array leaves an empty list rather than null.
     */
    ArrayList<GalerieItem> mGalerieItems;
    ArrayList<TrailerItem> mTrailerItems;
    ArrayList<FilmTvItem> mTvItems;
    ArrayList<CommentItem> mCommentItems;
    /**
     * The signed-in user's own data for this film: rating, list flags, favourite id and own
     * comment. Show creates it only when mIsLog is true and sets it to null otherwise. The rating,
     * flag and comment handlers that read it are reached from widgets that ShowLog wires only in
     * its signed-in branch.
     */
    LogFilmItem mLogFilmItem = null;
    View mView;
    /**
     * Tab titles; onAttach replaces these defaults with string resources. The pager adapter and
     * the page listener identify a tab only by comparing its title with these strings, so every
     * tab needs a distinct title.
     */
    private String TYPE_DETAIL = "Detail";
    private String TYPE_FOTO = "Fotogalerie";
    private String TYPE_TRAILER = "Trailer";
    private String TYPE_TV = "TV";
    private String TYPE_COMMENT = "Komentáře";
    private String TYPE_FDB = "Moje";
    private String TYPE_SHARE = "Sdílet";
    private String TYPE_WWW = "WWW";
    /**
     * Favourite stations, loaded from the local database by ShowTv only when the favourites filter
     * preference is on, and null otherwise. Show iterates it only in its filtered branch, chosen
     * when mJenOblibene is true.
     */
    List<TvStanice> mOTvStanice;
    /**
     * Value of the favourites-filter preference, read in ShowTv. Show picks the filtered or
     * unfiltered broadcast branch from whatever this holds when the response arrives.
     */
    boolean mJenOblibene;
    FdbDatabaseHelper fdbDatabasehelper;
    AppPreferences fdbPreferences;
    /**
     * Modal loading dialog. showIndicator shows it before each request; it is dismissed at the end
     * of a response handler or passed to FdbHelper.error_fan on failure.
     */
    LoadingView mIndicator;
    NavigationTabBar mTabBar;
    /**
     * Signed-in flag read from the "log" preference in onCreateView. Show uses it to choose the
     * request URL and request builder, and ShowLog uses it to choose which controls to show.
     */
    boolean mIsLog = false;
    /**
     * Pager adapter created in Show. Its page count follows the tab bar's model list, so removeBar
     * notifies it after removing a model.
     */
    private PagerAdapter mAdapter;
    private ViewPager mViewPager;
    private NotifyControl mNotifyControl;
    private ScrollGalleryView scrollGalleryView;
    private ListView mFList;
    private film_adapter mFAdapter;
    /**
     * Argument key for the film id. The person page opened from the detail list receives its id
     * under the same key.
     */
    private static final String ARG_PARAM1 = "id";
    /**
     * The parsed film header, also stored as the first element of mItems. ShowDetail reads its
     * title and top photo.
     */
    FilmItem mFilmItem = null;
    /**
     * Video view on the trailer page, set by ShowTrailer. It stays null until that page has been
     * filled, which onPageSelected checks before starting or pausing playback.
     */
    FullscreenVideoLayout mVideoLayout;

    public FragmentFilmPage() {
    }

    /**
     * Stores the id under ARG_PARAM1 in the fragment arguments, so a fragment recreated by the
     * framework gets the same id; onCreate reads it back.
     */
    public static FragmentFilmPage newInstance(int _id) {
        FragmentFilmPage fragment = new FragmentFilmPage();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, _id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mId keeps its default of 0, and Show then requests id 0.
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
        }
        // The fragment adds no menu items. onResume repeats these two calls each time the fragment
        // resumes.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public void onResume() {
        Log.d("filmpage", "onResume");
        super.onResume();
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = _inflater;
        // Inflated without attaching to the container, because the framework attaches the returned
        // view itself.
        mView = _inflater.inflate(R.layout.fragment_film_page, container, false);
        // fdbPreferences was set in onAttach, which runs before onCreateView. The flag is read
        // again each time the view is created, so a change in sign-in state takes effect the next
        // time the view is built.
        mIsLog = fdbPreferences.getBoolean("log", false);
        // Each view creation starts a new request; the tabs and pages are built only when that
        // request's response arrives.
        Show();
        return mView;
    }

    /**
     * Fills the Detail page: a ListView of mItems under a header with a parallax top photo and a
     * title that sticks to the top once scrolled up. Taps open a person page, the Moje tab or a
     * station's TV program. A long press on a broadcast row opens the share, calendar and
     * notification dialog. It needs mViewDetail inflated and mFilmItem parsed; the pager calls it
     * right after inflating the page, inside the response flow.
     */
    public void ShowDetail() {
        if (mDetailDone) {
            return;
        }
        // Rows come from mItems; the cast requires a MainActivity host.
        mFAdapter = new film_adapter(((MainActivity) thiscontext));
        mFAdapter.setData(mItems);
        mFList = (ListView) mViewDetail.findViewById(R.id.listView);
        final ImageView topImage = (ImageView) mViewDetail.findViewById(R.id.topImage);
        final TextView stickyView = (TextView) mViewDetail.findViewById(R.id.stickyView);
        stickyView.setText(mFilmItem.title);
        // The header holds only placeholders. The real photo and sticky title are separate views
        // in the page layout that sit over the list. The placeholders reserve their space inside
        // the scrolling content, and the overlays are positioned from the placeholders' offsets.
        View listHeader = mInflater.inflate(R.layout.list_header, null);
        final View stickyViewSpacer = listHeader.findViewById(R.id.stickyViewPlaceholder);
        final View mImageViewPlaceholder = listHeader.findViewById(R.id.imageViewPlaceholder);
        // With no top photo, the photo and its placeholder are both collapsed to height 0. The
        // sticky title then starts at the top of the list instead of below an empty gap.
        if (mFilmItem.getTopFoto() == null) {
            topImage.setVisibility(View.INVISIBLE);
            mImageViewPlaceholder.getLayoutParams().height = 0;
            mImageViewPlaceholder.requestLayout();
            topImage.getLayoutParams().height = 0;
            topImage.requestLayout();
        } else {
            topImage.setVisibility(View.VISIBLE);
            Picasso.with(thiscontext).load(mFilmItem.getTopFoto()).into(topImage);
        }
        // Added before setAdapter, which runs at the end of this method; older platform versions
        // require header views to be added before the adapter is set.
        mFList.addHeaderView(listHeader);
        mFList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Updates run only while the header, which is child 0, is still the first visible
                // item. Once it scrolls away, the overlays keep the last positions set here.
                if (mFList.getFirstVisiblePosition() == 0) {
                    View header = mFList.getChildAt(0);
                    int headerTop = 0;
                    if (header != null) {
                        headerTop = header.getTop();
                    }
                    // The spacer's offset inside the header plus the header's top (negative when
                    // scrolled) gives the title's on-screen y. It is clamped at 0 so the title
                    // sticks. Example: spacer top 300 and header top -120 give 180; header top
                    // -400 gives -100, which is clamped to 0.
                    int stickyViewTopOffset = stickyViewSpacer.getTop() + headerTop;
                    stickyView.setY(Math.max(0, stickyViewTopOffset));
                    // parallax: the top image moves at half speed
                    float y = headerTop * 0.5f;
                    // Example: a header top of -120 moves the photo to y -60, while the list
                    // content has moved up by 120.
                    topImage.setY(y);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });
        mFList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FilmItem clickedItem = null;
                // ListView position 0 is the header view added in ShowDetail, so list position n
                // maps to mItems index n - 1. A tap on the header leaves clickedItem null and does
                // nothing.
                if (position > 0) {
                    clickedItem = mItems.get(position - 1);
                }
                if (clickedItem != null) {
                    // Dispatch on row type. A person row opens that person's page, the film header
                    // row jumps to the Moje tab, and a broadcast row opens the station's TV
                    // program for that broadcast's day. Other row types fall through and only log
                    // the position.
                    if (clickedItem.getType() == film_adapter.TYPE_OBSAZENI) {
                        // osobnost
                        FragmentOsobnostPage osobnostFragment = new FragmentOsobnostPage();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // add
                        Bundle bundle = new Bundle();
                        bundle.putInt(FragmentFilmPage.ARG_PARAM1, clickedItem.getId());
                        osobnostFragment.setArguments(bundle);
                        // add rather than replace keeps this fragment and its views underneath.
                        // With addToBackStack, Back removes the person page and shows this film
                        // again as it was.
                        ft.add(R.id.flContent, osobnostFragment, "osobnost");
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if (clickedItem.getType() == film_adapter.TYPE_DETAIL) {
                        // filmy
                        List<NavigationTabBar.Model> mModels = mTabBar.getModels();
                        // Linear search for the tab titled TYPE_FDB. The index counts the current
                        // models, whose positions shift when optional tabs are missing. If no tab
                        // matches, nothing is selected.
                        int i = 0;
                        for (NavigationTabBar.Model mModel : mModels) {
                            if (mModel.getTitle().equals(TYPE_FDB)) {
                                mTabBar.setModelIndex(i);
                                break;
                            }
                            i += 1;
                        }
                    } else if (clickedItem.getType() == film_adapter.TYPE_TV) {
                        // tvprogram
                        AppCompatActivity activity = ((AppCompatActivity) thiscontext);
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTvProgram tvProgramFragment = new FragmentTvProgram();
                        // The station is rebuilt from the row fields Show filled from the
                        // broadcast: station name, logo (stored in image) and station id.
                        TvStanice tvStanice = new TvStanice();
                        tvStanice.name = clickedItem.getName();
                        tvStanice.setLogo(clickedItem.image);
                        tvStanice.id = clickedItem.getId();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tvstanice", tvStanice);
                        // The row's start date is converted with FdbHelper.getYYYYMMDDfromDDMMYYYY
                        // before being handed to the TV program fragment.
                        bundle.putString("date", FdbHelper.getYYYYMMDDfromDDMMYYYY(clickedItem.getDate()));
                        tvProgramFragment.setArguments(bundle);
                        fm.beginTransaction().add(R.id.flContent, tvProgramFragment, "tvprogram").addToBackStack(null).commit();
                    }
                }
                Log.d("click", String.valueOf(position));
            }
        });
        mFList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // A long press on the header (position 0) changes nothing, but the method still
                // returns true, so every long press is consumed.
                int item_position = position - 1;
                if (position > 0) {
                    FilmItem clickedItem = mItems.get(item_position);
                    if (clickedItem.getType() == film_adapter.TYPE_TV) {
                        // tvprogram
                        FilmTvItem filmTvItem = clickedItem.tvitem;
                        final TvStanice tv = new TvStanice();
                        tv.id = filmTvItem.getId();
                        tv.setLogo(filmTvItem.logo);
                        tv.name = filmTvItem.getName();
                        final TvItem tvItem = new TvItem();
                        tvItem.setId(filmTvItem.getIdz());
                        // fid is this film's id; the link-share option checks it to choose which
                        // page to link.
                        tvItem.setFid(mId);
                        tvItem.setStartdate(filmTvItem.getDate());
                        tvItem.setStarttime(filmTvItem.getTime());
                        tvItem.setTitle(filmTvItem.getTitle());
                        tvItem.setYear(filmTvItem.getYear());
                        tvItem.setNote(null);
                        tvItem.setCaption(filmTvItem.getInfo());
                        // The dialog adapter is built with the row's current notify flag.
                        final dialog_notify_adapter _dialog_adapter = new dialog_notify_adapter(thiscontext, false, filmTvItem.notify);
                        DialogPlus dialogNotify = DialogPlus.newDialog(thiscontext)
                                .setAdapter(_dialog_adapter)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                        // Choices by position: 0 shares plain text, 1 shares a
                                        // link, 2 creates a calendar event, and 3 toggles the
                                        // default notification. Positions 4 to 11 schedule a
                                        // notification with Notify.times entry position - 3; for
                                        // example, position 6 uses entry 3.
                                        if (position == 0) {
                                            // 0 Sdílet
                                            dialog.dismiss();
                                            Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                            i.setType("text/plain");
                                            // The shared text is the title, start date, start time
                                            // and the station name in parentheses, separated by
                                            // spaces.
                                            i.putExtra(Intent.EXTRA_TEXT, filmTvItem.getTitle() + " " + tvItem.getStartdate() + " " + tvItem.getStarttime() + " (" + tv.name + ")");
                                            startActivity(Intent.createChooser(i, "Sdílet"));
                                        } else if (position == 1) {
                                            // 1 Sdílet na Facebook
                                            dialog.dismiss();
                                            String aPageURL = FdbHelper.getCestaWWW() + "tv/";
                                            String aImageURL = mImage;
                                            // When the film id is above 0 the link points to the
                                            // film's page; otherwise it points to the TV listing
                                            // root.
                                            if (tvItem.getFid() > 0) {
                                                aPageURL = FdbHelper.getCestaWWW() + "film.php?id=" + String.valueOf(tvItem.getFid());
                                            }
                                            if (aImageURL == null) {
                                                aImageURL = FdbHelper.getCestaData() + "noimage/film_small.png";
                                            } else if (aImageURL.equals("")) {
                                                aImageURL = FdbHelper.getCestaData() + "noimage/film_small.png";
                                            }
                                            // If the share dialog cannot show link content, this
                                            // choice only closes the dialog.
                                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                        .setQuote(tvItem.getStartdate() + " " + tvItem.getStarttime() + " (" + tv.name + ")")
                                                        .setContentUrl(Uri.parse(aPageURL))
                                                        .build();
                                                shareDialog.show(linkContent);
                                            }
                                        } else if (position == 2) {
                                            // 2 Uložit do kalendáře
                                            dialog.dismiss();
                                            Intent calIntent = new Intent(Intent.ACTION_EDIT);
                                            calIntent.setType("vnd.android.cursor.item/event");
                                            calIntent.putExtra(Events.TITLE, filmTvItem.getTitle());
                                            calIntent.putExtra(Events.EVENT_LOCATION, filmTvItem.getName());
                                            calIntent.putExtra(Events.DESCRIPTION, filmTvItem.getInfo());
                                            // alarm is in seconds. The long cast applies before
                                            // the multiplication, so a value such as 1500000000
                                            // becomes 1500000000000 ms without int overflow. The
                                            // event is always one hour long.
                                            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (long) filmTvItem.getAlarm() * 1000);
                                            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (long) filmTvItem.getAlarm() * 1000 + DateUtils.HOUR_IN_MILLIS);
                                            startActivity(calIntent);
                                        } else {
                                            if (position == 3) {
                                                // Position 3 is a toggle. A notification already set
                                                // for this broadcast's idz is deleted; otherwise one
                                                // is added with Notify.times entry 0.
                                                if (filmTvItem.notify == 1) {
                                                    mNotifyControl.deleteNotification(filmTvItem.getIdz());
                                                    filmTvItem.notify = 0;
                                                    // The changed row is written back to its index and
                                                    // the list is redrawn, so the adapter shows the new
                                                    // notify flag at once.
                                                    clickedItem.tvitem = filmTvItem;
                                                    mItems.set(item_position, clickedItem);
                                                    mFList.invalidateViews();
                                                    dialog.dismiss();
                                                } else {
                                                    Notify notifyBlock = new Notify(tv, tvItem, 0);
                                                    mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(0).minus);
                                                    filmTvItem.notify = 1;
                                                    clickedItem.tvitem = filmTvItem;
                                                    mItems.set(item_position, clickedItem);
                                                    mFList.invalidateViews();
                                                    dialog.dismiss();
                                                }
                                            } else if (position == 4) {
                                                // Positions 4 to 11 add a notification keyed by the
                                                // same idz that deleteNotification uses, then mark
                                                // the row with notify 1.
                                                Notify notifyBlock = new Notify(tv, tvItem, 1);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(1).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            } else if (position == 5) {
                                                Notify notifyBlock = new Notify(tv, tvItem, 2);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(2).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            } else if (position == 6) {
                                                Notify notifyBlock = new Notify(tv, tvItem, 3);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(3).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            } else if (position == 7) {
                                                Notify notifyBlock = new Notify(tv, tvItem, 4);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(4).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            } else if (position == 8) {
                                                Notify notifyBlock = new Notify(tv, tvItem, 5);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(5).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            } else if (position == 9) {
                                                Notify notifyBlock = new Notify(tv, tvItem, 6);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(6).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            } else if (position == 10) {
                                                Notify notifyBlock = new Notify(tv, tvItem, 7);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(7).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            } else if (position == 11) {
                                                Notify notifyBlock = new Notify(tv, tvItem, 8);
                                                mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(8).minus);
                                                filmTvItem.notify = 1;
                                                clickedItem.tvitem = filmTvItem;
                                                mItems.set(item_position, clickedItem);
                                                mFList.invalidateViews();
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                })
                                .setHeader(R.layout.dialog_notify_header)
                                .setExpanded(true)
                                .create();
                        dialogNotify.show();
                    }
                }
                // Returning true keeps the list from also treating the long press as a click.
                return true;
            }
        });
        mFList.setAdapter(mFAdapter);
        mDetailDone = true;
    }

    /**
     * Fills the Moje page from mLogFilmItem. When signed in, it shows the rating bar, three
     * two-state list buttons and the comment buttons, each wired to a server call. When signed
     * out, it shows only the sign-in text and a read-only rating bar. Every widget is rebound on
     * each call, so it can run more than once.
     */
    public void ShowLog() {
        Button hodnoceni_smaz = (Button) mViewLog.findViewById(R.id.hodnoceni_smaz);
        final Button videt = (Button) mViewLog.findViewById(R.id.videt);
        final Button videl = (Button) mViewLog.findViewById(R.id.videl);
        final Button nej = (Button) mViewLog.findViewById(R.id.nej);
        final Button _komentar = (Button) mViewLog.findViewById(R.id.komentar);
        final Button _komentarsmaz = (Button) mViewLog.findViewById(R.id.komentarsmaz);
        final Button filmoteka = (Button) mViewLog.findViewById(R.id.filmoteka);
        final TextView prihlaseni = (TextView) mViewLog.findViewById(R.id.prihlaseni);
        final MaterialRatingBar ratingBar = (MaterialRatingBar) mViewLog.findViewById(R.id.hodnoceniBar);
        final TextView hodnoceni = (TextView) mViewLog.findViewById(R.id.hodnoceni);
        // This branch dereferences mLogFilmItem, which Show creates whenever mIsLog is true.
        if (mIsLog) {
            prihlaseni.setVisibility(View.INVISIBLE);
            ratingBar.setIsIndicator(false);
            // The delete-rating button is visible only when a rating above 0 is stored.
            if (mLogFilmItem.getHodnoceni() > 0) {
                hodnoceni_smaz.setVisibility(View.VISIBLE);
            } else {
                hodnoceni_smaz.setVisibility(View.INVISIBLE);
            }
            videt.setVisibility(View.VISIBLE);
            videl.setVisibility(View.VISIBLE);
            nej.setVisibility(View.VISIBLE);
            prihlaseni.setVisibility(View.INVISIBLE);
            //ikony
            IconicsDrawable iconDelete = new IconicsDrawable(thiscontext)
                    .icon(GoogleMaterial.Icon.gmd_delete)
                    .colorRes(R.color.colorRed)
                    .sizeDp(24);
            hodnoceni_smaz.setCompoundDrawablesWithIntrinsicBounds(iconDelete, null, null, null);
            //hodnoceni_smaz
            hodnoceni_smaz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After confirmation, deleting a rating is sent as Ohodnotit(0); Ohodnotit's
                    // success path for 0 resets the bar, text and this button.
                    AlertDialog.Builder aDialog = new AlertDialog.Builder(thiscontext);
                    aDialog.setTitle(getResources().getString(R.string.hodnoceni));
                    aDialog.setMessage(getResources().getString(R.string.opravdu_chcete_smazat_hodnoceni))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Ohodnotit(0);
                                }
                            }).setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = aDialog.create();
                    alert.show();
                }
            });
            // videt
            if (mLogFilmItem.getVidet() == 0) {
                // Not on the list: a white eye icon with the add label. On the list: a red delete
                // icon with the remove label. Videt makes the same choice again after a successful
                // change.
                IconicsDrawable icon = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_remove_red_eye)
                        .colorRes(R.color.White)
                        .sizeDp(24);
                videt.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                videt.setText(thiscontext.getResources().getString(R.string.pridat_do_chci_videt));
            } else {
                IconicsDrawable iconVidet = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_delete)
                        .colorRes(R.color.colorRed)
                        .sizeDp(24);
                videt.setCompoundDrawablesWithIntrinsicBounds(iconVidet, null, null, null);
                videt.setText(thiscontext.getResources().getString(R.string.odebrat_z_chci_videt));
            }
            videt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding happens at once; removing asks for confirmation first. The branch
                    // reads the current flag, so it stays in step with the label after Videt
                    // updates both.
                    if (mLogFilmItem.getVidet() == 0) {
                        Videt(1);
                    } else {
                        AlertDialog.Builder aDialog = new AlertDialog.Builder(thiscontext);
                        aDialog.setTitle(getResources().getString(R.string.chci_videt));
                        aDialog.setMessage(getResources().getString(R.string.opravdu_chcete_film_odebrat_z_videt))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Videt(0);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = aDialog.create();
                        alert.show();
                    }
                }
            });
            // videl
            if (mLogFilmItem.getVidel() == 0) {
                // Same two-state layout as the Videt button, driven by getVidel.
                IconicsDrawable icon = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_playlist_add_check)
                        .colorRes(R.color.White)
                        .sizeDp(24);
                videl.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                videl.setText(thiscontext.getResources().getString(R.string.pridat_do_zhlednutych));
            } else {
                IconicsDrawable iconVidet = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_delete)
                        .colorRes(R.color.colorRed)
                        .sizeDp(24);
                videl.setCompoundDrawablesWithIntrinsicBounds(iconVidet, null, null, null);
                videl.setText(thiscontext.getResources().getString(R.string.odebrat_z_videl_jsem));
            }
            videl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding to this list is immediate; removal asks for confirmation first, then
                    // calls Videl(0).
                    if (mLogFilmItem.getVidel() == 0) {
                        Videl(1);
                    } else {
                        AlertDialog.Builder aDialog = new AlertDialog.Builder(thiscontext);
                        aDialog.setTitle(getResources().getString(R.string.zhlednuto));
                        aDialog.setMessage(getResources().getString(R.string.opravdu_chcete_film_odebrat_ze_zhlednutych))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Videl(0);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = aDialog.create();
                        alert.show();
                    }
                }
            });
            // nej
            if (mLogFilmItem.getNej() == 0) {
                // nej is 0 when the film is not a favourite and otherwise holds the id that Nej
                // stored from the server reply.
                IconicsDrawable icon = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_favorite)
                        .colorRes(R.color.White)
                        .sizeDp(24);
                nej.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                nej.setText(thiscontext.getResources().getString(R.string.pridat_do_nejoblibenejsich));
            } else {
                IconicsDrawable iconVidet = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_delete)
                        .colorRes(R.color.colorRed)
                        .sizeDp(24);
                nej.setCompoundDrawablesWithIntrinsicBounds(iconVidet, null, null, null);
                nej.setText(thiscontext.getResources().getString(R.string.odebrat_z_nejoblibenejsich));
            }
            nej.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule for favourites: add at once, and confirm before Nej(0) removes the
                    // stored id.
                    if (mLogFilmItem.getNej() == 0) {
                        Nej(1);
                    } else {
                        AlertDialog.Builder aDialog = new AlertDialog.Builder(thiscontext);
                        aDialog.setTitle(getResources().getString(R.string.nejoblibenejsi));
                        aDialog.setMessage(getResources().getString(R.string.opravdu_chcete_odebrat_z_nejoblibnejsich))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Nej(0);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = aDialog.create();
                        alert.show();
                    }
                }
            });
            // komentar
            if (mLogFilmItem.getComment().getId() > 0) {
                // A comment id above 0 means the user already has a comment, so the button edits
                // it and the delete button is shown.
                _komentar.setText(getResources().getString(R.string.editovat_komentar));
                _komentarsmaz.setVisibility(View.VISIBLE);
            } else {
                _komentar.setText(getResources().getString(R.string.pridat_komentar));
                _komentarsmaz.setVisibility(View.INVISIBLE);
            }
            // Visible in both states, because adding and editing open the same screen.
            _komentar.setVisibility(View.VISIBLE);
            //ikony
            IconicsDrawable iconComment = new IconicsDrawable(thiscontext)
                    .icon(GoogleMaterial.Icon.gmd_comment)
                    .colorRes(R.color.White)
                    .sizeDp(24);
            _komentar.setCompoundDrawablesWithIntrinsicBounds(iconComment, null, null, null);
            _komentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment screen receives the film id and the current comment, all as
                    // strings; a new comment has idk "0". Request code 4444 routes the reply to
                    // onActivityResult, which reads back the same extra keys.
                    Intent intent = new Intent(thiscontext, KomentarActivity.class);
                    CommentItem mJsonCommentItem = mLogFilmItem.getComment();
                    intent.putExtra("id", String.valueOf(mId));
                    intent.putExtra("idk", String.valueOf(mJsonCommentItem.getId()));
                    intent.putExtra("date", mJsonCommentItem.getDate());
                    intent.putExtra("title", mJsonCommentItem.getTitle());
                    intent.putExtra("text", mJsonCommentItem.getText());
                    Log.d("comment", mId + ";" + mJsonCommentItem.getTitle());
                    startActivityForResult(intent, 4444);
                }
            });
            //komentarsmaz
            _komentarsmaz.setCompoundDrawablesWithIntrinsicBounds(iconDelete, null, null, null);
            _komentarsmaz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder aDialog = new AlertDialog.Builder(thiscontext);
                    aDialog.setTitle("");
                    aDialog.setMessage(getResources().getString(R.string.opravdu_chcete_smazat_komentar))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The comment is read again when deletion is confirmed, so an
                                    // id replaced by onActivityResult in the meantime is the one
                                    // deleted.
                                    CommentItem mJsonCommentItem = mLogFilmItem.getComment();
                                    SmazatKomentar(mJsonCommentItem.getId());
                                }
                            }).setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = aDialog.create();
                    alert.show();
                }
            });
            // filmoteka
            filmoteka.setVisibility(View.INVISIBLE);
            if (mLogFilmItem != null) {
                // The stored rating is applied before the listener below is attached, so on the
                // first pass it triggers neither a server call nor a text update.
                ratingBar.setRating(mLogFilmItem.getHodnoceni());//rating
            }
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only changes made by the user reach the server; programmatic setRating calls
                    // just update the text.
                    if (fromUser == true) {
                        // The float rating is truncated to an int, so 7.5 becomes 7.
                        Ohodnotit((int)rating);
                    }
                    hodnoceni.setText("Moje hodnocení " + String.valueOf((int)rating) + " z 10");
                    // The delete button reappears once a positive rating is set; hiding it again
                    // is left to Ohodnotit's delete path.
                    if (rating > 0) {
                        hodnoceni_smaz.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Signed out: the bar only displays a value and every action button is hidden.
            ratingBar.setIsIndicator(true);
            prihlaseni.setVisibility(View.VISIBLE);
            hodnoceni_smaz.setVisibility(View.INVISIBLE);
            videt.setVisibility(View.INVISIBLE);
            videl.setVisibility(View.INVISIBLE);
            nej.setVisibility(View.INVISIBLE);
            filmoteka.setVisibility(View.INVISIBLE);
            _komentar.setVisibility(View.INVISIBLE);
            _komentarsmaz.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the comment page with mCommentItems in a ListView. A null or empty list returns before
     * the flag is set, so a later call can still fill the page. Show adds this tab only when
     * comments exist.
     */
    public void ShowComment() {
        if (mCommentItems == null) {
            return;
        }
        if (mCommentItems.size() == 0) {
            return;
        }
        if (mCommentDone == true) {
            return;
        }
        film_comment_adapter commentAdapter = new film_comment_adapter(((MainActivity) thiscontext));
        commentAdapter.setData(mCommentItems);
        ListView commentList = (ListView) mViewComment.findViewById(R.id.listView);
        commentList.setAdapter(commentAdapter);
        mCommentDone = true;
    }

    /**
     * Fills the TV page with mTvItems. Before building the list it reloads notification ids and
     * the favourites filter setting; Show reads both of these fields when it parses broadcasts.
     */
    public void ShowTv() {
        if (mTvItems == null) {
            return;
        }
        if (mTvItems.size() == 0) {
            return;
        }
        if (mTvDone == true) {
            return;
        }
        // Reloaded from NotifyControl rather than reusing the copy read in Show.
        mNotify = mNotifyControl.getNotificationIds();
        for (Integer n : mNotify) {
            Log.d("alarms", String.valueOf(n));
        }

        // With the filter on, favourite stations come from the local database; otherwise
        // mOTvStanice is set to null, and Show reads it only in its filtered branch.
        mJenOblibene = fdbPreferences.getBoolean("filtr_oblibene_tvtipy", false);
        if (mJenOblibene) {
            mOTvStanice = fdbDatabasehelper.getTvOblibene();
        } else {
            mOTvStanice = null;
        }

        final film_tv_adapter tvAdapter = new film_tv_adapter(((MainActivity) thiscontext));
        tvAdapter.setData(mTvItems);
        final ListView tvList = (ListView) mViewTv.findViewById(R.id.listView);
        tvList.setAdapter(tvAdapter);
        tvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header view, so position indexes mTvItems directly.
                FilmTvItem filmTvItem = mTvItems.get(position);
                AppCompatActivity activity = ((AppCompatActivity) thiscontext);
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTvProgram tvProgramFragment = new FragmentTvProgram();
                TvStanice tvStanice = new TvStanice();
                tvStanice.name = filmTvItem.getName();
                tvStanice.setLogo(filmTvItem.logo);
                tvStanice.id = filmTvItem.getId();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tvstanice", tvStanice);
                bundle.putString("date", FdbHelper.getYYYYMMDDfromDDMMYYYY(filmTvItem.getDate()));
                tvProgramFragment.setArguments(bundle);
                fm.beginTransaction().add(R.id.flContent, tvProgramFragment, "tvprogram").addToBackStack(null).commit();
                Log.d("click", String.valueOf(position));
            }
        });
        tvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Same dialog and position mapping as the detail list's long press, except that the
            // changed flag is written into mTvItems and tvList is redrawn.
            public boolean onItemLongClick(AdapterView<?> parent, View v, int item_position, long id) {
                FilmTvItem filmTvItem = mTvItems.get(item_position);
                final TvStanice tv = new TvStanice();
                tv.id = filmTvItem.getId();
                tv.setLogo(filmTvItem.logo);
                tv.name = filmTvItem.getName();
                final TvItem tvItem = new TvItem();
                tvItem.setId(filmTvItem.getIdz());
                tvItem.setFid(mId);
                tvItem.setStartdate(filmTvItem.getDate());
                tvItem.setStarttime(filmTvItem.getTime());
                tvItem.setTitle(filmTvItem.getTitle());
                tvItem.setYear(filmTvItem.getYear());
                tvItem.setNote(null);
                tvItem.setCaption(filmTvItem.getInfo());
                final dialog_notify_adapter _dialog_adapter = new dialog_notify_adapter(thiscontext, false, filmTvItem.notify);
                DialogPlus dialogNotify = DialogPlus.newDialog(thiscontext)
                        .setAdapter(_dialog_adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                if (position == 0) {
                                    // 0 Sdílet
                                    dialog.dismiss();
                                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.putExtra(Intent.EXTRA_TEXT, filmTvItem.getTitle() + " " + tvItem.getStartdate() + " " + tvItem.getStarttime() + " (" + tv.name + ")");
                                    startActivity(Intent.createChooser(i, "Sdílet"));
                                } else if (position == 1) {
                                    // 1 Sdílet na Facebook
                                    dialog.dismiss();
                                    String aPageURL = FdbHelper.getCestaWWW() + "tv/";
                                    String aImageURL = mImage;
                                    if (tvItem.getFid() > 0) {
                                        aPageURL = FdbHelper.getCestaWWW() + "film.php?id=" + String.valueOf(tvItem.getFid());
                                    }
                                    if (aImageURL == null) {
                                        aImageURL = FdbHelper.getCestaData() + "noimage/film_small.png";
                                    } else if (aImageURL.equals("")) {
                                        aImageURL = FdbHelper.getCestaData() + "noimage/film_small.png";
                                    }
                                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                .setQuote(tvItem.getStartdate() + " " + tvItem.getStarttime() + " (" + tv.name + ")")
                                                .setContentUrl(Uri.parse(aPageURL))
                                                .build();
                                        shareDialog.show(linkContent);
                                    }
                                } else if (position == 2) {
                                    // 2 Uložit do kalendáře
                                    dialog.dismiss();
                                    Intent calIntent = new Intent(Intent.ACTION_EDIT);
                                    calIntent.setType("vnd.android.cursor.item/event");
                                    calIntent.putExtra(Events.TITLE, filmTvItem.getTitle());
                                    calIntent.putExtra(Events.EVENT_LOCATION, filmTvItem.getName());
                                    calIntent.putExtra(Events.DESCRIPTION, filmTvItem.getInfo());
                                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (long) filmTvItem.getAlarm() * 1000);
                                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (long) filmTvItem.getAlarm() * 1000 + DateUtils.HOUR_IN_MILLIS);
                                    startActivity(calIntent);
                                } else {
                                    if (position == 3) {
                                        if (filmTvItem.notify == 1) {
                                            mNotifyControl.deleteNotification(filmTvItem.getIdz());
                                            filmTvItem.notify = 0;
                                            mTvItems.set(item_position, filmTvItem);
                                            tvList.invalidateViews();
                                            dialog.dismiss();
                                        } else {
                                            Notify notifyBlock = new Notify(tv, tvItem, 0);
                                            mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(0).minus);
                                            filmTvItem.notify = 1;
                                            mTvItems.set(item_position, filmTvItem);
                                            tvList.invalidateViews();
                                            dialog.dismiss();
                                        }
                                    } else if (position == 4) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 1);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(1).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    } else if (position == 5) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 2);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(2).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    } else if (position == 6) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 3);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(3).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    } else if (position == 7) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 4);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(4).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    } else if (position == 8) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 5);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(5).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    } else if (position == 9) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 6);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(6).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    } else if (position == 10) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 7);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(7).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    } else if (position == 11) {
                                        Notify notifyBlock = new Notify(tv, tvItem, 8);
                                        mNotifyControl.addNotification(filmTvItem.getIdz(), notifyBlock, Notify.times.get(8).minus);
                                        filmTvItem.notify = 1;
                                        mTvItems.set(item_position, filmTvItem);
                                        tvList.invalidateViews();
                                        dialog.dismiss();
                                    }
                                }
                            }
                        })
                        .setHeader(R.layout.dialog_notify_header)
                        .setExpanded(true)
                        .create();
                dialogNotify.show();
                // Consumes the long press so that no click follows it.
                return true;
            }
        });
        mTvDone = true;
    }

    /**
     * Loads the first trailer's stream URL into the video view; any later trailers in the list are
     * not used here. onPageSelected starts and pauses playback.
     */
    public void ShowTrailer() {
        if (mTrailerItems == null) {
            return;
        }
        if (mTrailerItems.size() == 0) {
            return;
        }
        if (mTrailerDone == true) {
            return;
        }
        mVideoLayout = (FullscreenVideoLayout) mViewTrailer.findViewById(R.id.videoview);
        mVideoLayout.setActivity(getActivity());
        String url = mTrailerItems.get(0).getStream();
        url = FdbHelper.replaceHttps(url);
        Uri aUri = Uri.parse(url);
        // An IOException is only printed, and mTrailerDone is still set below, so the page is not
        // tried again.
        try {
            mVideoLayout.setVideoURI(aUri);
            Log.d("mVideoLayout", url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTrailerDone = true;
    }

    @Override
    public void onConfigurationChanged(Configuration _configuration) {
        super.onConfigurationChanged(_configuration);
    }

    /**
     * Loads mUrl into the WWW page once. While mUrl is null the method returns before setting the
     * flag, so a later selection can load it after the response arrives.
     */
    public void ShowWWW() {
        if (mWWWDone == true) {
            return;
        }
        if (mUrl == null) {
            return;
        }
        WebView aWebView = (WebView) mViewWWW.findViewById(R.id.myWebView);
        // The custom client keeps link navigation inside this WebView and reports certificate
        // errors in a dialog.
        aWebView.setWebViewClient(new MyCustomWebViewClient());
        aWebView.getSettings().setJavaScriptEnabled(true);
        aWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // A wide viewport with overview mode scales the page to the view width. Zoom works by
        // gesture, while the on-screen zoom buttons stay hidden.
        aWebView.getSettings().setUseWideViewPort(true);
        aWebView.getSettings().setLoadWithOverviewMode(true);
        aWebView.getSettings().setSupportZoom(true);
        aWebView.getSettings().setBuiltInZoomControls(true);
        aWebView.getSettings().setDisplayZoomControls(false);
        aWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        aWebView.loadUrl(mUrl);
        mWWWDone = true;
    }

    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView; returning true tells the WebView the
            // navigation has been handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Log.d("webview", "Failed to access " + error.getUrl() + ". Error: " + error.getPrimaryError());
            // The default handling cancels the request, so the page with the certificate error is
            // not shown; the dialog below only explains why.
            super.onReceivedSslError(view, handler, error);
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(thiscontext);
            String message = "Chyba SSL certifikátu.";
            // Each of the four listed primary errors gets its own message; any other code keeps
            // the generic text set above.
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    message = "Platnost certifikátu vypršela.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "Název certifikátu hostitele je neplatný.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "Certifikát je neplatný.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "Certifikát není důvěryhodný.";
                    break;
            }
            mAlertDialog.setTitle("Chyba");
            mAlertDialog.setMessage(message);
            mAlertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            mAlertDialog.create().show();
        }
    }

    /**
     * Builds the gallery: one MediaInfo per GalerieItem, each with a Picasso loader for its image
     * URL and an HTML caption. An empty list adds no media but still sets the flag.
     */
    public void ShowGalerie() {
        if (mGalerieDone == true) {
            return;
        }
        if (mGalerieItems == null) {
            return;
        }
        List<MediaInfo> infos = new ArrayList<>(mGalerieItems.size());
        for (GalerieItem mItem : mGalerieItems) {
            // Caption parts are added only when non-empty. For example, author "A", an empty
            // source and cast text "B" give "<b>Autor:</b> A<br/>B".
            String aDescription = "";
            if (mItem.author.length() > 0) {
                aDescription += "<b>Autor:</b> " + mItem.author + "<br/>";
            }
            if (mItem.source.length() > 0) {
                aDescription += "<b>Zdroj:</b> " + mItem.source + "<br/>";
            }
            if (mItem.herci.length() > 0) {
                aDescription += mItem.herci;
            }
            MediaInfo aMediaInfo = new MediaInfo();
            aMediaInfo.setLoader(new PicassoImageLoader(mItem.image));
            // FdbHelper.fromHtml turns the caption markup into styled text for the description.
            aMediaInfo.setDescription(FdbHelper.fromHtml(aDescription));
            infos.add(aMediaInfo);
        }
        // The gallery hosts its pages through the activity's support fragment manager.
        android.support.v4.app.FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        scrollGalleryView = (ScrollGalleryView) mViewGalerie.findViewById(R.id.scroll_gallery_view);
        // Thumbnail size 100 and zoom are set before all media are added in one call.
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(fm)
                .addMedia(infos);
        mGalerieDone = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context thiscontext2) {
        super.onAttach(thiscontext2);
        // If the host does not implement OnFragmentInteractionListener, attaching fails with a
        // RuntimeException naming the host.
        if (thiscontext2 instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) thiscontext2;
        } else {
            throw new RuntimeException(thiscontext2.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Kept for all later use. The MainActivity cast below also requires the host to be a
        // MainActivity.
        thiscontext = thiscontext2;

        // The SDK is initialised before the ShareDialog below is created.
        FacebookSdk.sdkInitialize(thiscontext);

        MainActivity ma = ((MainActivity) thiscontext);
        // Clears the title and toolbar menu; Show sets the film title once its response arrives.
        ma.setTopTitle("");
        if (ma.mToolbar != null) {
            ma.mToolbar.getMenu().clear();
        }

        // Shared helpers come from static fields of FdbApplication and must be set before
        // onCreateView reads preferences.
        fdbPreferences = FdbApplication.mFdbPreferences;
        fdbDatabasehelper = FdbApplication.mFdbDatabaseHelper;
        mNotifyControl = new NotifyControl(thiscontext);
        mIndicator = new LoadingView();
        // Not cancelable, so the user cannot dismiss it while a request is pending.
        mIndicator.setCancelable(false);
        // Tab titles are loaded from resources, while TYPE_WWW stays a literal. They must be set
        // before Show builds the tab models, because tabs are matched by these strings.
        TYPE_DETAIL = getResources().getString(R.string.detail);
        TYPE_FOTO = getResources().getString(R.string.fotogalerie);
        TYPE_TRAILER = getResources().getString(R.string.trailer);
        TYPE_TV = getResources().getString(R.string.tv);
        TYPE_COMMENT = getResources().getString(R.string.komentare);
        TYPE_FDB = getResources().getString(R.string.moje);
        TYPE_SHARE = getResources().getString(R.string.sdilet);
        TYPE_WWW = "WWW";
        //facebook share
        if (shareDialog == null) {
            // Created once per fragment instance; a later attach keeps the existing dialog and
            // callback manager. The registered callbacks have empty bodies, so share results are
            // not reported anywhere.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener; onButtonPressed checks it for null before calling.
        mListener = null;
    }

    /**
     * Shows the loading dialog under the tag "indicator" in the activity's support fragment
     * manager. Each request path pairs this with a dismiss or with FdbHelper.error_fan.
     */
    void showIndicator() {
        android.support.v4.app.FragmentManager fm = (((AppCompatActivity) thiscontext).getSupportFragmentManager());
        mIndicator.show(fm, "indicator");
        Log.d("showIndicator", getClass().toString());
    }

    /**
     * Returns the first tab whose title equals the argument, or null. Show calls it only for tabs
     * it added under the same condition, so those calls find their tab.
     */
    public NavigationTabBar.Model getModelByTitle(String title) {
        for (final NavigationTabBar.Model model : mTabBar.getModels()) {
            if (model.getTitle().equals(title)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Removes the first tab with this title and tells the pager its page count changed. The loop
     * breaks right after the removal, so iteration never continues over the changed list.
     */
    public void removeBar(String title){
        for (final NavigationTabBar.Model model : mTabBar.getModels()) {
            if (model.getTitle().equals(title)) {
                mTabBar.getModels().remove(model);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Fetches the film and builds the whole screen. It resets the detail rows, reads scheduled
     * notifications, sets credentials on FdbHelper and sends one request. The response fills every
     * data list and the film header, then creates the tab bar, pager adapter and page listener.
     */
    public void Show() {
        mItems = new ArrayList<>();
        // Used while parsing broadcasts to mark the ones that already have a notification.
        mNotify = mNotifyControl.getNotificationIds();
        String aApiUrl;
        // Credentials from preferences are set on FdbHelper before the URL is built.
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));
        // When signed in, both the URL and the request builder come from the _log variants. Either
        // way the request asks for the film by id together with its gallery ("plusgalerie=1").
        if (mIsLog) {
            aApiUrl = FdbHelper.get_api_url_log(2, "&id=" + String.valueOf(mId) + "&plusgalerie=1");
        } else {
            aApiUrl = FdbHelper.get_api_url(2, "&id=" + String.valueOf(mId) + "&plusgalerie=1");
        }

        Log.d("url", aApiUrl);

        // The indicator stays up until the end of onResponse, or until error_fan handles it in
        // onError.
        showIndicator();//INDICATOR
        (mIsLog ? FdbHelper.getRequestBaseLog(this, aApiUrl).build() : FdbHelper.getRequestBase(this, aApiUrl).build())
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FAN", response.toString());

                        // Every numeric field goes through FdbHelper.parseInteger with 0 as the
                        // fallback value.
                        mFilmItem = new FilmItem();
                        mFilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "id"), 0));
                        mFilmItem.setTitle(FdbHelper.getJsonString(response, "title"));
                        mFilmItem.setUrl(FdbHelper.getJsonString(response, "url"));
                        mFilmItem.setOrigTitle(FdbHelper.getJsonString(response, "orig_title"));
                        mFilmItem.setZanry(FdbHelper.getJsonString(response, "zanry"));
                        mFilmItem.setZeme(FdbHelper.getJsonString(response, "zeme"));
                        mFilmItem.setLength(FdbHelper.getJsonString(response, "length"));
                        mFilmItem.setYear(FdbHelper.getJsonString(response, "year"));
                        mFilmItem.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "rating"), 0));
                        mFilmItem.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "rating_count"), 0));
                        mFilmItem.setImage(FdbHelper.getJsonString(response, "image"));
                        mFilmItem.setType(film_adapter.TYPE_DETAIL);
                        mFilmItem.setFotogalerie(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "fotogalerie"), 0));
                        mFilmItem.setTopFoto(FdbHelper.getJsonString(response, "topfoto"));
                        mFilmItem.setMotto(FdbHelper.getJsonString(response, "motto"));

                        // userinfo is read only when signed in. If reading it throws, the
                        // exception is printed and mLogFilmItem keeps only the fields set before
                        // the failure.
                        if (mIsLog) {
                            mLogFilmItem = new LogFilmItem();
                            try {
                                Log.d("UINFO", response.getJSONObject("userinfo").toString());
                                JSONObject category = response.getJSONObject("userinfo");
                                mLogFilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                mLogFilmItem.setHodnoceni(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "hodnoceni"), 0));
                                mLogFilmItem.setVidet(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "videt"), 0));
                                mLogFilmItem.setVidel(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "videl"), 0));
                                mLogFilmItem.setNej(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "nej"), 0));
                                //komentar
                                CommentItem mJsonCommentItem = new CommentItem();
                                // The user's own comment is kept inside mLogFilmItem; ShowLog,
                                // SmazatKomentar and onActivityResult read and replace it.
                                mJsonCommentItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "comment_id"), 0));
                                mJsonCommentItem.setDate(FdbHelper.getJsonString(category, "comment_date"));
                                mJsonCommentItem.setTitle(FdbHelper.getJsonString(category, "comment_title"));
                                mJsonCommentItem.setText(FdbHelper.getJsonString(category, "comment_text"));
                                mLogFilmItem.setComment(mJsonCommentItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mLogFilmItem = null;
                        }
                        // The header row carries the user data so the detail list can show it;
                        // Ohodnotit redraws the list after changing the rating.
                        mFilmItem.userinfo = mLogFilmItem;
                        // The film header always becomes the first row.
                        mItems.add(mFilmItem);

                        MainActivity ma = ((MainActivity) thiscontext);
                        // The title is also stored in a static field of MainActivity, then shown
                        // in its top bar.
                        MainActivity.mTitleFilm = mFilmItem.getTitle();
                        ma.setTopTitle(MainActivity.mTitleFilm);

                        mUrl = mFilmItem.getUrl();
                        mJmeno = mFilmItem.getTitle();
                        mImage = mFilmItem.getImage();
                        // Genres and countries go on separate lines, and the length is appended
                        // unless it is "" or "0". For example, length "95" appends "\r\n95 min".
                        String aPopis = mFilmItem.getZanry() + "\r\n" + mFilmItem.getZeme();
                        if (!mFilmItem.getLength().equals("") && !mFilmItem.getLength().equals("0")) {
                            aPopis += "\r\n" + mFilmItem.getLength() + " min";
                        }
                        mDescription = aPopis;
                        // Broadcast count. When it is 0, the "tv" array is not read at all and no
                        // broadcast rows are added.
                        int aPocetTv = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocettv"), 0);

                        //MOTTO
                        if (!mFilmItem.getMotto().equals("")) {
                            // Motto row: only the title and type are set.
                            FilmItem filmItem = new FilmItem();
                            filmItem.setTitle(mFilmItem.getMotto());
                            filmItem.setType(film_adapter.TYPE_MOTTO);
                            mItems.add(filmItem);
                        }

                        //INFO
                        String aInfo = FdbHelper.getJsonString(response, "info");
                        // Plot row, added only when the info text is non-null and non-empty.
                        if (aInfo != null && !aInfo.equals("")) {
                            FilmItem filmItem = new FilmItem();
                            filmItem.setInfo(aInfo);
                            filmItem.setType(film_adapter.TYPE_OBSAH);
                            mItems.add(filmItem);
                        }

                        //VIDEO
                        mTrailerItems = new ArrayList<TrailerItem>();
                        // A missing "video" array is printed and leaves mTrailerItems empty, so no
                        // trailer tab is added.
                        try {
                            JSONArray videa = response.getJSONArray("video");
                            if (videa.length() > 0) {
                                for (int i = 0; i < videa.length(); i++) {
                                    JSONObject item = videa.getJSONObject(i);
                                    TrailerItem _item = new TrailerItem();
                                    //"video": [{"thumbnail": "string","stream": "string"}],
                                    _item.setThumbnail(FdbHelper.getJsonString(item, "thumbnail"));
                                    _item.setStream(FdbHelper.getJsonString(item, "stream"));
                                    mTrailerItems.add(_item);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //GALERIE
                        mGalerieItems = new ArrayList<GalerieItem>();
                        try {
                            // The same holds for "galerie": without the array the list stays empty
                            // and no gallery tab appears.
                            JSONArray galerie = response.getJSONArray("galerie");
                            for (int i = 0; i < galerie.length(); i++) {
                                JSONObject item = galerie.getJSONObject(i);
                                //"galerie": [{"image":"string","author":"string","source":"string","herci":"string"}],
                                GalerieItem _item = new GalerieItem();
                                String aImage = FdbHelper.getJsonString(item, "image");
                                // The image URL is the data root, then "galerie/", then the file
                                // name's first character as a folder, then the file name. For
                                // example, "abc.jpg" becomes <data root>galerie/a/abc.jpg.
                                _item.image = FdbHelper.getCestaData() + "galerie/" + aImage.substring(0, 1) + "/" + aImage;
                                _item.author = FdbHelper.getJsonString(item, "author");
                                _item.source = FdbHelper.getJsonString(item, "source");
                                _item.herci = FdbHelper.getJsonString(item, "herci");
                                mGalerieItems.add(_item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //TV
                        mTvItems = new ArrayList<FilmTvItem>();
                        // Both branches below build identical rows; the first keeps only
                        // broadcasts on stations listed in mOTvStanice.
                        if (aPocetTv > 0) {
                            if (mJenOblibene) {
                                //filtr oblibene
                                try {
                                    JSONArray vysilani = response.getJSONArray("tv");
                                    if (vysilani.length() > 0) {
                                        for (int i = 0; i < vysilani.length(); i++) {
                                            JSONObject item = vysilani.getJSONObject(i);
                                            int _tvId = FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0);
                                            boolean _isTvOblibene = false;
                                            // A broadcast passes when its station id equals the id
                                            // of any favourite station; the first match ends the
                                            // search.
                                            for (TvStanice _s : mOTvStanice) {
                                                if (_s.id == _tvId) {
                                                    _isTvOblibene = true;
                                                    break;
                                                }
                                            }
                                            if (_isTvOblibene) {
                                                FilmTvItem _item = new FilmTvItem();
                                                // idz comes from "idt" and identifies the broadcast
                                                // for notifications; id is the station id.
                                                _item.setIdz(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "idt"), 0));
                                                _item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0));
                                                _item.setName(FdbHelper.getJsonString(item, "name"));
                                                _item.setLogo(FdbHelper.getJsonString(item, "image"));
                                                _item.setDate(FdbHelper.getJsonString(item, "startdate"));
                                                _item.setTime(FdbHelper.getJsonString(item, "starttime"));
                                                _item.setAlarm(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "alarm"), 0));
                                                _item.setTitle(mFilmItem.getTitle());
                                                _item.setYear(mFilmItem.getYear());
                                                _item.setInfo(mFilmItem.getZanry() + "\r\n" + mFilmItem.getZeme());
                                                // contains compares the autoboxed idz by value, so a
                                                // broadcast that already has a notification starts
                                                // with notify 1.
                                                if (mNotify.contains(_item.getIdz())) {
                                                    _item.notify = 1;
                                                } else {
                                                    _item.notify = 0;
                                                }
                                                //filmtv
                                                FilmItem filmItem = new FilmItem();
                                                // The row reuses FilmItem fields: station id,
                                                // station name, logo as image, start date, and the
                                                // start time in the length field. The full broadcast
                                                // data is attached as tvitem for the long-press
                                                // dialog.
                                                filmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0));
                                                filmItem.setName(FdbHelper.getJsonString(item, "name"));
                                                filmItem.setImage(FdbHelper.getJsonString(item, "image"));
                                                filmItem.setDate(FdbHelper.getJsonString(item, "startdate"));
                                                filmItem.setLength(FdbHelper.getJsonString(item, "starttime"));
                                                filmItem.tvitem = _item;
                                                filmItem.setType(film_adapter.TYPE_TV);
                                                mItems.add(filmItem);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Unfiltered: every broadcast in the array becomes a row, built
                                // the same way as in the filtered branch.
                                try {
                                    JSONArray vysilani = response.getJSONArray("tv");
                                    if (vysilani.length() > 0) {
                                        for (int i = 0; i < vysilani.length(); i++) {
                                            JSONObject item = vysilani.getJSONObject(i);
                                            FilmTvItem _item = new FilmTvItem();
                                            _item.setIdz(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "idt"), 0));
                                            _item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0));
                                            _item.setName(FdbHelper.getJsonString(item, "name"));
                                            _item.setLogo(FdbHelper.getJsonString(item, "image"));
                                            _item.setDate(FdbHelper.getJsonString(item, "startdate"));
                                            _item.setTime(FdbHelper.getJsonString(item, "starttime"));
                                            _item.setAlarm(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "alarm"), 0));
                                            _item.setTitle(mFilmItem.getTitle());
                                            _item.setYear(mFilmItem.getYear());
                                            _item.setInfo(mFilmItem.getZanry() + "\r\n" + mFilmItem.getZeme());
                                            if (mNotify.contains(_item.getIdz())) {
                                                _item.notify = 1;
                                            } else {
                                                _item.notify = 0;
                                            }
                                            //filmtv
                                            FilmItem filmItem = new FilmItem();
                                            filmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "id"), 0));
                                            filmItem.setName(FdbHelper.getJsonString(item, "name"));
                                            filmItem.setImage(FdbHelper.getJsonString(item, "image"));
                                            filmItem.setDate(FdbHelper.getJsonString(item, "startdate"));
                                            filmItem.setLength(FdbHelper.getJsonString(item, "starttime"));
                                            filmItem.tvitem = _item;
                                            filmItem.setType(film_adapter.TYPE_TV);
                                            mItems.add(filmItem);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //KOMENTAR
                        mCommentItems = new ArrayList<CommentItem>();
                        // Public comments from other users; "user_id" is stored as each comment's
                        // id.
                        try {
                            JSONArray komentare = response.getJSONArray("comment");
                            for (int i = 0; i < komentare.length(); i++) {
                                JSONObject item = komentare.getJSONObject(i);
                                //"comment": [{"user_id":"string","user":"string","rating":"string","date":"string","title":"string","text":"string"}]
                                CommentItem _item = new CommentItem();
                                _item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "user_id"), 0));
                                _item.setNick(FdbHelper.getJsonString(item, "user"));
                                _item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(item, "rating"), 0));
                                _item.setDate(FdbHelper.getJsonString(item, "date"));
                                _item.setTitle(FdbHelper.getJsonString(item, "title"));
                                _item.setText(FdbHelper.getJsonString(item, "text"));
                                mCommentItems.add(_item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //OSOBNOSTI
                        //director
                        try {
                            // Each crew role follows one pattern: a missing or empty array adds
                            // nothing. Otherwise a title-only row with the role label comes first,
                            // then one TYPE_OBSAZENI row per person, with the first name in title
                            // and the last name in origTitle. Roles appear in the detail list in
                            // the order of these blocks.
                            JSONArray osobnosti = response.getJSONArray("director");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("režie");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //actor
                        try {
                            // Cast block; same pattern as the directors above.
                            JSONArray osobnosti = response.getJSONArray("actor");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("hrají");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //dabing
                        try {
                            // Dubbing block; same pattern.
                            JSONArray osobnosti = response.getJSONArray("dabing");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("dabing");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //voice
                        try {
                            // Voice block; same pattern.
                            JSONArray osobnosti = response.getJSONArray("voice");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("mluví");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //scriptwriter
                        try {
                            // Screenplay block; same pattern.
                            JSONArray osobnosti = response.getJSONArray("scriptwriter");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("scénář");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //storie
                        try {
                            // Story block; same pattern.
                            JSONArray osobnosti = response.getJSONArray("storie");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("námět");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //music
                        try {
                            // Music block; same pattern.
                            JSONArray osobnosti = response.getJSONArray("music");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("hudba");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //camera
                        try {
                            // Camera block; same pattern.
                            JSONArray osobnosti = response.getJSONArray("camera");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("kamera");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //editing
                        try {
                            // Editing block, the last role; same pattern.
                            JSONArray osobnosti = response.getJSONArray("editing");
                            if (osobnosti.length() > 0) {
                                FilmItem filmItem = new FilmItem();
                                filmItem.setTitle("střih");
                                mItems.add(filmItem);
                                for (int i = 0; i < osobnosti.length(); i++) {
                                    JSONObject category = osobnosti.getJSONObject(i);
                                    FilmItem newfilmItem = new FilmItem();
                                    newfilmItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(category, "id"), 0));
                                    newfilmItem.setTitle(FdbHelper.getJsonString(category, "name"));
                                    newfilmItem.setOrigTitle(FdbHelper.getJsonString(category, "lastname"));
                                    newfilmItem.setNick(FdbHelper.getJsonString(category, "nick"));
                                    newfilmItem.setImage(FdbHelper.getJsonString(category, "image"));
                                    newfilmItem.setType(film_adapter.TYPE_OBSAZENI);
                                    mItems.add(newfilmItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //ikony
                        IconicsDrawable iconIcon = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_info)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        IconicsDrawable iconComment = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_comment)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        IconicsDrawable iconTv = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_live_tv)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        IconicsDrawable iconGalerie = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_photo_library)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        IconicsDrawable iconTrailer = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_video_library)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        IconicsDrawable iconFDB = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_person)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        IconicsDrawable iconWWW = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_web)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        IconicsDrawable iconShare = new IconicsDrawable(thiscontext)
                                .icon(GoogleMaterial.Icon.gmd_share)
                                .colorRes(R.color.White)
                                .sizeDp(24);
                        //tabbar
                        mViewPager = (ViewPager) mView.findViewById(R.id.vp_horizontal_ntb);
                        // A new tab bar is created and added to rl_ntb for each response handled
                        // here.
                        mTabBar = new NavigationTabBar(thiscontext);
                        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
                        // Detail is always the first tab, so the pager starts on it.
                        models.add(new NavigationTabBar.Model.Builder(
                                iconIcon, R.color.colorTopMenuBackground)
                                .title(TYPE_DETAIL)
                                .badgeTitle("")
                                .build()
                        );
                        //COMMENT
                        if (mCommentItems.size() > 0) {
                            // Comment, gallery and trailer tabs exist only when their lists are
                            // non-empty; Moje, WWW and share always follow. Example: 12 photos, no
                            // comments and one trailer give six tabs: Detail, gallery, trailer,
                            // Moje, WWW and share.
                            models.add(new NavigationTabBar.Model.Builder(
                                    iconComment, R.color.colorTopMenuBackground)
                                    .title(TYPE_COMMENT)
                                    .badgeTitle("")
                                    .build()
                            );
                        }
                        //GALERIE
                        if (mGalerieItems.size() > 0) {
                            models.add(new NavigationTabBar.Model.Builder(
                                    iconGalerie, R.color.colorTopMenuBackground)
                                    .title(TYPE_FOTO)
                                    .badgeTitle("")
                                    .build()
                            );
                        }
                        //TRAILER
                        if (mTrailerItems.size() > 0) {
                            models.add(new NavigationTabBar.Model.Builder(
                                    iconTrailer, R.color.colorTopMenuBackground)
                                    .title(TYPE_TRAILER)
                                    .badgeTitle("")
                                    .build()
                            );
                        }
                        models.add(new NavigationTabBar.Model.Builder(
                                iconFDB, R.color.colorTopMenuBackground)
                                .title(TYPE_FDB)
                                .badgeTitle("")
                                .build()
                        );
                        models.add(new NavigationTabBar.Model.Builder(
                                iconWWW, R.color.colorTopMenuBackground)
                                .title(TYPE_WWW)
                                .badgeTitle("")
                                .build()
                        );
                        models.add(new NavigationTabBar.Model.Builder(
                                iconShare, R.color.colorTopMenuBackground)
                                .title(TYPE_SHARE)
                                .badgeTitle("")
                                .build()
                        );
                        mTabBar.setBadgeBgColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorRed));
                        mTabBar.setBadgeTitleColor(FdbHelper.getColorWrapper(thiscontext, R.color.White));
                        mTabBar.setModels(models);
                        // 60 dp is converted to pixels while the fragment is added, for example
                        // 120 px at density 2.0. Otherwise the raw 60 is used as a pixel height.
                        float _h = 60;
                        if (isAdded()) {
                            _h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _h, getActivity().getResources().getDisplayMetrics());
                        }
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) _h);
                        mTabBar.setLayoutParams(lp);
                        mTabBar.setBadgeGravity(NavigationTabBar.BadgeGravity.TOP);
                        mTabBar.setBadgePosition(NavigationTabBar.BadgePosition.RIGHT);
                        mTabBar.setIsBadged(true);
                        mTabBar.setIsScaled(true);
                        mTabBar.setIsTinted(true);
                        mTabBar.setTitleMode(NavigationTabBar.TitleMode.ALL);
                        mTabBar.setIsTitled(true);
                        mTabBar.setIsSwiped(true);
                        mTabBar.setIconSizeFraction(0.4f);
                        mTabBar.setBgColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuBackground));
                        mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(thiscontext, R.color.transparent));
                        mTabBar.setActiveColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuSelected));
                        mTabBar.setInactiveColor(FdbHelper.getColorWrapper(thiscontext, R.color.colorTopMenuInvert));
                        RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_ntb);
                        relativeLayout.addView(mTabBar);

                        // Badges are "1" on the trailer tab whatever the trailer count, the photo
                        // count on the gallery tab and the comment count on the comment tab.
                        // getModelByTitle finds these tabs because they were added under the same
                        // conditions.
                        if (mTrailerItems.size() > 0) {
                            getModelByTitle(TYPE_TRAILER).setBadgeTitle("1");
                            getModelByTitle(TYPE_TRAILER).showBadge();
                        }
                        if (mGalerieItems.size() > 0) {
                            getModelByTitle(TYPE_FOTO).setBadgeTitle(String.valueOf(mGalerieItems.size()));
                            getModelByTitle(TYPE_FOTO).showBadge();
                        }
                        if (mCommentItems.size() > 0) {
                            getModelByTitle(TYPE_COMMENT).setBadgeTitle(String.valueOf(mCommentItems.size()));
                            getModelByTitle(TYPE_COMMENT).showBadge();
                        }
                        mAdapter = new PagerAdapter() {
                            @Override
                            public int getCount() {
                                // The page count follows the live model list.
                                return mTabBar.getModels().size();
                            }

                            @Override
                            public boolean isViewFromObject(View view, Object o) {
                                // Pages are identified by the view itself, because instantiateItem
                                // returns the page view as its key object.
                                return view.equals(o);
                            }

                            @Override
                            public Object instantiateItem(ViewGroup container, int position) {
                                // The page is chosen by tab title rather than position, so missing
                                // optional tabs shift positions without breaking the mapping. A
                                // cached view is returned without being added to the container a
                                // second time.
                                final NavigationTabBar.Model model = mTabBar.getModels().get(position);
                                if (model.getTitle().equals(TYPE_DETAIL)) {
                                    if (mViewDetail != null) {
                                        return mViewDetail;
                                    }
                                    mViewDetail = LayoutInflater.from(thiscontext).inflate(R.layout.film_page_detail, null, false);
                                    // The detail page is filled at once, because it is the first
                                    // one shown.
                                    ShowDetail();
                                    container.addView(mViewDetail);
                                    return mViewDetail;
                                } else if (model.getTitle().equals(TYPE_COMMENT)) {
                                    if (mViewComment != null) {
                                        return mViewComment;
                                    }
                                    // The comment, WWW, gallery, trailer and Moje pages are only
                                    // inflated here; onPageSelected fills them when their tab is
                                    // chosen.
                                    mViewComment = LayoutInflater.from(thiscontext).inflate(R.layout.film_page_comment, null, false);
                                    container.addView(mViewComment);
                                    return mViewComment;
                                } else if (model.getTitle().equals(TYPE_WWW)) {
                                    if (mViewWWW != null) {
                                        return mViewWWW;
                                    }
                                    mViewWWW = LayoutInflater.from(thiscontext).inflate(R.layout.osobnost_page_www, null, false);
                                    container.addView(mViewWWW);
                                    return mViewWWW;
                                } else if (model.getTitle().equals(TYPE_FOTO)) {
                                    if (mViewGalerie != null) {
                                        return mViewGalerie;
                                    }
                                    mViewGalerie = LayoutInflater.from(thiscontext).inflate(R.layout.film_page_galerie, null, false);
                                    container.addView(mViewGalerie);
                                    return mViewGalerie;
                                } else if (model.getTitle().equals(TYPE_TRAILER)) {
                                    if (mViewTrailer != null) {
                                        return mViewTrailer;
                                    }
                                    mViewTrailer = LayoutInflater.from(thiscontext).inflate(R.layout.film_page_trailer, null, false);
                                    container.addView(mViewTrailer);
                                    return mViewTrailer;
                                } else if (model.getTitle().equals(TYPE_FDB)) {
                                    if (mViewLog != null) {
                                        return mViewLog;
                                    }
                                    mViewLog = LayoutInflater.from(thiscontext).inflate(R.layout.film_page_fdb, null, false);
                                    container.addView(mViewLog);
                                    return mViewLog;
                                } else if (model.getTitle().equals(TYPE_SHARE)) {
                                    if (mViewShare != null) {
                                        return mViewShare;
                                    }
                                    mViewShare = LayoutInflater.from(thiscontext).inflate(R.layout.osobnost_page_share, null, false);
                                    // The share page's buttons are wired as soon as the page is
                                    // inflated.
                                    ShowShare();
                                    container.addView(mViewShare);
                                    return mViewShare;
                                } else {
                                    // Any other title falls back to the WWW layout and loads it at
                                    // once, sharing mViewWWW with the WWW branch.
                                    if (mViewWWW != null) {
                                        return mViewWWW;
                                    }
                                    mViewWWW = LayoutInflater.from(thiscontext).inflate(R.layout.osobnost_page_www, null, false);
                                    ShowWWW();
                                    container.addView(mViewWWW);
                                    return mViewWWW;
                                }
                            }

                            // Nothing is removed, so every inflated page stays in the container
                            // and the cached views remain attached.
                            @Override
                            public void destroyItem(View container, int position, Object object) {
                            }
                        };
                        mViewPager.setAdapter(mAdapter);
                        // Connects the bar to the pager and selects the first tab, Detail.
                        mTabBar.setViewPager(mViewPager, 0);
                        mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                final NavigationTabBar.Model model = mTabBar.getModels().get(position);
                                // A tab's badge disappears once the tab has been visited.
                                model.hideBadge();
                                if (model.getTitle().equals(TYPE_DETAIL)) {
                                    if (mDetailDone == false) {
                                        Show();
                                    }
                                }
                                if (model.getTitle().equals(TYPE_COMMENT)) {
                                    if (mCommentDone == false) {
                                        ShowComment();
                                    }
                                }
                                if (model.getTitle().equals(TYPE_TV)) {
                                    if (mTvDone == false) {
                                        ShowTv();
                                    }
                                }
                                if (model.getTitle().equals(TYPE_WWW)) {
                                    if (mWWWDone == false) {
                                        ShowWWW();
                                    }
                                }
                                if (model.getTitle().equals(TYPE_FOTO)) {
                                    if (mGalerieDone == false) {
                                        ShowGalerie();
                                    }
                                }
                                // The trailer starts every time its tab is selected, with its
                                // controls hidden; selecting any other tab pauses it if it is
                                // playing.
                                if (model.getTitle().equals(TYPE_TRAILER)) {
                                    ShowTrailer();
                                    if (mTrailerItems != null) {
                                        if (mTrailerItems.size() != 0) {
                                            if (mVideoLayout != null) {
                                                mVideoLayout.start();
                                                mVideoLayout.hideControls();
                                            }
                                        }
                                    }
                                } else {
                                    if (mVideoLayout != null) {
                                        if (mVideoLayout.isPlaying() == true) {
                                            mVideoLayout.pause();
                                        }
                                    }
                                }
                                // The Moje page is filled when this tab is selected while mLogDone
                                // is false.
                                if (model.getTitle().equals(TYPE_FDB)) {
                                    if (mLogDone == false) {
                                        ShowLog();
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });

                        // The loading dialog is always dismissed; in the background LoadingView
                        // allows state loss.
                        mIndicator.dismiss();//INDICATOR
                    }

                    // FdbHelper.error_fan receives the indicator together with the error.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        FdbHelper.error_fan(thiscontext, mIndicator, error);//INDICATOR
                    }
                });
    }

    /**
     * Wires the share page. One button shares mUrl as a link through the share dialog; the other
     * sends mUrl as plain text through the system chooser. Both are bound once, guarded by
     * mShareDone.
     */
    public void ShowShare() {
        if (mShareDone == true) {
            return;
        }
        Button aShareFBButton = (Button) mViewShare.findViewById(R.id.btn_shareFB);
        aShareFBButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the share dialog cannot show link content, the click does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(mUrl))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        });
        Button aShareButton = (Button) mViewShare.findViewById(R.id.btn_share);
        aShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, mUrl);
                startActivity(Intent.createChooser(i, "Sdílet"));
            }
        });
        mShareDone = true;
    }

    /**
     * Saves this film's rating; a value of 0 deletes it. On "OK" the value is stored in
     * mLogFilmItem and the detail list is redrawn. A deletion also resets the Moje page's bar,
     * hint text and delete button.
     */
    public void Ohodnotit(final int _ohodnoceni) {
        showIndicator();
        String aApiUrl;
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));
        aApiUrl = FdbHelper.get_api_url_log(50, "&star=" + String.valueOf(_ohodnoceni) + "&film=" + String.valueOf(mId));
        Log.d("url", aApiUrl);
        // The request tag is a string that includes the rating value, unlike Show, which passes
        // the fragment itself.
        FdbHelper.getRequestBaseLog("hodnoceni" + String.valueOf(_ohodnoceni), aApiUrl)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FAN", response.toString());
                        String _errorCode = FdbHelper.getJsonString(response, "error");
                        // The reply's "error" field reads "OK" on success; any other value shows
                        // an error toast.
                        if (_errorCode.equals("OK")) {
                            mLogFilmItem.setHodnoceni(_ohodnoceni);
                            // The detail header row shares mLogFilmItem, so refreshing the adapter
                            // shows the new rating there too.
                            mFAdapter.notifyDataSetChanged();
                            mFList.invalidateViews();
                            if (_ohodnoceni > 0) {
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.vase_hodnoceni_bylo_ulozeno));
                            } else {
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.vase_hodnoceni_bylo_smazano));
                                final MaterialRatingBar ratingBar = (MaterialRatingBar) mViewLog.findViewById(R.id.hodnoceniBar);
                                final TextView hodnoceni = (TextView) mViewLog.findViewById(R.id.hodnoceni);
                                Button hodnoceni_smaz = (Button) mViewLog.findViewById(R.id.hodnoceni_smaz);
                                hodnoceni.setText(getResources().getString(R.string.ohodnotte_1_az_10_hvezdicek));
                                ratingBar.setRating(0);
                                hodnoceni_smaz.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (_ohodnoceni > 0) {
                                FdbHelper.showToastError(thiscontext, getResources().getString(R.string.error_hodnoceni));
                            } else {
                                FdbHelper.showToastError(thiscontext, getResources().getString(R.string.error_hodnoceni));
                            }
                        }
                        mIndicator.dismiss();//INDICATOR
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        FdbHelper.error_fan(thiscontext, mIndicator, error);//INDICATOR
                    }
                });
    }

    /**
     * Adds (1) or removes (0) this film on the Videt list. On "OK" the flag is stored and the
     * button's icon and label are chosen again from it, with a toast for the direction.
     */
    public void Videt(final int _videt) {
        showIndicator();
        String aApiUrl;
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));
        aApiUrl = FdbHelper.get_api_url_log(52, "&videt=" + String.valueOf(_videt) + "&film=" + String.valueOf(mId));
        Log.d("url", aApiUrl);
        FdbHelper.getRequestBaseLog("videt" + String.valueOf(_videt), aApiUrl)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FAN", response.toString());
                        String _errorCode = FdbHelper.getJsonString(response, "error");
                        if (_errorCode.equals("OK")) {
                            mLogFilmItem.videt = _videt;
                            Button videt = (Button) mViewLog.findViewById(R.id.videt);
                            if (mLogFilmItem.getVidet() == 0) {
                                IconicsDrawable icon = new IconicsDrawable(thiscontext)
                                        .icon(GoogleMaterial.Icon.gmd_remove_red_eye)
                                        .colorRes(R.color.White)
                                        .sizeDp(24);
                                videt.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                                videt.setText(thiscontext.getResources().getString(R.string.pridat_do_chci_videt));
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.odebran_videt));
                            } else {
                                IconicsDrawable iconVidet = new IconicsDrawable(thiscontext)
                                        .icon(GoogleMaterial.Icon.gmd_delete)
                                        .colorRes(R.color.colorRed)
                                        .sizeDp(24);
                                videt.setCompoundDrawablesWithIntrinsicBounds(iconVidet, null, null, null);
                                videt.setText(thiscontext.getResources().getString(R.string.odebrat_z_chci_videt));
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.pridan_videt));
                            }
                        } else {
                            FdbHelper.showToastError(thiscontext, getResources().getString(R.string.error_userlog));
                        }
                        mIndicator.dismiss();//INDICATOR
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        FdbHelper.error_fan(thiscontext, mIndicator, error);//INDICATOR
                    }
                });
    }

    /**
     * Same flow as Videt for the Videl list, using its own button and messages.
     */
    public void Videl(final int _videl) {
        showIndicator();
        String aApiUrl;
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));
        aApiUrl = FdbHelper.get_api_url_log(51, "&videl=" + String.valueOf(_videl) + "&film=" + String.valueOf(mId));
        Log.d("url", aApiUrl);
        FdbHelper.getRequestBaseLog("videl" + String.valueOf(_videl), aApiUrl)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FAN", response.toString());
                        String _errorCode = FdbHelper.getJsonString(response, "error");
                        if (_errorCode.equals("OK")) {
                            mLogFilmItem.videl = _videl;
                            Button videl = (Button) mViewLog.findViewById(R.id.videl);
                            if (mLogFilmItem.getVidel() == 0) {
                                IconicsDrawable icon = new IconicsDrawable(thiscontext)
                                        .icon(GoogleMaterial.Icon.gmd_playlist_add_check)
                                        .colorRes(R.color.White)
                                        .sizeDp(24);
                                videl.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                                videl.setText(thiscontext.getResources().getString(R.string.pridat_do_zhlednutych));
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.odebran_videl));
                            } else {
                                IconicsDrawable iconVidet = new IconicsDrawable(thiscontext)
                                        .icon(GoogleMaterial.Icon.gmd_delete)
                                        .colorRes(R.color.colorRed)
                                        .sizeDp(24);
                                videl.setCompoundDrawablesWithIntrinsicBounds(iconVidet, null, null, null);
                                videl.setText(thiscontext.getResources().getString(R.string.odebrat_z_videl_jsem));
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.pridan_videl));
                            }
                        } else {
                            FdbHelper.showToastError(thiscontext, getResources().getString(R.string.error_userlog));
                        }
                        mIndicator.dismiss();//INDICATOR
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        FdbHelper.error_fan(thiscontext, mIndicator, error);//INDICATOR
                    }
                });
    }

    /**
     * Adds the film as a favourite or removes it. Adding sends the film id; removing sends the
     * stored favourite id from mLogFilmItem.nej instead.
     */
    public void Nej(int _nej) {
        showIndicator();
        String aApiUrl;
        String aCo = "add";
        String aId = String.valueOf(mId);
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));
        if (_nej == 0) {
            aCo = "del";
            aId = String.valueOf(mLogFilmItem.nej);
        }
        aApiUrl = FdbHelper.get_api_url_log(71, "&co=" + aCo + "&id=" + aId);
        Log.d("url", aApiUrl);
        FdbHelper.getRequestBaseLog("nej" + aCo, aApiUrl)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FAN", response.toString());
                        String _errorCode = FdbHelper.getJsonString(response, "error");
                        if (_errorCode.equals("OK")) {
                            // The id from the reply is stored. A stored 0 shows the add state, and
                            // any other value shows the remove state.
                            mLogFilmItem.nej = FdbHelper.parseInteger(FdbHelper.getJsonString(response, "id"), 0);
                            Button nej = (Button) mViewLog.findViewById(R.id.nej);
                            if (mLogFilmItem.getNej() == 0) {
                                IconicsDrawable icon = new IconicsDrawable(thiscontext)
                                        .icon(GoogleMaterial.Icon.gmd_favorite)
                                        .colorRes(R.color.White)
                                        .sizeDp(24);
                                nej.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                                nej.setText(thiscontext.getResources().getString(R.string.pridat_do_nejoblibenejsich));
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.odebran_nej));
                            } else {
                                IconicsDrawable iconVidet = new IconicsDrawable(thiscontext)
                                        .icon(GoogleMaterial.Icon.gmd_delete)
                                        .colorRes(R.color.colorRed)
                                        .sizeDp(24);
                                nej.setCompoundDrawablesWithIntrinsicBounds(iconVidet, null, null, null);
                                nej.setText(thiscontext.getResources().getString(R.string.odebrat_z_nejoblibenejsich));
                                FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.pridan_nej));
                            }
                        } else {
                            // The first four characters of the error text are dropped before it is
                            // shown; for example, a 10-character text shows its last 6.
                            _errorCode = _errorCode.substring(4);
                            FdbHelper.showToastError(thiscontext, _errorCode);
                        }
                        mIndicator.dismiss();//INDICATOR
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        FdbHelper.error_fan(thiscontext, mIndicator, error);//INDICATOR
                    }
                });

    }

    /**
     * Deletes the user's comment by its id. On "OK" the stored comment is replaced with an empty
     * one whose id is 0, and the comment button returns to its add state.
     */
    public void SmazatKomentar(int _comment) {
        showIndicator();
        String aApiUrl;
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));
        aApiUrl = FdbHelper.get_api_url_log(53, "&co=del&idk=" + String.valueOf(_comment) + "&film=" + String.valueOf(mId));
        Log.d("url", aApiUrl);
        FdbHelper.getRequestBaseLog("komentardel" + String.valueOf(_comment), aApiUrl)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FAN", response.toString());
                        String _errorCode = FdbHelper.getJsonString(response, "error");
                        if (_errorCode.equals("OK")) {
                            // Id 0 is what ShowLog and onActivityResult treat as having no
                            // comment.
                            CommentItem a = new CommentItem();
                            a.setId(0);
                            a.setDate("");
                            a.setTitle("");
                            a.setText("");
                            mLogFilmItem.setComment(a);
                            Button aButton = (Button) mViewLog.findViewById(R.id.komentar);
                            Button aButtonDel = (Button) mViewLog.findViewById(R.id.komentarsmaz);
                            aButton.setText(getResources().getString(R.string.pridat_komentar));
                            aButtonDel.setVisibility(View.INVISIBLE);
                            FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.komentar_smazan));
                        } else {
                            FdbHelper.showToastError(thiscontext, getResources().getString(R.string.error_userlog));
                        }
                        mIndicator.dismiss();//INDICATOR
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        FdbHelper.error_fan(thiscontext, mIndicator, error);//INDICATOR
                    }
                });
    }

    /**
     * Host callback, required in onAttach; onButtonPressed forwards a Uri to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Receives the comment screen's reply, identified by request code 4444, which ShowLog uses
     * when starting that screen. The result code is not checked, so any reply that carries an
     * intent replaces the stored comment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        if (requestCode == 4444) {
            if (dataIntent != null) {
                // Extras missing from the reply stay empty strings; an id that parses to 0 puts
                // the buttons in the add state.
                String aComment_id = "";
                String aComment_datum = "";
                String aComment_title = "";
                String aComment_text = "";
                if (dataIntent.hasExtra("idk")) {
                    aComment_id = dataIntent.getStringExtra("idk");
                }
                if (dataIntent.hasExtra("date")) {
                    aComment_datum = dataIntent.getStringExtra("date");
                }
                if (dataIntent.hasExtra("title")) {
                    aComment_title = dataIntent.getStringExtra("title");
                }
                if (dataIntent.hasExtra("text")) {
                    aComment_text = dataIntent.getStringExtra("text");
                }
                CommentItem a = new CommentItem();
                a.setId(FdbHelper.parseInteger(aComment_id, 0));
                a.setDate(aComment_datum);
                a.setTitle(aComment_title);
                a.setText(aComment_text);
                mLogFilmItem.setComment(a);
                Button aButton = (Button) mViewLog.findViewById(R.id.komentar);
                Button aButtonDel = (Button) mViewLog.findViewById(R.id.komentarsmaz);
                // Example: idk "57" sets id 57, so the button switches to edit and the delete
                // button appears.
                if (a.getId() > 0) {
                    aButton.setText(getResources().getString(R.string.editovat_komentar));
                    aButtonDel.setVisibility(View.VISIBLE);
                } else {
                    aButton.setText(getResources().getString(R.string.pridat_komentar));
                    aButtonDel.setVisibility(View.INVISIBLE);
                }
                Log.d("onActivityResult", String.valueOf(requestCode));
            }
        }
    }
}
