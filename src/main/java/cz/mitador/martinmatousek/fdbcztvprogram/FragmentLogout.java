/*
 * Shows the signed-in account read from the shared preferences and signs the user out after a
 * yes/no dialog. onAttach takes the preferences from FdbApplication and sets the title, so
 * onCreateView can read the "email", "nick" and "avatar" keys. The button leads to Odhlasit; a yes
 * there blanks those keys and "md5heslo", sets "log" to false, refreshes MainActivity and switches
 * to FragmentSignin. The host must be a MainActivity that implements the listener interface.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

/**
 * Shown after a successful sign-in: the signed-in account (email, nick, avatar) and a sign-out
 * button that signs out the same way the drawer's sign-out item does.
 */
public class FragmentLogout extends Fragment {
    private OnFragmentInteractionListener mListener;
    Context thiscontext;
    /**
     * This is the application-wide instance, so the sign-out writes made here are seen by every
     * screen that reads the same preferences.
     */
    AppPreferences fdbPreferences;

    public FragmentLogout() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
        this.setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, container, false);
        TextView email = (TextView) view.findViewById(R.id.username);
        email.setText(fdbPreferences.getString("email", ""));
        TextView nick = (TextView) view.findViewById(R.id.login);
        nick.setText(fdbPreferences.getString("nick", ""));

        ImageView image = (ImageView) view.findViewById(R.id.image);
        String avatar = FdbHelper.replaceHttps(fdbPreferences.getString("avatar", ""));
        // An empty avatar string starts no image load and leaves the image view as the layout
        // defines it.
        if (!avatar.equals("")) Picasso.with(thiscontext).load(avatar).into(image);

        Button btn_odhlasit = (Button) view.findViewById(R.id.btn_odhlasit);
        btn_odhlasit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Odhlasit();
            }
        });
        return view;
    }

    /**
     * Asks first; on yes the stored account is cleared, the drawer header refreshed and the
     * sign-in form shown.
     */
    void Odhlasit() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thiscontext);
        alertDialogBuilder.setTitle(getResources().getString(R.string.odhlaseni));
        alertDialogBuilder.setMessage(getResources().getString(R.string.opravdu_se_chcete_odhlasit))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // All account keys are blanked and "log" is set to false before RefreshLog
                        // runs, so anything it reads from these keys is already signed out.
                        AppPreferences.Editor editor = fdbPreferences.edit();
                        editor.putBoolean("log", false);
                        editor.putString("email", "");
                        editor.putString("md5heslo", "");
                        editor.putString("nick", "");
                        editor.putString("avatar", "");
                        editor.apply();

                        MainActivity activity = (MainActivity) thiscontext;
                        activity.RefreshLog();
                        activity.menuFragment(FragmentSignin.class, "signin", null);

                        FdbHelper.showToastSuccess(thiscontext, getResources().getString(R.string.byli_jste_uspesne_odhlaseni));
                        // FdbHelper's own email and hash values are blanked too, in addition to
                        // the preferences.
                        FdbHelper.setEmail("");
                        FdbHelper.setMD5Heslo("");

                        // The analytics event is sent only when the activity has a tracker.
                        if (activity.mTracker != null) {
                            activity.mTracker.send(new HitBuilders.EventBuilder().setCategory("log").setAction("Odhl\u00e1\u0161en\u00ed").build());
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();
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
        activity.setTopTitle(getResources().getString(R.string.odhlaseni));
        if (activity.mToolbar != null) {
            activity.mToolbar.getMenu().clear();
        }

        // Assigned during attach, so the preferences are ready before onCreateView reads them.
        fdbPreferences = FdbApplication.mFdbPreferences;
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
