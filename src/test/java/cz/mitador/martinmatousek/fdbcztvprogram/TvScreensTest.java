/*
 * Drives the app's TV screens under Robolectric through the AppTestBase helpers (launch, screen,
 * waitFor, settle, ask and the api data) and compares what lists, strips and the timeline show
 * with the server's JSON and with what the database helper stores. Each test may set preferences
 * first, then launches the activity and reaches a screen through the drawer, an intent, a day or
 * station strip, or a chip. The offline cases point the "fdb.server" system property at a local
 * port and restore it in a finally block, so later tests can reach the server again. Small helpers
 * here turn adapters and JSON into lists of strings, so a whole screen can be compared in order
 * with one assertEquals.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.woxthebox.draglistview.BoardView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

/** The TV screens: start, Právě běží, TV program, Časová osa, Oblíbené stanice. */
public class TvScreensTest extends AppTestBase {

    /**
     * The helper is the one static instance the application holds, so the tests read the same
     * tables the running app writes.
     */
    private static FdbDatabaseHelper db() {
        return FdbApplication.mFdbDatabaseHelper;
    }

    /**
     * Linear search that returns the first row whose int field equals id, or null if there is
     * none; optInt yields 0 for a missing key, so an id of 0 would also match rows without the
     * field.
     */
    private static JSONObject stanice(JSONArray rows, String key, int id) {
        for (int i = 0; i < rows.length(); i++) if (rows.optJSONObject(i).optInt(key) == id) return rows.optJSONObject(i);
        return null;
    }

    /**
     * The expected titles for a station and day, in the server's order, so they can be compared
     * element by element with the rows a screen shows.
     */
    private static List<String> titles(int stanice, LocalDate den) {
        List<String> titles = new ArrayList<>();
        JSONArray rows = api.data().den(stanice, den);
        for (int i = 0; i < rows.length(); i++) titles.add(rows.optJSONObject(i).optString("title"));
        return titles;
    }

    /** The texts of every row of a list, each row drawn by the list's adapter. */
    private static List<String> rows(ListView list) {
        // Each row is built afresh with a null convertView, so rows scrolled off screen are
        // included too; the adapter is checked on every pass, so a list without an adapter gives
        // an empty list.
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Brightness 0..255 of a colour. */
    private static int jas(int barva) {
        // The channels are weighted per thousand: white (255,255,255) gives 255, black gives 0,
        // and pure red (255,0,0) gives 255*299/1000 = 76 after integer division.
        return (Color.red(barva) * 299 + Color.green(barva) * 587 + Color.blue(barva) * 114) / 1000;
    }

    /** The title as the row shows it: with the note, if any. */
    private static String titleOf(JSONObject row) {
        // A row with t "A" and n "B" gives "A B"; an empty n gives just "A" with no trailing
        // space.
        return row.optString("t") + (row.optString("n").isEmpty() ? "" : " " + row.optString("n"));
    }

    /**
     * Searches the adapter's mItems rather than the child views, because the chip may be off
     * screen; scrolling to it first is needed, or findViewByPosition would return null for an
     * unbound position.
     */
    private static void tapChip(RecyclerView strip, String day, String time) {
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            PbTopMenu chip = ((pbtopmenu_radapter) strip.getAdapter()).mItems.get(i);
            if (day.equals(chip.getDText()) && time.equals(chip.getText())) {
                strip.scrollToPosition(i);
                settle(100);
                View butt = strip.getLayoutManager().findViewByPosition(i).findViewById(R.id.butt);
                butt.performClick();
                settle(200);
                return;
            }
        }
        // Fails the test when no chip matches both the day text and the time text.
        throw new AssertionError("no chip " + day + " " + time);
    }

    @Test
    public void startShowsWhatRunsOnFavouritesAndStoresStations() throws Exception {
        // One snapshot is taken before launch and one after the list loads, so a row is accepted
        // if it matches either one, in case the running programme changes while the test runs.
        JSONArray pred = ask("akce=12").getJSONArray("data");
        launch();
        FragmentPraveBezi pb = screen(FragmentPraveBezi.class);
        assertEquals("Právě běží", ((TextView) activity.findViewById(R.id.toptitle)).getText().toString());
        JSONArray stanice = api.data().soubor().getJSONArray("stanice");
        // The "updatestanic" timestamp is only set once the station list has been stored, so the
        // test waits for it before comparing the table with the server's stations in order.
        assertTrue(waitFor(() -> prefs().getLong("updatestanic", 0) > 0));
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < stanice.length(); i++) ids.add(stanice.getJSONObject(i).getInt("id"));
        assertEquals(ids, ids(db().getTvStanice()));
        List<TvStanice> oblibene = db().getTvOblibene();
        assertFalse("default favourites", oblibene.isEmpty());

        ListView list = pb.mView.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        JSONArray po = ask("akce=12").getJSONArray("data");
        List<String> rows = rows(list);
        // Row 0 is the favourites header, so favourite i sits at row i + 1.
        assertEquals("Oblíbené stanice", rows.get(0));
        for (int i = 0; i < oblibene.size(); i++) {
            TvStanice s = oblibene.get(i);
            String row = rows.get(i + 1);
            assertTrue(row, row.contains(s.name));
            assertTrue(row, row.contains(titleOf(stanice(pred, "id", s.id)))
                    || row.contains(titleOf(stanice(po, "id", s.id))));
        }
        assertEquals("Všechny stanice", rows.get(oblibene.size() + 1));

        // the section header is readable: its text stands out from its background
        View header = list.getChildAt(0);
        // For a black background (0) and white text (255) the difference is 255, which passes the
        // threshold of 125.
        int jas = jas(((ColorDrawable) header.getBackground()).getColor());
        assertTrue(Math.abs(jas - jas(((TextView) header.findViewById(R.id.title)).getCurrentTextColor())) > 125);
        // the station logos load from the image server
        settleClock(1000);
        ImageView logo = list.getChildAt(1).findViewById(R.id.logo);
        assertNotNull("logo", logo.getDrawable());
    }

    @Test
    public void startScreenFollowsSettingAndIntents() {
        // With this setting the start screen is the timeline, as the next line asserts.
        prefs().edit().putInt("uvodni_obrazovka", 3).commit();
        launch();
        screen(FragmentTvOsa.class);

        // An intent carrying a station's id, name, logo and type opens that station's TV program,
        // whose title begins "NOVA (".
        Intent stanice = new Intent(Intent.ACTION_MAIN).putExtra("tvid", 6).putExtra("tvname", "NOVA")
                .putExtra("tvlogo", "nova.png").putExtra("tvtype", 1);
        launch(stanice);
        screen(FragmentTvProgram.class);
        waitText("NOVA (");
        ListView list = content().findViewById(R.id.listView);
        // The list must hold exactly as many rows as the server gives for station 6 on the current
        // TV day.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == titles(6, tvDen()).size()));

        // An intent with the "tvosa" extra opens the timeline.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("tvosa", 1));
        screen(FragmentTvOsa.class);
    }

    @Test
    public void stationListIsRefreshedOnlyWhenEmptyOrADayOld() {
        AppPreferences.Editor editor = prefs().edit();
        editor.putLong("upgradefastscan", 2);
        // The station list was stored only an hour ago, yet the table is empty, so start still
        // fetches the list and moves the timestamp to at least now.
        editor.putLong("updatestanic", FdbHelper.getTimestamp() - 3600);
        editor.commit();
        long ted = FdbHelper.getTimestamp();
        launch();
        assertTrue("empty table", waitFor(() -> prefs().getLong("updatestanic", 0) >= ted));

        // A table holding one made-up station, with a timestamp under a day old, must be left
        // alone: after settling, only id 999 remains.
        db().deleteTvStanice();
        TvStanice stara = new TvStanice();
        stara.id = 999;
        stara.name = "Stará stanice";
        db().addTvStanice(stara);
        launch();
        screen(FragmentPraveBezi.class);
        settle(1000);
        assertEquals(List.of(999), ids(db().getTvStanice()));

        // Once the timestamp is two days old, the next start replaces the table, so the made-up
        // station is gone.
        prefs().edit().putLong("updatestanic", FdbHelper.getTimestamp() - 2 * 86400).commit();
        launch();
        assertTrue(waitFor(() -> db().getTvStanice().size() > 1));
        assertFalse(ids(db().getTvStanice()).contains(999));
    }

    @Test
    public void praveBeziFilterSlotsAndCache() throws Exception {
        // With the favourites filter on, the list shows only the header and one row per favourite,
        // with no "Všechny stanice" section.
        prefs().edit().putBoolean("filtr_oblibene_prave", true).commit();
        launch();
        FragmentPraveBezi pb = screen(FragmentPraveBezi.class);
        ListView list = pb.mView.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        List<TvStanice> oblibene = db().getTvOblibene();
        assertEquals(1 + oblibene.size(), list.getAdapter().getCount());
        assertFalse(rows(list).contains("Všechny stanice"));

        // the slot "today from 22:00" (akce 13, od=22)
        RecyclerView strip = pb.mView.findViewById(R.id.tophorizontal_recycler_view);
        tapChip(strip, "Dnes", "22:00");
        // The same request the chip sends, used to check which title each favourite shows in that
        // slot (its t1 field, found by tv_id).
        JSONArray slot = ask("akce=13&od=22").getJSONArray("data");
        assertTrue(waitFor(() -> list.getAdapter() instanceof bezi_adapter));
        List<String> rows = rows(list);
        assertEquals(1 + oblibene.size(), rows.size());
        for (int i = 0; i < oblibene.size(); i++) {
            assertTrue(rows.get(i + 1), rows.get(i + 1).contains(stanice(slot, "tv_id", oblibene.get(i).id).optString("t1")));
        }
        // The cache entry for this slot holds a timestamp that is still in the future after the
        // load.
        assertTrue(FdbApplication.mSnappyDb.getLong("cacheakce13od22") > FdbHelper.getTimestamp());

        // with the server gone, the slot comes from the cache, another slot gives the error
        String server = System.getProperty("fdb.server");
        try {
            // Points requests at a local port where the following loads fail, as the error toasts
            // asserted below show.
            System.setProperty("fdb.server", "http://127.0.0.1:9/");
            tapChip(strip, "Dnes", "22:00");
            settle(500);
            // The slot loaded earlier comes back with the same rows and no toast, so it was served
            // from the cache; the "Zítra 20:00" slot was never loaded, so it ends in the error
            // toast.
            assertEquals(rows, rows(list));
            assertEquals(null, lastToast());
            tapChip(strip, "Zítra", "20:00");
            assertTrue(waitFor(() -> activity.getString(R.string.error_fan).equals(lastToast())));

            // a pull to refresh that fails stops its spinner
            SwipeRefreshLayout swipe = pb.mView.findViewById(R.id.swipe_refresh_layout);
            // Clears the toasts so the next check sees the refresh's own error, not the one left
            // by the chip.
            ShadowToast.reset();
            swipe.setRefreshing(true);
            // The listener is read by reflection from the private mListener field and called
            // directly, as a pull gesture would.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            settleClock(300);
            assertTrue(waitFor(() -> activity.getString(R.string.error_fan).equals(lastToast())));
            assertFalse(swipe.isRefreshing());
        } finally {
            // Restores the server address even when an assertion above fails.
            System.setProperty("fdb.server", server);
        }
    }

    @Test
    public void tvProgramSwitchesDaysAndStationsAndOpensFilms() {
        launch();
        openDrawer("TV program");
        FragmentTvProgram tp = screen(FragmentTvProgram.class);
        // TV program opens on the first favourite station.
        TvStanice prvni = db().getTvOblibene().get(0);
        ListView list = tp.mView.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(titles(prvni.id, tvDen()), programme(list));
        // In the default mode a row has an image view.
        assertNotNull("with images", list.getAdapter().getView(0, null, list).findViewById(R.id.image));

        // the day strip: tomorrow
        RecyclerView dny = tp.mView.findViewById(R.id.bhorizontal_recycler_view);
        // Lets the day strip lay out its children before find looks for "Zítra".
        settleClock(500);
        clickRow(find(dny, "Zítra"));
        settle(300);
        // The title bar shows the station name with "(zitra)" once tomorrow is chosen.
        assertEquals(prvni.name + " (zitra)", ((TextView) activity.findViewById(R.id.topname)).getText().toString());
        assertEquals(titles(prvni.id, LocalDate.now().plusDays(1)), programme(list));

        // the station strip: NOVA, still tomorrow
        RecyclerView stanice = tp.mView.findViewById(R.id.horizontal_recycler_view);
        // Only laid-out children are visited; each logo's tag holds its TvStanice, and clicking
        // station 6 keeps the chosen day.
        for (int i = 0; i < stanice.getChildCount(); i++) {
            View logo = stanice.getChildAt(i).findViewById(R.id.image);
            if (((TvStanice) logo.getTag()).id == 6) logo.performClick();
        }
        settle(300);
        assertEquals("NOVA (zitra)", ((TextView) activity.findViewById(R.id.topname)).getText().toString());
        assertEquals(titles(6, LocalDate.now().plusDays(1)), programme(list));

        // the no-image mode, taken up by the next load (here: the day strip's "Dnes")
        prefs().edit().putBoolean("noimage_tvprogram", true).commit();
        clickRow(find(dny, "Dnes"));
        settle(300);
        assertEquals(titles(6, LocalDate.now()), programme(list));
        assertEquals(null, list.getAdapter().getView(0, null, list).findViewById(R.id.image));

        // a row with a film opens the film page
        JSONArray den = api.data().den(6, LocalDate.now());
        // Finds the first row of today's programme with a nonzero film id; if no row had one, the
        // loop would run past the end and throw.
        int row = 0;
        while (den.optJSONObject(row).optInt("film") == 0) row++;
        // The position and the id passed are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        FragmentFilmPage film = screen(FragmentFilmPage.class);
        assertEquals(den.optJSONObject(row).optInt("film"), film.getArguments().getInt("id"));
    }

    /**
     * Settles first so a pending reload has replaced the adapter before its titles are read.
     */
    private static List<String> programme(ListView list) {
        settle(200);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void casovaOsaShowsAFavouriteStationPerRow() {
        launch();
        openDrawer("Časová osa");
        FragmentTvOsa osa = screen(FragmentTvOsa.class);
        List<TvStanice> oblibene = db().getTvOblibene();
        LinearLayout radky = osa.getView().findViewById(R.id.program_layout);
        // The timeline has one row layout per favourite, in favourites order.
        assertTrue(waitFor(() -> radky.getChildCount() == oblibene.size()));
        for (int i = 0; i < oblibene.size(); i++) {
            ViewGroup radek = (ViewGroup) radky.getChildAt(i);
            List<String> poradi = new ArrayList<>();
            for (int j = 0; j < radek.getChildCount(); j++) {
                // Every child of a row is tagged with its TvItem, which must belong to that row's
                // station, and the titles must match the server's in order.
                TvItem porad = (TvItem) radek.getChildAt(j).getTag();
                assertEquals(oblibene.get(i).id, porad.tvStanice.id);
                poradi.add(porad.getTitle());
            }
            assertEquals(titles(oblibene.get(i).id, tvDen()), poradi);
        }
        LinearLayout loga = osa.getView().findViewById(R.id.station_icons);
        assertEquals(oblibene.size(), loga.getChildCount());
        // The logo column must have been laid out with a nonzero width.
        assertTrue("logo column", loga.getWidth() > 0);
    }

    @Test
    public void casovaOsaOfflineClosesItsLoadingOverlay() {
        launch();
        String server = System.getProperty("fdb.server");
        try {
            // The server fails before the timeline loads, so after the error toast the loading
            // overlay (R.id.back) must be GONE.
            System.setProperty("fdb.server", "http://127.0.0.1:9/");
            openDrawer("Časová osa");
            FragmentTvOsa osa = screen(FragmentTvOsa.class);
            assertTrue(waitFor(() -> activity.getString(R.string.error_fan).equals(lastToast())));
            assertEquals(View.GONE, osa.getView().findViewById(R.id.back).getVisibility());
        } finally {
            System.setProperty("fdb.server", server);
        }
    }

    @Test
    public void oblibeneStaniceAddRemoveReorder() {
        launch();
        openDrawer("Oblíbené stanice");
        BoardFragment board = screen(BoardFragment.class);
        settle(300);
        BoardView boardView = board.getView().findViewById(R.id.board_view);
        // The order before dragging, used to build the expected order.
        List<Integer> puvodni = ids(db().getTvOblibene());

        // drag the first favourite down to the third place
        RecyclerView sloupec = boardView.getRecyclerView(0);
        View prvni = sloupec.getChildAt(0), treti = sloupec.getChildAt(2);
        int[] b = new int[2], a = new int[2], c = new int[2];
        boardView.getLocationInWindow(b);
        prvni.getLocationInWindow(a);
        treti.getLocationInWindow(c);
        // Coordinates are relative to the board view, since it receives the touch events; x is the
        // centre of the first item, and y1 lies 10 px below the centre of the third item so the
        // drop lands past it.
        float x = a[0] - b[0] + prvni.getWidth() / 2f, y0 = a[1] - b[1] + prvni.getHeight() / 2f, y1 = c[1] - b[1] + treti.getHeight() / 2f + 10;
        long t = SystemClock.uptimeMillis();
        // A down on the first item followed by a long click starts the drag; ten equal move steps
        // with 40 ms each let the board scroll and swap, then the up ends it at y1.
        boardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        prvni.findViewById(R.id.item_layout).performLongClick();
        for (int i = 1; i <= 10; i++) {
            boardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            settleClock(40);
        }
        boardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y1, 0));
        settleClock(800);
        List<Integer> poradi = new ArrayList<>(puvodni);
        // Example: [a,b,c,d] becomes [b,c,d] after remove(0), then [b,c,a,d] after add(2, a).
        poradi.add(2, poradi.remove(0));
        assertEquals(poradi, ids(db().getTvOblibene()));

        // remove the (now) first favourite, add the first station of the other column
        sloupec.getChildAt(0).findViewById(R.id.imageSwitch).performClick();
        settle(300);
        int odebrana = poradi.remove(0);
        assertEquals(poradi, ids(db().getTvOblibene()));
        RecyclerView ostatni = boardView.getRecyclerView(1);
        // The id is read before the click, because the click moves the item out of this column.
        int pridana = ((ItemAdapter) ostatni.getAdapter()).getItemList().get(0).id;
        ostatni.getChildAt(0).findViewById(R.id.imageSwitch).performClick();
        settle(300);
        poradi.add(pridana);
        assertEquals(poradi, ids(db().getTvOblibene()));
        assertFalse(poradi.contains(odebrana));

        // the timeline follows the new order
        openDrawer("Časová osa");
        FragmentTvOsa osa = screen(FragmentTvOsa.class);
        LinearLayout loga = osa.getView().findViewById(R.id.station_icons);
        // Each timeline logo's tag holds its TvStanice, and the logos must follow the new
        // favourites order.
        assertTrue(waitFor(() -> loga.getChildCount() == poradi.size()));
        for (int i = 0; i < poradi.size(); i++) {
            assertEquals((int) poradi.get(i), ((TvStanice) loga.getChildAt(i).getTag()).id);
        }
    }
}
