/*
 * Lists films for the year passed as rok by setting up the page's LoadFilmView and starting its
 * load as soon as the view is inflated. onAttach stores the context and clears the toolbar menu.
 * onCreateView then records the year in a static field of MainActivity, sets the title and calls
 * Show. Show reads mView, so it cannot run before onCreateView.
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

public class FragmentPremiery extends Fragment {
  /**
   * Bundle key under which newInstance stores the year string.
   */
  private static final String ARG_PARAM1 = "rok";

  private String mRok;

  private OnFragmentInteractionListener mListener;

  Context thiscontext;
  View mView;

  public FragmentPremiery() {
    // Required empty public constructor
  }


  public static FragmentPremiery newInstance(String rok) {
    FragmentPremiery fragment = new FragmentPremiery();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, rok);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mRok = getArguments().getString(ARG_PARAM1);
    }

    setHasOptionsMenu(false);
    setMenuVisibility(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    mView = inflater.inflate(R.layout.fragment_premiery, container, false);

    MainActivity activity = (MainActivity) thiscontext;
    // The field is static, so the year is recorded on MainActivity as a class rather than on this
    // activity instance.
    MainActivity.mTitlePremieryRok = mRok; // nastavi rok
    // If no argument was given, mRok is null and string concatenation shows it as "null" in the
    // title.
    activity.setTopTitle(getResources().getString(R.string.premiery) +	" (" + mRok +")"); // nastav titulek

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
    if( activity.mToolbar != null ) activity.mToolbar.getMenu().clear(); // clear menu
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  public void Show()
	{

		// The LoadFilmView is looked up on every call, so Show works only after mView has been
		// inflated.
		LoadFilmView load_film_view = (LoadFilmView) mView.findViewById(R.id.load_film_view);
		load_film_view.setUseDate(true); // pouzit datum
		load_film_view.setUseTv(true); // pouzit prirazeni tv
		load_film_view.setRatingLimit(5);
		load_film_view.setUseCache(true, FdbHelper.getCacheTimePreferences());
		// mRok is appended as given, so the request parameter is &rok= followed directly by the
		// argument string.
		load_film_view.show(19,"&rok="+ mRok);

  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }
}
