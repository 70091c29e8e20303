/*
 * Lists the years from next year down to 1988 and opens the premiere listing for the year the user
 * taps. onAttach builds the year list before onCreateView runs. ShowKinoKraje then binds the list
 * to the list view in the fragment_kino_kraje layout and adds FragmentPremiery, with the chosen
 * year as its "rok" argument, on the back stack.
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentRoky extends Fragment {

    private OnFragmentInteractionListener mListener;
    Context thiscontext;
    ArrayList<String> mItems;
    View mView;


    /**
     * Both parameters are ignored, and no argument bundle is set.
     */
    public static FragmentRoky newInstance(String rokzacatku, String rokkonce) {
        FragmentRoky fragment = new FragmentRoky();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();


        setHasOptionsMenu(false);
        this.setMenuVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_kino_kraje layout, which must contain a view with the id listView.
        mView = inflater.inflate(R.layout.fragment_kino_kraje, container, false);
        // Depends on onAttach having already filled mItems and set thiscontext.
        ShowKinoKraje();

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
        // The host must be a MainActivity, because it is cast directly here.
        MainActivity mainActivity = (MainActivity) thiscontext;
        mainActivity.setTopTitle(getResources().getString(R.string.vyberte_rok));
        if (mainActivity.mToolbar != null) {
            Menu tools = mainActivity.mToolbar.getMenu();
            tools.clear();
        }

        // The list is rebuilt on each attach, so the first entry follows the device clock.
        mItems = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1); // list starts with next year
        int year = cal.get(Calendar.YEAR);

        // With current year N the list runs from N+1 down to 1988 inclusive, which is N-1986
        // entries, newest first.
        for (int y = year; y >= 1988; y--) {
            String fY = String.valueOf(y);
            mItems.add(fY);
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public void ShowKinoKraje() {
        ArrayAdapter adapter = new ArrayAdapter<String>(thiscontext, android.R.layout.simple_list_item_1, mItems);
        ListView listView = (ListView) mView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mItems directly, since the adapter wraps that same list.
                String rok = mItems.get(position);
                Log.d("click", String.valueOf(position));

                FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();

                FragmentPremiery fPremiery = new FragmentPremiery();
                Bundle args = new Bundle();
                args.putString("rok", rok);
                fPremiery.setArguments(args);
                // Added rather than replaced and tagged "premiery". Because it goes on the back
                // stack, Back returns to the year list.
                fragmentManager.beginTransaction().add(R.id.flContent, fPremiery, "premiery").addToBackStack(null).commit();

            }
        });
    }


}
