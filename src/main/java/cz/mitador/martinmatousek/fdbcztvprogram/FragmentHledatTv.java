/*
 * Runs a TV-programme search screen: a floating search bar offers suggestions as the user types,
 * and a submitted query or clicked suggestion is sent to the API, whose JSON result becomes a list
 * whose rows can open a film page. onAttach stores the host activity, the shared preferences and a
 * loading dialog; onCreateView then reads a preference and wires the search bar. Every text
 * change, suggestion click and search action writes the shared field mHledat, which Show() reads.
 * Show() checks the query, shows the dialog, sends the request and builds the list in the
 * callback. A back press first unfocuses an open search before letting the activity close.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHledatTv extends FdbBaseFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Passed as the delay argument to HledatTvDataHelper.findSuggestions on every text change that
     * triggers a suggestion lookup.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    Context mContext;
    View mView;
    LoadingView mIndicator;
    /**
     * Current query text that Show() sends; it starts as "" in onCreateView and is then
     * overwritten by the search bar listeners.
     */
    String mHledat;
    boolean mReklama;
    AppPreferences fdbPreferences;

    FloatingSearchView mSearchView;

    private AppBarLayout mAppBar;
    private String mLastQuery;
    private OnFragmentInteractionListener mListener;

    public FragmentHledatTv() {
        // Required empty public constructor
    }

    public static FragmentHledatTv newInstance() {
        FragmentHledatTv fragment = new FragmentHledatTv();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        setHasOptionsMenu(false);
        setMenuVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_hledattv, container, false);
        // fdbPreferences is assigned in onAttach, which the fragment lifecycle runs before
        // onCreateView, so it is set by this point.
        mReklama = fdbPreferences.getBoolean("reklama",false);
        // Starts the query empty so a search submitted before any typing gets the length check in
        // Show() instead of a null string.
        mHledat = "";
        mSearchView = (FloatingSearchView) mView.findViewById(R.id.search);
        // search
        setupSearchBar();
        return mView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interaction interface; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        this.mContext = context;
        // The cast assumes the host is MainActivity, whose title and toolbar this fragment
        // changes; the null check skips clearing the menu when no toolbar exists yet.
        final MainActivity mainActivity = (MainActivity) mContext;
        mainActivity.setTopTitle(getResources().getString(R.string.hledat_v_tv_programu));
        if (mainActivity.mToolbar != null) mainActivity.mToolbar.getMenu().clear();
        fdbPreferences = FdbApplication.mFdbPreferences;
        // A new loading dialog is made on each attach; showIndicator shows it, and the response or
        // error callback of Show() closes it.
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void showIndicator() {
        // The dialog is shown through the activity's fragment manager under the tag "indicator".
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    public void Show() {
        // An empty query only shows a toast and sends no request; for example, submitting "" stops
        // here, while "a" goes on.
        if (mHledat.length()<1) {
            FdbHelper.showToastInfo(mContext,getResources().getString(R.string.error_hledat_min));
            return;
        }
        final ArrayList<HledatTvItem> mItems = new ArrayList<HledatTvItem>();
        final hledattv_adapter myAdapter = new hledattv_adapter((MainActivity)mContext);
        // The query travels Base64-encoded, with base64=1 telling the API to decode it, to
        // endpoint 9 built by get_api_url.
        String url = FdbHelper.get_api_url(9, "&base64=1&hledat=" + FdbHelper.encodeBase64(mHledat));
        showIndicator();
        FdbHelper.getRequestBase(this, url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("FAN", response.toString());
                            JSONObject jsonItem;
                            JSONArray data = response.getJSONArray("data");
                            // No results gives an info toast, but the loop and adapter still run,
                            // so the list is replaced by an empty one and earlier results
                            // disappear.
                            if (data.length()==0) FdbHelper.showToastInfo(mContext,getResources().getString(R.string.nebylo_nic_nalezeno));
                            for (int i = 0; i < data.length(); i++) {
                                jsonItem = data.getJSONObject(i);
                                HledatTvItem item = new HledatTvItem();
                                // Numeric fields pass through parseInteger with default 0, so a
                                // missing or non-numeric "film" value gives fid 0, which the row
                                // click treats as having no film page.
                                item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"id"),0));
                                item.setFid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"film"),0));
                                item.setTitle(FdbHelper.getJsonString(jsonItem,"title"));
                                item.setOrigTitle(FdbHelper.getJsonString(jsonItem,"orig_title"));
                                item.setCaption(FdbHelper.getJsonString(jsonItem,"caption"));
                                item.setYear(FdbHelper.getJsonString(jsonItem,"year"));
                                item.setZanry(FdbHelper.getJsonString(jsonItem,"zanry"));
                                item.setZeme(FdbHelper.getJsonString(jsonItem,"zeme"));
                                item.setLength(FdbHelper.getJsonString(jsonItem,"length"));
                                item.setImage(FdbHelper.getJsonString(jsonItem,"image"));
                                item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"rating"),0));
                                item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"rating_count"), 0));
                                item.setStartdate(FdbHelper.getJsonString(jsonItem,"startdate"));
                                item.setStarttime(FdbHelper.getJsonString(jsonItem,"starttime"));
                                item.setEnddate(FdbHelper.getJsonString(jsonItem,"enddate"));
                                item.setEndtime(FdbHelper.getJsonString(jsonItem,"endtime"));
                                item.setTime(FdbHelper.getJsonString(jsonItem,"time"));
                                item.setAlarm(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"alarm"),0));
                                item.setNote(FdbHelper.getJsonString(jsonItem,"note"));
                                item.setType(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"type"),0));
                                item.setTid(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonItem,"tv_id"),0));
                                item.setName(FdbHelper.getJsonString(jsonItem,"tv_name"));
                                item.setLogo(FdbHelper.getJsonString(jsonItem,"tv_logo"));
                                mItems.add(item);
                            }
                            // Each search makes a fresh adapter and click listener, and the
                            // listener keeps this call's mItems, so a clicked position always maps
                            // to the list shown.
                            myAdapter.setData(mItems);
                            final ListView listView = (ListView) mView.findViewById(R.id.listView);
                            listView.setAdapter(myAdapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                    HledatTvItem item = mItems.get(position);
                                    // Only rows with a positive film id open a page; a row with
                                    // fid 0 is just logged.
                                    if (item.getFid()>0) {
                                        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
                                        FragmentFilmPage newFragment = new FragmentFilmPage();
                                        Bundle args = new Bundle();
                                        args.putInt("id", item.getFid());
                                        newFragment.setArguments(args);
                                        // The film page is added over the search screen in
                                        // flContent and put on the back stack, so Back pops it and
                                        // shows these results again.
                                        fm.beginTransaction()
                                                .add(R.id.flContent, newFragment, null)
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                    Log.d("click", String.valueOf(position));
                                    return;
                                }
                            });
                        } catch (JSONException e) {
                            // A parse error, such as a response without a "data" array, is only
                            // printed; the previous list stays and the dialog is still closed
                            // below.
                            e.printStackTrace();
                        }
                        // Closes the dialog after both a parsed response and a JSON error, since
                        // both paths reach this line.
                        mIndicator.dismiss();
                    }
                    @Override
                    public void onError(ANError error) {
                        // On a network error onResponse never runs, so the dialog is handed to
                        // error_fan together with the error.
                        FdbHelper.error_fan(mContext, mIndicator, error);
                    }
                });
    }

    private void setupSearchBar() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Clearing a non-empty query to "" only removes the suggestions; any other change,
                // for example "" to "a" or "ab" to "abc", looks up at most 5 suggestions for the
                // new text.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else {
                    //this shows the top left circular progress
                    mSearchView.showProgress();
                    //looks up suggestions for the new query
                    HledatTvDataHelper.findSuggestions(getActivity(), newQuery, 5,
                            FIND_SUGGESTION_SIMULATED_DELAY, new HledatTvDataHelper.OnFindSuggestionsListener() {
                                @Override
                                public void onResults(List<HledatTvSuggestion> results) {
                                    //this will swap the data and
                                    //render the collapse/expand animations as necessary
                                    mSearchView.swapSuggestions(results);
                                    //let the users know that the background
                                    //process has completed
                                    mSearchView.hideProgress();
                                }
                            });
                }
                // Stored on every change, including the clearing branch, so a later search action
                // always uses the text in the bar.
                mHledat = newQuery;
                Log.d("mSearchView", "onSearchTextChanged()");
            }
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                HledatTvSuggestion suggestion = (HledatTvSuggestion) searchSuggestion;

                Log.d("mSearchView", "onSuggestionClicked()");
                // The clicked suggestion's body becomes the query and the search runs at once,
                // without a separate submit.
                mHledat = searchSuggestion.getBody();
                Show();

            }

            @Override
            public void onSearchAction(String query) {
                Log.d("mSearchView", "onSearchAction()");
                // The submitted text replaces mHledat before Show(), which rejects it if it is
                // empty.
                mHledat = query;
                Show();
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                Log.d("mSearchView", "onFocus()");
            }

            @Override
            public void onFocusCleared() {
                Log.d("mSearchView", "onFocusCleared()");
            }
        });

        // The bar is focused as soon as it is set up, so it opens ready for input.
        mSearchView.setSearchFocused(true);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is zero or negative while the app bar collapses, so the bar moves up by
        // the same number of pixels, for example -40 moves it 40 pixels up.
        mSearchView.setTranslationY(verticalOffset);
    }

    @Override
    public boolean onActivityBackPress() {
        //if mSearchView.setSearchFocused(false) causes the focused search
        //to close, then we don't want to close the activity. if mSearchView.setSearchFocused(false)
        //returns false, we know that the search was already closed so the call didn't change the focus
        //and we can allow the activity to close.
        if (!mSearchView.setSearchFocused(false)) {
            return false;
        }

        return true;
    }

    private void setupDrawer() {
        // Hands the search view to the base class helper that connects it with the activity's
        // drawer.
        attachSearchViewActivityDrawer(mSearchView);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

    }
}
