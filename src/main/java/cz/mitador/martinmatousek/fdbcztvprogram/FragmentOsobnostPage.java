/*
 * Shows a person's detail screen. On creation it requests the person record, with its gallery,
 * from the API by id and fills shared fields with person data, gallery entries and list rows. It
 * then builds a tab bar bound to a ViewPager whose adapter inflates each page once and caches it
 * in a field. The detail page is filled when it is inflated, while the web and gallery pages are
 * filled the first time their tab is selected. A loading dialog stays up from the request until
 * the response has been processed or the error handler receives it.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.MediaInfo;
import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.ScrollGalleryView;
import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.loader.PicassoImageLoader;

import devlight.io.library.ntb.NavigationTabBar;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentOsobnostPage.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentOsobnostPage#newInstance} factory method to
 * create an instance of this fragment.
 */

public class FragmentOsobnostPage extends Fragment {

    /**
     * Bundle key for the person id; newInstance writes it and onCreate reads it back into mId.
     */
    private static final String ARG_PARAM1 = "id";

    /**
     * Person id sent to the API in Show; it stays 0 if the fragment was created without arguments.
     */
    private int mId;

    private OnFragmentInteractionListener mListener;
    Context thiscontext;
    NavigationTabBar mTabBar;
    LayoutInflater mInflater;
    View mViewDetail;
    View mViewWWW;
    View mViewGalerie;
    View mViewShare;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    private ScrollGalleryView scrollGalleryView;
    ArrayList<OsobnostItem> mItems;
    ArrayList<GalerieItem> mGalerieItems;

    View mView;
    ViewPager mViewPager;
    private android.support.v4.view.PagerAdapter mAdapter;
    LoadingView mIndicator;

    /**
     * Filled from the response in Show. mUrl drives both the web page and the two share buttons,
     * so they do nothing useful until the response has arrived.
     */
    String mUrl = null;
    String mJmeno = null;
    String mImage = null;
    String mDescription = null;

    /**
     * One-shot flags: each page builder sets its flag at the end and returns early when it is
     * already set, so a page is filled at most once per fragment instance.
     */
    boolean mDetailDone = false;
    boolean mGalerieDone = false;
    boolean mWWWDone = false;

    /**
     * Tab titles double as page keys: the adapter and onPageSelected tell pages apart by comparing
     * model titles with these values. They are static, so values overwritten in onAttach are
     * shared by every instance.
     */
    private static String TYPE_DETAIL = "Detail";
    private static String TYPE_WWW = "WWW";
    private static String TYPE_FOTO = "Fotogalerie";
    private static String TYPE_SHARE = "Sdílet";

    public FragmentOsobnostPage() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param id id of the person.
     * @return A new instance of fragment FragmentOsobnostPage.
     */

    public static FragmentOsobnostPage newInstance(int id) {
        // Passing the id through arguments rather than a constructor lets the system rebuild the
        // fragment with the empty constructor and still find the id.
        FragmentOsobnostPage fragment = new FragmentOsobnostPage();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mId keeps its default 0, and Show requests that id.
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
        }

        // This screen contributes no options menu; onAttach also clears the activity toolbar menu.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = inflater;
        // Show starts the network request at once; the tab bar and pager are built into mView only
        // when the response arrives.
        mView = inflater.inflate(R.layout.fragment_osobnost_page, container, false);
        Show();
        return mView;
    }

    public void ShowWWW() {

        // Guard order matters: the page is loaded once, only after the response set mUrl, and only
        // after the adapter inflated the WWW page. An early return leaves mWWWDone false, so a
        // later tab selection can try again.
        if (mWWWDone) return;

        if (mUrl == null) return;

        if (mViewWWW == null) return;

        WebView webView = (WebView) mViewWWW.findViewById(R.id.myWebView);
        // The custom client keeps link navigation inside this WebView and handles certificate
        // errors with a dialog.
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Wide viewport plus overview mode lays the page out at desktop width scaled to fit the
        // screen; pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.loadUrl(mUrl);

        // Set only after loadUrl, so the flag means the page was actually requested.
        mWWWDone = true;
    }

    public void ShowGalerie() {

        // mGalerieItems is null until the response arrives, so selecting the tab earlier does
        // nothing and leaves the flag unset for a retry.
        if (mGalerieDone) return;

        if (mGalerieItems == null) return;

        // One MediaInfo per gallery entry, in response order, each with a Picasso loader for its
        // image URL.
        List<MediaInfo> infos = new ArrayList<>(mGalerieItems.size());
        for (GalerieItem galerieItem : mGalerieItems) {

            // Builds HTML caption lines only for non-empty fields. For author "A", source "B" and
            // empty film the caption is "<b>Autor:</b> A<br/><b>Zdroj:</b> B<br/>", and
            // FdbHelper.fromHtml turns it into styled text.
            String info = "";
            if (galerieItem.author.length() > 0) info = "<b>Autor:</b> " + galerieItem.author + "<br/>";
            if (galerieItem.source.length() > 0) info = info + "<b>Zdroj:</b> " + galerieItem.source + "<br/>";
            if (galerieItem.film.length() > 0) info = info + galerieItem.film;

            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setLoader(new PicassoImageLoader(galerieItem.image));
            mediaInfo.setDescription(FdbHelper.fromHtml(info));
            infos.add(mediaInfo);
        }

        // The gallery view needs the activity's fragment manager, so thiscontext has to be an
        // AppCompatActivity here.
        FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();

        scrollGalleryView = (ScrollGalleryView) mViewGalerie.findViewById(R.id.scroll_gallery_view);
        // Thumbnails are 100 in the view's own units, zoom is enabled, and all media are added in
        // one call.
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(fm)
                .addMedia(infos);

        // Set after the media are added, so a second selection of the tab does not add the same
        // images again.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attachment fail with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The context is kept for building views, dialogs and icons later, and the Facebook SDK is
        // initialised before the share page can create its dialog.
        thiscontext = context;
        FacebookSdk.sdkInitialize(thiscontext);

        // The host is also cast to MainActivity, so attaching to any other activity fails with a
        // ClassCastException.
        MainActivity ma = (MainActivity) thiscontext;
        ma.setTopTitle(getResources().getString(R.string.osobnost));
        if (ma.mToolbar != null) ma.mToolbar.getMenu().clear();

        mIndicator = new LoadingView();
        mIndicator.setCancelable(false);

        // Titles come from resources here, before onCreateView calls Show, so the tab models and
        // the title comparisons see the same strings. TYPE_WWW is not reloaded and keeps its
        // literal value.
        TYPE_DETAIL = getResources().getString(R.string.detail);
        TYPE_FOTO = getResources().getString(R.string.fotogalerie);
        TYPE_SHARE = getResources().getString(R.string.sdilet);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows the non-cancelable loading dialog under the tag "indicator"; Show dismisses it at the
     * end of onResponse.
     */
    void showIndicator() {
        FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        mIndicator.show(fm,"indicator");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns the first tab model whose title matches exactly, or null if none does.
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
     * Removes the first tab with the given title and tells the pager adapter, whose getCount reads
     * the same model list.
     */
    public void removeBar(String title) {
        for (final NavigationTabBar.Model model : mTabBar.getModels()) {
            if (model.getTitle().equals(title)) {

                mTabBar.getModels().remove(model);
                mAdapter.notifyDataSetChanged();
                // Stopping right after the removal keeps the loop from going on over a list it has
                // just changed.
                break;
            }
        }
    }

    //region DETAIL
    public void ShowDetail() {

        // The adapter inflates the detail page once, but the flag keeps a repeat call from
        // attaching a second adapter and listener.
        if (mDetailDone)
            return;

        // The list shows mItems as built in Show: the person row, an optional info row, then year
        // headers, each followed by its film rows.
        osobnost_adapter adapter = new osobnost_adapter((MainActivity)thiscontext);
        adapter.setData(mItems);

        ListView detailListView = (ListView) mViewDetail.findViewById(R.id.listView);
        detailListView.setAdapter(adapter);
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions map straight into mItems because the adapter was given that same list.
                OsobnostItem tempItem = mItems.get(position);
                // Only film rows, type 3, react to a tap. They open the film page by id on top of
                // flContent and put the transaction on the back stack, so Back returns here.
                if (tempItem.getType()==3)
                {
                    FragmentManager fm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                    FragmentFilmPage f2 = new FragmentFilmPage();
                    Bundle args = new Bundle();
                    args.putInt("id", tempItem.getId());
                    f2.setArguments(args);
                    fm.beginTransaction().add(R.id.flContent, f2, "film").addToBackStack(null).commit();
                }

                Log.d("click", String.valueOf(position));
            }
        });

        mDetailDone = true;
    }

    public void Show() {

        // The list starts empty on every call; the response handler fills it before any page can
        // show it.
        mItems = new ArrayList<>();

        showIndicator();

        // API endpoint 6 with the person id and a flag that asks for the gallery in the same
        // response.
        int api_cislo = 6;
        String api_param = "&id=" + String.valueOf(mId) + "&plusgalerie=1";

        String vUrl = FdbHelper.get_api_url(api_cislo, api_param);

        Log.d("url", vUrl);

        // The request runs asynchronously. onResponse builds the whole UI and onError hands the
        // indicator to the shared error helper.
        FdbHelper.getRequestBase(this,vUrl).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("FAN", response.toString());

                OsobnostItem tempItem = new OsobnostItem();
                // Numeric fields go through parseInteger with default 0, so a missing or malformed
                // id or gallery count becomes 0.
                tempItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "id"), 0));
                tempItem.setUrl(FdbHelper.getJsonString(response, "url"));
                tempItem.setName(FdbHelper.getJsonString(response, "name"));
                tempItem.setLastname(FdbHelper.getJsonString(response, "lastname"));
                tempItem.setNick(FdbHelper.getJsonString(response, "nick"));
                tempItem.setProfession(FdbHelper.getJsonString(response, "profession"));
                tempItem.setNationality(FdbHelper.getJsonString(response, "nationality"));
                tempItem.setAge(FdbHelper.getJsonString(response, "age"));
                tempItem.setBirthday(FdbHelper.getJsonString(response, "birthday"));
                tempItem.setDeath(FdbHelper.getJsonString(response, "death"));
                tempItem.setFotogalerie(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "fotogalerie"), 0));
                tempItem.setImage(FdbHelper.getJsonString(response, "image"));
                tempItem.setType(1);

                mItems.add(tempItem);

                // The person's URL feeds the web page and both share buttons.
                mUrl = tempItem.getUrl();
                // Joins first name and last name with one space; for "Jan" and "Novak" it gives
                // "Jan Novak".
                mJmeno = tempItem.getName() + " " + tempItem.getLastname();
                if (tempItem.getImage() != null) {
                    mImage = tempItem.getImage();
                }
                // A non-empty nick becomes the description followed by CRLF; otherwise the
                // description is the empty string.
                if ((tempItem.getNick() != null)&&(!tempItem.getNick().equals(""))) {
                    mDescription = tempItem.getNick() + "\r\n";
                }
                else mDescription = "";

                // Set to an empty list, never null, so later size checks work even when the person
                // has no gallery.
                mGalerieItems = new ArrayList<>();

                // The gallery array is read only when the declared photo count is positive; a
                // missing array then throws JSONException, which is logged, and the list stays
                // empty.
                if (tempItem.getFotogalerie() > 0) {

                    try {
                        JSONArray tempArray = response.getJSONArray("galerie");

                        for (int j = 0; j < tempArray.length(); j++) {
                            JSONObject tempObject = tempArray.getJSONObject(j);
                            GalerieItem tempGalerieItem = new GalerieItem();

                            String galerieImage = FdbHelper.getJsonString(tempObject,"image");
                            // The first character of the image name picks a subfolder: for
                            // "abc.jpg" the URL is the data path followed by "galerie/a/abc.jpg".
                            tempGalerieItem.image = FdbHelper.getCestaData() + "galerie/"+galerieImage.substring(0,1)+"/" + galerieImage;
                            tempGalerieItem.author = FdbHelper.getJsonString(tempObject,"author");
                            tempGalerieItem.source = FdbHelper.getJsonString(tempObject,"source");
                            tempGalerieItem.film = FdbHelper.getJsonString(tempObject,"film");

                            mGalerieItems.add(tempGalerieItem);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The biography row, type 2, is added only for non-empty info text, right after
                // the person row.
                String vInfo = FdbHelper.getJsonString(response, "info");
                if ((vInfo != null)&&(!vInfo.equals(""))) {
                    OsobnostItem tempItem2 = new OsobnostItem();
                    tempItem2.setInfo(vInfo);
                    tempItem2.setType(2);
                    mItems.add(tempItem2);
                }

                // A missing "film" array throws JSONException, which is logged, and the list then
                // holds just the person and info rows.
                try {
                    JSONArray filmyArray = response.getJSONArray("film");
                    if (filmyArray.length() > 0) {
                        // Films are grouped by consecutive equal years. For years 2001, 2001 and
                        // 1999 the rows are header 2001, film, film, header 1999, film. The
                        // grouping assumes the API sends films ordered by year.
                        String lastYear = "";
                        for (int i = 0; i < filmyArray.length(); i++) {
                            JSONObject tempItemx = filmyArray.getJSONObject(i);
                            String year = FdbHelper.getJsonString(tempItemx, "year");
                            if (!lastYear.equals(year)) {
                                lastYear = year;
                                OsobnostItem oi = new OsobnostItem();
                                oi.setTitle(lastYear);
                                mItems.add(oi);
                            }
                            OsobnostItem tempOsobnostItem = new OsobnostItem();
                            tempOsobnostItem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(tempItemx, "id"), 0));
                            tempOsobnostItem.setTitle(FdbHelper.getJsonString(tempItemx, "title"));
                            tempOsobnostItem.setOrigTitle(FdbHelper.getJsonString(tempItemx, "orig_title"));
                            tempOsobnostItem.setYear(FdbHelper.getJsonString(tempItemx, "year"));
                            tempOsobnostItem.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(tempItemx, "rating"), 0));
                            tempOsobnostItem.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(tempItemx, "rating_count"), 0));
                            tempOsobnostItem.setJob(FdbHelper.getJsonString(tempItemx, "jobfdb"));
                            tempOsobnostItem.setImage(FdbHelper.getJsonString(tempItemx, "image"));
                            // Type 3 marks film rows, the only ones the click listener opens.
                            tempOsobnostItem.setType(3);
                            mItems.add(tempOsobnostItem);

                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // White 24 dp Material icons for the four tabs.
                final IconicsDrawable iconInfo = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_info)
                        .colorRes(R.color.White)
                        .sizeDp(24);
                final IconicsDrawable iconFotogalerie = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_photo_library)
                        .colorRes(R.color.White)
                        .sizeDp(24);
                final IconicsDrawable iconWWW = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_web)
                        .colorRes(R.color.White)
                        .sizeDp(24);
                final IconicsDrawable iconSpolu = new IconicsDrawable(thiscontext)
                        .icon(GoogleMaterial.Icon.gmd_share)
                        .colorRes(R.color.White)
                        .sizeDp(24);

                // Tab order is Detail, gallery (only when there are photos), WWW, Share; page
                // positions follow this list.
                ArrayList<NavigationTabBar.Model> models = new ArrayList<NavigationTabBar.Model>();

                models.add(
                        new NavigationTabBar.Model.Builder(
                                iconInfo,
                                R.color.colorTopMenuBackground
                        ).title(TYPE_DETAIL)
                                .badgeTitle("")
                                .build()
                );

                if (mGalerieItems.size()>0) {
                    models.add(
                            new NavigationTabBar.Model.Builder(
                                    iconFotogalerie,
                                    R.color.colorTopMenuBackground
                            ).title(TYPE_FOTO)
                                    .badgeTitle("")
                                    .build()
                    );
                }

                // The WWW tab is added even when the URL is empty; ShowWWW then returns without
                // loading anything.
                models.add(
                        new NavigationTabBar.Model.Builder(
                                iconWWW,
                                R.color.colorTopMenuBackground
                        ).title(TYPE_WWW)
                                .badgeTitle("")
                                .build()
                );

                models.add(
                        new NavigationTabBar.Model.Builder(
                                iconSpolu,
                                R.color.colorTopMenuBackground
                        ).title(TYPE_SHARE)
                                .badgeTitle("")
                                .build()
                );

                // The tab bar is created in code and placed into the rl_ntb layout further down,
                // not inflated from XML.
                mTabBar = new NavigationTabBar(thiscontext);
                mViewPager = (ViewPager) mView.findViewById(R.id.vp_horizontal_ntb);

                mTabBar.setBadgeBgColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorRed));
                mTabBar.setBadgeTitleColor(FdbHelper.getColorWrapper(thiscontext,R.color.White));
                mTabBar.setModels(models);

                // 60 dp becomes pixels through the display density, for example 120 px at density
                // 2. If the fragment is no longer added, the raw value 60 is used.
                float hpx = 60;
                if (isAdded()) {
                    Resources r = getActivity().getResources();
                    hpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics());
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)hpx);
                mTabBar.setLayoutParams(params);

                mTabBar.setBadgeGravity(NavigationTabBar.BadgeGravity.TOP);
                mTabBar.setBadgePosition(NavigationTabBar.BadgePosition.RIGHT);
                mTabBar.setIsBadged(true);
                mTabBar.setIsScaled(true);
                mTabBar.setIsTinted(true);
                mTabBar.setTitleMode(NavigationTabBar.TitleMode.ALL);
                mTabBar.setIsTitled(true);
                mTabBar.setIsSwiped(true);
                mTabBar.setIconSizeFraction(0.4f);
                mTabBar.setBgColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorTopMenuBackground));
                mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(thiscontext,R.color.transparent));
                mTabBar.setActiveColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorTopMenuSelected));
                mTabBar.setInactiveColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorTopMenuInvert));

                // Adds the configured tab bar into the layout's container.
                RelativeLayout neco = (RelativeLayout) mView.findViewById(R.id.rl_ntb);
                neco.addView(mTabBar);

                // The gallery tab shows the photo count as a badge, for example "12"; selecting
                // the tab hides it.
                if (mGalerieItems.size()>0) {
                    NavigationTabBar.Model modelByTitle = getModelByTitle(TYPE_FOTO);
                    modelByTitle.setBadgeTitle(String.valueOf(mGalerieItems.size()));
                    modelByTitle.showBadge();
                }

                // Each page view is created once, cached in a field and added to the container.
                // Because destroyItem does nothing, pages stay in the container, and later calls
                // return the cached view without adding it again.
                mViewPager.setAdapter(mAdapter = new android.support.v4.view.PagerAdapter() {
                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view.equals(object);
                    }

                    @Override
                    public int getCount() {
                        // The page count follows the tab models, so removeBar shrinks the pager as
                        // well.
                        return mTabBar.getModels().size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {


                        final NavigationTabBar.Model model = mTabBar.getModels().get(position);
                        Log.d("instantiateItem "+String.valueOf(position), model.getTitle());

                        if (model.getTitle().equals(TYPE_DETAIL)) {
                            // The detail page is filled while it is being inflated, unlike the web
                            // and gallery pages, which wait for tab selection.
                            if (mViewDetail != null) return  mViewDetail;
                            mViewDetail = LayoutInflater.from(getContext()).inflate(R.layout.osobnost_page_detail, null, false);
                            ShowDetail();
                            container.addView(mViewDetail);
                            return mViewDetail;
                        }
                        else
                        if (model.getTitle().equals(TYPE_WWW)) {
                            if (mViewWWW != null) return  mViewWWW;
                            mViewWWW = LayoutInflater.from(getContext()).inflate(R.layout.osobnost_page_www, null, false);
                            container.addView(mViewWWW);
                            return mViewWWW;
                        }
                        else
                        if (model.getTitle().equals(TYPE_FOTO)) {
                            if (mViewGalerie != null) return  mViewGalerie;
                            mViewGalerie = LayoutInflater.from(getContext()).inflate(R.layout.osobnost_page_galerie, null, false);
                            container.addView(mViewGalerie);
                            return mViewGalerie;
                        }
                        else {
                            // Any title that matches none of the three others gets the share page.
                            if (mViewShare != null) return  mViewShare;
                            mViewShare = LayoutInflater.from(getContext()).inflate(R.layout.osobnost_page_share, null, false);
                            // The callback manager and share dialog are created with this page, so
                            // they exist only once the page has been inflated.
                            callbackManager = CallbackManager.Factory.create();
                            Button shareBtn = (Button) mViewShare.findViewById(R.id.btn_shareFB);//AppCompatButton
                            shareBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // Opens the Facebook link share dialog with the person's URL,
                                    // and only when the SDK reports that the dialog can be shown.
                                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                                .setContentUrl(Uri.parse(mUrl))
                                                .build();

                                        shareDialog.show(linkContent);
                                    }
                                }
                            });

                            Button shareBtn2 = (Button) mViewShare.findViewById(R.id.btn_share);//AppCompatButton
                            shareBtn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // A plain-text ACTION_SEND with the URL lets the user pick any
                                    // app that accepts text.
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, "Sdílet"));
                                }
                            });

                            // The dialog is built from this fragment, after the click listeners
                            // were set, and is ready before a button can be tapped.
                            shareDialog = new ShareDialog(FragmentOsobnostPage.this);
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
                            container.addView(mViewShare);
                            return mViewShare;
                        }
                    }

                    // Pages are kept for the fragment's lifetime; nothing is removed from the
                    // container.
                    @Override
                    public void destroyItem(View container, int position, Object object) {

                    }

                });
                // Binds the tab bar to the pager and starts on the first tab, Detail.
                mTabBar.setViewPager(mViewPager,0);

                mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Each selection hides that tab's badge, then fills the web or gallery
                        // page the first time it is selected.
                        final NavigationTabBar.Model model = mTabBar.getModels().get(position);
                        model.hideBadge();

                        // page contents are loaded lazily on first selection
                        if ((model.getTitle().equals(TYPE_WWW))&&(!mWWWDone)) {
                            ShowWWW();
                        }

                        if ((model.getTitle().equals(TYPE_FOTO))&&(!mGalerieDone)) {
                            ShowGalerie();
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                });

                // The indicator closes only after the whole UI is built; an exception earlier in
                // this callback leaves it on screen.
                mIndicator.dismiss();
            }

            @Override
            public void onError(ANError anError) {

                // FdbHelper.error_fan receives the indicator so it can close it along with
                // reporting the error.
                FdbHelper.error_fan(thiscontext,mIndicator,anError);
            }
        });
    }
    //endregion

    private class MyCustomWebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // Every link is loaded inside this WebView instead of going to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

            // Tries to validate the failing certificate with the platform X509 trust managers. The
            // page goes on loading when no check throws; any exception, including one from the
            // checks, opens the confirmation dialog.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
                TrustManager[] trustManagers = factory.getTrustManagers();

                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                        // The certificate's DER bytes are read from the bundle that
                        // SslCertificate.saveState returns, under the key "x509-certificate".
                        Bundle bundle = SslCertificate.saveState(error.getCertificate());
                        byte[] bytes = bundle.getByteArray("x509-certificate");
                        X509Certificate x509Certificate = null;

                        // When no bytes are available the array passed to the check holds a null
                        // certificate.
                        if (bytes == null) {
                            x509Certificate = null;
                        } else {
                            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                            Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                            x509Certificate = (X509Certificate) cert;
                        }

                        // Each X509 trust manager checks the one-certificate chain with auth type
                        // "ECDH_RSA" and throws if it does not accept it.
                        x509TrustManager.checkServerTrusted(new X509Certificate[]{x509Certificate}, "ECDH_RSA");
                    }
                }

                Log.d("webview", "Certifikát from " + error.getUrl() + " is trusted.");
                // Reached only when every trust manager accepted the chain.
                handler.proceed();

            } catch (Exception e) {
                // The dialog message depends on the primary SSL error; any code not listed keeps
                // the generic text.
                Log.d("webview", "Failed to access " + error.getUrl() + ". Error: " + error.getPrimaryError());

                AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
                String message = "Chyba SSL certifikátu.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        message = "Certifikát je neplatný.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "Platnost certifikátu vypršela.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "Název certifikátu hostitele je neplatný.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "Certifikát není důvěryhodný.";
                        break;
                }
                // Every message ends with the same question, so the user chooses between loading
                // the page anyway and stopping.
                message += " Chcete pokračovat?";

                builder.setTitle("Chyba");
                builder.setMessage(message);
                // "Ano" resumes loading through the handler, "Ne" cancels it; the handler is final
                // so these listeners can use it after onReceivedSslError has returned.
                builder.setPositiveButton("Ano", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("Ne", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
