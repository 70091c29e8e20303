/*
 * Shows the films now in cinemas through the LoadFilmView in this fragment's layout. onCreateView
 * inflates the layout and calls Show, which configures that view and starts its loading. The host
 * must implement the listener interface and be a MainActivity, whose title onAttach sets and whose
 * toolbar menu it clears.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadFilmView;

/**
 * Films now in cinemas: a paged film list with release date and distributor.
 */
public class FragmentKinoPremiery extends Fragment {

  private OnFragmentInteractionListener mListener;

  Context thiscontext;
  View mView;

  public FragmentKinoPremiery() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The toolbar menu was already cleared in onAttach, which runs before this; these calls keep
    // the fragment from adding its own menu.
    setHasOptionsMenu(false);
    setMenuVisibility(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    mView = inflater.inflate(R.layout.fragment_kino_premiery, container, false);

    // Show looks up its view through mView, so it can run only after the inflate above.
    Show();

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

    thiscontext = context;

    MainActivity activity = (MainActivity) thiscontext;
    activity.setTopTitle(getResources().getString(R.string.prave_v_kinech)); // nastav titulek
    if( activity.mToolbar != null ) activity.mToolbar.getMenu().clear(); // clear menu
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * All setters are called before show(20, ""), so they are in place when loading begins. The
   * cache time is read from the preferences each time Show runs, so a changed setting takes effect
   * the next time the view is created.
   */
  public void Show()
	{

		// R.layout.fragment_kino_premiery holds a LoadFilmView with id load_film_view.
		LoadFilmView load_film_view = (LoadFilmView) mView.findViewById(R.id.load_film_view);
		load_film_view.setUseDate(true); // pouzit datum
		load_film_view.setUseDistributor(true); // pouzit distributora
		load_film_view.setRatingLimit(5);
		load_film_view.setUseCache(true, FdbHelper.getCacheTimePreferences());
		load_film_view.show(20,"");

  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }
}
