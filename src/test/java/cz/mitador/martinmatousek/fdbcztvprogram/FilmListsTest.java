/*
 * Robolectric UI tests of the list screens reached from the drawer. Each test opens a screen, gets
 * the answer to the query the screen should send through ask, and compares the rows on screen with
 * it. shows waits until the adapter holds as many items as the answer, then checks the visible
 * titles in order. Cache checks read SnappyDB directly: an expiry long under a key and the JSON
 * under the key plus "_json". store writes such pairs to test expired and valid copies. Pages kept
 * in private fragment fields are reached by reflection.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;

/** Premiéry dle roku, Právě na DVD / Blu-ray, Nej, Nejoblíbenější, Nejvíce, Uživatelé (jobs 18–23). */
public class FilmListsTest extends AppTestBase {

    @Test
    public void premieresOfAYear() throws Exception {
        launch();
        open(R.string.premiery_dle_roku);
        ListView years = on(FragmentRoky.class, R.id.listView);
        // The year list runs from next year down to 1988, newest first, so it has next - 1988 + 1
        // rows.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertEquals(next - 1988 + 1, years.getAdapter().getCount());
        assertEquals(String.valueOf(next), years.getAdapter().getItem(0));

        String rok = String.valueOf(next - 1);
        clickRow(find(years, rok));
        // The first page: 20 films from offset 0 for the chosen year.
        JSONObject answer = ask("akce=19&rok=" + rok + "&limit=20&from=0");
        LoadRecyclerView list = shows(answer, screen(FragmentPremiery.class).getView());
        JSONArray films = answer.getJSONArray("film");
        // Row i must show film i. The rating is integer-divided by ten, so a rating of 756 with 12
        // votes shows "75% (12)", and 4 votes show nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            JSONObject f = films.getJSONObject(i);
            assertEquals(f.getString("date"), text(row, R.id.date));
            // The TV marker is INVISIBLE, not GONE, when "tv" is 0, so it keeps its space in the
            // row.
            assertEquals(f.getInt("tv") > 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.tv).getVisibility());
            // fewer than 5 votes hide the rating; the rating is sent in tenths of a percent
            assertEquals(f.getInt("rating_count") < 5 ? List.of() : List.of(f.getInt("rating") / 10 + "% (" + f.getInt("rating_count") + ")"),
                    texts(row.findViewById(R.id.hodnoceniView)));
        }
        // The expiry key includes the year, page and limit, and must lie in the future after
        // loading.
        assertTrue(cache().getLong("cacheakce19rok" + rok + "_page0_limit20") > FdbHelper.getTimestamp());

        // a year without premieres: an empty list, and nothing cached for it
        activity.onBackPressed();
        settle(200);
        years = on(FragmentRoky.class, R.id.listView);
        // Scrolling to the last row lays out "1988" so find can reach it.
        years.setSelection(years.getAdapter().getCount() - 1);
        settle(200);
        clickRow(find(years, "1988"));
        // Checks the data really has no 1988 premieres before the empty screen is judged.
        assertEquals(0, ask("akce=19&rok=1988&limit=20&from=0").getJSONArray("film").length());
        LoadRecyclerView empty = on(FragmentPremiery.class, R.id.load_recycler_view);
        // The list must finish loading with no items. cached() relies on getLong throwing when no
        // expiry was stored for that year.
        assertTrue(waitFor(() -> !empty.getLoading()));
        assertEquals(0, empty.getAdapter().getItemCount());
        assertFalse(cached("cacheakce19rok1988_page0_limit20"));
    }

    @Test
    public void errorAnswerShowsTheErrorToast() throws Exception {
        launch();
        String server = System.getProperty("fdb.server");
        System.setProperty("fdb.server", "http://127.0.0.1:1/");
        try {
            open(R.string.premiery_dle_roku);
            // Taps the first year row, since the failing server gives nothing else to choose by.
            clickRow(on(FragmentRoky.class, R.id.listView).findViewById(android.R.id.text1));
            LoadRecyclerView list = on(FragmentPremiery.class, R.id.load_recycler_view);
            assertTrue(waitFor(() -> lastToast() != null));
            assertEquals(activity.getString(R.string.error_fan), lastToast());
            // The failed load must end the loading state and leave the list empty.
            assertFalse(list.getLoading());
            assertEquals(0, list.getAdapter().getItemCount());

            // The toast record is reset so the next wait sees a new error, not the one already
            // shown.
            ShadowToast.reset();
            open(R.string.prave_na_dvd);
            ListView dvd = on(FragmentDvd.class, R.id.listView);
            assertTrue(waitFor(() -> lastToast() != null));
            assertEquals(activity.getString(R.string.error_fan), lastToast());
            // On failure, the DVD list never gets an adapter.
            assertNull(dvd.getAdapter());
        } finally {
            System.setProperty("fdb.server", server);
        }
    }

    @Test
    public void dvdAndBlurayReleasesWithTheirCache() throws Exception {
        launch();
        // an expired copy of an earlier answer is not used: the server's answer is shown and kept
        JSONArray rows = ask("akce=25").getJSONArray("data");
        // The expired copy holds only the first row and ran out 60 s ago. The full answer is
        // therefore expected, which tells the two apart.
        store("cache_dvd", FdbHelper.getTimestamp() - 60, new JSONObject().put("data", new JSONArray().put(rows.get(0))));
        open(R.string.prave_na_dvd);
        ListView list = on(FragmentDvd.class, R.id.listView);
        List<String> expected = releases(rows);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        assertEquals(expected.size(), list.getAdapter().getCount());
        List<String> shown = shown(list);
        assertEquals(expected.subList(0, shown.size()), shown);
        // Child 0 is the first date heading, so child 1 is the first release.
        assertEquals("Distributor: " + rows.getJSONObject(0).getString("distributor"), text(list.getChildAt(1), R.id.distributor));
        assertTrue(cache().getLong("cache_dvd") > FdbHelper.getTimestamp());
        // After loading, the expiry lies in the future and the stored JSON holds every row of the
        // answer.
        assertEquals(rows.length(), new JSONObject(cache().get("cache_dvd_json")).getJSONArray("data").length());

        // a copy still valid is shown instead of asking the server
        JSONArray bluray = ask("akce=26").getJSONArray("data");
        // The valid copy holds only the last Blu-ray row, so the screen must show exactly one
        // heading and that title.
        JSONArray one = new JSONArray().put(bluray.get(bluray.length() - 1));
        store("cache_bluray", FdbHelper.getTimestamp() + 3600, new JSONObject().put("data", one));
        open(R.string.prave_na_blu);
        ListView blu = on(FragmentBluray.class, R.id.listView);
        assertTrue(waitFor(() -> blu.getAdapter() != null && blu.getChildCount() > 0));
        assertEquals(releases(one), shown(blu));
    }

    /**
     * Native graphics mode makes drawing the icon into a bitmap produce real pixels for
     * iconColour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bestFilmsAndSeriesByGenre() throws Exception {
        launch();
        open(R.string.nej);
        FragmentNej nej = screen(FragmentNej.class);
        // The first tab's page must show the unfiltered best-films answer (genre 0).
        shows(ask("akce=27&zanr_id=0&limit=20&from=0"), page(nej, "mViewFilmy"));

        tab(1);
        // the two film tabs share one icon; only the selected one is drawn in the active colour
        assertEquals(activity.getColor(R.color.colorTopMenuSelected), iconColour(nej, 1));
        assertEquals(activity.getColor(R.color.colorTopMenuInvert), iconColour(nej, 0));
        View zanry = page(nej, "mViewFilmyZanry");
        shows(ask("akce=27&zanr_id=0&limit=20&from=0"), zanry);
        // genre() turns the name into its id from the "zanry" object in soubor().
        String drama = genre("drama");
        MaterialBetterSpinner spinner = zanry.findViewById(R.id.selzanry);
        int position = -1, komedie = -1;
        // Finds both spinner positions by label. Each stays -1 if the label is missing.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals("drama")) position = i;
            if (spinner.getAdapter().getItem(i).equals("komedie")) komedie = i;
        }
        // drama is picked while the comedies are still loading
        spinner.getOnItemClickListener().onItemClick(null, null, komedie, komedie);
        spinner.getOnItemClickListener().onItemClick(null, null, position, position);
        // The list must end up matching the drama answer, even though the comedy request was
        // started first.
        shows(ask("akce=27&zanr_id=" + drama + "&limit=20&from=0"), zanry);

        tab(2);
        // The third tab lists series, with "akce" 29 instead of 27.
        shows(ask("akce=29&zanr_id=0&limit=20&from=0"), page(nej, "mViewSerialy"));
    }

    @Test
    public void mostPopularFilmsAndPeople() throws Exception {
        launch();
        open(R.string.nejoblibenejsi);
        FragmentOblibene oblibene = screen(FragmentOblibene.class);
        shows(ask("akce=31&typ=0&limit=20&from=0"), page(oblibene, "mViewFilmy"));

        tab(2);
        // Directors come from the "actor" array of the typ=2 answer.
        JSONArray rezie = ask("akce=31&typ=2").getJSONArray("actor");
        ListView people = page(oblibene, "mViewRezie").findViewById(R.id.listView);
        assertTrue(waitFor(() -> people.getAdapter() != null && people.getChildCount() > 0));
        assertEquals(rezie.length(), people.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rezie.length(); i++) {
            // Each row is shown as first name, a space, then last name.
            names.add(rezie.getJSONObject(i).getString("name") + " " + rezie.getJSONObject(i).getString("lastname"));
        }
        List<String> shown = shown(people);
        assertEquals(names.subList(0, shown.size()), shown);
        // This screen keeps its expiry in preferences under "cache_oblibene2", not in SnappyDB.
        assertTrue(prefs().getLong("cache_oblibene2", 0) > FdbHelper.getTimestamp());

        clickRow(people.getChildAt(0));
        // Tapping the first person opens their page with that person's id.
        assertEquals(rezie.getJSONObject(0).getInt("id"), screen(FragmentOsobnostPage.class).getArguments().getInt("id"));
    }

    @Test
    public void mostRatedLoadsTheNextPageOnScrolling() throws Exception {
        launch();
        open(R.string.nejvice);
        FragmentNejvice nejvice = screen(FragmentNejvice.class);
        JSONObject first = ask("akce=32&typ=0&limit=20&from=0");
        int pocet = first.getInt("pocet");
        // A total from 21 to 40 means exactly two pages of 20.
        assertTrue(pocet > 20 && pocet <= 40);
        LoadRecyclerView list = shows(first, page(nejvice, "mViewHodnoceni"));

        // scrolling to the end asks for the next page, and for none after the last one
        for (int i = 0; i < 6; i++) {
            list.scrollBy(0, 20000);
            settle(300);
        }
        assertEquals(pocet, list.getAdapter().getItemCount());
        JSONArray second = ask("akce=32&typ=0&limit=20&from=20").getJSONArray("film");
        JSONObject last = second.getJSONObject(second.length() - 1);
        View row = list.getChildAt(list.getChildCount() - 1);
        // The last row laid out must be the last film of the second page.
        assertEquals(last.getString("title"), text(row, R.id.title));

        clickRow(row);
        assertEquals(last.getInt("id"), screen(FragmentFilmPage.class).getArguments().getInt("id"));
    }

    @Test
    public void usersProfileAndTheirLists() throws Exception {
        launch();
        open(R.string.uzivatele);
        FragmentUzivatele uzivatele = screen(FragmentUzivatele.class);
        JSONArray users = ask("akce=34&typ=0&order=0&limit=20&from=0").getJSONArray("data");
        LoadRecyclerView list = shows(users, "login", page(uzivatele, "mViewUzivatele"));
        for (int i = 0; i < list.getChildCount(); i++) {
            String body = users.getJSONObject(i).getString("body");
            // A "body" of "-" shows as empty text; any other value shows as that number followed
            // by " bodů".
            assertEquals(body.equals("-") ? "" : body + " bodů", text(list.getChildAt(i), R.id.body));
        }

        JSONObject filmak = api.data().uzivatel("filmak@example.cz");
        // Opens the profile of the user that the data helper looks up.
        clickRow(find(list, filmak.getString("login")));
        FragmentUProfile profil = screen(FragmentUProfile.class);
        JSONObject p = ask("akce=33&id=" + filmak.getInt("id"));
        ListView rows = profil.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0));
        // The first profile row shows the login.
        assertEquals(p.getString("login"), text(rows.getChildAt(0), R.id.title));
        String komentare = activity.getString(R.string.komentare) + " (" + p.getInt("moje_komentare") + ")";
        // The comments entry is labelled with its count, as in "Komentáře (3)".
        clickRow(find(rows, komentare));

        screen(FragmentUzivateleAkce.class);
        assertEquals(activity.getString(R.string.komentare), ((TextView) activity.findViewById(R.id.toptitle)).getText().toString());
        JSONArray comments = ask("akce=33&id=" + filmak.getInt("id") + "&typ=2&order=0&limit=20&from=0").getJSONArray("film");
        // The comment list must hold exactly as many rows as the profile's "moje_komentare" count.
        assertEquals(p.getInt("moje_komentare"), comments.length());
        shows(comments, "title", top());
    }

    @Test
    public void usersSearchLatestCommentsAndRatings() throws Exception {
        launch();
        open(R.string.uzivatele);
        FragmentUzivatele uzivatele = screen(FragmentUzivatele.class);
        View page = page(uzivatele, "mViewUzivatele");
        shows(ask("akce=34&typ=0&order=0&limit=20&from=0").getJSONArray("data"), "login", page);

        // the sort menu's fourth button: alphabet, ascending
        uzivatele.getView().findViewById(R.id.bmb).performClick();
        settle(100);
        // The menu opens as a dialog. The walk starts from the button labelled radit_dle_bodu.
        View buttons = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.radit_dle_bodu));
        // Climbs until the parent holds at least four children, which is taken to be the row of
        // sort buttons.
        while (((ViewGroup) buttons.getParent()).getChildCount() < 4) {
            buttons = (View) buttons.getParent();
        }
        // The fourth button sends order=3.
        clickRow(((ViewGroup) buttons.getParent()).getChildAt(3));
        shows(ask("akce=34&typ=0&order=3&limit=20&from=0").getJSONArray("data"), "login", page);

        search(uzivatele, "kino");
        // The search text is sent Base64-encoded, with base64=1 in the query.
        shows(ask("akce=34&typ=0&order=3&limit=20&from=0&base64=1&hledat=" + base64("kino")).getJSONArray("data"), "login", page);
        search(uzivatele, "zzzz");
        View info = ReflectionHelpers.getField(uzivatele, "mInfo");
        // A search with no hits must show the mInfo view and leave the list empty.
        assertTrue(waitFor(() -> info.getVisibility() == View.VISIBLE));
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.load_recycler_view)).getAdapter().getItemCount());

        tab(2);
        JSONArray comments = ask("akce=34&typ=2&order=0&limit=20&from=0").getJSONArray("film");
        LoadRecyclerView list = shows(comments, "title", page(uzivatele, "mViewKomentare"));
        // Switching to the comments tab must hide mInfo again.
        assertEquals(View.GONE, info.getVisibility());
        // Leading non-word characters before the user name are stripped before comparing it with
        // "comment_user".
        assertEquals(comments.getJSONObject(0).getString("comment_user"), text(list.getChildAt(0), R.id.uzivatel).replaceAll("^\\W+", ""));

        tab(3);
        // The ratings tab uses typ=3.
        shows(ask("akce=34&typ=3&order=0&limit=20&from=0"), page(uzivatele, "mViewHodnoceni"));
    }

    private void open(int name) {
        openDrawer(activity.getString(name));
    }

    private <T extends View> T on(Class<? extends Fragment> type, int id) {
        return screen(type).getView().findViewById(id);
    }

    private static View page(Fragment fragment, String field) {
        // Reads the fragment's private field by reflection, so the field name must match exactly.
        return ReflectionHelpers.getField(fragment, field);
    }

    /** The colour of the tab's icon as drawn: its most opaque pixel. */
    private static int iconColour(Fragment fragment, int tab) {
        // Takes the first ImageView inside the given tab of the tab strip.
        ImageView icon = first(((ViewGroup) fragment.getView().findViewById(R.id.ntb_horizontal)).getChildAt(tab), ImageView.class);
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int colour = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // ">>> 24" gives the alpha as 0–255 without sign. Since colour starts at 0, the
                // first pixel with any opacity replaces it, and ties keep the pixel scanned first.
                if (bitmap.getPixel(x, y) >>> 24 > colour >>> 24) colour = bitmap.getPixel(x, y);
            }
        }
        return colour;
    }

    private void search(FragmentUzivatele fragment, String query) {
        EditText box = first(fragment.getView(), EditText.class);
        box.setText(query);
        // Only the key-down event of Enter is sent to submit the search. The 300 ms settle lets
        // the request start.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(300);
    }

    private static LoadRecyclerView shows(JSONObject answer, View root) throws Exception {
        // Most answers carry their rows in "film", with "title" as the shown text.
        return shows(answer.getJSONArray("film"), "title", root);
    }

    /** Waits until the list below root has the rows, and checks the rows on the screen, in order. */
    private static LoadRecyclerView shows(JSONArray rows, String key, View root) throws Exception {
        LoadRecyclerView list = root.findViewById(R.id.load_recycler_view);
        // An empty answer is accepted without any child views. Otherwise at least one row must be
        // laid out before the check.
        assertTrue("rows: " + rows.length(), waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows.length()
                && (rows.length() == 0 || list.getChildCount() > 0)));
        settle(100);
        List<String> shown = shown(list);
        // Empty answers must show nothing, and non-empty ones must show something.
        assertEquals(rows.length() == 0, shown.isEmpty());
        List<String> expected = new ArrayList<>();
        // Only as many rows as are visible are compared, in order from the first.
        for (int i = 0; i < shown.size(); i++) {
            expected.add(rows.getJSONObject(i).getString(key));
        }
        assertEquals(expected, shown);
        return list;
    }

    /** The titles of the rows on the screen. */
    private static List<String> shown(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // Children with no title view are skipped.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Release rows under a heading per date: "Dnes", "Zítra" or the date. */
    private static List<String> releases(JSONArray rows) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrow = format.format(day.getTime());
        List<String> list = new ArrayList<>();
        String last = "";
        for (int i = 0; i < rows.length(); i++) {
            String date = rows.getJSONObject(i).getString("date");
            // A heading is added only when it differs from the previous one. Rows dated today,
            // today and tomorrow give "Dnes", A, B, "Zítra", C. A date that returns after another
            // one gets its heading again.
            String heading = date.equals(today) ? "Dnes" : date.equals(tomorrow) ? "Zítra" : date;
            if (!heading.equals(last)) list.add(heading);
            last = heading;
            list.add(rows.getJSONObject(i).getString("title"));
        }
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String genre(String name) throws Exception {
        JSONObject zanry = api.data().soubor().getJSONObject("zanry");
        for (Iterator<String> it = zanry.keys(); it.hasNext(); ) {
            String id = it.next();
            // Genre ids are the keys and names are the values, so the id is the key whose value
            // matches.
            if (zanry.getString(id).equals(name)) return id;
        }
        // An unknown name fails the test instead of returning null.
        throw new AssertionError("no genre " + name);
    }

    private static DB cache() {
        return FdbApplication.mSnappyDb;
    }

    private static boolean cached(String key) {
        try {
            // SnappyDB throws for a missing key, and that exception is what reports absence.
            cache().getLong(key);
            return true;
        } catch (SnappydbException e) {
            return false;
        }
    }

    private static void store(String key, long expiry, JSONObject answer) throws SnappydbException {
        cache().putLong(key, expiry);
        // The same pair a screen writes: the expiry in seconds under the key, the answer under the
        // key plus "_json".
        cache().put(key + "_json", answer.toString());
    }
}
