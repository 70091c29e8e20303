/*
 * Presents a sign-in screen that logs the user in either with an email and password or through
 * Facebook, then records the login locally. onAttach must run first: it stores the host context,
 * preferences, tracker, Facebook CallbackManager and LoadingView that every later handler uses.
 * onCreateView wires the Facebook LoginButton, an optional button that reuses an existing Facebook
 * token, the signup and forgotten-password links, and the email/password button. Each login path
 * shows the LoadingView, sends a FdbHelper request and, on an accepted reply, writes log, email,
 * md5heslo, nick and avatar into AppPreferences, calls MainActivity.RefreshLog and adds
 * FragmentLogout over flContent. The Facebook path passes the static FBuid, FBemail and FBat from
 * the Graph callback to LogViaFB; a "CREATE" reply opens a popup whose login goes to
 * LogViaFBcreate.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener and be a MainActivity (hence an
 * AppCompatActivity), because onAttach and the response handlers cast the context to each of these
 * types.
 */
public class FragmentSignin extends Fragment {
    TextView signup;
    Button btn_prihlasit;
    View mView;
    private static final int PERMISSIONS_REQUEST_WRITE_CALENDAR = 100;
    private static final int REQUEST_GET_ACCOUNT = 112;
    private OnFragmentInteractionListener mListener;
    /**
     * Created in onAttach and registered with the LoginButton in onCreateView; onActivityResult
     * forwards results to it so that the FacebookCallback below fires.
     */
    private CallbackManager callbackManager;

    String mPossibleEmail = null;
    /**
     * Static, so shared by every instance of this fragment; set by the Graph me-request callbacks
     * and read when LogViaFB and LogViaFBcreate build their query strings.
     */
    private static String FBuid, FBemail, FBat;
    /* Popup */
    private PopupWindow mPopupWindow;
    /* progess indicator */
    LoadingView mIndicator;
    /**
     * Taken from FdbApplication.mFdbPreferences in onAttach; each accepted login writes its five
     * keys here.
     */
    AppPreferences fdbPreferences;

    /**
     * Declared as a TextView but bound to the R.id.username EditText; the login button reads the
     * email from it.
     */
    TextView mEmailT = null;

    /**
     * The context passed to onAttach; used for resources, toasts and the casts to MainActivity and
     * AppCompatActivity in the asynchronous callbacks.
     */
    Context thiscontext;
    private Tracker mTracker;

    public FragmentSignin() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static FragmentSignin newInstance() {
        FragmentSignin fragment = new FragmentSignin();
        return fragment;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this screen from contributing items to the toolbar menu, matching the menu cleared
        // in onAttach.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public void onResume() {
        Log.d("signin", "onResume");
        super.onResume();

        // zavřít progress indicator
        Fragment indicator = getFragmentManager().findFragmentByTag("indicator");
        // showIndicator shows mIndicator under the tag "indicator", so a loading dialog still open
        // when the screen comes back (for example after the browser link) is dismissed and removed
        // here.
        if (indicator != null) {
            DialogFragment df = (DialogFragment) indicator;
            df.dismiss();
            getFragmentManager().beginTransaction().remove(indicator).commit();
        }
        // mView is set in onCreateView; clearing the password field on every resume means a
        // returning user must type it again.
        if (mView != null) {
            // nastavit prázdné heslo
            EditText mEtPass = (EditText) mView.findViewById(R.id.heslo);
            mEtPass.setText("");
        }
    }

    @Override
    public void onPause() {
        Log.d("signin", "onPause");
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_signin, container, false);
        LoginButton loginButton = (LoginButton) mView.findViewById(R.id.fblogin);
        // Binding the button to this fragment makes the Facebook login result arrive in this
        // fragment's onActivityResult rather than only the activity's.
        loginButton.setFragment(this);
        loginButton.setReadPermissions(Arrays.asList("public_profile, email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("FB", "User ID: " + loginResult.getAccessToken().getUserId());
                // After a successful Facebook login, the Graph "me" request fetches the user's id
                // and email; the fields parameter set below limits the reply to id, name and
                // email.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            FBuid = object.getString("id");
                            // JSONObject.getString throws JSONException when a key is absent, so a
                            // reply without an email ends in the fb_chyba toast and LogViaFB is
                            // not called.
                            FBemail = object.getString("email");
                            FBat = AccessToken.getCurrentAccessToken().getToken();
                            Log.d("FBuid", FBuid);
                            Log.d("FBemail", FBemail);
                            // Only reached once FBuid, FBemail and FBat are all set, which
                            // LogViaFB relies on when it builds its URL.
                            LogViaFB();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            FdbHelper.showToastError(thiscontext, thiscontext.getResources().getString(R.string.fb_chyba));
                        }
                    }
                });
                android.os.Bundle parameters = new android.os.Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // The user closed the Facebook dialog; only an informational toast is shown and
                // nothing is stored.
                FdbHelper.showToastInfo(thiscontext, getResources().getString(R.string.fb_zruseno));
            }

            @Override
            public void onError(FacebookException exception) {
                FdbHelper.showToastError(thiscontext, getResources().getString(R.string.fb_chyba));
            }

        });


        // Checked once when the view is built: if a Facebook token is already cached, the separate
        // fbbutton can reuse it without opening the Facebook login dialog; otherwise the button is
        // hidden.
        if (isLoggedIn()) {
            Button btnFB = (Button) mView.findViewById(R.id.fbbutton);
            btnFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again on click because the token may have been cleared since the
                    // view was created.
                    if (isLoggedIn()) {
                        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // Same Graph lookup as the LoginButton path; here a
                                    // JSONException is only printed, so the user sees no toast and
                                    // LogViaFB is not called.
                                    FBuid = object.getString("id");
                                    FBemail = object.getString("email");
                                    FBat = AccessToken.getCurrentAccessToken().getToken();
                                    Log.d("FBuid", FBuid);
                                    Log.d("FBemail", FBemail);
                                    LogViaFB();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        android.os.Bundle parameters = new android.os.Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();

                    } else {
                        // nepřihlášen k FB, zobrazit chybu
                        FdbHelper.showToastError(thiscontext, getResources().getString(R.string.fb_chyba_overeni));
                    }
                }
            });

        } else {
            // nepřihlášen, tlačítka skryjeme
            Button btnFB = (Button) mView.findViewById(R.id.fbbutton);
            btnFB.setVisibility(View.GONE);

        }

        signup = (TextView) mView.findViewById(R.id.signup);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding FragmentSignup over flContent with a back-stack entry lets the back
                // button return to this screen.
                FragmentSignup h = new FragmentSignup();
                FragmentManager tm = getFragmentManager();

                tm.beginTransaction()
                        .add(R.id.flContent, h, null)
                        .addToBackStack(null)
                        .commit();
            }
        });

        TextView zapomenuteHeslo = (TextView) mView.findViewById(R.id.zapomenute_heslo);

        zapomenuteHeslo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forgotten-password page, built from the site root returned by
                // FdbHelper.getCestaWWW, in an external browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FdbHelper.getCestaWWW() + "zapomenute-heslo.html"));
                startActivity(intent);

            }
        });

        btn_prihlasit = (Button) mView.findViewById(R.id.btn_prihlasit);
        mEmailT = (EditText) mView.findViewById(R.id.username);

        EditText mEtPass = (EditText) mView.findViewById(R.id.heslo);
        mEtPass.setText("");
        mEtPass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the password field triggers the login button; returning false still
                // lets the field process the key itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // simulate click!
                        btn_prihlasit.performClick();
                    }
                }
                return false;
            }
        });

        btn_prihlasit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // obtain data typed in email and password fields
                EditText mEtPass = (EditText) mView.findViewById(R.id.heslo);
                String email = mEmailT.getText().toString();
                String heslo = mEtPass.getText().toString();
                Log.d("LOGIN", "Email:" + email);

                // The email must pass checkEmail before anything is sent; a failing address only
                // shows a toast and returns without showing the indicator.
                boolean emailOK = checkEmail(email);
                if (!emailOK) {
                    FdbHelper.showToastInfo(thiscontext, getResources().getString(R.string.email_nema_spravny_tvar));

                    return;
                } else {

                    // The indicator is shown before the request; each onResponse branch dismisses
                    // it, and onError hands it to FdbHelper.error_fan.
                    showIndicator();

                    // Try to perform login with entered  credentials
                    String url = FdbHelper.get_api_url_log_test(41, "", email, heslo);
                    // The URL comes from FdbHelper.get_api_url_log_test with 41, an empty string
                    // and the typed email and password.
                    Log.d("url", url);
                    // doNotCacheResponse makes every attempt reach the server, so a previous reply
                    // for the same URL is never reused.
                    FdbHelper.getRequestBaseLog("login41", url).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {

                        @Override
                        public void onResponse(JSONObject loginres) {
                            Log.d("FAN", loginres.toString());
                            // The reply's "error" field decides the outcome: "Spatny userkey"
                            // means the credentials were refused, "OK" means success, and any
                            // other value is shown after the chyba text; for example error "X"
                            // gives the toast chyba + ": X".
                            String error = FdbHelper.getJsonString(loginres, "error");
                            if (error.equals("Spatny userkey")) {
                                mIndicator.dismiss();
                                FdbHelper.showToastError(thiscontext,
                                        thiscontext.getResources().getString(R.string.error_nepodarilo_se_overit_prihlasovaci_udaje));
                            } else {
                                if (error.equals("OK")) {
                                    mIndicator.dismiss();
                                    String nick = FdbHelper.getJsonString(loginres, "login");
                                    String avatar = FdbHelper.getJsonString(loginres, "avatar");
                                    // úspěch - uložit info o přihlášení
                                    AppPreferences.Editor editor = fdbPreferences.edit();
                                    // Each key is written through its own editor and apply; the
                                    // five keys are log=true, the typed email, the md5 of the
                                    // typed password, and nick and avatar from the reply.
                                    editor.putBoolean("log", true);
                                    editor.apply();
                                    // uložit e-mail
                                    AppPreferences.Editor editor1 = fdbPreferences.edit();
                                    editor1.putString("email", email);
                                    editor1.apply();
                                    // uložit heslo (md5)
                                    String md5heslo = FdbHelper.md5(heslo);
                                    AppPreferences.Editor editor1a = fdbPreferences.edit();
                                    editor1a.putString("md5heslo", md5heslo);
                                    editor1a.apply();
                                    // uložit nick!
                                    AppPreferences.Editor editor2 = fdbPreferences.edit();
                                    editor2.putString("nick", nick);
                                    editor2.apply();
                                    // uložit url avataru
                                    AppPreferences.Editor editor3 = fdbPreferences.edit();
                                    editor3.putString("avatar", avatar);
                                    editor3.apply();
                                    // refresh menu na akvtivitě
                                    MainActivity mActivity = (MainActivity) thiscontext;
                                    mActivity.RefreshLog();
                                    // zobrazit zprávu o úspěchu
                                    FdbHelper.showToastSuccess(thiscontext, thiscontext.getResources().getString(R.string.byli_jste_uspesne_prihlaseni));




                                    // Track event
                                    if (mTracker != null) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("log")
                                                .setAction("Přihlášen")
                                                .build());

                                    }

                                    // zobrazit fragment s odhlášením
                                    FragmentLogout h = new FragmentLogout();
                                    // The activity's support fragment manager is used because the
                                    // fragment may be detached when the asynchronous reply
                                    // arrives; commitAllowingStateLoss avoids the
                                    // IllegalStateException a plain commit throws after the
                                    // activity's state has been saved.
                                    FragmentManager tm = ((AppCompatActivity) thiscontext).getSupportFragmentManager();

                                    tm.beginTransaction()
                                            .add(R.id.flContent, h, null)
                                            .addToBackStack(null)
                                            .commitAllowingStateLoss();

                                } else {
                                    mIndicator.dismiss();
                                    // došlo k jiné chybě, chybová zpráva od serveru
                                    FdbHelper.showToastError(thiscontext, thiscontext.getResources().getString(R.string.chyba) + ": " + error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or parse failures are passed to FdbHelper.error_fan together
                            // with the indicator, so no toast is built here.
                            FdbHelper.error_fan(thiscontext, mIndicator, anError);
                        }
                    });
                }
            }
        });

        return mView;
    }


    private boolean checkEmail(String email) {

        Pattern pattern1;
        Matcher matcher1;

        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        // CASE_INSENSITIVE lets [A-Z] accept lowercase top-level domains such as "cz"; the pattern
        // is compiled again on every call.
        pattern1 = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher1 = pattern1.matcher(email);

        return matcher1.matches();
    }


    // pro zobrazení indikátoru
    private void showIndicator() {

        // Showing the dialog on the activity's support fragment manager under the tag "indicator"
        // is what onResume looks for when it cleans up.
        AppCompatActivity mActivity = (AppCompatActivity) thiscontext;
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // Show loader dialog
        mIndicator.show(fragmentManager, "indicator");
    }

    // zjistí, zda je uživatl přihlášen k FB
    public boolean isLoggedIn() {
        // Only tests whether a cached Facebook token exists; its expiry is not checked here.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    public void LogViaFB() {
        // The indicator is dismissed in each onResponse branch below; onError hands it to
        // FdbHelper.error_fan.
        showIndicator();

        String dalsi_url = "&email=" + FBemail + "&uid=" + FBuid + "&fbat=" + FBat;

        String url = FdbHelper.get_api_url(38, dalsi_url);
        FdbHelper.getRequestBase("loginfb", url).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(JSONObject loginres) {
                Log.d("FAN", loginres.toString());
                // Four outcomes: "OK" logs in an existing linked account, "NEW" logs in and pairs
                // an existing account, "CREATE" asks the user for a login first, and any other
                // value is shown as an error.
                String error = FdbHelper.getJsonString(loginres, "error");
                if (error.equals("OK")) {
                    mIndicator.dismiss();
                    String nick = FdbHelper.getJsonString(loginres, "login");
                    String avatar = FdbHelper.getJsonString(loginres, "avatar");
                    // uložit info o tom, že je přihlášen
                    AppPreferences.Editor editor = fdbPreferences.edit();
                    editor.putBoolean("log", true);
                    editor.apply();
                    // uložit email
                    AppPreferences.Editor editor1 = fdbPreferences.edit();
                    editor1.putString("email", FBemail);
                    editor1.apply();
                    // uložit heslo (md5) - už ho máme z FB přihlášení
                    String heslo = FdbHelper.getJsonString(loginres, "password");
                    AppPreferences.Editor editor1a = fdbPreferences.edit();
                    editor1a.putString("md5heslo", heslo);
                    editor1a.apply();
                    // uložit nick!
                    AppPreferences.Editor editor2 = fdbPreferences.edit();
                    editor2.putString("nick", nick);
                    editor2.apply();
                    // uložit url avataru
                    AppPreferences.Editor editor3 = fdbPreferences.edit();
                    editor3.putString("avatar", avatar);
                    editor3.apply();
                    // refresh menu na akvtivitě
                    MainActivity mActivity = (MainActivity) thiscontext;
                    mActivity.RefreshLog();
                    // zobrazit zprávu o úspěchu
                    FdbHelper.showToastSuccess(thiscontext, thiscontext.getResources().getString(R.string.fb_prihlaseni_ok));

                    // Track event
                    if (mTracker != null) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("log")
                                .setAction("Přihlášen přes FB")
                                .build());

                    }
                    // zobrazit fragment s odhlášením
                    AppCompatActivity vActivity = (AppCompatActivity) thiscontext;
                    FragmentManager tm = vActivity.getSupportFragmentManager();
                    FragmentLogout h = new FragmentLogout();
                    tm.beginTransaction()
                            .add(R.id.flContent, h, null)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                } else {
                    // Stores exactly the same keys as the "OK" branch; only the toast text and the
                    // tracked action differ.
                    if (error.equals("NEW")) {
                        mIndicator.dismiss();
                        // uživatel existuje, ale dosud není sparován s FB
                        String nick = FdbHelper.getJsonString(loginres, "login");
                        String avatar = FdbHelper.getJsonString(loginres, "avatar");
                        // uložit info o tom, že je přihlášen
                        AppPreferences.Editor editor = fdbPreferences.edit();
                        editor.putBoolean("log", true);
                        editor.apply();
                        // uložit email
                        AppPreferences.Editor editor1 = fdbPreferences.edit();
                        editor1.putString("email", FBemail);
                        editor1.apply();
                        // uložit heslo (md5) - už ho máme z FB přihlášení
                        String heslo = FdbHelper.getJsonString(loginres, "password");
                        AppPreferences.Editor editor1a = fdbPreferences.edit();
                        editor1a.putString("md5heslo", heslo);
                        editor1a.apply();
                        // uložit nick!
                        AppPreferences.Editor editor2 = fdbPreferences.edit();
                        editor2.putString("nick", nick);
                        editor2.apply();
                        // uložit url avataru
                        AppPreferences.Editor editor3 = fdbPreferences.edit();
                        editor3.putString("avatar", avatar);
                        editor3.apply();
                        // refresh menu na akvtivitě
                        MainActivity mActivity = (MainActivity) thiscontext;
                        mActivity.RefreshLog();
                        // zobrazit zprávu o úspěchu
                        FdbHelper.showToastSuccess(thiscontext, thiscontext.getResources().getString(R.string.fb_sparovano_ok));
                        // Track event
                        if (mTracker != null) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("log")
                                    .setAction("Spárován s FB")
                                    .build());
                        }
                        // zobrazit fragment s odhlášením
                        AppCompatActivity vActivity = (AppCompatActivity) thiscontext;
                        FragmentManager tm = vActivity.getSupportFragmentManager();
                        FragmentLogout h = new FragmentLogout();
                        tm.beginTransaction()
                                .add(R.id.flContent, h, null)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();

                    } else {
                        // Facebook authentication succeeded but no account exists yet; nothing is
                        // stored until LogViaFBcreate receives an "OK" reply.
                        if (error.equals("CREATE")) {
                            mIndicator.dismiss();

                            // pokus o přihlášení přes FB - autentifikace je OK, ale uživatel musí zadat svůj login



                    /* Do popup window */

                            // inflate the layout of the popup window
                            LayoutInflater inflater = (LayoutInflater) thiscontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // The main layout is dimmed to 0.1 while the popup is open; alpha is
                            // set back to 1.0 both in the vytvorit handler and in the dismiss
                            // listener.
                            final ConstraintLayout rl = (ConstraintLayout) mView.findViewById(R.id.rl);
                            rl.setAlpha(0.1f);
                            // The null root is used because the PopupWindow supplies the
                            // container; the popup's size comes from the WRAP_CONTENT values
                            // passed below.
                            View popupView = inflater.inflate(R.layout.popup_fblogin, null);

                            TextView podminky = (TextView) popupView.findViewById(R.id.podminky);

                            // The terms link opens the registration page with section parameter
                            // sek=3 in an external browser.
                            podminky.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FdbHelper.getCestaWWW() + "registrace.html?sek=3"));
                                    startActivity(intent);

                                }
                            });

                            // create the popup window
                            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                            mPopupWindow = new PopupWindow(popupView, width, height);

                            // Outside touches dismiss the popup, and focusability lets its
                            // EditText receive keyboard input.
                            mPopupWindow.setOutsideTouchable(true);
                            mPopupWindow.setFocusable(true);
                            // A background drawable is set so the outside-touch dismissal takes
                            // effect on older platform versions.
                            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                            // set elevation of window on Lollipop
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // setElevation exists only from API 21, hence the version check.
                                mPopupWindow.setElevation(5.0f);
                            }

                            // handle vytvořit button
                            Button vytvorit = (Button) popupView.findViewById(R.id.vytvorit);

                            final EditText loginEditText = (EditText) popupView.findViewById(R.id.username);

                            vytvorit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The entered login is passed on as typed, including an empty
                                    // string; no check is made here.
                                    String newLogin = loginEditText.getText().toString();
                                    rl.setAlpha(1.0f);
                                    mPopupWindow.dismiss();
                                    LogViaFBcreate(newLogin);
                                }
                            });

                            // show the popup window
                            // which view you pass in doesn't matter, it is only used for the window token
                            ConstraintLayout mainView = (ConstraintLayout) mView.findViewById(R.id.rl);
                            // Any view in the window supplies the window token; Gravity.CENTER
                            // with zero offsets centres the popup on screen.
                            mPopupWindow.showAtLocation(mainView, Gravity.CENTER, 0, 0);

                            // när man klickat utanför fönstret och fönstret försvinner, ska skärmen bli normalfärgad
                            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    mPopupWindow.dismiss();
                                    rl.setAlpha(1.0f);
                                }

                            });
                        } else {
                            // Any reply other than OK, NEW or CREATE ends here, with the server's
                            // text appended to the toast.
                            mIndicator.dismiss();

                            // došlo k nějaké chybňě, chybová zpráva od serveru
                            FdbHelper.showToastError(thiscontext, "Chyba: " + error);
                        }
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                FdbHelper.error_fan(thiscontext, mIndicator, anError);
            }
        });
    }


    /**
     * Called only from the CREATE popup, after the static Facebook values have been filled in by
     * an earlier LogViaFB call.
     */
    public void LogViaFBcreate(String newNick) {

        // vytvoření nového účtu přes FB - autentifikace v pořádku a je zadán login (newNick)
        showIndicator();

        // The chosen login is Base64-encoded, and the base64=1 parameter below marks it as encoded
        // for the server.
        String nick = FdbHelper.encodeBase64(newNick);

        String dalsi_url = "&email=" + FBemail + "&uid=" + FBuid + "&fbat=" + FBat + "&base64=1&login=" + nick;

        // Same request pattern as LogViaFB but with 37, and the extra login parameter added to the
        // query.
        String url = FdbHelper.get_api_url(37, dalsi_url);
        FdbHelper.getRequestBase("loginfbc", url).doNotCacheResponse().build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(JSONObject loginres) {
                Log.d("FAN", loginres.toString());
                String error = FdbHelper.getJsonString(loginres, "error");
                // Success stores the same five keys as the other Facebook branches; only the toast
                // and the tracked action name mark this as a new registration.
                if (error.equals("OK")) {
                    mIndicator.dismiss();
                    String nick = FdbHelper.getJsonString(loginres, "login");
                    String avatar = FdbHelper.getJsonString(loginres, "avatar");
                    // uložit info o tom, že je přihlášen
                    AppPreferences.Editor editor = fdbPreferences.edit();
                    editor.putBoolean("log", true);
                    editor.apply();
                    // uložit email
                    AppPreferences.Editor editor1 = fdbPreferences.edit();
                    editor1.putString("email", FBemail);
                    editor1.apply();
                    // uložit heslo (md5) - už ho máme z FB přihlášení
                    String heslo = FdbHelper.getJsonString(loginres, "password");
                    AppPreferences.Editor editor1a = fdbPreferences.edit();
                    editor1a.putString("md5heslo", heslo);
                    editor1a.apply();
                    // uložit nick!
                    AppPreferences.Editor editor2 = fdbPreferences.edit();
                    editor2.putString("nick", nick);
                    editor2.apply();
                    // uložit url avataru
                    AppPreferences.Editor editor3 = fdbPreferences.edit();
                    editor3.putString("avatar", avatar);
                    editor3.apply();
                    // refresh menu na akvtivitě
                    MainActivity mActivity = (MainActivity) thiscontext;
                    mActivity.RefreshLog();
                    // zobrazit zprávu o úspěchu
                    FdbHelper.showToastSuccess(thiscontext, thiscontext.getResources().getString(R.string.fb_prihlaseni_ok_registrace));
                    // Track event
                    if (mTracker != null) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("log")
                                .setAction("Nová registrace přes FB")
                                .build());
                    }
                    // zobrazit fragment s odhlášením
                    AppCompatActivity vActivity = (AppCompatActivity) thiscontext;
                    FragmentManager tm = vActivity.getSupportFragmentManager();
                    FragmentLogout h = new FragmentLogout();
                    tm.beginTransaction()
                            .add(R.id.flContent, h, null)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    // Any non-OK reply, for example a rejected login name, is shown after the
                    // chyba text and nothing is stored.
                    mIndicator.dismiss();
                    // došlo k jiné chybě, chybová zpráva od serveru
                    FdbHelper.showToastError(thiscontext, thiscontext.getResources().getString(R.string.chyba) + ": " + error);
                }
            }

            @Override
            public void onError(ANError anError) {
                FdbHelper.error_fan(thiscontext, mIndicator, anError);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding to callbackManager is what delivers the Facebook login outcome to the
        // LoginButton callback; callbackManager already exists because onAttach runs before any
        // activity result can arrive.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the uri to the host listener only while the fragment is attached, since onDetach sets
     * mListener to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails immediately with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        thiscontext = context;

        // fb
        FacebookSdk.sdkInitialize(thiscontext);
        // The SDK is initialised before the cast so that the Facebook calls in onCreateView have a
        // ready SDK.
        MainActivity mActivity = (MainActivity) thiscontext;

        // naplnit toolbar
        mActivity.setTopTitle("FDb.cz");

        // The toolbar menu is cleared, if a toolbar exists, so items from the previous screen are
        // not left behind.
        if (mActivity.mToolbar != null) {
            Menu mMenu = mActivity.mToolbar.getMenu();
            mMenu.clear();
        }
        // All login handlers write into this shared preferences object rather than creating their
        // own.
        fdbPreferences = FdbApplication.mFdbPreferences;

        // Obtain the shared Tracker instance.
        mTracker = mActivity.mTracker;

        // fb
        callbackManager = CallbackManager.Factory.create();

        // A new LoadingView is created on each attach; showIndicator and every response handler
        // refer to this single instance.
        mIndicator = new LoadingView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; the context, preferences and tracker fields keep their
        // values.
        mListener = null;
    }

    /**
     * Implemented by the host activity and checked in onAttach; onButtonPressed is the only caller
     * here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
