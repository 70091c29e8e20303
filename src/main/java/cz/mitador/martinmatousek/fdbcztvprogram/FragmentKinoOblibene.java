package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.woxthebox.draglistview.DragListView;

import java.util.List;

/**
 * The favourite cinemas from the local database in a list the user can reorder by dragging the
 * handle; a new order is stored at once. Tap and long press are handled by kino_oblibene_adapter.
 */
public class FragmentKinoOblibene extends Fragment {

    private OnFragmentInteractionListener mListener;

    /**
     * Set in onAttach, which runs before onCreateView, so both are ready when the list is built.
     */
    Context thiscontext;
    FdbDatabaseHelper mFdbDatabaseHelper;
    kino_oblibene_adapter mAdapter;

    public FragmentKinoOblibene() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kino_oblibene, container, false);

        DragListView mDragListView = (DragListView) rootView.findViewById(R.id.drag_list_view);
        mDragListView.setLayoutManager(new LinearLayoutManager(thiscontext));
        mDragListView.setCanDragHorizontally(false);

        List<Kino> kina = mFdbDatabaseHelper.getKinoOblibene();
        // The drag handle starts a drag at once, which leaves the long press on the row to the
        // adapter's delete dialog.
        mAdapter = new kino_oblibene_adapter(kina, R.layout.kino_oblibene_item, R.id.dragdrop, false, (MainActivity) thiscontext);
        mDragListView.setAdapter(mAdapter, true);

        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Dropping an item back where it started skips the database rewrite.
                if (fromPosition != toPosition) {
                    // Favourites are stored by replacing the whole table in the adapter's order,
                    // as the favourite stations are.
                    mFdbDatabaseHelper.deleteKinoOblibene();
                    List<Kino> newList = mAdapter.getItemList();
                    for (int i = 0; i < newList.size(); i++) {
                        Kino kino = newList.get(i);
                        // position becomes the list index, 0 to n-1, so the stored order is the
                        // one on screen. Dragging the third cinema to the top stores it with
                        // position 0.
                        kino.position = i;
                        mFdbDatabaseHelper.addKinoOblibene(kino);
                    }
                }
            }
        });

        return rootView;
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

        // The cast needs MainActivity as host. Another activity that implements the listener still
        // throws ClassCastException here.
        MainActivity activity = (MainActivity) thiscontext;
        activity.setTopTitle(getResources().getString(R.string.oblibena_kina));
        if (activity.mToolbar != null) {
            activity.mToolbar.getMenu().clear();
        }

        // Read from the Application, which has created the helper before any fragment attaches.
        mFdbDatabaseHelper = FdbApplication.mFdbDatabaseHelper;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
