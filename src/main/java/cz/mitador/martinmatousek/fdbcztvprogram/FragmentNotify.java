/*
 * Lists the stored TV notifications in a ListView and shows an info panel when there are none.
 * onAttach takes the database helper and preferences from FdbApplication, and onCreateView reads a
 * preference and then calls Show, so attach must happen before the view is built. Show runs the
 * database query again each time the view is created.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.util.ArrayList;

public class FragmentNotify extends Fragment {

    private OnFragmentInteractionListener mListener;
    private Context context;
    /**
     * Read from the "reklama" preference in onCreateView, false if the key is missing; nothing in
     * this class reads it after that.
     */
    boolean mReklama;
    private View mView;
    AppPreferences fdbPreferences;
    private FdbDatabaseHelper fdbDatabaseHelper;
    private LinearLayout mInfo;

    public FragmentNotify() {
    }

    public static FragmentNotify newInstance() {
        return new FragmentNotify();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned arguments are ignored, and newInstance does not set any.
        getArguments();
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public void onResume() {
        Log.d("upozorneni", "onResume");
        super.onResume();
        // Repeated on resume so the fragment still shows no menu after returning to it.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared here and in onCreateOptionsMenu, so items that other screens left
        // behind do not show on this screen.
        menu.clear();
        return;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        mView = view;
        mInfo = (LinearLayout) view.findViewById(R.id.info);
        // fdbPreferences is null unless onAttach has already run.
        mReklama = fdbPreferences.getBoolean("reklama", false);
        Show();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener and also be a MainActivity, or the
     * cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context _context) {
        super.onAttach(_context);
        if (_context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) _context;
            context = _context;
            MainActivity activity = (MainActivity) context;
            activity.setTopTitle(getResources().getString(R.string.upozorneni));
            fdbDatabaseHelper = FdbApplication.mFdbDatabaseHelper;
            fdbPreferences = FdbApplication.mFdbPreferences;
        } else {
            throw new RuntimeException(_context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Uses mView and mInfo, so it can only be called after onCreateView has assigned them.
     */
    public void Show() {
        final ArrayList<Notify> mNotifyList = fdbDatabaseHelper.getTvUpozorneniAll();

        // With an empty list the info panel becomes visible and the list stays empty; otherwise
        // the panel is hidden.
        if (mNotifyList.size() == 0) {
            mInfo.setVisibility(View.VISIBLE);
        } else {
            mInfo.setVisibility(View.GONE);
        }

        notify_adapter mAdapter = new notify_adapter((MainActivity) context);
        mAdapter.setData(mNotifyList);
        ListView mListView = (ListView) mView.findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row only looks up its notification and logs the position; nothing is
                // opened.
                Notify mNotify = mNotifyList.get(i);
                Log.d("click", String.valueOf(i));
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
