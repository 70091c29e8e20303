/*
 * Fetches the cinemas around a given position from the API, fills a ListView with them and opens a
 * cinema's film programme on tap. onCreate reads the coordinates from the fragment arguments, and
 * onCreateView inflates the layout and calls Show, which shows a loading dialog and starts the
 * request. On success parseResponse builds the list and the dialog is dismissed; on failure
 * FdbHelper.error_fan receives the dialog. The host must implement the listener interface and be a
 * MainActivity, because onAttach casts it to set the title and clear the toolbar menu.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cinemas near the position MainActivity passes as the "lat" and "lon" strings, nearest
 * first as the server sends them. The position changes from visit to visit, so nothing is cached.
 */
public class FragmentKinoOkoli extends Fragment {
    /**
     * Both values are read with getString, so they must be put into the arguments as strings, not
     * as doubles.
     */
    private static final String ARG_LAT = "lat";
    private static final String ARG_LON = "lon";

    /**
     * These stay null when no arguments were set, and the request URL then carries the text "null"
     * for both.
     */
    private String mLat;
    private String mLon;

    View mView;

    private OnFragmentInteractionListener mListener;

    LoadingView mIndicator;
    Context context;

    public FragmentKinoOkoli() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLat = getArguments().getString(ARG_LAT);
            mLon = getArguments().getString(ARG_LON);
        }

        // onAttach, which runs before this, has already cleared the toolbar menu; these calls keep
        // the fragment from adding a menu of its own.
        setHasOptionsMenu(false);
        setMenuVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_kino_okoli, container, false);

        // The request starts each time the view is created.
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

        // This is the host activity, not the application context; it is kept for the casts to
        // MainActivity and AppCompatActivity and for the toasts.
        this.context = context;
        ((MainActivity)this.context).setTopTitle(getResources().getString(R.string.kina_v_okoli));

        // Delete menu if any
        if(((MainActivity)this.context).mToolbar!=null) {
            ((MainActivity) this.context).mToolbar.getMenu().clear();
        }

        // A new indicator is made on each attach; Show and both request callbacks use this same
        // instance.
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void showIndicator(){
        FragmentManager fm     = ((AppCompatActivity) context).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Builds the list from the "data" array; a tap opens the cinema's programme like the town
     * lists do.
     */
    private void parseResponse(JSONObject response){

        Log.d("FAN", response.toString());
        final ArrayList<KinoKinaItem> myItems = new ArrayList<>();
        kino_kina_adapter myadapter = new kino_kina_adapter((MainActivity)context);

        try {
            // A response without a "data" array throws here, the catch only prints the error, and
            // the adapter still gets the empty list. The "nothing found" toast below therefore
            // appears only for an array that is present but empty.
            final JSONArray arr = response.getJSONArray("data");

            for (int i = 0; i < arr.length(); i++) {

                JSONObject t_c = arr.getJSONObject(i);

                KinoKinaItem myitem = new KinoKinaItem();

                myitem.setName(FdbHelper.getJsonString(t_c, "name"));
                myitem.setUrl(FdbHelper.getJsonString(t_c, "url"));
                myitem.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(t_c, "id"), 0));
                myitem.setAdress(FdbHelper.getJsonString(t_c, "adress"));
                myitem.setCity(FdbHelper.getJsonString(t_c, "city"));
                myitem.setLat(FdbHelper.getJsonString(t_c, "lat"));
                myitem.setLon(FdbHelper.getJsonString(t_c, "lon"));

                myItems.add(myitem);
            }

            if (arr.length() == 0) FdbHelper.showToastInfo(context, getResources().getString(R.string.nebylo_nic_nalezeno));

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        myadapter.setData(myItems);

        // The ListView is taken from mView, so parseResponse must not run before onCreateView has
        // inflated the layout.
        ListView lv = (ListView) mView.findViewById(R.id.listView);
        lv.setAdapter(myadapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Tap positions index myItems, the list handed to the adapter, so they match the
                // rows as long as the adapter keeps that order.
                KinoKinaItem doporuc = myItems.get(position);

                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                FragmentKinoFilmy filmy = new FragmentKinoFilmy();

                Bundle args = new Bundle();
                args.putInt("idecko",doporuc.getId());
                args.putString("kino",doporuc.getName());
                filmy.setArguments(args);
                // FragmentKinoFilmy gets the cinema id under "idecko" and its name under "kino".
                // It is added on top of this fragment instead of replacing it, and the back-stack
                // entry lets back return to the list.
                fm.beginTransaction().add(R.id.flContent, filmy, "kinofilmy").addToBackStack(null).commit();

                Log.d("click", String.valueOf(position));
            }
        });

    }

    /**
     * Shows the loading indicator; onResponse and error_fan dismiss it.
     */
    public void Show(){
        showIndicator();

        // API call 17 gets the coordinates appended as query parameters; for example, lat 50.08
        // and lon 14.42 give the extra part "&lat=50.08&lon=14.42".
        String url = FdbHelper.get_api_url(17, "&lat=" + mLat + "&lon=" + mLon);
        Log.d("url", url);

        FdbHelper.getRequestBase(this,url)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The dialog is dismissed only after the list is built; parseResponse
                        // catches JSON errors itself, so a malformed response still closes it.
                        parseResponse(response);
                        mIndicator.dismiss();

                    }
                    @Override
                    public void onError(ANError anError) {

                        FdbHelper.error_fan(context,mIndicator,anError);

                    }
                });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
