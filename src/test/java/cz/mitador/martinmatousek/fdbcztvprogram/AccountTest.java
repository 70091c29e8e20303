/*
 * Robolectric tests drive the app's sign-in, registration, sign-out, profile photo, Moje filmy and
 * Moje nej screens through the navigation drawer and its account header. They use helpers from
 * AppTestBase: launch, signedIn, settle, toast, screen, confirm, clickRow and the api's user data.
 * Most tests seed or perform a login, navigate, then compare toasts, stored preferences and header
 * texts with the api's JSON user record. Several tests call activity.recreate() right after a
 * click, so a server answer that arrives later must still reach the new activity.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mikepenz.materialdrawer.AccountHeader;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;

/** Sign-in, sign-up and sign-out, Můj profil, Moje filmy and Moje nej (jobs 24–27). */
public class AccountTest extends AppTestBase {

    /**
     * The header's e-mail line shows this text while nobody is signed in;
     * signInShowsTheAccountInTheDrawerHeader, signInChecksTheEmailAndTheServerThePassword and
     * assertSignedOut compare against it.
     */
    private static final String NEPRIHLASENY = "Nepřihlášený uživatel";

    // ----- job 24: sign in, sign up, sign out, Facebook --------------------------------------

    @Test
    public void signInShowsTheAccountInTheDrawerHeader() {
        launch();
        assertEquals(NEPRIHLASENY, headerText(R.id.material_drawer_account_header_email));
        account(s(R.string.prihlasit_se));
        // signIn types both fields, taps the button and settles 300 ms so the answer arrives
        // before the toast is checked.
        signIn("filmak@example.cz", "heslo123");
        toast(R.string.byli_jste_uspesne_prihlaseni);
        // The expected user is read from the api's data by e-mail, so the assertions follow
        // whatever that record holds.
        JSONObject user = api.data().uzivatel("filmak@example.cz");
        waitTop(user.optString("login"));
        assertSignedIn(user);
        // Tapping the header switches the drawer list to the account's items; signed in, that list
        // must offer odhlasitse and not prihlasit_se.
        header().getView().performClick();
        settle(200);
        assertNotNull(exact(openDrawer(), s(R.string.odhlasitse)));
        assertNull(exact(openDrawer(), s(R.string.prihlasit_se)));
    }

    @Test
    public void signInChecksTheEmailAndTheServerThePassword() {
        launch();
        account(s(R.string.prihlasit_se));
        // An empty e-mail is refused with email_nema_spravny_tvar, while a wrong or empty password
        // gets the server's verification error.
        signIn("", "heslo123");
        toast(R.string.email_nema_spravny_tvar);
        signIn("filmak@example.cz", "spatne");
        toast(R.string.error_nepodarilo_se_overit_prihlasovaci_udaje);
        signIn("filmak@example.cz", "");
        toast(R.string.error_nepodarilo_se_overit_prihlasovaci_udaje);
        // The default false means a missing "log" key also passes; only a stored true fails after
        // the three refused attempts.
        assertFalse(prefs().getBoolean("log", false));
        assertEquals(NEPRIHLASENY, headerText(R.id.material_drawer_account_header_email));

        // the screen turns before the server's answer comes: the login is still stored
        type(R.id.username, "filmak@example.cz");
        type(R.id.heslo, "heslo123");
        top().findViewById(R.id.btn_prihlasit).performClick();
        // No settle runs between the click and recreate, so the answer lands after the activity is
        // rebuilt; the toast and the stored "log" flag show the result survives it.
        activity.recreate();
        toast(R.string.byli_jste_uspesne_prihlaseni);
        assertTrue(prefs().getBoolean("log", false));
    }

    @Test
    public void signUpCreatesAUserWhoCanSignOut() {
        launch();
        account(s(R.string.prihlasit_se));
        top().findViewById(R.id.signup).performClick();
        settle(300);
        // unique gives a fresh nick on each run, so the server never sees a duplicate; the e-mail
        // is the nick in lowercase.
        String nick = unique("Novy"), email = nick.toLowerCase() + "@example.cz";
        type(R.id.email, email);
        type(R.id.username, nick);
        // The first attempt has a valid nick but souhlas unticked and is refused with
        // musite_souhlasit_s_podminkami.
        top().findViewById(R.id.btn_zaregistrovat).performClick();
        toast(R.string.musite_souhlasit_s_podminkami);
        type(R.id.username, "1" + nick);
        // performClick toggles souhlas; it is clicked once here, so it stays ticked for the next
        // two attempts.
        top().findViewById(R.id.souhlas).performClick();
        top().findViewById(R.id.btn_zaregistrovat).performClick();
        // A nick that begins with the digit 1 is refused with prezdivka_nepovolene_znaky even with
        // consent given.
        toast(R.string.prezdivka_nepovolene_znaky);
        type(R.id.username, nick);
        top().findViewById(R.id.btn_zaregistrovat).performClick();
        toast(R.string.registrace_ok);
        JSONObject user = api.data().uzivatel(email);
        assertEquals(nick, user.optString("login"));
        waitTop(nick);
        assertSignedIn(user);

        // the sign-out screen shown after it
        top().findViewById(R.id.btn_odhlasit).performClick();
        // confirm accepts the dialog that btn_odhlasit opens before the sign-out is carried out.
        confirm();
        toast(R.string.byli_jste_uspesne_odhlaseni);
        assertSignedOut();

        // the screen turns before the server's answer comes: the new account is still stored
        top().findViewById(R.id.signup).performClick();
        settle(300);
        String dalsi = unique("Dalsi");
        type(R.id.email, dalsi.toLowerCase() + "@example.cz");
        type(R.id.username, dalsi);
        top().findViewById(R.id.souhlas).performClick();
        top().findViewById(R.id.btn_zaregistrovat).performClick();
        activity.recreate();
        toast(R.string.registrace_ok);
        // Only the stored nick is checked here; it proves the registration's answer was applied
        // after recreate.
        assertEquals(dalsi, prefs().getString("nick", ""));
    }

    @Test
    public void signOutFromTheDrawerClearsTheLogin() {
        // signedIn stores a login before launch, so the header already shows the nick when the
        // activity starts.
        signedIn("tvdivak@example.cz");
        launch();
        assertEquals("tvdivak", headerText(R.id.material_drawer_account_header_name));
        account(s(R.string.odhlasitse));
        confirm();
        toast(R.string.byli_jste_uspesne_odhlaseni);
        assertSignedOut();
        // FdbHelper.getEmail must also return an empty string, not only the stored preference.
        assertEquals("", FdbHelper.getEmail());
    }

    @Test
    public void facebookButtonGoesToTheSdkAndItsAnswerSignsIn() {
        launch();
        account(s(R.string.prihlasit_se));
        top().findViewById(R.id.fblogin).performClick();
        // The shadow records the started intent instead of launching it; the test checks only that
        // its class is in the com.facebook. package.
        Intent sdk = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(sdk), sdk.getComponent().getClassName().startsWith("com.facebook."));

        // what the SDK's Graph answer hands over: an account paired with Facebook (akce 38)
        FragmentSignin signin = screen(FragmentSignin.class);
        // Three cases run on the same fragment: a uid already paired signs in with
        // fb_prihlaseni_ok, a known e-mail with a new uid gets paired, and an unknown pair opens a
        // popup for a nick.
        facebook(signin, "100200300", "kinomanka@example.cz");
        toast(R.string.fb_prihlaseni_ok);
        assertSignedIn(api.data().uzivatel("kinomanka@example.cz"));
        // an account not paired yet is paired now
        String uid = unique("");
        // After pairing, the user's "fb" field in the api data must hold exactly this uid.
        facebook(signin, uid, "recenzent@example.cz");
        toast(R.string.fb_sparovano_ok);
        assertEquals(uid, api.data().uzivatel("recenzent@example.cz").optString("fb"));
        assertSignedIn(api.data().uzivatel("recenzent@example.cz"));
        // no account: a nick in the popup, then a new account (akce 37)
        String nick = unique("Fb"), email = nick.toLowerCase() + "@example.cz";
        // Appending "1" gives a uid unlike the one just paired, and the e-mail is new, so no
        // account matches.
        facebook(signin, uid + "1", email);
        // The private popup is read by reflection; its username field and vytvorit button finish
        // the registration.
        PopupWindow popup = ReflectionHelpers.getField(signin, "mPopupWindow");
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.username)).setText(nick);
        popup.getContentView().findViewById(R.id.vytvorit).performClick();
        toast(R.string.fb_prihlaseni_ok_registrace);
        assertEquals(nick, api.data().uzivatel(email).optString("login"));
        assertSignedIn(api.data().uzivatel(email));
    }

    /** Sets what the Graph "me" request answers and goes on as its callback does. */
    private static void facebook(FragmentSignin signin, String uid, String email) {
        // The uid, e-mail and token go into FragmentSignin's static fields by reflection before
        // LogViaFB is called; the 300 ms settle lets the server's answer arrive before the caller
        // checks the toast.
        ReflectionHelpers.setStaticField(FragmentSignin.class, "FBuid", uid);
        ReflectionHelpers.setStaticField(FragmentSignin.class, "FBemail", email);
        ReflectionHelpers.setStaticField(FragmentSignin.class, "FBat", "token");
        signin.LogViaFB();
        settle(300);
    }

    // ----- job 25: Můj profil ------------------------------------------------------------------

    @Test
    public void profileUploadsACroppedPhotoThatTheHeaderShows() throws Exception {
        signedIn("sova@example.cz");
        launch();
        profilePicture();
        JSONObject user = api.data().uzivatel("sova@example.cz");
        // The profile screen must show both the account's e-mail and its nick.
        waitTop(user.optString("email"));
        waitTop(user.optString("login"));
        // the avatar comes from the server (akce 41)
        String stary = avatar(user);
        // waitFor polls until the stored avatar equals the URL built from the user's "foto";
        // assertTrue fails if that never happens.
        assertTrue(waitFor(() -> stary.equals(prefs().getString("avatar", ""))));

        changePhoto();
        toast(R.string.obrazek_byl_v_poradku_nahran);
        String novy = prefs().getString("avatar", "");
        // avatar(user) is recomputed from the same JSONObject, so the test expects the api data to
        // hold the new file name, which must differ from the old URL.
        assertEquals(avatar(user), novy);
        assertFalse(novy.equals(stary));
        assertEquals(novy, header().getActiveProfile().getIcon().getUri().toString());

        // a refused upload keeps the avatar
        prefs().edit().putString("md5heslo", "0").commit();
        changePhoto();
        toast(R.string.error_nepodarilo_se_nahrat_foto);
        assertEquals(novy, prefs().getString("avatar", ""));

        // the screen turns before the upload's answer comes
        changePhoto();
        activity.recreate();
        toast(R.string.error_nepodarilo_se_nahrat_foto);
    }

    /** Změnit fotografii: a picture is picked and cropped; the cropper's result goes to the profile. */
    private void changePhoto() throws Exception {
        // btn_zmenafoto starts the cropper for a result; the shadow records the request so it can
        // be answered by hand.
        top().findViewById(R.id.btn_zmenafoto).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A 300×400 PNG written into the cache directory serves as the picked image.
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper is built from the recorded intent; during setup it asks for an image for a
        // result, which is answered with the file's URI.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Tapping the Oříznout row finishes the cropper; its result code and intent are then
        // delivered to the app as the answer to the first request.
        clickRow(find(cropper.getWindow().getDecorView(), "Oříznout"));
        shadowOf(activity).receiveResult(started.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    // ----- job 26: Moje filmy ------------------------------------------------------------------

    @Test
    public void mojeFilmyShowsWantToSeeSeenLibraryAndSdvd() {
        signedIn("filmak@example.cz");
        launch();
        drawer(s(R.string.moje_filmy));
        JSONObject user = api.data().uzivatel("filmak@example.cz");
        FragmentMojefilmy page = screen(FragmentMojefilmy.class);
        // Tabs 0 to 3 map to mViewVidet, mViewVidel, mViewFilmoteka and mViewSdvd; videt and videl
        // are plain id arrays (sdvd null), while filmoteka entries are split by their sdvd flag,
        // false then true.
        assertEquals(titles(user, "videt", null), shown(page, "mViewVidet"));
        tab(1);
        assertEquals(titles(user, "videl", null), shown(page, "mViewVidel"));
        tab(2);
        assertEquals(titles(user, "filmoteka", false), shown(page, "mViewFilmoteka"));
        tab(3);
        assertEquals(titles(user, "filmoteka", true), shown(page, "mViewSdvd"));
        // a film of a list opens its page
        tab(0);
        // The first sorted title is found as visible text inside the Videt page, and tapping its
        // row must open FragmentFilmPage.
        clickRow(exact(ReflectionHelpers.getField(page, "mViewVidet"), shown(page, "mViewVidet").get(0)));
        screen(FragmentFilmPage.class);
    }

    @Test
    public void mojeFilmyOfAUserWithoutFilmsShowsTheEmptyPanel() {
        signedIn("novacek@example.cz");
        launch();
        drawer(s(R.string.moje_filmy));
        assertTrue(shown(screen(FragmentMojefilmy.class), "mViewVidet").isEmpty());
        // With no films the Videt list is empty and the info panel is shown.
        assertEquals(View.VISIBLE, top().findViewById(R.id.info).getVisibility());
    }

    /** The film titles a page of Moje filmy lists once its request is answered, sorted. */
    private static List<String> shown(Fragment fragment, String page) {
        // The page view is a private field read by name; its list is the LoadRecyclerView inside
        // it.
        LoadRecyclerView list = ((View) ReflectionHelpers.getField(fragment, page)).findViewById(R.id.load_recycler_view);
        // The list counts as answered once it has an adapter and getLoading is false.
        assertTrue(waitFor(() -> list.getAdapter() != null && !list.getLoading()));
        List<String> titles = new ArrayList<>();
        // Only the videt adapter mixes row types, so only its TYPE_NORMAL items carry titles; any
        // other adapter is cast to the sdvd adapter and all its items count.
        if (list.getAdapter() instanceof mojefilmy_videt_adapter) {
            for (MojefilmyVidetItem item : ((mojefilmy_videt_adapter) list.getAdapter()).getItems()) {
                if (item.getType() == mojefilmy_videt_adapter.TYPE_NORMAL) {
                    titles.add(item.getTitle());
                }
            }
        } else {
            for (MojefilmySdvdItem item : ((mojefilmy_sdvd_adapter) list.getAdapter()).getItems()) {
                titles.add(item.getTitle());
            }
        }
        // The first title must also be rendered as visible text, not only held by the adapter;
        // natural sorting makes the comparison with titles() ignore the list's own order.
        assertTrue(titles.isEmpty() || exact(list, titles.get(0)) != null);
        titles.sort(null);
        return titles;
    }

    /** The titles of a user's list in the stand-in's data (library entries with or without the SDVD mark). */
    private static List<String> titles(JSONObject user, String key, Boolean sdvd) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < user.optJSONArray(key).length(); i++) {
            JSONObject entry = user.optJSONArray(key).optJSONObject(i);
            // With sdvd null the array holds plain film ids; otherwise each entry is an object
            // with "film" and "sdvd". For example, with sdvd true, entries {film 5, sdvd true} and
            // {film 7, sdvd false} give only film 5's title.
            int id = sdvd == null ? user.optJSONArray(key).optInt(i) : entry.optInt("film");
            if (sdvd == null || entry.optBoolean("sdvd") == sdvd) {
                titles.add(record("filmy", id).optString("title"));
            }
        }
        titles.sort(null);
        return titles;
    }

    // ----- job 27: Moje nej --------------------------------------------------------------------

    @Test
    public void mojeNejShowsFavouriteFilmsAndPeople() {
        signedIn("filmak@example.cz");
        launch();
        drawer(s(R.string.moje_nej));
        // herec ends up as the record of the last nej entry whose typ is 4; other entries keep the
        // previous value.
        JSONObject herec = null;
        for (int i = 0; i < api.data().uzivatel("filmak@example.cz").optJSONArray("nej").length(); i++) {
            JSONObject nej = api.data().uzivatel("filmak@example.cz").optJSONArray("nej").optJSONObject(i);
            JSONObject film = record("filmy", nej.optInt("film"));
            // Only film entries whose record has typ 0 are awaited on the first tab; entries
            // without a film record are skipped.
            if (film != null && film.optInt("typ") == 0) {
                waitTop(film.optString("title"));
            }
            herec = nej.optInt("typ") == 4 ? record("osoby", nej.optInt("osoba")) : herec;
        }
        tab(3);
        // The fourth tab must list that person as name and lastname joined by one space.
        waitTop(herec.optString("name") + " " + herec.optString("lastname"));
    }

    @Test
    public void favouriteAddedOnTheFilmPageShowsInMojeNejUntilRemoved() {
        signedIn("sova@example.cz");
        launch();
        drawer(s(R.string.moje_nej));
        // This account starts with no favourites, so Moje nej answers with nemate_nejoblibenejsi.
        toast(R.string.nemate_nejoblibenejsi);
        drawer(s(R.string.moje_filmy));
        String title = shown(screen(FragmentMojefilmy.class), "mViewVidet").get(0);
        clickRow(waitTop(title));
        // On the film page the "Moje" row opens the actions that add the film to favourites or
        // remove it.
        clickRow(waitTop("Moje"));
        clickRow(waitTop(s(R.string.pridat_do_nejoblibenejsich)));
        toast(R.string.pridan_nej);
        drawer(s(R.string.moje_nej));
        // The favourite now listed in Moje nej opens the same film page, where removal is offered
        // and must be confirmed.
        clickRow(waitTop(title));
        // removed on its page (akce 71): Moje nej no longer lists it
        clickRow(waitTop("Moje"));
        clickRow(waitTop(s(R.string.odebrat_z_nejoblibenejsich)));
        confirm();
        toast(R.string.odebran_nej);
        drawer(s(R.string.moje_nej));
        toast(R.string.nemate_nejoblibenejsi);
        assertNull(exact(top(), title));
    }

    // ----- signed out --------------------------------------------------------------------------

    @Test
    public void signedOutUserGetsTheSignInScreen() {
        launch();
        // Signed out, Moje nej and Moje filmy answer with a toast and FragmentSignin, whether
        // opened from the account list or the drawer. Navigating to prave_bezi between checks
        // makes the next entry open anew.
        account(s(R.string.moje_nej));
        toast(R.string.moje_nej_jsou_dostupne_pouze_pro_prihlasene);
        drawer(s(R.string.moje_filmy));
        toast(R.string.moje_film_jsou_dostupne_pouze_pro_prihlasene);
        screen(FragmentSignin.class);
        drawer(s(R.string.prave_bezi));
        drawer(s(R.string.moje_nej));
        toast(R.string.moje_nej_jsou_dostupne_pouze_pro_prihlasene);
        screen(FragmentSignin.class);
        drawer(s(R.string.prave_bezi));
        profilePicture();
        screen(FragmentSignin.class);
    }

    // ----- helpers -----------------------------------------------------------------------------

    private static String unique(String prefix) {
        // Long.toString in radix 36 uses digits and lowercase letters; every non-letter becomes x,
        // so the result has no digits. For example, k3z9 becomes kxzx, so a nick built from it
        // never starts with a digit.
        return prefix + Long.toString(System.nanoTime(), 36).replaceAll("[^a-z]", "x");
    }

    private View waitTop(String text) {
        // The boolean from waitFor is ignored; the assertion that follows lists the top screen's
        // texts if the text never appeared.
        waitFor(() -> top() != null && exact(top(), text) != null);
        assertNotNull("no \"" + text + "\" in " + texts(top()), exact(top(), text));
        return exact(top(), text);
    }

    /**
     * A depth-first search returns the first visible TextView whose trimmed text equals the
     * argument; a parent that is not visible hides its whole subtree. It returns null when nothing
     * matches.
     */
    private static View exact(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            return root;
        }
        for (int i = 0; root.getVisibility() == View.VISIBLE && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = exact(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps a drawer entry, the drawer's list scrolled to its start first. */
    private void drawer(String name) {
        ((RecyclerView) activity.findViewById(R.id.material_drawer_recycler_view)).scrollToPosition(0);
        settle(50);
        openDrawer(name);
    }

    /** Taps the drawer header, which then lists the account's items, and the item. */
    private void account(String item) {
        // The list returned here is reused after the header click, because the same RecyclerView
        // then shows the account's items.
        RecyclerView list = openDrawer();
        header().getView().performClick();
        settle(200);
        assertNotNull("no account item " + item + " in " + texts(list), exact(list, item));
        clickRow(exact(list, item));
        settle(300);
    }

    private void profilePicture() {
        openDrawer();
        // The current-profile view inside the header, not the whole header, opens the profile, or
        // FragmentSignin when signed out.
        header().getView().findViewById(R.id.material_drawer_account_header_current).performClick();
        settle(300);
    }

    private AccountHeader header() {
        return ReflectionHelpers.getField(activity, "mDrawerHeader");
    }

    private String headerText(int id) {
        return ((TextView) header().getView().findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    private void signIn(String email, String heslo) {
        type(R.id.username, email);
        type(R.id.heslo, heslo);
        top().findViewById(R.id.btn_prihlasit).performClick();
        settle(300);
    }

    private static String avatar(JSONObject user) {
        // An empty "foto" gives an empty string, not a URL. Otherwise the URL is api.base() +
        // "img/clenove/" + the file name, so "a.jpg" gives the base followed by img/clenove/a.jpg.
        return user.optString("foto").isEmpty() ? "" : api.base() + "img/clenove/" + user.optString("foto");
    }

    /** Signed in: the stored login, the drawer header with nick, e-mail and avatar. */
    private void assertSignedIn(JSONObject user) {
        assertTrue(prefs().getBoolean("log", false));
        assertEquals(user.optString("email"), prefs().getString("email", ""));
        assertEquals(user.optString("md5"), prefs().getString("md5heslo", ""));
        assertEquals(user.optString("login"), headerText(R.id.material_drawer_account_header_name));
        assertEquals(user.optString("email"), headerText(R.id.material_drawer_account_header_email));
        assertEquals(avatar(user), prefs().getString("avatar", ""));
        // The header icon is compared only when the user has a photo.
        if (!avatar(user).isEmpty()) {
            assertEquals(avatar(user), header().getActiveProfile().getIcon().getUri().toString());
        }
    }

    private void assertSignedOut() {
        // The default true makes a missing "log" key fail. Likewise, the default "-" means each
        // other key must be stored as an empty string, not merely removed.
        assertFalse(prefs().getBoolean("log", true));
        for (String key : new String[] {"email", "md5heslo", "nick", "avatar"}) {
            assertEquals("", prefs().getString(key, "-"));
        }
        assertEquals(NEPRIHLASENY, headerText(R.id.material_drawer_account_header_email));
        screen(FragmentSignin.class);
    }
}
