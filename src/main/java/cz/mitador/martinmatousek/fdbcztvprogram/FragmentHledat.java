/*
 * Searches for films and people and shows the results as an expandable list. onAttach stores the
 * host (which must be MainActivity), sets the title, clears the toolbar menu, and takes the shared
 * preferences and a loading indicator. onCreateView finds the result list and the
 * FloatingSearchView and wires the search bar. Each keystroke stores the text in mHledat and asks
 * HledatDataHelper for up to five suggestions. Choosing a suggestion or submitting the query sets
 * mHledat and calls Show. Show sends the query, encoded, to API endpoint 4 without caching and
 * turns the "filmy" and "osobnosti" arrays into heading, film and person views.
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

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.mindorks.placeholderview.ExpandablePlaceHolderView;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentHledat.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentHledat#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentHledat extends FdbBaseFragment implements AppBarLayout.OnOffsetChangedListener {

    Context mContext;
    View mView;
    /**
     * Assigned in onAttach, which runs before onCreateView reads the "reklama" flag from it.
     */
    AppPreferences fdbPreferences;

    ExpandablePlaceHolderView mExpandableView;
    FloatingSearchView mSearchView;
    /**
     * The query that Show searches for. Every search bar listener writes it, and it is reset to
     * empty each time the view is created.
     */
    String mHledat;
    boolean mReklama;
    LoadingView mIndicator;
    private AppBarLayout mAppBar;

    private OnFragmentInteractionListener mListener;

    public FragmentHledat() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentHledat.
     */
    public static FragmentHledat newInstance() {
        FragmentHledat fragment = new FragmentHledat();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();


        this.setHasOptionsMenu(false);

        this.setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_hledat, container, false);

        mReklama = fdbPreferences.getBoolean("reklama", false);

        mExpandableView = mView.findViewById(R.id.expandableView);
        // With the query reset to empty, Show only shows a toast until the user types something.
        mHledat = "";

        mSearchView = mView.findViewById(R.id.search);
        // setupSearchBar uses mSearchView, so the view must be found first.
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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;

        // The cast requires the host to be a MainActivity. The title and toolbar changes are
        // applied every time the fragment attaches.
        MainActivity activity = (MainActivity) mContext;
        activity.setTopTitle(getResources().getString(R.string.vyhledat_film_ci_osobnost));
        if(activity.mToolbar != null) {
            activity.mToolbar.getMenu().clear();
        }

        fdbPreferences = FdbApplication.mFdbPreferences;
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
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

    void showIndicator() {
        android.support.v4.app.FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mIndicator.show(manager, "indicator");
    }

    /**
     * Runs a search for mHledat and rebuilds the result list from the response. It is called from
     * both the suggestion-click and search-action listeners.
     */
    public void Show() {

        // Only an empty query is rejected. A single space has length 1 and is sent to the server.
        if (mHledat.length() < 1) {
            FdbHelper.showToastInfo(mContext, getResources().getString(R.string.error_hledat_min));
            return;
        }
        // Old results are cleared before the request, so they disappear even if the new request
        // fails.
        mExpandableView.removeAllViews();
        // The list is local and final so the response listener can capture it. Each search starts
        // with a fresh list.
        final ArrayList<HledatItem> mItems = new ArrayList<HledatItem>();

        // The query is sent in its base64-encoded form, and base64=1 tells the endpoint to expect
        // that encoding.
        String url = FdbHelper.get_api_url(4, "&base64=1&hledat=" + FdbHelper.encodeBase64(mHledat));
        Log.d("url", url);
        showIndicator();
        // doNotCacheResponse makes a repeated identical search go to the server again instead of
        // returning a stored response.
        FdbHelper.getRequestBase(this, url).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());
                // empty becomes false only when a section has at least one entry. Missing or empty
                // arrays leave it true and trigger the "nothing found" toast.
                Boolean empty = true;
                try {
                    JSONArray Data = response.getJSONArray("filmy");
                    // A heading item of type 0 carries the section label and count. For three
                    // films its title is the nalezene_filmy string followed by " (3)".
                    if (Data.length() > 0) {
                        HledatItem item = new HledatItem();
                        item.setTitle(getResources().getString(R.string.nalezene_filmy) + " (" + String.valueOf(Data.length()) + ")");
                        item.setType(0);
                        mItems.add(item);
                        empty = false;
                    }

                    JSONObject film;
                    // The loop runs backwards, so films appear in reverse API order. An array X,
                    // Y, Z is shown as Z, Y, X.
                    for (int i = Data.length()-1; i >= 0; i--) {
                        film = Data.getJSONObject(i);
                        HledatItem item = new HledatItem();
                        // The fields are read through FdbHelper.getJsonString. A missing "filmy"
                        // array makes getJSONArray throw, and that is caught below, skipping only
                        // the film section.
                        item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(film,"id"), 0));
                        item.setTitle(FdbHelper.getJsonString(film,"title"));
                        item.setOrigTitle(FdbHelper.getJsonString(film,"orig_title"));
                        item.setYear(FdbHelper.getJsonString(film,"year"));
                        item.setZanry(FdbHelper.getJsonString(film,"zanry"));
                        item.setZeme(FdbHelper.getJsonString(film,"zeme"));
                        item.setLength(FdbHelper.getJsonString(film,"length"));
                        item.setImage(FdbHelper.getJsonString(film,"image"));
                        item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(film, "rating"), 0));
                        item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(film, "rating_count"), 0));
                        item.setType(1);

                        mItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is a separate try block, so a failure in the film section still lets the
                // person section be parsed, and the reverse is also true.
                try {
                    JSONArray Data = response.getJSONArray("osobnosti");
                    if (Data.length() > 0) {
                        HledatItem item = new HledatItem();
                        item.setTitle(getResources().getString(R.string.nalezene_osobnosti) + " (" + String.valueOf(Data.length()) + ")");
                        item.setType(0);
                        mItems.add(item);
                        empty = false;
                    }

                    JSONObject person;
                    // People are also added in reverse API order, after all the films.
                    for (int i = Data.length() - 1; i >= 0; i--) {
                        person = Data.getJSONObject(i);
                        HledatItem item = new HledatItem();
                        item.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(person, "id"), 0));
                        item.setName(FdbHelper.getJsonString(person, "name"));
                        item.setLastname(FdbHelper.getJsonString(person, "lastname"));
                        item.setNick(FdbHelper.getJsonString(person, "nick"));
                        item.setImage(FdbHelper.getJsonString(person, "image"));
                        item.setProfession(FdbHelper.getJsonString(person, "profession"));
                        item.setNationality(FdbHelper.getJsonString(person, "nationality"));
                        item.setAge(FdbHelper.getJsonString(person, "age"));
                        item.setBirthday(FdbHelper.getJsonString(person, "birthday"));
                        item.setDeath(FdbHelper.getJsonString(person, "death"));
                        item.setType(2);

                        mItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The toast is shown, but the loop and the dismiss below still run, leaving an
                // empty list.
                if (empty) {
                    FdbHelper.showToastInfo(mContext, getResources().getString(R.string.nebylo_nic_nalezeno));
                }

                // Each item becomes a view according to its type: 0 is a heading, 1 is a film and
                // 2 is a person. Items with any other type are not shown.
                for (HledatItem item : mItems) {
                    if(item.getType() == 0){
                        mExpandableView.addView(new HledatHeadingView(mContext, item.getTitle()));
                    }
                    if(item.getType() == 1){
                        mExpandableView.addView(new HledatFilmView(mContext, item));
                    }
                    if(item.getType() == 2){
                        mExpandableView.addView(new HledatOsobnostView(mContext, item));
                    }
                }

                // The indicator is dismissed here only on success. On failure it is passed to
                // error_fan instead.
                mIndicator.dismiss();
            }


            @Override
            public void onError(ANError anError) {
                FdbHelper.error_fan(mContext, mIndicator, anError);
            }
        });
    }

    private String mLastQuery;
    /**
     * Passed as the delay argument to HledatDataHelper.findSuggestions on every suggestion lookup.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;

    private void setupSearchBar() {

        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {

            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // There are three cases. From "" to "a" fetches suggestions, and from "a" to ""
                // clears them. Every other change, including from "ab" to "a" or from "" to "",
                // also fetches. The first and last branches make the same call.
                if(oldQuery.equals("") && !newQuery.equals("")){
                    mSearchView.showProgress();
                    // The request asks for at most 5 suggestions. The results replace the shown
                    // list and then hide the progress bar.
                    HledatDataHelper.findSuggestions(getActivity(), newQuery, 5,
                            FIND_SUGGESTION_SIMULATED_DELAY, new HledatDataHelper.OnFindSuggestionsListener() {

                                @Override
                                public void onResults(List<HledatSuggestion> results) {

                                    //this will swap the data and
                                    //render the collapse/expand animations as necessary
                                    mSearchView.swapSuggestions(results);
                                    //Let the users know that the background
                                    //process has completed
                                    mSearchView.hideProgress();
                                }
                            });
                }
                else if(!oldQuery.equals("") && newQuery.equals("")){
                    mSearchView.clearSuggestions();
                } else {
                    mSearchView.showProgress();
                    HledatDataHelper.findSuggestions(getActivity(), newQuery, 5, FIND_SUGGESTION_SIMULATED_DELAY, new HledatDataHelper.OnFindSuggestionsListener() {

                        @Override
                        public void onResults(List<HledatSuggestion> results) {

                            //this will swap the data and
                            //render the collapse/expand animations as necessary
                            mSearchView.swapSuggestions(results);
                            //Let the users know that the background
                            //process has completed
                            mSearchView.hideProgress();
                        }
                    });
                }
                // This runs on every text change whatever branch was taken, so a later Show uses
                // the latest typed text.
                mHledat = newQuery;
                Log.d("mSearchView", "onSearchTextChanged()");
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                HledatSuggestion suggestion = (HledatSuggestion) searchSuggestion;
                Log.d("mSearchView", "onSuggestionClicked()");
                // The suggestion body becomes the query, replacing the partial text that was
                // typed.
                mHledat = searchSuggestion.getBody();
                Show();

            }

            @Override
            public void onSearchAction(String currentQuery) {
                Log.d("mSearchView", "onSearchAction()");
                // Suggestions are cleared before searching so the dropdown does not cover the
                // results.
                mSearchView.clearSuggestions();
                mHledat = currentQuery;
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

        // Focusing the bar at setup opens it ready for typing as soon as the screen appears.
        mSearchView.setSearchFocused(true);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Moves the search view by the app bar's vertical offset, so it scrolls together with the
        // collapsing bar.
        mSearchView.setTranslationY(verticalOffset);
    }

    @Override
    public boolean onActivityBackPress() {
        //if mSearchView.setSearchFocused(false) causes the focused search
        //to close, then we don't want to close the activity. if mSearchView.setSearchFocused(false)
        //returns false, we know that the search was already closed so the call didn't change the focus
        //state and it makes sense to call supper onBackPressed() and
        //close the activity
        if (!mSearchView.setSearchFocused(false)) {
            return false;
        }
        return true;
    }

    private void setupDrawer() {
        attachSearchViewActivityDrawer(mSearchView);
    }

}
