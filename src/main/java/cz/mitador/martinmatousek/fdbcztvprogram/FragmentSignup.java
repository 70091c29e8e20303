/*
 * Shows the sign-up form, checks the nickname, email and terms consent on the device, and then
 * sends a registration request through FdbHelper's networking helper. On a successful response it
 * stores the login state and the credentials the server returned in the shared AppPreferences. It
 * then refreshes MainActivity and pushes a logout fragment on top. onAttach must run before any
 * click handler fires, because it sets the context, preferences, tracker and loading indicator
 * that those handlers use. The host must implement OnFragmentInteractionListener and be a
 * MainActivity, or attaching fails.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FragmentSignup extends Fragment {

    TextView prihlasitse;
    TextView podminky;
    TextView souhlas;
    View mView;
    AppPreferences fdbPreferences;
    private OnFragmentInteractionListener mListener;
    /**
     * Loading dialog created in onAttach; shown just before the request, dismissed in onResponse
     * and handed to FdbHelper.error_fan on failure.
     */
    LoadingView mIndicator;
    private Tracker mTracker;
    /**
     * Context captured in onAttach and cast to AppCompatActivity or MainActivity wherever a
     * fragment manager or activity method is needed.
     */
    Context thiscontext;
    CheckBox checkSouhlas;
    Button zaregistrovat;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentSignup() {
    }


    /**
     * Creates the fragment without an argument bundle, so getArguments in onCreate returns null.
     */
    public static FragmentSignup newInstance() {
        FragmentSignup fragment = new FragmentSignup();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // This screen adds no items to the options menu.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    /**
     * Shows the dialog under the tag "indicator" through the activity's support fragment manager;
     * needs thiscontext to be set by onAttach first.
     */
    void showIndicator() {
        final FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        mIndicator.show(fragmentManager, "indicator");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_signup, container, false);

        // PŘIHLÁSIT SE
        prihlasitse = (TextView) mView.findViewById(R.id.prihlasitse);
        // Uses add rather than replace, so this form stays underneath the sign-in fragment and
        // Back returns to it.
        prihlasitse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();

                Fragment mFragment = new FragmentSignin();
                fragmentManager.beginTransaction()
                        .add(R.id.flContent, mFragment, null)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // PODMÍNKY
        podminky = (TextView) mView.findViewById(R.id.podminky);
        podminky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in an external browser, built from the web base path that
                // FdbHelper provides.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FdbHelper.getCestaWWW() + "registrace.html?sek=3"));
                startActivity(intent);
            }
        });

        // SOUHLAS
        checkSouhlas = (CheckBox) mView.findViewById(R.id.checksouhlas);
        checkSouhlas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // klikatelny souhlas textview
        souhlas = (TextView) mView.findViewById(R.id.souhlas);
        souhlas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the checkbox, so the text works like a larger hit area
                // for the box.
                checkSouhlas.setChecked(!checkSouhlas.isChecked());
            }
        });

        // ENTER V USERNAME PŘENÁŠÍ DO KLIKU NA ZAREGISTROVAT
        EditText username = (EditText) mView.findViewById(R.id.username);
        // Reads zaregistrovat at key time, after onCreateView has assigned it. Both branches
        // return false, so the EditText still handles the key normally.
        username.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    zaregistrovat.performClick();
                    return false;
                }
                return false;
            }
        });

        // NOVÁ REGISTRACE
        zaregistrovat = (Button) mView.findViewById(R.id.btn_zaregistrovat);
        zaregistrovat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSouhlas = (CheckBox) mView.findViewById(R.id.checksouhlas);
                // Checks run in order (consent, nickname length, nickname characters, email), and
                // the first one that fails shows its toast and stops the request.
                if (!checkSouhlas.isChecked()) {
                    FdbHelper.showToastInfo(thiscontext, getResources().getString(R.string.musite_souhlasit_s_podminkami));
                } else {
                    // zkontrolujeme email a username
                    EditText emailtv = (EditText) mView.findViewById(R.id.email);
                    EditText usernametv = (EditText) mView.findViewById(R.id.username);
                    // Get email, username from EditText
                    final String email = emailtv.getText().toString();
                    String username = usernametv.getText().toString();
                    Log.d("LOGIN", "Email:" + email );
                    Log.d("LOGIN", "Login:" + username );
                    // Check username length, characters and email format
                    if (username.length() < 3) {
                        // přezdívka mimo meze
                        FdbHelper.showToastInfo(thiscontext, getResources().getString(R.string.prezdivka_min));
                    } else if (username.length() > 20) {
                        // přezdívka mimo meze
                        FdbHelper.showToastInfo(thiscontext, getResources().getString(R.string.prezdivka_max));
                    } else if (!checkLogin(username)) {
                        FdbHelper.showToastInfo(thiscontext, getResources().getString(R.string.prezdivka_nepovolene_znaky));
                    } else if (!checkEmail(email)) {
                        // není email
                        FdbHelper.showToastInfo(thiscontext, getResources().getString(R.string.email_nema_spravny_tvar));
                    } else {
                        // vše OK
                        final String login = FdbHelper.encodeBase64(username);
                        // zobrazíme indikátor
                        showIndicator();

                        // Builds the API URL from the number 39 plus the extra query; the email is
                        // appended exactly as typed.
                        String url = FdbHelper.get_api_url(39, "&base64=1&email=" + email + "&login=" + login );
                        Log.d("url", url);
                        // doNotCacheResponse makes each registration attempt go to the network
                        // instead of replaying a stored reply.
                        ANRequest request = FdbHelper.getRequestBase("registrace", url)
                                .doNotCacheResponse()
                                .build();
                        request.getAsJSONObject(new JSONObjectRequestListener() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("FAN", response.toString());
                                String error = FdbHelper.getJsonString(response, "error");
                                // Success is signalled only by the "error" field being "OK"; any
                                // other value is shown to the user after the "chyba" prefix.
                                if (error.equals("OK")) {
                                    mIndicator.dismiss();
                                    String nick = FdbHelper.getJsonString(response, "login");
                                    String avatar = FdbHelper.getJsonString(response, "avatar");
                                    // Each preference gets its own editor and apply call. The
                                    // login flag is written first, then the typed email, the
                                    // server's "password" value under "md5heslo", and the nick and
                                    // avatar from the response.
                                    AppPreferences.Editor editor = fdbPreferences.edit();
                                    editor.putBoolean("log", true);
                                    editor.apply();

                                    // email
                                    editor = fdbPreferences.edit();
                                    editor.putString("email", email);
                                    editor.apply();

                                    // heslo
                                    String heslo = FdbHelper.getJsonString(response, "password");
                                    editor = fdbPreferences.edit();
                                    editor.putString("md5heslo", heslo);
                                    editor.apply();

                                    // nick
                                    editor = fdbPreferences.edit();
                                    editor.putString("nick", nick);
                                    editor.apply();

                                    // avatar
                                    editor = fdbPreferences.edit();
                                    editor.putString("avatar", avatar);
                                    editor.apply();

                                    // Aktualizujeme obrazovky log - nejen login
                                    ((MainActivity) thiscontext).RefreshLog();

                                    FdbHelper.showToastSuccess(thiscontext, thiscontext.getResources().getString(R.string.registrace_ok));

                                    // Google Analytics
                                    if (mTracker != null) {
                                        // The event is sent only when the activity supplied a
                                        // tracker.
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("log")
                                                .setAction("Nová registrace")
                                                .build());
                                    }

                                    // Zobrazime Logout
                                    final FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();

                                    Fragment mFragment = new FragmentLogout();
                                    // Uses commitAllowingStateLoss because the network callback
                                    // can arrive after the activity has saved its state, where a
                                    // plain commit throws IllegalStateException.
                                    fragmentManager.beginTransaction()
                                            .add(R.id.flContent, mFragment, null)
                                            .addToBackStack(null)
                                            .commitAllowingStateLoss();
                                } else {
                                    mIndicator.dismiss();
                                    FdbHelper.showToastError(thiscontext, thiscontext.getResources().getString(R.string.chyba) + ": " + error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network and parsing failures are handed to FdbHelper.error_fan
                                // together with the indicator.
                                FdbHelper.error_fan(thiscontext, mIndicator, anError);
                            }
                        });

                    }
                }
            }
        });
        return mView;
    }

    /**
     * The whole string must be one or more letters followed by at least one letter, digit, dot or
     * underscore. For example, "ab" and "petr.k" match, "a" fails because nothing follows the
     * letters, and "1abc" fails because it starts with a digit.
     */
    private boolean checkLogin(CharSequence login) {
        boolean check = false;
        String loginPattern = "^[a-zA-Z]+[a-zA-Z0-9\\._]+";
        Pattern p = Pattern.compile(loginPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(login);
        if (m.matches()) {
            // login je v pořádku
            check = true;
        }
        return check;
    }

    private boolean checkEmail(CharSequence email) {
        boolean check = false;
        String emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            // email je v pořádku
            check = true;
        }
        return check;
    }


    /**
     * Forwards the Uri to the host only while attached; once onDetach clears mListener, the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context makes attaching throw.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        thiscontext = getContext();
        // The Facebook SDK is initialized with this context on every attach.
        FacebookSdk.sdkInitialize(thiscontext);
        final MainActivity activity = (MainActivity) thiscontext;
        activity.setTopTitle("FDb.cz");
        // Schováme menu v AppBaru v MainActivity
        if (activity.mToolbar != null) {
            // Clears the toolbar menu so items from the previous screen do not stay visible on the
            // sign-up form.
            activity.mToolbar.getMenu().clear();
        }
        // Uses the application-wide preferences instance rather than opening a new one.
        fdbPreferences = FdbApplication.mFdbPreferences;
        mTracker = activity.mTracker;

        // Indikátor přenosu dat
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from holding the detached host through it.
        mListener = null;
    }


    /**
     * Callback that the host activity must implement; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
