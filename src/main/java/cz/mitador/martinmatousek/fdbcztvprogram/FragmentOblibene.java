/*
 * Shows the user's favourites in five tabs (Filmy, Seriály, Režie, Herci, Herečky). Each tab has
 * one page view that is built lazily and then kept. A NavigationTabBar drives a ViewPager whose
 * adapter inflates each page once. Selecting a tab calls the matching Show* method, and a per-tab
 * done flag makes that page load its content at most once. Tabs 0 and 1 hand loading and caching
 * to the page's LoadFilmView; tabs 2 to 4 fetch JSON here through a preferences cache keyed by tab
 * index and fill a ListView whose rows open a detail fragment. onAttach must run before
 * onCreateView, because it sets the context, preferences, loading dialog and tab titles that the
 * view code reads.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadFilmView;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingViewDialog;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOblibene extends Fragment {
  /**
   * Bundle key under which newInstance stores the int type and onCreate reads it back.
   */
  private static final String ARG_PARAM1 = "type";

  private int mType;

  private ViewPager mViewPager;
  private android.support.v4.view.PagerAdapter mAdapter;

  private OnFragmentInteractionListener mListener;

  AppPreferences fdbPreferences;

  Context thiscontext;
  NavigationTabBar mTabBar;
  View mView;
  LayoutInflater mInflater;
  LoadingViewDialog mIndicator;
  /**
   * Example: for tab 3 the expiry time is stored under cache_oblibene3 and the raw response under
   * cache_oblibene3_json.
   */
  String mCacheKey = "cache_oblibene"; // + typ, + _json pri ulozeni

  /**
   * Page views, created once by instantiateItem and kept for the fragment's life; while a view is
   * null its Show* method returns without loading.
   */
  private View mViewFilmy = null;
  private View mViewSerialy = null;
  private View mViewRezie = null;
  private View mViewHerci = null;
  private View mViewHerecky = null;

  /**
   * Set once a page's load has been started, so later selections of the same tab do not request it
   * again.
   */
  private boolean mFilmyDone = false;
  private boolean mSerialyDone = false;
  private boolean mRezieDone = false;
  private boolean mHerciDone = false;
  private boolean mHereckyDone = false;

  /**
   * Tab titles serve both as labels and as the keys instantiateItem and onPageSelected use to tell
   * pages apart; they are static, so all instances share them.
   */
  private static String TYPE_FILMY = "Filmy";
  private static String TYPE_SERIALY = "Seriály";
  private static String TYPE_REZIE = "Režie";
  private static String TYPE_HERCI = "Herci";
  private static String TYPE_HERECKY = "Herečky";


  public FragmentOblibene() {
    // Required empty public constructor
  }


  /**
   * Factory that passes the type through the arguments Bundle so that it survives fragment
   * re-creation.
   */
  public static FragmentOblibene newInstance(int type) {
    FragmentOblibene fragment = new FragmentOblibene();
    Bundle args = new Bundle();
    args.putInt(ARG_PARAM1, type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mType = getArguments().getInt(ARG_PARAM1);
    }

    setHasOptionsMenu(false);
    setMenuVisibility(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    mInflater = inflater;
    mView = inflater.inflate(R.layout.fragment_oblibene, container, false);

    mViewPager = (ViewPager)mView.findViewById(R.id.vp_horizontal_ntb);

    final IconicsDrawable iconFilmyDrawable = new IconicsDrawable(thiscontext).icon(FontAwesome.Icon.faw_film).colorRes(R.color.White).sizeDp(24);
    final IconicsDrawable iconSerialyDrawable = new IconicsDrawable(thiscontext).icon(GoogleMaterial.Icon.gmd_video_library).colorRes(R.color.White).sizeDp(24);
    // The same person icon is reused for the three people tabs.
    final IconicsDrawable iconHerciDrawable = new IconicsDrawable(thiscontext).icon(GoogleMaterial.Icon.gmd_person).colorRes(R.color.White).sizeDp(24);

    mTabBar = (NavigationTabBar)mView.findViewById(R.id.ntb_horizontal);

    final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
    // Model order fixes tab positions 0 to 4, which match the type numbers the Show* methods pass
    // to Show.
    models.add(new NavigationTabBar.Model.Builder(iconFilmyDrawable,R.color.colorTopMenuBackground).title(TYPE_FILMY).badgeTitle("").build());
    models.add(new NavigationTabBar.Model.Builder(iconSerialyDrawable,R.color.colorTopMenuBackground).title(TYPE_SERIALY).badgeTitle("").build());
    models.add(new NavigationTabBar.Model.Builder(iconHerciDrawable,R.color.colorTopMenuBackground).title(TYPE_REZIE).badgeTitle("").build());
    models.add(new NavigationTabBar.Model.Builder(iconHerciDrawable,R.color.colorTopMenuBackground).title(TYPE_HERCI).badgeTitle("").build());
    models.add(new NavigationTabBar.Model.Builder(iconHerciDrawable,R.color.colorTopMenuBackground).title(TYPE_HERECKY).badgeTitle("").build());

    mTabBar.setModels(models);

    mTabBar.setBgColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorTopMenuBackground));
    mTabBar.setBackgroundColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorTopMenuBackground));
    mTabBar.setActiveColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorTopMenuSelected));
    mTabBar.setInactiveColor(FdbHelper.getColorWrapper(thiscontext,R.color.colorTopMenuInvert));
    mTabBar.setIsBadged(false);
    mTabBar.setIsScaled(true);

    // Pages are matched by model title rather than by position; each branch returns the kept view
    // if it exists, otherwise it inflates the page, adds it to the container and remembers it.
    mAdapter = new android.support.v4.view.PagerAdapter() {
      @Override public int getCount() {
        return mTabBar.getModels().size();
      }

      // instantiateItem returns the page View itself as the key object, so comparing the view with
      // that object identifies the page.
      @Override public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
      }

      // stranky se nenici, zustavaji v pameti
      @Override public void destroyItem(View container, int position, Object object) {
      }

      @Override public Object instantiateItem(ViewGroup container, int position) {
        final NavigationTabBar.Model model = mTabBar.getModels().get(position);

        // Only the Filmy page starts loading when it is created; the other pages wait for
        // onPageSelected.
        if(model.getTitle().equals(TYPE_FILMY)) {

          // destroyItem leaves pages attached, so an existing view is returned without being added
          // again; adding a view that already has a parent throws.
          if( mViewFilmy != null) return mViewFilmy;
          mViewFilmy = LayoutInflater
           .from(thiscontext)
           .inflate(R.layout.oblibene_page_filmy, null, false);
          ShowFilmy();
          container.addView(mViewFilmy);
          return mViewFilmy;

        } else if(model.getTitle().equals(TYPE_SERIALY)) {

          if( mViewSerialy != null) return mViewSerialy;
          mViewSerialy = LayoutInflater
           .from(thiscontext)
           .inflate(R.layout.oblibene_page_filmy, null, false);
          container.addView(mViewSerialy);
          return mViewSerialy;

        } else if(model.getTitle().equals(TYPE_REZIE)) {

          if( mViewRezie != null) return mViewRezie;
          mViewRezie = LayoutInflater
           .from(thiscontext)
           .inflate(R.layout.oblibene_page_lidi, null, false);
          container.addView(mViewRezie);
          return mViewRezie;

        } else if(model.getTitle().equals(TYPE_HERCI)) {

          if( mViewHerci != null) return mViewHerci;
          mViewHerci = LayoutInflater
           .from(thiscontext)
           .inflate(R.layout.oblibene_page_lidi, null, false);
          container.addView(mViewHerci);
          return mViewHerci;

        } else if(model.getTitle().equals(TYPE_HERECKY)) {

          if( mViewHerecky != null) return mViewHerecky;
          mViewHerecky = LayoutInflater
           .from(thiscontext)
           .inflate(R.layout.oblibene_page_lidi, null, false);
          container.addView(mViewHerecky);
          return mViewHerecky;

        }
			// Fallback for a title that matches none of the five: returns the Filmy page, creating
			// and loading it first if needed.
			if( mViewFilmy != null) return mViewFilmy;
			mViewFilmy = LayoutInflater
			.from(thiscontext)
			.inflate(R.layout.oblibene_page_filmy, null, false);
			ShowFilmy();
			container.addView(mViewFilmy);
			return mViewFilmy;

      }
    };

    mViewPager.setAdapter(mAdapter);
    // Links the tab bar to the pager and starts on position 0, the Filmy tab.
    mTabBar.setViewPager(mViewPager,0);

    mTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageScrollStateChanged(int state) {

      }

      // Each check pairs the title with its done flag; the Show* method checks the flag again and
      // also skips a page whose view has not been inflated yet.
      @Override public void onPageSelected(int position) {
        final NavigationTabBar.Model model = mTabBar.getModels().get(position);
        model.hideBadge();

				if(model.getTitle().equals(TYPE_FILMY) && !mFilmyDone) {

					ShowFilmy();

				}


        if(model.getTitle().equals(TYPE_SERIALY) && !mSerialyDone) {

          ShowSerialy();

        }

        if(model.getTitle().equals(TYPE_REZIE) && !mRezieDone) {

          ShowRezie();

        }

        if(model.getTitle().equals(TYPE_HERCI) && !mHerciDone) {

          ShowHerci();

        }

        if(model.getTitle().equals(TYPE_HERECKY) && !mHereckyDone) {

          ShowHerecky();

        }
      }
    });

    return mView;
  }

  /**
   * Returns without effect until the page view exists, so a selection that comes before
   * instantiateItem leaves the flag false and a later call can still load.
   */
  void ShowFilmy()
  {
    if ( mViewFilmy == null ) return;
    if ( mFilmyDone ) return;
    Show(0,mViewFilmy);
    mFilmyDone = true;
  }

  /**
   * Same guard pattern as ShowFilmy, for type 1.
   */
  void ShowSerialy()
  {
    if ( mViewSerialy == null ) return;
    if ( mSerialyDone ) return;
    Show(1,mViewSerialy);
    mSerialyDone = true;
  }

  /**
   * Same guard pattern, for type 2, which takes the people path in Show.
   */
  void ShowRezie()
  {
    if ( mViewRezie == null ) return;
    if ( mRezieDone ) return;
    Show(2,mViewRezie);
    mRezieDone = true;
  }

  /**
   * Same guard pattern, for type 3.
   */
  void ShowHerci()
  {
    if ( mViewHerci == null ) return;
    if ( mHerciDone ) return;
    Show(3,mViewHerci);
    mHerciDone = true;
  }

  /**
   * Same guard pattern, for type 4.
   */
  void ShowHerecky()
  {
    if ( mViewHerecky == null ) return;
    if ( mHereckyDone ) return;
    Show(4,mViewHerecky);
    mHereckyDone = true;
  }

  // region Load
  void showIndicator()
  {
    // mIndicator is created in onAttach, so this must not be called before the fragment is
    // attached.
    mIndicator.show();
  }

  @Override
  public void onDestroyView()
  {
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
    // The host must implement the listener; any other context fails at attach time.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
       + " must implement OnFragmentInteractionListener");
    }

    thiscontext = context;

    // The context is also cast to MainActivity, so attaching to any other activity throws
    // ClassCastException here.
    MainActivity activity = (MainActivity) thiscontext;
    activity.setTopTitle(getResources().getString((R.string.nejoblibenejsi)));
    if( activity.mToolbar != null ) activity.mToolbar.getMenu().clear(); // clear menu

    fdbPreferences = FdbApplication.mFdbPreferences;

    mIndicator = new LoadingViewDialog(thiscontext);

    // Localized titles overwrite the static defaults before onCreateView builds the tab models, so
    // the models and the title comparisons use the same strings.
    TYPE_FILMY = getResources().getString((R.string.filmy));
    TYPE_SERIALY = getResources().getString((R.string.serialy));
    TYPE_REZIE = getResources().getString((R.string.rezie));
    TYPE_HERCI = getResources().getString((R.string.herci));
    TYPE_HERECKY = getResources().getString((R.string.herecky));

  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Turns a favourites response into list rows and installs them in the given page's ListView. api
   * is true only for fresh network data; in that case the whole response is cached with a new
   * expiry time, but only if its array is not empty. Data that came from the cache is passed with
   * api false, so it is not written back and its expiry is not extended.
   */
  private void parseResponse(JSONObject response, final Boolean api, final int type, final View myView)
  {
    Log.d("FAN", response.toString());

    final ArrayList<HledatItem> mItems = new ArrayList<>();
    final hledat_adapter adapter = new hledat_adapter((MainActivity) thiscontext);

    final ListView listView = (ListView) myView.findViewById(R.id.listView);

    try {

      JSONArray jArray;

      // Types 0 and 1 read the film array and the others read the actor array; a missing key
      // throws JSONException, which is caught below and leaves the list without an adapter.
      if ( type == 0 || type == 1 )
        jArray = response.getJSONArray("film");
      else
      jArray = response.getJSONArray("actor");

      if (api && jArray.length() > 0) {

        AppPreferences.Editor editor;
        editor = fdbPreferences.edit();
        // Expiry is the current timestamp plus the cache period; Show later treats the cache as
        // valid only while this stored value is greater than the current timestamp.
        editor.putLong(mCacheKey + String.valueOf(type), FdbHelper.getTimestamp() + FdbHelper.getCacheTimePreferences());
        editor.apply();

        editor = fdbPreferences.edit();
        // The raw response text is stored, so a cache hit rebuilds the list through this same
        // method.
        editor.putString(mCacheKey + String.valueOf(type) + "_json", response.toString());
        editor.apply();

        Log.d(mCacheKey + String.valueOf(type),"savecache");
      }

      mItems.clear();

      for (int i = 0; i < jArray.length(); i++) {

        JSONObject jObj = jArray.getJSONObject(i);

        if ( type == 0 || type == 1 ) {
          // Ids are parsed with 0 as the fallback value; rows whose id is 0 or below open nothing
          // when clicked.
          HledatItem object = new HledatItem();

          // film
          object.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jObj, "id"), 0));
          object.setTitle(FdbHelper.getJsonString(jObj, "title"));
          object.setOrigTitle(FdbHelper.getJsonString(jObj, "orig_title"));
          object.setYear(FdbHelper.getJsonString(jObj, "year"));
          object.setZanry(FdbHelper.getJsonString(jObj, "zanry"));
          object.setZeme(FdbHelper.getJsonString(jObj, "zeme"));
          object.setLength(FdbHelper.getJsonString(jObj, "length"));
          object.setImage(FdbHelper.getJsonString(jObj, "image"));

          object.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jObj, "rating"), 0));
          object.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jObj, "rating_count"), 0));
          // Item type 0 marks a film row whichever tab (0 or 1) produced it; the click handler
          // uses it to choose the detail fragment.
          object.setType(0); // film

          mItems.add(object);

          Log.d("val", object.getTitle());

        } else {
          HledatItem object = new HledatItem();

          // lidi
          object.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jObj, "id"), 0));
          object.setName(FdbHelper.getJsonString(jObj, "name"));
          object.setLastname(FdbHelper.getJsonString(jObj, "lastname"));
          object.setNick(FdbHelper.getJsonString(jObj, "nick"));
          object.setImage(FdbHelper.getJsonString(jObj, "image"));

          object.setProfession(FdbHelper.getJsonString(jObj, "profession"));
          object.setNationality(FdbHelper.getJsonString(jObj, "nationality"));
          object.setAge(FdbHelper.getJsonString(jObj, "age"));
          object.setBirthday(FdbHelper.getJsonString(jObj, "birthday"));
          object.setDeath(FdbHelper.getJsonString(jObj, "death"));
          // Item type 1 marks a person row, which opens FragmentOsobnostPage when clicked.
          object.setType(1); // osoba

          mItems.add(object);

        }

      }

      // reset seznamu
      adapter.setData(mItems);
      // A new adapter is made on each call, so loading again replaces the rows instead of adding
      // to them.
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

          // mItems is the same list given to the adapter, so the clicked position indexes the row
          // that was shown.
          HledatItem clicked_item = mItems.get(i);

					if ( clicked_item.getId() > 0 && clicked_item.getType() == 0 )
					{

						AppCompatActivity act = (AppCompatActivity) thiscontext;
						FragmentManager fragmentManager = act.getSupportFragmentManager();
						Fragment fragment = new FragmentFilmPage();
						Bundle args = new Bundle();
						args.putInt("id", clicked_item.getId());
						fragment.setArguments(args);
						// add rather than replace keeps this fragment under the detail page, and
						// the back stack entry returns to the list.
						fragmentManager.beginTransaction().add(R.id.flContent, fragment, null).addToBackStack(null).commit();

				}
				else if ( clicked_item.getId() > 0 && clicked_item.getType() == 1 )
					{

            AppCompatActivity act = (AppCompatActivity) thiscontext;
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            Fragment fragment = new FragmentOsobnostPage();
            Bundle args = new Bundle();
            args.putInt("id", clicked_item.getId());
            fragment.setArguments(args);
            fragmentManager.beginTransaction().add(R.id.flContent, fragment, null).addToBackStack(null).commit();


          }

          Log.d("click", String.valueOf(i));

        }
      });

    } catch (JSONException e) {
      // On a parse failure the error is only printed: no message is shown and the list keeps its
      // previous state.
      e.printStackTrace();
    }

  }
  // endregion

  public void Show(final int type, final View myView)
  {

    // Tabs 0 and 1 hand fetching and caching to the page's LoadFilmView, passing 31 and the typ
    // parameter, the same values the people branch uses for its own URL.
    if ( type == 0 || type == 1 )
    {

      LoadFilmView load_film_view = (LoadFilmView) myView.findViewById(R.id.load_film_view);
      load_film_view.setUseCache(true, FdbHelper.getCacheTimePreferences());
      load_film_view.show(31, "&typ=" + String.valueOf(type));

    } else {

      String param = "&typ=" + String.valueOf(type);
      showIndicator();

      // load from cache
      if (FdbHelper.canCache() && fdbPreferences.getLong(mCacheKey + String.valueOf(type), 0) > FdbHelper.getTimestamp()) {
        String cache_json = fdbPreferences.getString(mCacheKey + String.valueOf(type) + "_json", "");
        // An empty or unparsable cached string falls through to the network request below.
        if (cache_json.length() > 0) {
          JSONObject obj = null;
          try {
            obj = new JSONObject(cache_json);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          if (obj != null) {
            Log.d(mCacheKey + String.valueOf(type), "loadcache");
            // api is false so parseResponse neither rewrites the cache nor extends its expiry.
            parseResponse(obj, false, type, myView);
            mIndicator.dismiss();
            return;
          }
        }
      }

      // neni cache načti z api

      String api_url = FdbHelper.get_api_url(31, param);
      Log.d("load", api_url);
			// The indicator shown above stays visible until onResponse dismisses it, or until
			// error_fan_dialog receives it on failure.
			FdbHelper.getRequestBase(this, api_url)
			.build()
			.getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {

						parseResponse(response, true, type, myView);

						mIndicator.dismiss();

          }

          @Override
          public void onError(ANError error) {

						FdbHelper.error_fan_dialog(thiscontext,mIndicator,error);

          }

        });


    }
  }


	public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

}
