/*
 * About screen showing the app version, a changelog button and a list of open-source libraries.
 * onAttach runs first: it requires the host to implement OnFragmentInteractionListener and be a
 * MainActivity, stores it as context, sets the toolbar title and clears the toolbar menu.
 * onCreateView reads the version name from PackageManager and inflates the layout. It wires the
 * changelog button to open ChangelogDialog, then calls add_opensource once per library, and each
 * call appends an OpensourceView row to the mOpensource container. Both onCreateView and
 * add_opensource depend on the context stored in onAttach.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.ChangelogDialog;
import cz.mitador.martinmatousek.fdbcztvprogram.views.OpensourceView;

public class FragmentAbout extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    public FragmentAbout() {
        // Required empty public constructor
    }
    public static FragmentAbout newInstance() {
        return new FragmentAbout();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Together with the menu clear in onAttach, this keeps the toolbar free of option items
        // while this screen is shown.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }
    View mView;
    /**
     * The host activity captured in onAttach; it is used as a Context and also cast to
     * AppCompatActivity for the fragment manager.
     */
    Context context;
    TextView email;
    SecurePreferences fdbPreferences;
    Button btn_about, btn_odhlasit;
    LinearLayout mOpensource;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is non-null here because the fragment lifecycle calls onAttach before
        // onCreateView.
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        String packageName = context.getPackageName();
        String version;
        try {
            // Flags 0 request the basic package info, which already includes versionName.
            info = manager.getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback shown when the package lookup fails, so the version line is always filled.
            version = "0.0.0.0";
        }
        mView = inflater.inflate(R.layout.fragment_about, container, false);
        Button btn_ch = (Button) mView.findViewById(R.id.changelog);
        // Forced visible whatever the layout's initial visibility is.
        btn_ch.setVisibility(View.VISIBLE);
        btn_ch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context)
                        .getSupportFragmentManager();
                ChangelogDialog dialogFragment = ChangelogDialog.newInstance(true);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialogFragment, "changelog");
                // Unlike commit, this does not throw IllegalStateException if the activity has
                // already saved its state; the dialog may then be lost on recreation.
                ft.commitAllowingStateLoss();
            }
        });
        TextView txt = (TextView) mView.findViewById(R.id.verze);
        // Produces text of the form "<verze label>: <versionName>".
        txt.setText(getResources().getString(R.string.verze) + ": " + version);
        // Must be assigned before the add_opensource calls below, which append into this
        // container.
        mOpensource = (LinearLayout) mView.findViewById(R.id.opensource);
        // Rows appear in the order of these calls.
        add_opensource("Picasso", "http://square.github.io/picasso/");
        add_opensource("Picasso-transformations", "https://github.com/wasabeef/picasso-transformations");
        add_opensource("Fast Android Networking", "https://amitshekhariitbhu.github.io/Fast-Android-Networking/");
        add_opensource("BoomMenu", "https://github.com/Nightonke/BoomMenu");
        add_opensource("Android Iconics", "https://github.com/mikepenz/Android-Iconics");
        add_opensource("MaterialDrawer", "https://github.com/mikepenz/MaterialDrawer");
        add_opensource("DragListView", "https://github.com/woxblom/DragListView");
        add_opensource("NavigationTabBar", "https://github.com/Devlight/NavigationTabBar");
        add_opensource("Floatingsearchview", "https://github.com/arimorty/floatingsearchview");
        add_opensource("FullscreenVideoView", "https://github.com/rtoshiro/FullscreenVideoView");
        add_opensource("ItemAnimators", "https://github.com/mikepenz/ItemAnimators");
        add_opensource("FastAdapter", "https://github.com/mikepenz/FastAdapter");
        add_opensource("Pretty-toast", "https://github.com/CROSP/pretty-toast");
        add_opensource("MaterialRatingBar", "https://github.com/DreaminginCodeZH/MaterialRatingBar");
        add_opensource("Dialogplus", "https://github.com/orhanobut/dialogplus");
        add_opensource("Overscroll-decor", "https://github.com/EverythingMe/overscroll-decor");
        add_opensource("BetterSpinner", "https://github.com/Lesilva/BetterSpinner");
        add_opensource("PhotoView", "https://github.com/chrisbanes/PhotoView");
        add_opensource("Material-intro-screen", "https://github.com/TangoAgency/material-intro-screen");
        add_opensource("PlaceHolderView", "https://github.com/janishar/PlaceHolderView");
        add_opensource("SnappyDB", "https://github.com/nhachicha/SnappyDB");
        add_opensource("FormMaster", "https://github.com/adib2149/FormMaster");
        add_opensource("Android-Image-Cropper", "https://github.com/ArthurHub/Android-Image-Cropper");
        add_opensource("AndroidTagView", "https://github.com/whilu/AndroidTagView");
        add_opensource("nv-websocket-client", "https://github.com/TakahikoKawasaki/nv-websocket-client");
        add_opensource("vectorview", "https://github.com/talneren/vectorview");
        add_opensource("", "");
        return mView;
    }

    /**
     * Wraps each OpensourceView in its own RelativeLayout and adds it with full width and content
     * height. It needs both context and mOpensource, so it works only after onAttach and after
     * onCreateView has assigned the container.
     */
    public void add_opensource(String title, String url){
        RelativeLayout r = new RelativeLayout(context);
        OpensourceView opensourceView = new OpensourceView(context, title, url);
        r.addView(opensourceView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mOpensource.addView(r, layoutParams);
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
            // Fails at attach time so a wrong host is caught immediately rather than on a later
            // callback.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.context = context;
        // A host that implements the listener but is not a MainActivity passes the check above and
        // then throws ClassCastException here.
        MainActivity mainActivity = (MainActivity) this.context;
        mainActivity.setTopTitle(getResources().getString(R.string
                .o_aplikaci));
        // The toolbar may not exist yet, so the menu is cleared only when it is present.
        if (((MainActivity) this.context).mToolbar != null) {
            ((MainActivity) this.context).mToolbar.getMenu().clear();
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
}
