/*
 * Shows one user's items of a given kind as a paged list, fetched from a JSON API. The kind comes
 * from mTyp and the sort order from mSort. onAttach stores the hosting activity as context and
 * creates the loading dialog, so it must run before onCreateView. onCreateView sets the title and
 * builds one sort button per menu piece, then calls Show to set up the LoadRecyclerView and start
 * the first load. loadData requests one page, parses it into UZivotopisyItem (mTyp 5) or
 * UKomentareItem (any other mTyp), and appends it to the adapter's current items. A fresh load
 * replaces the adapter and starts again from page 0.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener and also be a MainActivity,
 * because both casts are made on the same context.
 */
public class FragmentUzivateleAkce extends Fragment {
    private static final String ARG_PARAM1 = "id";
    private static final String ARG_PARAM2 = "typ";

    /**
     * mTyp 1 to 5 each get their own title, sort labels and parsing. Any other value gets an empty
     * title. Both stay 0 when no arguments were given.
     */
    int mId ;
    int mTyp ;
    private long mLastUpdate = 0;
    /**
     * Holds the index of the last clicked sort button and is sent as the order parameter. It is 0
     * until a button is clicked.
     */
    private int mSort = 0;


    AppPreferences fdbPreferences;
    LoadingView mIndicator;
    BoomMenuButton mBmb;
    LoadRecyclerView mRecyclerView;
    ukomentare_adapter mAdapter;
    private OnFragmentInteractionListener mListener;
    View mView;
    /**
     * Created empty in Show and handed to each new adapter made on a fresh load.
     */
    ArrayList mItems;
    Context context;

    /**
     * The id and type go into the arguments bundle so they survive fragment recreation. onCreate
     * reads them back.
     */
    public static FragmentUzivateleAkce newInstance(int id, int typ) {
        FragmentUzivateleAkce fragment = new FragmentUzivateleAkce();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, id);
        args.putInt(ARG_PARAM2, typ);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentUzivateleAkce() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
            mTyp = getArguments().getInt(ARG_PARAM2);
        }
        // The fragment adds no options menu of its own.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_uzivateleakce, container, false);
        // context is the one stored in onAttach, so this cast fails if the host is not a
        // MainActivity.
        MainActivity mainActivity = (MainActivity)context;
        if(mTyp == 1){
            mainActivity.mTitleUzivateleAkce = getResources().getString(R.string.hodnoceni);
        }else if(mTyp == 2) {
            mainActivity.mTitleUzivateleAkce = getResources().getString(R.string.komentare);
        }else if(mTyp == 3) {
            mainActivity.mTitleUzivateleAkce = getResources().getString(R.string.filmoteka);
        }else if(mTyp == 4) {
            mainActivity.mTitleUzivateleAkce = getResources().getString(R.string.popisky);
        }else if(mTyp == 5) {
            mainActivity.mTitleUzivateleAkce = getResources().getString(R.string.zivotopisy);
        }else{
            mainActivity.mTitleUzivateleAkce = "";
        }
        // Replaces the profile title that onAttach set.
        mainActivity.setTopTitle(mainActivity.mTitleUzivateleAkce);

        IconicsDrawable sort_asc = new IconicsDrawable(context).icon(FontAwesome.Icon.faw_sort_amount_asc).colorRes(R.color.White).sizeDp(24);
        IconicsDrawable sort_desc = new IconicsDrawable(context).icon(FontAwesome.Icon.faw_sort_amount_desc).colorRes(R.color.White).sizeDp(24);

        mBmb = (BoomMenuButton) mView.findViewById(R.id.bmb);
        mBmb.setInFragment(true);
        // One builder is added per piece of the menu's place enum. Piece index i picks the labels.
        // Even indices get the ascending icon with the sestupne sub-text, odd ones the descending
        // icon with vzestupne, and indices above 5 fall back to the default case.
        for (int i = 0; i < mBmb.getPiecePlaceEnum().pieceNumber(); i++) {
            String normal = "";
            String sub = "";
            // These defaults are always overwritten by the switch, since every branch, including
            // default, assigns all three.
            IconicsDrawable icon = sort_asc;
            int color = FdbHelper.getColorWrapper(context,R.color.colorAccent);
            switch (i) {
                case 0:
                    normal = getResources().getString(R.string.radit_dle_abecedy);
                    sub = getResources().getString(R.string.sestupne);
                    icon = sort_asc;
                    break;
                case 1:
                    normal = getResources().getString(R.string.radit_dle_abecedy);
                    sub = getResources().getString(R.string.vzestupne);
                    icon = sort_desc;
                    break;
                // The label depends on mTyp. With mTyp 3 it is radit_dle_typu, with 2, 4 or 5
                // radit_dle_nejnovejsiho, and otherwise radit_dle_hodnoceni, so mTyp 1 gives the
                // hodnoceni label.
                case 2:
                    if(mTyp == 3){
                        normal = getResources().getString(R.string.radit_dle_typu);
                    }else if(mTyp == 2 || mTyp == 4 || mTyp == 5){
                        normal = getResources().getString(R.string.radit_dle_nejnovejsiho);
                    }else{
                        normal = getResources().getString(R.string.radit_dle_hodnoceni);
                    }
                    sub = getResources().getString(R.string.sestupne);
                    icon = sort_asc;
                    break;
                case 3:
                    if(mTyp == 3){
                        normal = getResources().getString(R.string.radit_dle_typu);
                    }else if(mTyp == 2 || mTyp == 4 || mTyp == 5){
                        normal = getResources().getString(R.string.radit_dle_nejnovejsiho);
                    }else{
                        normal = getResources().getString(R.string.radit_dle_hodnoceni);
                    }
                    sub = getResources().getString(R.string.vzestupne);
                    icon = sort_desc;
                    break;
                // Here mTyp 5 falls through to radit_dle_nejnovejsiho. For mTyp 5 the buttons at
                // 2/3 and 4/5 therefore carry the same label and differ only by index.
                case 4:
                    if(mTyp == 3){
                        normal = getResources().getString(R.string.radit_dle_media);
                    }else if(mTyp == 2 || mTyp == 4){
                        normal = getResources().getString(R.string.radit_dle_roku);
                    }else{
                        normal = getResources().getString(R.string.radit_dle_nejnovejsiho);
                    }
                    sub = getResources().getString(R.string.sestupne);
                    icon = sort_asc;
                    break;
                case 5:
                    if(mTyp == 3){
                        normal = getResources().getString(R.string.radit_dle_media);
                    }else if(mTyp == 2 || mTyp == 4){
                        normal = getResources().getString(R.string.radit_dle_roku);
                    }else{
                        normal = getResources().getString(R.string.radit_dle_nejnovejsiho);
                    }
                    sub = getResources().getString(R.string.vzestupne);
                    icon = sort_desc;
                    break;
                default:
                    normal = getResources().getString(R.string.radit_dle_abecedy);
                    sub = getResources().getString(R.string.sestupne);
                    icon = sort_asc;
                    break;
            }
            // The pressed state gets a darker shade and the disabled state a lighter shade of the
            // accent colour.
            int colorLDarker = FdbHelper.getDarkerColor(color);
            int colorLpLighter = FdbHelper.getLighterColor(color);
            HamButton.Builder builder = new HamButton.Builder()
                    .normalImageDrawable(icon)
                    .imagePadding(new Rect(30, 30, 30, 30))
                    .normalText(normal)
                    .subNormalText(sub)
                    .normalColor(color)
                    .highlightedColor(colorLDarker)
                    .unableColor(colorLpLighter)
                    .listener(new OnBMClickListener() {
                        @Override
                        public void onBoomButtonClick(int index) {
                            // Builders are added in loop order, so the clicked index matches the
                            // case that labelled the button and is stored as mSort. loadData(true)
                            // then reloads from the first page in the new order.
                            mSort = index;
                            loadData(true);
                        }
                    });
            mBmb.addBuilder(builder);
        }
        //Nacti data
        Show();


        return mView;
    }

    /**
     * The listener's onDataLoaded fetches the next page when the recycler asks for more. The
     * loading flag is cleared first so the initial loadData(true) is not skipped. This needs mView
     * to be inflated already.
     */
    public void Show(){
        mItems = new ArrayList();
        mRecyclerView = (LoadRecyclerView)mView.findViewById(R.id.load_recycler_view);
        mRecyclerView.setLoading(false);
        mRecyclerView.setCustomObjectListener(new LoadRecyclerView.LoadRecyclerViewListener (){
            @Override
            public void onDataLoaded(int i) {
                loadData(false);
            }
        });
        loadData(true);
    }
    /**
     * With onmove true this is a fresh load: it shows the dialog indicator, resets to page 0 and
     * installs a new adapter. With false it appends the next page and ends by hiding the
     * recycler's own progress bar.
     */
    public void loadData(final boolean onmove){
        // The loading flag blocks overlapping requests. It is set before the request and cleared
        // in both callbacks, so a second call made while a page is in flight returns at once.
        if(mRecyclerView.getLoading()){
            return;
        }
        // Records when this request was started.
        mLastUpdate = FdbHelper.getTimestamp();
        mRecyclerView.setLoading(true);
        int page = 0;
        // Page 0 and a fresh adapter are set before the URL is built, so the request starts at
        // offset 0.
        if(onmove == true) {
            showIndicator();
            mRecyclerView.setPage(page);
            mAdapter = new ukomentare_adapter(context, mItems);
            mRecyclerView.setAdapter(mAdapter);

        }

        // The offset is limit times page. For example, a limit of 20 on page 2 sends from=40.
        String url = FdbHelper.get_api_url(33,"&id="+String.valueOf(mId)+"&typ="+String.valueOf(mTyp)+"&order="+String.valueOf(mSort)+"&limit=" + String.valueOf(mRecyclerView.getLimit()) + "&from=" + String.valueOf(mRecyclerView.getLimit()*mRecyclerView.getPage()));
        Log.d("url", url);
        FdbHelper.getRequestBase(this, url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("FAN", response.toString());
                        // mTyp 5 reads its rows from the "data" array. Every other mTyp reads them
                        // from "film".
                        if(mTyp == 5){
                            try {
                                // The total count from "pocet" is passed to the recycler, with 0
                                // given to parseInteger as the default.
                                mRecyclerView.setPocet(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"),0));
                                JSONArray jsonArray = response.getJSONArray("data");
                                ArrayList newItems = new ArrayList();
                                for (int i = 0 ; i < jsonArray.length() ; i++){
                                    JSONObject zivotopis_obj = jsonArray.getJSONObject(i);
                                    UZivotopisyItem zivotopis = new UZivotopisyItem();
                                    zivotopis.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(zivotopis_obj, "id"),0));
                                    zivotopis.setHerec_id(FdbHelper.parseInteger(FdbHelper.getJsonString(zivotopis_obj, "herec_id"),0));
                                    zivotopis.setName(FdbHelper.getJsonString(zivotopis_obj, "name"));
                                    zivotopis.setLastname(FdbHelper.getJsonString(zivotopis_obj, "lastname"));
                                    zivotopis.setNick(FdbHelper.getJsonString(zivotopis_obj, "nick"));
                                    zivotopis.setPridano(FdbHelper.getJsonString(zivotopis_obj, "pridano"));
                                    zivotopis.setImage(FdbHelper.getJsonString(zivotopis_obj, "image"));
                                    newItems.add(zivotopis);
                                }
                                // The merged list is the adapter's current items followed by the
                                // new page, so earlier pages stay in front in the order received.
                                List<UZivotopisyItem> items = new ArrayList<>();
                                if (mRecyclerView.getAdapter() != null){
                                    items = ((ukomentare_adapter)mRecyclerView.getAdapter()).getItems();
                                }
                                List<UZivotopisyItem> mergeList = new LinkedList<>();
                                mergeList.addAll(items);
                                mergeList.addAll(newItems);
                                mAdapter.setItems(mergeList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                mRecyclerView.setPocet(FdbHelper.parseInteger(FdbHelper.getJsonString(response, "pocet"), 0));
                                JSONArray jsonArray = response.getJSONArray("film");
                                ArrayList newItems = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject uhodnoceni_obj = jsonArray.getJSONObject(i);
                                    UKomentareItem uhodnoceni = new UKomentareItem();
                                    uhodnoceni.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(uhodnoceni_obj, "id"),0));
                                    uhodnoceni.setFilm_id(FdbHelper.parseInteger(FdbHelper.getJsonString(uhodnoceni_obj, "film_id"),0));
                                    uhodnoceni.setTitle(FdbHelper.getJsonString(uhodnoceni_obj, "title"));
                                    uhodnoceni.setOrig_title(FdbHelper.getJsonString(uhodnoceni_obj, "orig_title"));
                                    uhodnoceni.setYear(FdbHelper.getJsonString(uhodnoceni_obj, "year"));
                                    uhodnoceni.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(uhodnoceni_obj, "rating"), 0));
                                    uhodnoceni.setRating_count(FdbHelper.parseInteger(FdbHelper.getJsonString(uhodnoceni_obj, "rating_count"), 0));
                                    uhodnoceni.setImage(FdbHelper.getJsonString(uhodnoceni_obj, "image"));
                                    // Which JSON fields fill the comment fields depends on mTyp.
                                    // Types 1 and 4 take only the rating date and user rating.
                                    if (mTyp == 1 || mTyp == 4) {
                                        uhodnoceni.setComment_user("");
                                        uhodnoceni.setComment_date(FdbHelper.getJsonString(uhodnoceni_obj, "rating_date"));
                                        uhodnoceni.setComment_title("");
                                        uhodnoceni.setComment_text("");
                                        uhodnoceni.setUser_rating(FdbHelper.getJsonString(uhodnoceni_obj, "user_rating"));
                                    } else if (mTyp == 2) {
                                        uhodnoceni.setComment_user("");
                                        uhodnoceni.setComment_date(FdbHelper.getJsonString(uhodnoceni_obj, "comment_date"));
                                        uhodnoceni.setComment_title(FdbHelper.getJsonString(uhodnoceni_obj, "comment_title"));
                                        uhodnoceni.setComment_text(FdbHelper.getJsonString(uhodnoceni_obj, "comment_text"));
                                        uhodnoceni.setUser_rating(FdbHelper.getJsonString(uhodnoceni_obj, "user_rating"));
                                    } else if (mTyp == 3) {
                                        uhodnoceni.setUse_icons(false);
                                        uhodnoceni.setComment_user("");
                                        uhodnoceni.setComment_date(FdbHelper.getJsonString(uhodnoceni_obj, "type"));
                                        uhodnoceni.setComment_title("");
                                        uhodnoceni.setComment_text("");
                                        uhodnoceni.setUser_rating(FdbHelper.getJsonString(uhodnoceni_obj, "medium"));
                                    }
                                    newItems.add(uhodnoceni);
                                }
                                // The same merge as the mTyp 5 branch: existing adapter items
                                // first, then the new page.
                                List<UKomentareItem> items = new ArrayList<>();
                                if (mRecyclerView.getAdapter() != null) {
                                    items = ((ukomentare_adapter) mRecyclerView.getAdapter()).getItems();
                                }
                                List<UKomentareItem> mergeList = new LinkedList<>();
                                mergeList.addAll(items);
                                mergeList.addAll(newItems);
                                mAdapter.setItems(mergeList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mRecyclerView.setLoading(false);
                        // This dismisses the indicator that matches how the load started: the
                        // dialog for a fresh load, the recycler's progress bar for a next page.
                        if(onmove == true) {
                            mIndicator.dismiss();

                        }else{
                            mRecyclerView.hideProgressBar();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // On a failed request the same indicator is closed and the flag cleared
                        // before the error is reported, so a later load is not blocked.
                        if(onmove == true) {
                            mIndicator.dismiss();

                        }else{
                            mRecyclerView.hideProgressBar();
                        }
                        mRecyclerView.setLoading(false);
                        FdbHelper.error_fan(context,null,anError);
                    }
                });
    }

    //Nacte Indikator
    void showIndicator(){
        // mIndicator is created in onAttach, and context must be an AppCompatActivity to reach its
        // support FragmentManager.
        FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Passes the uri on to the attached host. After onDetach the listener is null and this does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Stores the host as both listener and context, sets the profile title and clears the toolbar
     * menu. It throws if the host lacks the listener interface. It then creates a LoadingView that
     * the user cannot cancel, so it closes only through dismiss calls in loadData.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            this.context = context;
            MainActivity mainActivity = (MainActivity)this.context;
            mainActivity.setTopTitle(getResources().getString(R.string.profil_uzivatele));
            if(mainActivity.mToolbar != null)
                mainActivity.mToolbar.getMenu().clear();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The shared preferences come from a static field on FdbApplication.
        fdbPreferences = FdbApplication.mFdbPreferences;

        mIndicator = new LoadingView();
        mIndicator.setCancelable(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference so onButtonPressed stops calling it after detach.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
