/*
 * Runs the app's single-activity navigation: it builds a toolbar, an account header and a side
 * drawer whose item identifiers are mapped to fragments, and those fragments are shown in the
 * flContent container through menuFragment. On a fresh start it copies settings out of an older
 * preference file, adds a fastscan column to two database tables once, refreshes the TV station
 * list on a background thread at most about once a day, and then opens the screen chosen by the
 * launching intent or by the stored start-screen preference. Login state lives in the "log"
 * preference, and RefreshLog copies that state into the header. A back-stack listener keeps the
 * toolbar title in step with whichever fragment is on top of the container. Location permission is
 * checked before the nearby-cinemas screen opens.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for every listed fragment, but each OnFragmentInteractionListener
 * call lands in onFragmentInteraction, which only logs the Uri. BaseFragmentCallbacks hands the
 * drawer layout to a fragment's floating search view. PopupMenu clicks on the toolbar go to
 * onMenuItemClick.
 */
public class MainActivity extends AppCompatActivity implements FdbBaseFragment.BaseFragmentCallbacks,  // FdbBaseFragment - vyhledávací box
        PopupMenu.OnMenuItemClickListener, // toolbar popupmenu
        NavigationView.OnNavigationItemSelectedListener, // navigation drawer
        // fragmenty
        FragmentTvTipy.OnFragmentInteractionListener,
        FragmentKinoKraje.OnFragmentInteractionListener,
        FragmentKinoMesta.OnFragmentInteractionListener,
        FragmentKinoKina.OnFragmentInteractionListener,
        FragmentKinoFilmy.OnFragmentInteractionListener,
        FragmentFilmPage.OnFragmentInteractionListener,
        FragmentKinoOkoli.OnFragmentInteractionListener,
        FragmentDvd.OnFragmentInteractionListener,
        FragmentBluray.OnFragmentInteractionListener,
        FragmentKinoPremiery.OnFragmentInteractionListener,
        FragmentPraveBezi.OnFragmentInteractionListener,
        FragmentMagazin.OnFragmentInteractionListener,
        FragmentWWW.OnFragmentInteractionListener,
        FragmentHledatTv.OnFragmentInteractionListener,
        FragmentTvProgram.OnFragmentInteractionListener,
        FragmentNej.OnFragmentInteractionListener,
        FragmentOblibene.OnFragmentInteractionListener,
        FragmentNejvice.OnFragmentInteractionListener,
        FragmentLogout.OnFragmentInteractionListener,
        FragmentSignin.OnFragmentInteractionListener,
        FragmentSignup.OnFragmentInteractionListener,
        FragmentHledat.OnFragmentInteractionListener,
        FragmentOsobnostPage.OnFragmentInteractionListener,
        FragmentMojefilmy.OnFragmentInteractionListener,
        FragmentMojenej.OnFragmentInteractionListener,
        FragmentAbout.OnFragmentInteractionListener,
        FragmentProfile.OnFragmentInteractionListener,
        FragmentTvOsa.OnFragmentInteractionListener,
        FragmentKinoOblibene.OnFragmentInteractionListener,
        FragmentNotify.OnFragmentInteractionListener,
        FragmentRoky.OnFragmentInteractionListener,
        FragmentPremiery.OnFragmentInteractionListener,
        FragmentUProfile.OnFragmentInteractionListener,
        FragmentUzivatele.OnFragmentInteractionListener,
        FragmentUzivateleAkce.OnFragmentInteractionListener,
        FragmentMfTv.OnFragmentInteractionListener {

    // Built in onCreate. RefreshLog later rewrites the profile shown in it and swaps its sign-in
    // and sign-out entries.
    private AccountHeader mDrawerHeader = null;

    private DrawerLayout mDrawerLayout;
    // Read by onBackPressed to close an open drawer first, by onAttachSearchViewToDrawer for its
    // layout, and by the start-screen switch to highlight an item.
    private Drawer mDrawer = null;
    // Kept as a field so that both the back button listener and the dismiss listener created in
    // ShowAbout can reach the same popup.
    PopupWindow aboutPopupWindow;

    // Drawer and header items are matched to actions only by these identifiers, so every value
    // must be unique across both listeners. Identifier 100 belongs to the profile entry itself.
    // MENU_MOJE_FILMY and MENU_MOJE_NEJ are used both as header setting items and as drawer items,
    // and each listener handles them on its own.
    private static final int MENU_PRAVE_BEZI = 1;
    private static final int MENU_TV_PROGRAM = 2;
    private static final int MENU_CASOVA_OSA = 3;
    private static final int MENU_HLEDAT_TV = 4;
    private static final int MENU_TV_TIPY = 5;
    private static final int MENU_PREMIERY = 6;
    private static final int MENU_PROGRAM_KIN = 7;
    private static final int MENU_KINA_OKOLI = 8;
    private static final int MENU_VYHLEDAT = 9;
    private static final int MENU_MAGAZIN = 10;
    private static final int MENU_DVD = 11;
    private static final int MENU_BLU = 12;
    private static final int MENU_NEJ = 13;
    private static final int MENU_NASTAVENI = 14;
    private static final int MENU_ABOUT = 15;
    private static final int MENU_TV_UPOZORNENI = 16;
    private static final int MENU_OBLIBENE = 17;
    private static final int MENU_NEJVICE = 18;
    private static final int MENU_PREMIERY_DLE_ROKU = 19;
    private static final int MENU_UZIVATELE = 20;
    private static final int MENU_MOJE_FILMY_V_TV = 21;
    // At any one time only one of MENU_PRIHLASIT and MENU_ODHLASIT is in the header, because
    // RefreshLog removes the other identifier before adding its own button.
    private static final int MENU_PRIHLASIT = 100000;
    private static final int MENU_ODHLASIT = 100002;
    private static final int MENU_MOJE_FILMY = 100001;
    private static final int MENU_MOJE_NEJ = 100003;
    private static final int MENU_MUJ_PROFIL = 100004;
    private static final int MENU_OBLIBENE_STANICE = 50;
    private static final int MENU_OBLIBENA_KINA = 51;

    // The sign-in and sign-out buttons are recreated on each RefreshLog call. The other three are
    // created once in onCreate and added to the header there.
    private ProfileSettingDrawerItem mPrihlasitBtn = null;
    private ProfileSettingDrawerItem mOdhlasitBtn = null;
    private ProfileSettingDrawerItem mMojefilmyBtn = null;
    private ProfileSettingDrawerItem mMojenejBtn = null;
    private ProfileSettingDrawerItem mMujprofilBtn = null;
    // Given identifier 100 in onCreate; its name, email and icon are rewritten by RefreshLog for
    // the logged-in or logged-out state.
    private IProfile mProfile = null;

    // Matched in onRequestPermissionsResult to tell the location request apart from other
    // permission results.
    private static final int REQUEST_LOCATION = 200;

    FdbDatabaseHelper fdbDatabaseHelper;
    public static PendingIntent pendingIntent = null;

    public static TvStanice mTvProgramTvStanice = null;
    public static String mTvProgramDate = "";

    // Set on each menuFragment call and read only by removeCurrentFragment to find the fragment to
    // remove. ShowBezi and the profile page opened from the header do not change it.
    private String mCurrentFragmentTag = null;

    ArrayList<FilmTvItem> filmTvItems = null;

    /* toolbar */
    private RelativeLayout mTopPanel;
    private TextView mTopTitle;

    AppPreferences fdbPreferences;

    // Titles for pages whose title depends on their content. updateTitleAndDrawer reads them when
    // a film page, a person page, a premieres-by-year page or a user-action page comes to the top.
    // For premieres the year is appended after a space, so a year of "2015" gives the premieres
    // string, a space, then 2015.
    public static String mTitleFilm;
    public static String mTitleOsobnost;
    public static String mTitlePremieryRok;
    public static String mTitleUzivateleAkce;


    // Public so that fragments can reach the toolbar; onCreate hands it to both the action bar and
    // the drawer builder.
    public Toolbar mToolbar;

    /* ga */
    public Tracker mTracker;

    /* aplikace */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, because the toolbar, the main
        // layout and the flContent container all come from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("start","mainactivity");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The built-in action bar title is hidden so that only the custom toptitle TextView inside
        // the toolbar shows a title, and setTopTitle writes to that view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTopPanel = (RelativeLayout) mToolbar.findViewById(R.id.toppanel);
        mTopTitle = (TextView) mToolbar.findViewById(R.id.toptitle);

        // The tracker comes from the application object. Each later use checks it for null before
        // sending hits.
        mTracker = ((FdbApplication) getApplication()).getDefaultTracker();

        // Picasso jako loader obrázků pro drawer
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // The drawer library calls this for every header or item image. Picasso shows the
                // placeholder until the download finishes and then puts the image into the view.
                Picasso.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                // Cancels a pending Picasso load when the drawer recycles the view, so an older
                // request cannot later overwrite the image of a reused view.
                Picasso.with(imageView.getContext()).cancelRequest(imageView);
            }
        });

        // Both the database helper and the preferences are static fields of the application
        // object, so they must already be set up before the activity is created.
        fdbDatabaseHelper = FdbApplication.mFdbDatabaseHelper;

        fdbPreferences = FdbApplication.mFdbPreferences;
        // Settings migration: when the old encrypted preference file still exists and the
        // "upgradespfile" marker reads 0, each key is copied into the new preferences with its own
        // default. The old file is deleted in either branch, so on later starts this block finds
        // no file and skips the copy.
        if (FdbHelper.pref_file_exist(MainActivity.this,FdbHelper.get_sp_file())) {
            Log.d("SecurePreferences","pref file nalezen");
            if (fdbPreferences.getInt("upgradespfile", 0) == 0) {
                // převod nastavení ze starého souboru SecurePreferences
                SecurePreferences fdbSPref = new SecurePreferences(MainActivity.this, FdbHelper.get_sp_pass(), FdbHelper.get_sp_file());
                Log.d("SecurePreferences","upgrade nastaveni");
                AppPreferences.Editor editor = fdbPreferences.edit();
                // Every value falls back to a default when the key is missing from the old file.
                // For example, a missing "uvodni_obrazovka" is written as 1, which the
                // start-screen switch below maps to the running-now screen.
                editor.putInt("uvodni_obrazovka", fdbSPref.getInt("uvodni_obrazovka", 1) );
                editor.putInt("pocet_poradu", fdbSPref.getInt("pocet_poradu", 1) );
                editor.putBoolean("pocet_poradu_ovladani", fdbSPref.getBoolean("pocet_poradu_ovladani", true) );

                editor.putBoolean("noimage_tvprogram", fdbSPref.getBoolean("noimage_tvprogram", false) );

                editor.putBoolean("tvprogram_type", fdbSPref.getBoolean("tvprogram_type", false) );
                editor.putBoolean("tvprogram_rating", fdbSPref.getBoolean("tvprogram_rating", false) );
                editor.putBoolean("tvpas_barvy", fdbSPref.getBoolean("tvpas_barvy", true));
                editor.putBoolean("tvpas_bottom_menu", fdbSPref.getBoolean("tvpas_bottom_menu", true));

                editor.putBoolean("notify_vibrace", fdbSPref.getBoolean("notify_vibrace", true) );

                editor.putBoolean("filtr_oblibene_prave", fdbSPref.getBoolean("filtr_oblibene_prave", false) );
                editor.putBoolean("filtr_oblibene_tvtipy", fdbSPref.getBoolean("filtr_oblibene_tvtipy", false) );
                editor.putBoolean("filtr_oblibene_filmpobezi", fdbSPref.getBoolean("filtr_oblibene_filmpobezi", false) );

                editor.putInt("platnost_docasna", fdbSPref.getInt("platnost_docasna", 8));

                editor.putBoolean("log", fdbSPref.getBoolean("log", false) );
                // The login fields are carried over as well, so a user who was signed in stays
                // signed in after the migration, and RefreshLog later shows their nick and avatar.
                editor.putString("email", fdbSPref.getString("email", "") );
                editor.putString("md5heslo", fdbSPref.getString("md5heslo", "") );
                editor.putString("nick", fdbSPref.getString("nick", "") );
                editor.putString("avatar",fdbSPref.getString("avatar", "") );

                // Marks the copy as done. The check above reads this same key before copying
                // again.
                editor.putLong("upgradespfile",1);
                editor.apply();

            }
            // Runs whether or not the copy happened in this launch, so the old file never outlives
            // the first start that finds it.
            FdbHelper.pref_file_delete(MainActivity.this, FdbHelper.get_sp_file());
        } else {
            Log.d("SecurePreferences","old pref file nenalezen");
        }

        // One-time schema upgrade. columnExists guards each ALTER TABLE, so a table that already
        // has the column is not altered a second time. Resetting "updatestanic" to 0 makes the
        // daily check below refresh the stations at once, and "upgradefastscan" = 1 tells
        // UpdateStanice to copy fastscan values into the favourites afterwards.
        if (fdbPreferences.getInt("upgradefastscan",0) == 0) {
            if (!fdbDatabaseHelper.columnExists("fastscan", fdbDatabaseHelper.getTableTvoblibene())) {
                fdbDatabaseHelper.execSQL("ALTER TABLE " + fdbDatabaseHelper.getTableTvoblibene() + " ADD COLUMN fastscan INTEGER DEFAULT 0");
            }
            if (!fdbDatabaseHelper.columnExists("fastscan", fdbDatabaseHelper.getTableTvstanice())) {
                fdbDatabaseHelper.execSQL("ALTER TABLE " + fdbDatabaseHelper.getTableTvstanice() + " ADD COLUMN fastscan INTEGER DEFAULT 0");
            }

            AppPreferences.Editor editor = fdbPreferences.edit();
            editor.putLong("updatestanic",0);
            editor.putLong("upgradefastscan",1);
            editor.apply();
        }

        // Header setting items. Their identifiers are routed in onProfileChanged, and two of them
        // open login-only pages that show a toast when the user is logged out.
        mMujprofilBtn = new ProfileSettingDrawerItem().withName(getResources().getString(R.string.muj_profil)).withIcon(GoogleMaterial.Icon.gmd_person).withIdentifier(MENU_MUJ_PROFIL); // MUJ PROFIL
        mMojefilmyBtn = new ProfileSettingDrawerItem().withName(getResources().getString(R.string.moje_filmy)).withIcon(GoogleMaterial.Icon.gmd_assignment).withIdentifier(MENU_MOJE_FILMY); // MOJE FILMY
        mMojenejBtn = new ProfileSettingDrawerItem().withName(getResources().getString(R.string.moje_nej)).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(MENU_MOJE_NEJ); // MOJE NEJ

        // The profile starts empty. RefreshLog fills in its name, email and icon once the header
        // exists.
        mProfile = new ProfileDrawerItem().withIdentifier(100);

        // The sign-in and sign-out buttons are not added here; RefreshLog adds the one that fits
        // the login state. withSavedInstance lets the header restore its state after the activity
        // is recreated.
        mDrawerHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.drawable.header1)
                .addProfiles(
                    mProfile, mMujprofilBtn, mMojefilmyBtn, mMojenejBtn   // nepřihlášený a prázdný profil
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        Log.d("profile position",String.valueOf(profile.getIdentifier()));
                        // Identifier 100 is the profile entry itself; MENU_PRIHLASIT and
                        // MENU_ODHLASIT are the sign-in and sign-out items that RefreshLog swaps in.
                        if (profile instanceof IDrawerItem && profile.getIdentifier() == 100) {
                            // Tapping the profile entry opens the user's own profile when logged
                            // in, and the sign-in form otherwise.
                            if (fdbPreferences.getBoolean("log", false) == true) {
                                menuFragment(FragmentProfile.class, "profile", null);
                            } else {
                                menuFragment(FragmentSignin.class, "signin", null);   // přihlašovací formulář
                            }
                        } else if (profile instanceof IDrawerItem && (profile.getIdentifier() == MENU_PRIHLASIT || profile.getIdentifier() == MENU_ODHLASIT)) {
                            // A logged-in user is asked to confirm sign-out in a dialog that
                            // cannot be dismissed by tapping outside. A logged-out user goes
                            // straight to the sign-in form.
                            if (fdbPreferences.getBoolean("log", false) == true) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                                // set title
                                alertDialogBuilder.setTitle( getResources().getString(R.string.odhlaseni) );

                                // set dialog message
                                alertDialogBuilder.setMessage( getResources().getString(R.string.opravdu_se_chcete_odhlasit) )
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Each key is cleared through its own editor. The
                                                // order matters: these writes come before
                                                // RefreshLog, which reads "log", "email", "nick" and
                                                // "avatar" back to rebuild the header in the
                                                // logged-out state.
                                                AppPreferences.Editor editor = fdbPreferences.edit();
                                                editor.putBoolean("log", false);
                                                editor.apply();

                                                editor = fdbPreferences.edit();
                                                editor.putString("email", "");
                                                editor.apply();

                                                editor = fdbPreferences.edit();
                                                editor.putString("md5heslo", "");
                                                editor.apply();

                                                editor = fdbPreferences.edit();
                                                editor.putString("nick", "");
                                                editor.apply();

                                                editor = fdbPreferences.edit();
                                                editor.putString("avatar", "");
                                                editor.apply();

                                                RefreshLog();
                                                menuFragment(FragmentSignin.class, "signin", null);   // přihlašovací formulář

                                                // The static credential copies in FdbHelper are
                                                // cleared as well; RefreshLog has already blanked
                                                // FdbHelper.email and md5heslo, and these setters do
                                                // the same through their methods.
                                                FdbHelper.showToastSuccess(MainActivity.this, getResources().getString(R.string.byli_jste_uspesne_odhlaseni));
                                                FdbHelper.setEmail("");
                                                FdbHelper.setMD5Heslo("");

                                                // The sign-out event is sent to analytics only when
                                                // a tracker was obtained in onCreate.
                                                if (mTracker != null) {
                                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("log").setAction("Odhl\u00e1\u0161en\u00ed").build());
                                                }
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.ne),new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                                // This is the only path that returns true, and it runs right after
                                // the confirmation dialog has been shown. Every other path falls
                                // through to the false at the end.
                                return true;
                            } else {
                                menuFragment(FragmentSignin.class, "signin", null);   // přihlašovací formulář
                            }
                        } else if (profile instanceof IDrawerItem && profile.getIdentifier() == MENU_MUJ_PROFIL){
                            if (fdbPreferences.getBoolean("log", false) == true) {
                                // The user's own profile page is added on top of the container and
                                // pushed to the back stack directly, without going through
                                // menuFragment. So no screen hit is sent, no tag is set and
                                // mCurrentFragmentTag keeps its old value. An id of 0 together
                                // with the stored email is passed to the fragment as arguments.
                                FragmentManager fragmentManager = getSupportFragmentManager();

                                FragmentUProfile mFragmentAdd = new FragmentUProfile();
                                Bundle mBundleAdd = new Bundle();
                                mBundleAdd.putInt("id", 0);
                                mBundleAdd.putString("email", fdbPreferences.getString("email", ""));
                                mFragmentAdd.setArguments(mBundleAdd);

                                fragmentManager.beginTransaction().add(R.id.flContent,
                                        mFragmentAdd , null).addToBackStack(null).commit();
                            } else {
                                FdbHelper.showToastInfo(getApplicationContext(), getResources().getString(R.string.nejdrive_se_prihlaste_zaregistrujte));
                            }
                        } else if (profile instanceof IDrawerItem && profile.getIdentifier() == MENU_MOJE_FILMY) {
                            if (fdbPreferences.getBoolean("log", false) == true) {
                                menuFragment(FragmentMojefilmy.class, "mojefilmy", null);
                            } else {
                                FdbHelper.showToastInfo(getApplicationContext(), getResources().getString(R.string.moje_film_jsou_dostupne_pouze_pro_prihlasene));
                            }
                        } else if (profile instanceof IDrawerItem && profile.getIdentifier() == MENU_MOJE_NEJ) {
                            if (fdbPreferences.getBoolean("log", false) == true) {
                                menuFragment(FragmentMojenej.class, "mojenej", null);
                            } else {
                                FdbHelper.showToastInfo(getApplicationContext(), getResources().getString(R.string.moje_nej_jsou_dostupne_pouze_pro_prihlasene));
                            }
                        }
                        // False for every case handled above except the sign-out dialog, which
                        // returns true earlier.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // withHasStableIds relies on the identifiers set on each item below. Section headers get
        // no identifier that matches any branch of the click listener, so clicking one does
        // nothing here.
        mDrawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(mToolbar)
                .withHasStableIds(true)
                .withItemAnimator(new AlphaCrossFadeAnimator())
                .withAccountHeader( mDrawerHeader ) //set the AccountHeader we created earlier for the header
                .addDrawerItems(
                new PrimaryDrawerItem().withName(R.string.vyhledat_film_ci_osobnost).withIcon(GoogleMaterial.Icon.gmd_search).withIdentifier(MENU_VYHLEDAT).withSelectable(true),
                new SectionDrawerItem().withName(R.string.tv_program),
                new PrimaryDrawerItem().withName(R.string.prave_bezi).withIcon(GoogleMaterial.Icon.gmd_live_tv).withIdentifier(MENU_PRAVE_BEZI).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.tv_program).withIcon(GoogleMaterial.Icon.gmd_playlist_play).withIdentifier(MENU_TV_PROGRAM).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.menu_casova_osa).withIcon(GoogleMaterial.Icon.gmd_view_quilt).withIdentifier(MENU_CASOVA_OSA).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.menu_oblibene_stanice).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(MENU_OBLIBENE_STANICE).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.hledat_v_tv_programu).withIcon(GoogleMaterial.Icon.gmd_search).withIdentifier(MENU_HLEDAT_TV).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.tv_tipy).withIcon(GoogleMaterial.Icon.gmd_warning).withIdentifier(MENU_TV_TIPY).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.moje_filmy_v_tv).withIcon(GoogleMaterial.Icon.gmd_assignment).withIdentifier(MENU_MOJE_FILMY_V_TV).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.upozorneni).withIcon(GoogleMaterial.Icon.gmd_alarm).withIdentifier(MENU_TV_UPOZORNENI).withSelectable(true),
                new SectionDrawerItem().withName(R.string.program_kin),
                new PrimaryDrawerItem().withName(R.string.prave_v_kinech).withIcon(GoogleMaterial.Icon.gmd_access_time).withIdentifier(MENU_PREMIERY).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.program_kin).withIcon(GoogleMaterial.Icon.gmd_view_list).withIdentifier(MENU_PROGRAM_KIN).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.kina_v_okoli).withIcon(GoogleMaterial.Icon.gmd_gps_fixed).withIdentifier(MENU_KINA_OKOLI).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.menu_oblibena_kina).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(MENU_OBLIBENA_KINA).withSelectable(true),
                new SectionDrawerItem().withName(R.string.fdb_cz),
                new PrimaryDrawerItem().withName(R.string.magazin).withIcon(GoogleMaterial.Icon.gmd_featured_play_list).withIdentifier(MENU_MAGAZIN).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.premiery_dle_roku).withIcon(GoogleMaterial.Icon.gmd_timelapse).withIdentifier(MENU_PREMIERY_DLE_ROKU).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.prave_na_dvd).withIcon(GoogleMaterial.Icon.gmd_disc_full).withIdentifier(MENU_DVD).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.prave_na_blu).withIcon(GoogleMaterial.Icon.gmd_disc_full).withIdentifier(MENU_BLU).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.nej).withIcon(GoogleMaterial.Icon.gmd_star).withIdentifier(MENU_NEJ).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.nejoblibenejsi).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(MENU_OBLIBENE).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.nejvice).withIcon(GoogleMaterial.Icon.gmd_assessment).withIdentifier(MENU_NEJVICE).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.uzivatele).withIcon(GoogleMaterial.Icon.gmd_person).withIdentifier(MENU_UZIVATELE).withSelectable(true),
                new SectionDrawerItem().withName(R.string.moje_fdbcz),
                new PrimaryDrawerItem().withName(R.string.moje_filmy).withIcon(GoogleMaterial.Icon.gmd_assignment).withIdentifier(MENU_MOJE_FILMY).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.moje_nej).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(MENU_MOJE_NEJ).withSelectable(true),
                new SectionDrawerItem().withName(R.string.aplikace),
                new PrimaryDrawerItem().withName(R.string.nastaveni).withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(MENU_NASTAVENI).withSelectable(true),
                new PrimaryDrawerItem().withName(R.string.o_aplikaci).withIcon(GoogleMaterial.Icon.gmd_info).withIdentifier(MENU_ABOUT).withSelectable(true)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position,  IDrawerItem drawerItem) {
                        Log.d("menu position",String.valueOf(position));
                        if (drawerItem != null) {
                            Log.d("menu identifier",String.valueOf(drawerItem.getIdentifier()));

                            // Each branch opens a screen through menuFragment under a fixed tag.
                            // That tag also decides, inside menuFragment, whether an existing
                            // fragment is reused and whether the screen gets an options menu.
                            if (drawerItem.getIdentifier() == MENU_PRAVE_BEZI) {         // PRÁVĚ BĚŽÍ
                                menuFragment(FragmentPraveBezi.class, "pravebezi", null);
                            } else if (drawerItem.getIdentifier() == MENU_TV_PROGRAM) {                   // TV PROGRAM
                                Bundle bundle = new Bundle();

                                TvStanice tvStaniceS = null;
                                // The TV program opens on the first favourite station. When there
                                // are no favourites, it falls back to a hard-coded station with id
                                // 20 and type 3.
                                List<TvStanice> tvStaniceList = fdbDatabaseHelper.getTvOblibene();
                                if (tvStaniceList.size() > 0) {
                                    tvStaniceS = tvStaniceList.get(0);
                                } else {
                                    tvStaniceS = new TvStanice();                                   // AXN
                                    tvStaniceS.id = 20;
                                    tvStaniceS.name = "AXN";
                                    tvStaniceS.logo = "axn.png";
                                    tvStaniceS.type = 3;
                                }

                                bundle.putSerializable("tvstanice", tvStaniceS);
                                // An empty date is passed for this screen, the same as when the
                                // screen is opened from a launching intent below.
                                bundle.putString("date", "");

                                menuFragment(FragmentTvProgram.class, "tvprogram", bundle);
                            } else if (drawerItem.getIdentifier() == MENU_CASOVA_OSA) {
                                Bundle bundle = new Bundle();
                                bundle.putString("date", "");

                                menuFragment(FragmentTvOsa.class, "tvosa", bundle);
                            } else if (drawerItem.getIdentifier() == MENU_HLEDAT_TV) {  // HLEDAT V TV
                                menuFragment(FragmentHledatTv.class, "hledattv", null);
                            } else if (drawerItem.getIdentifier() == MENU_TV_TIPY) {                    // TV TIPY
                                menuFragment(FragmentTvTipy.class, "tvtipy", null);
                            } else if (drawerItem.getIdentifier() == MENU_MOJE_FILMY_V_TV) {                    // MOJE FILMY V TV
                                // Login-only items check the "log" preference. A logged-out user
                                // is sent to the sign-in form, and a toast explains why.
                                if (fdbPreferences.getBoolean("log", false) == true) {
                                    menuFragment(FragmentMfTv.class, "mojefilmyvtv", null);
                                } else {
                                    menuFragment(FragmentSignin.class, "signin", null);
                                    FdbHelper.showToastInfo(getApplicationContext(), getResources().getString(R.string.moje_filmy_v_tv_jsou_dostupne_pouze_pro_prihlasene));
                                }
                            } else if (drawerItem.getIdentifier() == MENU_PREMIERY) {                   // PRÁVĚ V KINECH
                                menuFragment(FragmentKinoPremiery.class, "kinopremiery", null);
                            } else if (drawerItem.getIdentifier() == MENU_PROGRAM_KIN) {                   // PROGRAM KIN
                                menuFragment(FragmentKinoKraje.class, "kinokraje", null);
                            } else if (drawerItem.getIdentifier() == MENU_KINA_OKOLI) {                 // KINA V OKOLÍ
                                // From API 23 (the release after LOLLIPOP_MR1), location
                                // permission must be granted at run time. When it is missing, the
                                // request's result arrives in onRequestPermissionsResult, which
                                // opens the screen once permission is granted.
                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                                    if(isLOCATIONAllowed()){
                                        ShowKinoOkoli();
                                    } else {
                                        requestLOCATIONPermission();
                                    }
                                } else{
                                    ShowKinoOkoli();
                                }
                            } else if (drawerItem.getIdentifier() == MENU_VYHLEDAT) {      // VYHLEDAT
                                menuFragment(FragmentHledat.class, "hledat", null);
                            } else if (drawerItem.getIdentifier() == MENU_MAGAZIN) {                    // MAGAZIN
                                menuFragment(FragmentMagazin.class, "magazin", null);
                            } else if (drawerItem.getIdentifier() == MENU_PREMIERY_DLE_ROKU) {
                                menuFragment(FragmentRoky.class, "premieryroky", null);
                            } else if (drawerItem.getIdentifier() == MENU_DVD) {                        // PRÁVĚ NA DVD
                                menuFragment(FragmentDvd.class, "dvd", null);
                            } else if (drawerItem.getIdentifier() == MENU_BLU) {                        // PRÁVĚ NA BLU
                                menuFragment(FragmentBluray.class, "bluray", null);
                            } else if (drawerItem.getIdentifier() == MENU_NEJ) {                       // NEJ - 0
                                // The top-rated list opens with type 0 and genre id 0. The lists
                                // below also pass type 0.
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);
                                bundle.putInt("zanr_id", 0);

                                menuFragment(FragmentNej.class, "nej", bundle);
                            } else if (drawerItem.getIdentifier() == MENU_OBLIBENE) {                       // MENU_OBLIBENE
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);

                                menuFragment(FragmentOblibene.class, "oblibene", bundle);
                            } else if (drawerItem.getIdentifier() == MENU_NEJVICE) {                   // NEJVICE
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);

                                menuFragment(FragmentNejvice.class, "nejvice", bundle);
                            } else if (drawerItem.getIdentifier() == MENU_UZIVATELE) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);

                                menuFragment(FragmentUzivatele.class, "uzivatele", bundle);
                            } else if (drawerItem.getIdentifier() == MENU_NASTAVENI) {                  // NASTAVENI
                                menuFragment(FragmentSettings.class, "nastaveni", null);
                            } else if (drawerItem.getIdentifier() == MENU_ABOUT) {                  // ABOUT
                                menuFragment(FragmentAbout.class, "about", null);
                            } else if (drawerItem.getIdentifier() == MENU_OBLIBENE_STANICE) {           // OBLIBENE STANICE
                                menuFragment(BoardFragment.class, "oblibenestanice", null);
                            } else if (drawerItem.getIdentifier() == MENU_OBLIBENA_KINA) {              // OBLIBENA KINA
                                menuFragment(FragmentKinoOblibene.class, "kinooblibene", null);
                            } else if (drawerItem.getIdentifier() == MENU_TV_UPOZORNENI) {                   // TV UPOZORNENI
                                menuFragment(FragmentNotify.class, "upozorneni", null);
                            } else if (drawerItem.getIdentifier() == MENU_MOJE_FILMY) {                   // MOJE FILMY
                                if (fdbPreferences.getBoolean("log", false) == true) {
                                    menuFragment(FragmentMojefilmy.class, "mojefilmy", null);
                                } else {
                                    menuFragment(FragmentSignin.class, "signin", null);
                                    FdbHelper.showToastInfo(getApplicationContext(), getResources().getString(R.string.moje_film_jsou_dostupne_pouze_pro_prihlasene));
                                }
                            } else if (drawerItem.getIdentifier() == MENU_MOJE_NEJ) {                   // MOJE NEJ
                                if (fdbPreferences.getBoolean("log", false) == true) {
                                    menuFragment(FragmentMojenej.class, "mojenej", null);
                                } else {
                                    menuFragment(FragmentSignin.class, "signin", null);
                                    FdbHelper.showToastInfo(getApplicationContext(), getResources().getString(R.string.moje_nej_jsou_dostupne_pouze_pro_prihlasene));
                                }
                            }
                        }
                        // Returns false after every item, including unmatched ones.
                        return false;
                    }
                })
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                          // Hides any open soft keyboard, for example from a search field, as soon
                          // as the drawer is fully open.
                          FdbHelper.hideSoftKeyboard(drawerView);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }
                })
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(false)
                .build();

        /* Intents */
        Bundle bundle = getIntent().getExtras();

        // Values stay 0 when the intent has no extras. tvosa takes precedence over tvid in both
        // branches below, so an intent carrying both opens the time axis.
        int tv_id = 0;
        int tv_osa = 0;
        if (bundle != null) {
            tv_id = bundle.getInt("tvid", 0);
            tv_osa = bundle.getInt("tvosa", 0);

            Log.d("bundle",Integer.toString(tv_osa));
        };

        // A null saved state means a fresh start. In that case the background station refresh runs
        // and a start screen is chosen. On a re-creation the fragment manager has already restored
        // the fragments.
        if (savedInstanceState == null) {   // nastaveni na Fragment onCreate
            Log.d("savedInstanceState","null");

            // Sets a default toolbar title, which updateTitleAndDrawer later replaces as fragments
            // come to the top.
            setTopTitle("Fdb.cz");
            mDrawerHeader.setActiveProfile(mProfile);
            // Runs off the UI thread because it touches the database. It first seeds default
            // favourite stations when none exist. It then refreshes stations when the table is
            // empty or when the last refresh is stale: with "updatestanic" = 1000, the limit is
            // 1000 + 86400 = 87400, so a current timestamp of 90000 triggers UpdateStanice.
            new Thread(new Runnable() {
                public void run() {
                    if (fdbDatabaseHelper.getTvOblibene().size() == 0) {
                        fdbDatabaseHelper.defaultTvOblibene();
                    }

                    long updatetime = fdbPreferences.getLong("updatestanic",0);
                    updatetime = updatetime + (60*1440); // +24 hodin
                    long timestamp = FdbHelper.getTimestamp();

                    if (fdbDatabaseHelper.getTvStanice().size() == 0)
                        UpdateStanice();
                    else if (updatetime < timestamp)
                        UpdateStanice();
                }
            }).start();
            // jinak Pravé běží

            if (tv_osa > 0) {
                // The time axis opens without arguments here, while the drawer entry passes an
                // empty "date".
                menuFragment(FragmentTvOsa.class, "tvosa", null);
            } else if (tv_id > 0) {
                // The station for the program screen is rebuilt from intent extras. A missing logo
                // or name becomes an empty string, and a missing type becomes 0.
                String tv_logo = bundle.getString("tvlogo", "");
                String tv_name = bundle.getString("tvname", "");
                int tv_type = bundle.getInt("tvtype", 0);

                TvStanice tvStanice = new TvStanice();
                tvStanice.id = tv_id;
                tvStanice.setLogo(tv_logo);
                tvStanice.name  = tv_name;
                tvStanice.type  = tv_type;

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("tvstanice", tvStanice);
                bundle2.putString("date", "");

                menuFragment(FragmentTvProgram.class, "tvprogram", bundle2);
            } else{
                // This runs menuFragment and mDrawer.setSelection on the UI thread, where fragment
                // commits and drawer updates are expected.
                runOnUiThread(new Runnable() {
                public void run() {

                        // Maps the stored start-screen number to a screen. Only case 0 also
                        // highlights the running-now drawer item; case 1 opens the same screen
                        // without highlighting. Case 8 goes through the same permission check as
                        // the drawer item, and any number outside 0 to 9 falls back to the
                        // running-now screen.
                        switch (fdbPreferences.getInt("uvodni_obrazovka", 0)) {
                            case 0:
                                menuFragment(FragmentPraveBezi.class, "pravebezi", null);
                                mDrawer.setSelection(MENU_PRAVE_BEZI,false);
                                break;
                            case 1: // prave bezi
                                menuFragment(FragmentPraveBezi.class, "pravebezi", null);
                                break;
                            case 2: // tv program
                                menuFragment(FragmentTvProgram.class, "tvprogram", null);
                                break;
                            case 3: // tv osa
                                menuFragment(FragmentTvOsa.class, "tvosa", null);
                                break;
                            case 4: // hledat tv
                                menuFragment(FragmentHledatTv.class, "hledattv", null);
                                break;
                            case 5: // tv tipy
                                menuFragment(FragmentTvTipy.class, "tvtipy", null);
                                break;
                            case 6: // prave v kinech
                                menuFragment(FragmentKinoPremiery.class, "kinopremniery", null);
                                break;
                            case 7: // program kin
                                menuFragment(FragmentKinoKraje.class, "kinokraje", null);
                                break;
                            case 8: // kina okoli
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    if (isLOCATIONAllowed()) {
                                        ShowKinoOkoli();
                                    } else {
                                        requestLOCATIONPermission();
                                    }
                                } else {
                                    ShowKinoOkoli();
                                }
                                break;
                            case 9: // oblibena kina
                                menuFragment(FragmentKinoOblibene.class, "kinooblibene", null);
                                break;
                            default:
                                menuFragment(FragmentPraveBezi.class, "pravebezi", null);
                        }

                    }
                });
            }
        } else {
            // On a restore the launching intent's extras are routed again the same way as on a
            // fresh start. Without them, only the title is refreshed for the fragment that was
            // restored into the container.
            Log.d("savedInstanceState",String.valueOf(tv_id));

            if (tv_osa > 0) {
                menuFragment(FragmentTvOsa.class, "tvosa", null);
            } else if (tv_id > 0) {
                String tv_logo = bundle.getString("tvlogo", "");
                String tv_name = bundle.getString("tvname", "");
                int tv_type = bundle.getInt("tvtype", 0);

                TvStanice tvStanice = new TvStanice();
                tvStanice.id = tv_id;
                tvStanice.setLogo(tv_logo);
                tvStanice.name  = tv_name;
                tvStanice.type  = tv_type;

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("tvstanice", tvStanice);
                bundle2.putString("date", "");

                menuFragment(FragmentTvProgram.class, "tvprogram", bundle2);

                Log.d("stanice start",tv_name);
            } else {
                // Refresh title and drawer for the restored fragment
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
                if (currentFragment != null) {
                    updateTitleAndDrawer(currentFragment);
                }
            }
        }

        // onCreate already runs on the UI thread, so runOnUiThread runs this block straight away.
        // The cache time falls back to 8 when no value is stored, and RefreshLog puts the right
        // profile and sign-in or sign-out button into the header built above.
        runOnUiThread(new Runnable() {
            public void run() {

                FdbHelper.cachetime = fdbPreferences.getInt("platnost_docasna", 8);
                RefreshLog();

            }
        });

        // Refresh title and drawer on fragment backstack change
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Fires after every push and pop, including the back-stack pops in onBackPressed.
                // The title follows whichever fragment is now topmost in flContent, and the null
                // check covers an emptied container.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
                if (currentFragment != null) {
                    updateTitleAndDrawer(currentFragment);
                }
            }
        });
    }

    // True from API 23, the first release after LOLLIPOP_MR1 that asks for dangerous permissions
    // at run time.
    protected boolean shouldAskPermissions() {       // pro api 23 a vyšší potřebuji dodatečná oprávnění
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    // Asks for external storage read and write with request code 200. The answer arrives
    // asynchronously in onRequestPermissionsResult.
    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    // The null check keeps calls safe before onCreate has found the title view.
    public void setTopTitle(String menutitle) {
        if (mTopTitle != null)
            mTopTitle.setText(menutitle);
    }

    // Fragments can add their own views to this panel. updateTitleAndDrawer removes the toplogo
    // and topname views again when a different screen comes to the top.
    public RelativeLayout getTopPanel() {
        return mTopPanel;
    }

    // Matches on the full class name of the topmost fragment. The logo and name views are removed
    // for any screen except the TV program, so that screen keeps its own header while its title is
    // set to empty. A fragment class with no branch keeps whatever title was shown before.
    private void updateTitleAndDrawer(Fragment fragment) {
        String fragClassName = fragment.getClass().getName();

        if (!fragClassName.equals(FragmentTvProgram.class.getName())) {
            View currentToplogo = mTopPanel.findViewById(R.id.toplogo);
            if (currentToplogo != null)
                mTopPanel.removeView(currentToplogo);

            View currentTopname = mTopPanel.findViewById(R.id.topname);
            if (currentTopname != null)
                mTopPanel.removeView(currentTopname);
        }

        if (fragClassName.equals(FragmentSignup.class.getName())) {
            setTopTitle( getResources().getString(R.string.prihlasit_se) );
        } else if (fragClassName.equals(FragmentSignin.class.getName())) {
            setTopTitle( getResources().getString(R.string.prihlasit_se) );
        } else if (fragClassName.equals(FragmentOsobnostPage.class.getName())) {
            setTopTitle(mTitleOsobnost);
        } else if (fragClassName.equals(FragmentFilmPage.class.getName())) {
            setTopTitle(mTitleFilm);
        } else if (fragClassName.equals(FragmentPraveBezi.class.getName())) {
            setTopTitle(getResources().getString(R.string.prave_bezi));
        } else if (fragClassName.equals(FragmentHledat.class.getName())) {
            setTopTitle(getResources().getString(R.string.vyhledat_film_ci_osobnost));
        } else if (fragClassName.equals(FragmentTvProgram.class.getName())) {
            setTopTitle("");
        } else if (fragClassName.equals(FragmentTvOsa.class.getName())) {
            setTopTitle(getResources().getString(R.string.casova_osa));
        } else if (fragClassName.equals(BoardFragment.class.getName())) {
            setTopTitle(getResources().getString(R.string.oblibene_stanice));
        } else if (fragClassName.equals(FragmentHledatTv.class.getName())) {
            setTopTitle(getResources().getString(R.string.hledat_v_tv_programu));
        } else if (fragClassName.equals(FragmentTvTipy.class.getName())) {
            setTopTitle(getResources().getString(R.string.tv_tipy));
        } else if (fragClassName.equals(FragmentNotify.class.getName())) {
            setTopTitle(getResources().getString(R.string.upozorneni_na_porad));
        } else if (fragClassName.equals(FragmentKinoKina.class.getName())) {
            setTopTitle( getResources().getString(R.string.vyberte_kino) );
        } else if (fragClassName.equals(FragmentKinoMesta.class.getName())) {
            setTopTitle( getResources().getString(R.string.vyberte_mesto) );
        } else if (fragClassName.equals(FragmentKinoKraje.class.getName())) {
            setTopTitle( getResources().getString(R.string.vyberte_kraj) );
        } else if (fragClassName.equals(FragmentKinoOkoli.class.getName())) {
            setTopTitle( getResources().getString(R.string.kina_v_okoli) );
        } else if (fragClassName.equals(FragmentKinoPremiery.class.getName())) {
            setTopTitle( getResources().getString(R.string.prave_v_kinech) );
        } else if (fragClassName.equals(FragmentKinoOblibene.class.getName())) {
            setTopTitle( getResources().getString(R.string.oblibena_kina) );
        } else if (fragClassName.equals(FragmentMagazin.class.getName())) {
            setTopTitle(getResources().getString(R.string.magazin));
        } else if (fragClassName.equals(FragmentRoky.class.getName())) {
            setTopTitle(getResources().getString(R.string.vyberte_rok));
        } else if (fragClassName.equals(FragmentPremiery.class.getName())) {
            setTopTitle(getResources().getString(R.string.premiery) + " " + mTitlePremieryRok);
        } else if (fragClassName.equals(FragmentDvd.class.getName())) {
            setTopTitle(getResources().getString(R.string.prave_na_dvd));
        } else if (fragClassName.equals(FragmentBluray.class.getName())) {
            setTopTitle(getResources().getString(R.string.prave_na_blu));
        } else if (fragClassName.equals(FragmentNej.class.getName())) {
            setTopTitle(getResources().getString(R.string.nej));
        } else if (fragClassName.equals(FragmentOblibene.class.getName())) {
            setTopTitle(getResources().getString(R.string.nejoblibenejsi));
        } else if (fragClassName.equals(FragmentNejvice.class.getName())) {
            setTopTitle(getResources().getString(R.string.nejvice));
        } else if (fragClassName.equals(FragmentSettings.class.getName())) {
            setTopTitle(getResources().getString(R.string.nastaveni));
        } else if (fragClassName.equals(FragmentAbout.class.getName())) {
            setTopTitle(getResources().getString(R.string.o_aplikaci));
        } else if (fragClassName.equals(FragmentMojefilmy.class.getName())) {
            setTopTitle(getResources().getString(R.string.moje_filmy));
        } else if (fragClassName.equals(FragmentMojenej.class.getName())) {
            setTopTitle(getResources().getString(R.string.moje_nejoblibenejsi));
        } else if (fragClassName.equals(FragmentUProfile.class.getName())) {
            setTopTitle( getResources().getString(R.string.profil_uzivatele) );
        } else if (fragClassName.equals(FragmentUzivatele.class.getName())) {
            setTopTitle( getResources().getString(R.string.uzivatele) );
        } else if (fragClassName.equals(FragmentUzivateleAkce.class.getName())) {
            setTopTitle( mTitleUzivateleAkce );
        } else if (fragClassName.equals(FragmentMfTv.class.getName())) {
            setTopTitle(getResources().getString(R.string.moje_filmy_v_tv));
        }
    }


    public void RefreshLog() {
        IconicsDrawable iconicsDrawable = null;
        // Reads the login flag and rebuilds the profile from stored values. In both states the
        // opposite button is removed by identifier before the matching one is added. For example,
        // after sign-out MENU_ODHLASIT is removed and a new sign-in button with MENU_PRIHLASIT is
        // added.
        if (fdbPreferences.getBoolean("log", false)) {
            String email = fdbPreferences.getString("email", "");
            String nick = fdbPreferences.getString("nick","");
            String avatar = fdbPreferences.getString("avatar","");

            // FdbHelper's static fields mirror the stored credentials for code that reads them
            // from there instead of from the preferences.
            FdbHelper.email = email;
            FdbHelper.md5heslo = fdbPreferences.getString("md5heslo", "");

            mProfile.withName(nick);
            mProfile.withEmail(email);

            // An empty avatar gets a 100 dp face icon. Otherwise the URL passes through
            // FdbHelper.replaceHttps and is loaded by the Picasso-backed loader set up in
            // onCreate.
            if (avatar.equals("")) {
                iconicsDrawable = new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_face).colorRes(R.color.colorInvert).sizeDp(100);
                mProfile.withIcon( iconicsDrawable );
            } else {
                avatar = FdbHelper.replaceHttps(avatar);
                mProfile.withIcon(avatar);
            }

            // updateProfile pushes the changed name, email and icon into the header, and
            // setActiveProfile makes that profile the one shown.
            mDrawerHeader.updateProfile(mProfile);
            mDrawerHeader.setActiveProfile(mProfile);

            mDrawerHeader.removeProfileByIdentifier(MENU_PRIHLASIT);
            mOdhlasitBtn = new ProfileSettingDrawerItem().withName(this.getResources().getString(R.string.odhlasitse)).withIcon(FontAwesome.Icon.faw_sign_out).withIdentifier(MENU_ODHLASIT); // ODHLASIT
            mDrawerHeader.addProfiles( mOdhlasitBtn );
        } else {
            // The logged-out profile gets an empty name, a fixed placeholder text in the email
            // slot and the same face icon used for users without an avatar.
            iconicsDrawable = new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_face).colorRes(R.color.colorInvert).sizeDp(100);

            FdbHelper.email = "";
            FdbHelper.md5heslo = "";

            mProfile.withName("");
            mProfile.withEmail("Nep\u0159ihl\u00e1\u0161en\u00fd u\u017eivatel");
            mProfile.withIcon( iconicsDrawable );

            mDrawerHeader.updateProfile(mProfile);
            mDrawerHeader.setActiveProfile(mProfile);

            mDrawerHeader.removeProfileByIdentifier(MENU_ODHLASIT);
            mPrihlasitBtn = new ProfileSettingDrawerItem().withName(this.getResources().getString(R.string.prihlasit_se)).withIcon(GoogleMaterial.Icon.gmd_account_box).withIdentifier(MENU_PRIHLASIT); // PRIHLASIT
            mDrawerHeader.addProfiles( mPrihlasitBtn );
        }

        Log.d("RefreshLog","refresh");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets another component send an intent to this existing activity that asks it to redraw
        // the header, by putting "RefreshLog" into the "methodName" extra. Any other value is
        // ignored.
        String name = intent.getStringExtra("methodName");
        if (name != null) {
            if (name.equals("RefreshLog")) {
                RefreshLog();
            }
        }
    }

    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }

    // Returns "" when the key is absent or holds JSON null. For a non-string value,
    // JSONObject.getString returns its string form, so the number 5 comes back as "5".
    public String GetJsonString(JSONObject oObject,String oVar) {
        String mStr = "";
        try {
            if ( oObject.has(oVar) && !oObject.isNull(oVar) )
                mStr = oObject.getString(oVar);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mStr;
    }

    // Integer.parseInt throws NumberFormatException for null as well as for bad text, so "12"
    // gives 12, while "abc", "" and null all give defValue.
    public static int parseInteger(String mText,int defValue) {
        int mNum = defValue;
        try {
            mNum = Integer.parseInt(mText);
        } catch (final NumberFormatException e) {
            return defValue;
        }

        return mNum;
    }

    public void UpdateStanice() {
        // Code 10 selects the station-list endpoint in FdbHelper. The request is asynchronous, so
        // this method returns before any data arrives, and all table updates happen in the
        // callbacks.
        String url = FdbHelper.get_api_url(10,"");
        Log.d("Url",url);

        FdbHelper.getRequestBase(this, url).build()
        .getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                try {
                    // A missing "data" array throws and is caught, which leaves the table
                    // untouched. The table is cleared only when the array holds at least one
                    // entry, so an empty reply keeps the old stations.
                    JSONArray jArray = response.getJSONArray("data");
                    Log.d("gentime",response.getString("gentime"));
                    if (jArray!=null) {
                        if (jArray.length() > 0) {
                            fdbDatabaseHelper.deleteTvStanice(); // odstraneni vsech zaznamu
                        }

                        for (int i=0;i < jArray.length();i++) {
                            JSONObject jObject = jArray.getJSONObject(i);

                            TvStanice tv = new TvStanice();
                            // Numeric fields parse to 0 when they are missing or not numeric, so a
                            // station without "fastscan" is stored with 0.
                            tv.id = FdbHelper.parseInteger( FdbHelper.getJsonString(jObject, "id"), 0);
                            tv.name = FdbHelper.getJsonString(jObject, "name");
                            tv.logo = FdbHelper.getJsonString(jObject, "logo");
                            tv.type = FdbHelper.parseInteger( FdbHelper.getJsonString(jObject, "type"), 0);
                            tv.fastscan = FdbHelper.parseInteger( FdbHelper.getJsonString(jObject, "fastscan"), 0);

                            fdbDatabaseHelper.addTvStanice(tv);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success is judged by reading the table back. Only a non-empty table stamps
                // "updatestanic", which the daily check in onCreate compares against.
                final List<TvStanice> tvStanice = fdbDatabaseHelper.getTvStanice();
                if (tvStanice.size() > 0) {
                    Log.d("update stanic","ok");

                    AppPreferences.Editor editor = fdbPreferences.edit();
                    editor.putLong("updatestanic", FdbHelper.getTimestamp());
                    editor.apply();

                    // Runs once after the schema upgrade. Each favourite gets the fastscan value
                    // of the station with the same id, and the inner loop stops at the first
                    // match. A favourite with no matching station keeps the column default of 0.
                    // Setting the marker to 2 stops this block on later refreshes.
                    if (fdbPreferences.getInt("upgradefastscan",0) == 1) {
                        // převzetí hodnoty fastscan do oblíbených stanic
                        int tv_id = 0;
                        List<TvStanice> tvOblibene = fdbDatabaseHelper.getTvOblibene();
                        for (int i=0;i < tvOblibene.size();i++) {
                            TvStanice stanice = tvOblibene.get(i);
                            tv_id = stanice.id;

                            for (int x=0;x < tvStanice.size();x++) {
                                TvStanice tv = tvStanice.get(x);
                                if (tv.id == stanice.id) {
                                    ContentValues values = new ContentValues();
                                    values.put("fastscan", String.valueOf(tv.fastscan));

                                    fdbDatabaseHelper.update(values,"tv_id", tv_id, fdbDatabaseHelper.getTableTvoblibene());
                                    break;
                                }
                            }
                        }

                        editor = fdbPreferences.edit();
                        editor.putLong("upgradefastscan", 2);
                        editor.apply();
                    }
                }
            }

            @Override
            public void onError(ANError error) {
                // On failure only a log line is written. "updatestanic" keeps its old value, so
                // the next fresh start tries the refresh again.
                Log.e("FAN - background","Error");
            }
        });

    }

    // Returns the value stored under key. It returns null both when json is not a valid object and
    // when the key is missing, because getString throws JSONException in either case.
    public String trimMessage(String json, String key){
        String trimmedString;

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }

    public void ButtonOnClick(View v) {
    }

    // Opens the running-now list with a type, a tomorrow flag and a start hour. Unlike
    // menuFragment, it replaces the container's content without a tag and without a back-stack
    // entry, so findFragmentByTag("pravebezi") will not find this instance.
    public void ShowBezi(int typ, boolean zitra, String od) {
        Fragment mFragment = null;
        try {
            mFragment = FragmentPraveBezi.class.newInstance();

            Bundle mBundle = new Bundle();
            mBundle.putInt("typ", typ);
            mBundle.putBoolean("zitra", zitra);
            mBundle.putString("od", od);
            mFragment.setArguments(mBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, mFragment).commit();
    }

    public void ShowKinoOkoli() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);


        String gps = "";
        // getLocation returns "lat,lon", and split on the comma yields the two parts. For example
        // "49.5,17.2" gives lat "49.5" and lon "17.2", which are passed on as strings.
        gps = getLocation(MainActivity.this);
        Log.d("gps",gps);
        String[] gps_slc = gps.split(",");

        String lat = gps_slc[0];
        String lon = gps_slc[1];

        // A location of "0.0,0.0" is treated as no fix, so a toast is shown instead of opening the
        // screen.
        if(lat.equals("0.0") && lon.equals("0.0")) {
            FdbHelper.showToastInfo(MainActivity.this, getResources().getString(R.string.error_location));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("lat", lat);
            bundle.putString("lon", lon);

            menuFragment(FragmentKinoOkoli.class, "kinookoli", bundle);
        }
    }

    // Fades the main layout to 10 % opacity while the full-size about popup is open. The back
    // button in the popup and its dismiss listener both restore full opacity.
    public void ShowAbout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
         final RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainrl);

        rl.setAlpha(0.1f);

        View customView = inflater.inflate(R.layout.popup_about, null);
        Button btnZpet = (Button)customView.findViewById(R.id.btn_zpet);
        btnZpet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutPopupWindow.dismiss();
                rl.setAlpha(1.0f);
            }
        });

        aboutPopupWindow = new PopupWindow( customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // setFocusable(true) lets the popup take key events such as back, so the system dismisses
        // it and the dismiss listener restores the faded layout.
        aboutPopupWindow.setOutsideTouchable(false);
        aboutPopupWindow.setFocusable(true);

        aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            aboutPopupWindow.setElevation(5.0f);
        }

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.flContent);
        int[] locationFrag = new int[2];
        frameLayout.getLocationOnScreen(locationFrag);

        // With CENTER gravity, the vertical offset is the container's top edge on screen, taken
        // from getLocationOnScreen.
        aboutPopupWindow.showAtLocation(frameLayout, Gravity.CENTER, 0, locationFrag[1]);

        aboutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                aboutPopupWindow.dismiss();
                rl.setAlpha(1.0f);
            }
        });
    }

    // Get a reference to the LocationManager object.
    public static String getLocation(Context c) {
        // Formats the coordinates held by LocationService as "latitude,longitude" with
        // String.valueOf. ShowKinoOkoli depends on exactly this format, and on "0.0,0.0" meaning
        // no fix.
        LocationService lm = LocationService.getLocationManager(c);
        Log.d("location",  String.valueOf(lm.latitude) + "," + String.valueOf(lm.longitude));
        return String.valueOf(lm.latitude) + "," + String.valueOf(lm.longitude);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {      // toolbar popupmenu
        // The "today" items call ShowBezi with type 1 and the tomorrow flag false; the "tomorrow"
        // items pass true. Each passes its hour as a two-digit string, so the tomorrow-from-20
        // item calls ShowBezi(1, true, "20"). The running-now item passes type 0 and an empty
        // hour. Any other id returns false.
        int id = item.getItemId();
        switch (id){
            case R.id.dnes_od00:
                ShowBezi(1, false, "00");
                return true;
            case R.id.dnes_od16:
                ShowBezi(1, false, "16");
                return true;
            case R.id.dnes_od18:
                ShowBezi(1, false, "18");
                return true;
            case R.id.dnes_od20:
                ShowBezi(1, false, "20");
                return true;
            case R.id.dnes_od22:
                ShowBezi(1, false, "22");
                return true;
            case R.id.zitra_od00:
                ShowBezi(1, true, "00");
                return true;
            case R.id.zitra_od16:
                ShowBezi(1, true, "16");
                return true;
            case R.id.zitra_od18:
                ShowBezi(1, true, "18");
                return true;
            case R.id.zitra_od20:
                ShowBezi(1, true, "20");
                return true;
            case R.id.zitra_od22:
                ShowBezi(1, true, "22");
                return true;
            case R.id.prave_bezi:
                ShowBezi(0, false, "");
                return true;
            default:
                break;
        }

        return false;
    }

    public void removeCurrentFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looks up the fragment by the last tag set in menuFragment. The transaction is committed
        // even when nothing was found, and the removal is not added to the back stack.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mCurrentFragmentTag);
        if (fragment!=null) {
            Class fragClass = fragment.getClass();
            fragClass.getSimpleName();
        }
        if(fragment!=null) {
            ft.remove(fragment);
        }
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The drawer is closed first if it is open. Because each menuFragment call adds a
        // back-stack entry, the first screen is entry 1, and pressing back there finishes the
        // activity instead of leaving an empty container. With 3 entries, one is popped and 2
        // remain, and the back-stack listener then updates the title.
        invalidateOptionsMenu();
        if (mDrawer.isDrawerOpen()) {
            mDrawer.closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {    // vymazání Fragmentu ze stacku nebo ukončení aktivity
            if ((getSupportFragmentManager().getBackStackEntryCount()) == 1) {
               finish();
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
               super.onBackPressed();
        }
    }

    public void ShowFilm(String hrefFilm) {
    }

    public void menuFragment(Class fragmentClass, String Tag, Bundle mBundle)
    {
        // The screen hit is named after the tag, so every tag shown through here appears as its
        // own screen in analytics.
        if (mTracker != null) {
            mTracker.setScreenName(Tag);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        mCurrentFragmentTag = Tag;
        boolean hasOptionsMenu = false;

        // Only these screens get an options menu. The flags are applied to the fragment before it
        // is committed, and invalidateOptionsMenu makes the toolbar rebuild its menu.
        if (Tag.equals("tvprogram") || Tag.equals("pravebezi") || Tag.equals("tvtipy") || Tag.equals("oblibenestanice")  || Tag.equals("kinooblibene") || Tag.equals("mojefilmyvtv") || Tag.equals("tvosa")) {
            hasOptionsMenu = true;
        }

        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = fragmentManager.findFragmentByTag(Tag);
        // The listed tags always get a new instance, so their arguments, such as the cinema
        // coordinates, are fresh each time. Other tags reuse a fragment that is already in the
        // manager and get a new one only when the lookup finds nothing.
        if (fragment == null || Tag.equals("nej") || Tag.equals("oblibene") || Tag.equals("nejvice") || Tag.equals("mojefilmy") || Tag.equals("mojenej") || Tag.equals("kinookoli") || Tag.equals("kinooblibene")) {
            fragment = null;
            try {
                // newInstance requires a public no-argument constructor. The arguments are set
                // before the fragment is committed.
                fragment = (Fragment) fragmentClass.newInstance();
                if (mBundle != null)
                   fragment.setArguments(mBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (hasOptionsMenu) {
                fragment.setHasOptionsMenu(true);
                fragment.setMenuVisibility(true);
            } else {
                fragment.setHasOptionsMenu(false);
                fragment.setMenuVisibility(false);
            }
            invalidateOptionsMenu();
            Log.d("menuFragment_add",Tag);
            // A new fragment is added on top of whatever is already in the container, not swapped
            // in, and each add pushes a back-stack entry that onBackPressed later pops.
            fragmentManager.beginTransaction().add(R.id.flContent, fragment, Tag).addToBackStack(null).commit();
        }
        else    // prostě před fragment
        {
            if (hasOptionsMenu) {
                fragment.setHasOptionsMenu(true);
                fragment.setMenuVisibility(true);
            } else {
                fragment.setHasOptionsMenu(false);
                fragment.setMenuVisibility(false);
            }
            invalidateOptionsMenu();
            Log.d("menuFragment_replace",Tag);
            // A fragment found by its tag is moved back to the front with replace, which takes the
            // other fragments in the container out of it. This also pushes a back-stack entry.
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment, Tag).addToBackStack(null).commit();
            if (Tag.equals("pravebezi")) {
                // The running-now screen has its onResume called directly right after the commit,
                // in addition to the lifecycle call the fragment manager makes.
                fragment.onResume();
            }
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.d("uri",uri.toString());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar menu inflated here comes from menu_empty. Fragments that menuFragment marked
        // with setHasOptionsMenu can add their own items to it.
        getMenuInflater().inflate(R.menu.menu_empty, menu);     // nacteni menu do toolbaru
        return true;
    }

    // The search view gets the drawer layout built by the material drawer.
    @Override
    public void onAttachSearchViewToDrawer(FloatingSearchView searchView) {
        searchView.attachNavigationDrawerToMenuButton(mDrawer.getDrawerLayout());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The menu item id is read but not used; the method only logs the click and returns true.
        int id = menuItem.getItemId();

        Log.d("click","navi");

        return true;
    }

    private boolean isLOCATIONAllowed() {
        //Getting the permission status
        int resultFINE = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int resultCOARSE = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        //If permission is granted returning true
        if (resultFINE == PackageManager.PERMISSION_GRANTED &&
                resultCOARSE == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestLOCATIONPermission() {
        // Both location permissions are requested together. The answer arrives in
        // onRequestPermissionsResult with REQUEST_LOCATION.
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == REQUEST_LOCATION) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result is checked, which is fine location because it comes first
                // in the request array. The screen opens 500 ms later through a Handler, and any
                // exception thrown while opening it is caught.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShowKinoOkoli();
                        } catch (Exception e) {

                        }
                    }
                }, 500);
            }
        }
    }
}
