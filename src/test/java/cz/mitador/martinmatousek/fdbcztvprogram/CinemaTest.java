/*
 * Robolectric UI tests that drive the cinema screens through the navigation drawer and check them
 * against the rows in the test data ("filmy" and "kina"). Each test launches the activity, opens a
 * drawer entry and waits until the fragment with a given tag shows an expected text. It then
 * checks fragment arguments, the favourite-cinema table of the database helper, the SnappyDB cache
 * or the last toast. The @Before step clears the LocationService singleton. Tests that use a
 * position grant the location permissions and set the shadow LocationManager's last known location
 * before the screen is opened. Private helpers at the end compute expected values from the data
 * and find views by fragment tag.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.woxthebox.draglistview.DragListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 10–13: films in cinemas, cinema programmes by region, cinemas nearby, favourite cinemas. */
public class CinemaTest extends AppTestBase {

    /** The position service lives as long as the process; each test stands for a new start. */
    @Before
    public void freshLocation() {
        // Setting the static field to null by reflection drops any instance an earlier test left
        // in the same process. The nearby screen then reads the position this test sets up, not a
        // remembered one.
        ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
    }

    @Test
    public void nowInCinemasListsReleasesNewestFirstAndOpensTheFilm() {
        // The expected films are those whose "kino" object has "den" from -90 to 7 inclusive.
        // Films with no "kino" object are skipped.
        List<JSONObject> films = new ArrayList<>();
        for (JSONObject f : rows("filmy")) {
            JSONObject kino = f.optJSONObject("kino");
            if (kino != null && kino.optInt("den") >= -90 && kino.optInt("den") <= 7) films.add(f);
        }
        // Sorted by "den" with the largest first, so films with den 7, 0 and -30 must appear in
        // that order.
        films.sort(Comparator.comparingInt((JSONObject f) -> f.optJSONObject("kino").optInt("den")).reversed());
        launch();
        openDrawer("Právě v kinech");
        // Waiting for the first expected title makes sure the list has loaded before all its texts
        // are read.
        shown("kinopremiery", films.get(0).optString("title"));
        List<String> shown = texts(tagged("kinopremiery"));
        int last = -1;
        // Each of the first three titles must come later in the screen texts than the one before.
        // A missing title gives indexOf -1, which fails i > last even for the first film, since
        // last starts at -1. At least three films must fall inside the window.
        for (JSONObject f : films.subList(0, 3)) {
            int i = shown.indexOf(f.optString("title"));
            assertTrue(f.optString("title") + " after the newer ones: " + shown, i > last);
            assertTrue(shown.contains(f.optJSONObject("kino").optString("distributor")));
            last = i;
        }
        // Tapping the second film must open a FragmentFilmPage whose "id" argument is that film's
        // id.
        clickRow(shown("kinopremiery", films.get(1).optString("title")));
        Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentFilmPage).findFirst().orElse(null);
        assertNotNull(page);
        assertEquals(films.get(1).optInt("id"), page.getArguments().getInt("id"));
    }

    @Test
    public void programmeOfACinemaByRegionAndTownWithFavouriteStar() throws Exception {
        // cinemaIn takes the first cinema whose "obec" is "brno". The whole test depends on the
        // data having one.
        JSONObject kino = cinemaIn("brno");
        launch();
        openDrawer("Program kin");
        click("Jihomoravský");
        // The town entry carries its cinema count, so three rows with obec "brno" give the label
        // "Brno (3)".
        long count = rows("kina").stream().filter(k -> k.optString("obec").equals("brno")).count();
        click("Brno (" + count + ")");
        View name = shown("kinokina", kino.optString("name"));
        // The address key is spelled "adress" both in the data and in the Kino field.
        assertTrue(texts(tagged("kinokina")).contains(kino.optString("adress")));

        View star = holder(name).star;
        // The first tap must store exactly this cinema, with its id and address, in the favourite
        // table. The second tap must remove it again. This holds only if the table starts empty.
        star.performClick();
        List<Kino> oblibena = activity.fdbDatabaseHelper.getKinoOblibene();
        assertEquals(1, oblibena.size());
        assertEquals(kino.optInt("id"), oblibena.get(0).id);
        assertEquals(kino.optString("adress"), oblibena.get(0).adress);
        star.performClick();
        assertTrue(activity.fdbDatabaseHelper.getKinoOblibene().isEmpty());

        // Opening the cinema passes its id as "idecko" to the "kinofilmy" fragment. The first of
        // today's screenings (od == 0) holds a film id, and record turns it into the title the
        // list must show.
        clickRow(name);
        assertEquals(kino.optInt("id"), activity.getSupportFragmentManager().findFragmentByTag("kinofilmy").getArguments().getInt("idecko"));
        shown("kinofilmy", record("filmy", dnesniProgram(kino).get(0).optInt("film")).optString("title"));
        // The loaded programme is kept under "cache_kinofilmy<id>_json". SnappyDB's get throws for
        // a missing key, so a missing copy also fails the test.
        assertNotNull(FdbApplication.mSnappyDb.get("cache_kinofilmy" + kino.optInt("id") + "_json"));
    }

    @Test
    public void pragueListsItsCinemasAtOnceAndAFreshCacheServesTheProgramme() throws Exception {
        JSONObject kino = cinemaIn("praha");
        // A one-row programme answer with "titulky" set to "1", so the row must carry the
        // subtitles label.
        String cached = "{\"data\":[{\"id\":\"1\",\"film\":\"Z mezipaměti\",\"orig_film\":\"\",\"zanry\":\"\",\"zeme\":\"\","
                + "\"length\":\"\",\"time\":\"10:00\",\"date\":\"\",\"day\":\"\",\"image\":\"\",\"titulky\":\"1\",\"dabing\":\"0\",\"t4dx\":\"0\"}]}";
        // The expiry is stored under the bare key, an hour past FdbHelper.getTimestamp(), and the
        // answer under the same key plus "_json". Because this copy is still valid, the screen
        // shows the row "Z mezipaměti".
        FdbApplication.mSnappyDb.putLong("cache_kinofilmy" + kino.optInt("id"), FdbHelper.getTimestamp() + 3600);
        FdbApplication.mSnappyDb.put("cache_kinofilmy" + kino.optInt("id") + "_json", cached);
        launch();
        openDrawer("Program kin");
        click("Hlavní město Praha");
        // After the Prague region is chosen, the cinema name is tapped at once, without the town
        // step Brno needs.
        click(kino.optString("name"));
        shown("kinofilmy", "Z mezipaměti");
        assertTrue(texts(tagged("kinofilmy")).contains(activity.getString(R.string.titulky)));
    }

    @Test
    public void aFailedRequestClosesTheIndicatorAndSaysSo() {
        launch();
        openDrawer("Program kin");
        // Pointing the "fdb.server" property at port 1 on the loopback address makes the region
        // request fail. The finally block restores the old value even if the wait throws, so later
        // tests reach their server again.
        String server = System.getProperty("fdb.server");
        System.setProperty("fdb.server", "http://127.0.0.1:1/");
        try {
            click("Jihočeský");
            waitFor(() -> activity.getString(R.string.error_fan).equals(lastToast()));
        } finally {
            System.setProperty("fdb.server", server);
        }
        assertEquals(activity.getString(R.string.error_fan), lastToast());
        // After the failure, the "indicator" fragment must be gone as well as the toast being
        // shown.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("indicator"));
    }

    @Test
    public void cinemasNearTheDevicePositionNearestFirst() {
        // grantLocation already puts the last known GPS position at 50.08, 14.42. position builds
        // the same point here to compute the expected list.
        grantLocation();
        Location here = position(50.08, 14.42);
        // Location.distanceBetween works in metres, so the expected list is every cinema within 50
        // km, nearest first.
        List<JSONObject> near = rows("kina").stream()
                .filter(k -> distance(here, k) <= 50000)
                .sorted(Comparator.comparingDouble(k -> distance(here, k)))
                .collect(Collectors.toList());
        launch();
        openDrawer("Kina v okolí");
        shown("kinookoli", near.get(0).optString("name"));
        // Only texts that are cinema names are kept, which drops addresses and other labels. They
        // are compared with the expected list cut to the same length, because only rows laid out
        // on screen can be found.
        List<String> shown = texts(tagged("kinookoli")).stream().filter(names(rows("kina"))::contains).collect(Collectors.toList());
        assertTrue(shown.size() >= 3);
        assertEquals(names(near).subList(0, shown.size()), shown);
        click(near.get(0).optString("name"));
        Fragment filmy = activity.getSupportFragmentManager().findFragmentByTag("kinofilmy");
        assertEquals(near.get(0).optInt("id"), filmy.getArguments().getInt("idecko"));

        // moved elsewhere: a new visit asks about the new position
        JSONObject brno = cinemaIn("brno");
        // Moving the last known GPS position to a Brno cinema's coordinates, then reopening the
        // entry, must show that cinema and no longer list the cinema that was nearest before.
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(brno.optDouble("lat"), brno.optDouble("lon")));
        openDrawer("Kina v okolí");
        shown("kinookoli", brno.optString("name"));
        assertNull(find(tagged("kinookoli"), near.get(0).optString("name")));
    }

    @Test
    public void nearbyAsksForThePermissionAndNeedsAKnownPosition() {
        launch();
        openDrawer("Kina v okolí");
        // With no grants, opening the entry must request ACCESS_FINE_LOCATION and must not add the
        // "kinookoli" fragment.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("kinookoli"));

        // the user allows it: the list opens; far from every cinema it is empty
        grantLocation();
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(35.0, 25.0));
        // The permission result is delivered by hand with request code 200 and a granted result
        // for each permission.
        activity.onRequestPermissionsResult(200, asked.toArray(new String[0]),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Advancing the main looper by 500 ms runs the work posted after the grant before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle(100);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("kinookoli"));
        // The screen opens even with nothing in range, and then reports it with the
        // "nebylo_nic_nalezeno" toast.
        waitFor(() -> activity.getString(R.string.nebylo_nic_nalezeno).equals(lastToast()));
        assertEquals(activity.getString(R.string.nebylo_nic_nalezeno), lastToast());

        // no position known yet
        ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        openDrawer("Kina v okolí");
        assertEquals(activity.getString(R.string.error_location), lastToast());
    }

    @Test
    public void favouriteCinemasReorderRemoveAndOpen() {
        // Takes the first three cinemas of the data, so the data must hold at least three.
        List<JSONObject> kina = rows("kina").subList(0, 3);
        launch();
        openDrawer("Oblíbená kina");
        for (JSONObject k : kina) {
            Kino kino = new Kino();
            kino.id = k.optInt("id");
            kino.name = k.optString("name");
            kino.adress = k.optString("adress");
            // Each row copies only the id, name and address, the same fields the star in Program
            // kin is checked to store.
            FdbApplication.mFdbDatabaseHelper.addKinoOblibene(kino);
        }
        // stored after the first visit, as the star in Program kin stores them: the second visit shows them
        openDrawer("Oblíbená kina");
        shown("kinooblibene", kina.get(2).optString("name"));
        // The stored order must match the order on screen, filtered to these names.
        assertEquals(names(kina), texts(tagged("kinooblibene")).stream().filter(names(kina)::contains).collect(Collectors.toList()));

        // drag the first one by its handle below the last one
        DragListView list = (DragListView) tagged("kinooblibene").findViewById(R.id.drag_list_view);
        RecyclerView rv = list.getRecyclerView();
        View handle = rv.getChildAt(0).findViewById(R.id.dragdrop);
        // All three values are in the list's coordinates: x and y0 are the handle's centre, and y1
        // is 20 px below the centre of the third row.
        float x = at(handle, list)[0], y0 = at(handle, list)[1], y1 = at(rv.getChildAt(2), list)[1] + 20;
        long t = SystemClock.uptimeMillis();
        // The press goes to the handle itself at its own centre. The moves and the release go to
        // the list in list coordinates.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle.getWidth() / 2f, handle.getHeight() / 2f, 0));
        // Ten moves, each covering a tenth of the way and 20 ms apart, replace one jump. From y0 =
        // 40 to y1 = 300, each step is 26 px.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            settle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y1, 0));
        // Once the drop has settled, the stored order must be the second, third, then first
        // cinema.
        settle(1000);
        List<String> order = activity.fdbDatabaseHelper.getKinoOblibene().stream().map(k -> k.name).collect(Collectors.toList());
        assertEquals(names(Arrays.asList(kina.get(1), kina.get(2), kina.get(0))), order);

        // a long press asks, "Ano" removes it
        View row = shown("kinooblibene", kina.get(1).optString("name"));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The long press is made on the whole row, the direct child of the RecyclerView, found by
        // climbing up from the name text.
        row.performLongClick();
        confirm();
        // After confirming, two favourites remain and the removed name is gone from the screen.
        assertEquals(2, activity.fdbDatabaseHelper.getKinoOblibene().size());
        assertNull(find(tagged("kinooblibene"), kina.get(1).optString("name")));

        // A remaining favourite still opens its programme with its id as "idecko".
        clickRow(shown("kinooblibene", kina.get(0).optString("name")));
        assertEquals(kina.get(0).optInt("id"), activity.getSupportFragmentManager().findFragmentByTag("kinofilmy").getArguments().getInt("idecko"));
    }

    // ----- the stand-in's data -------------------------------------------------------------------

    private static JSONObject cinemaIn(String obec) {
        // Matches "obec" exactly. get() throws NoSuchElementException when no cinema is in that
        // town, which fails the calling test.
        return rows("kina").stream().filter(k -> k.optString("obec").equals(obec)).findFirst().get();
    }

    /** The cinema's screenings that run already today (the first rows of its programme). */
    private static List<JSONObject> dnesniProgram(JSONObject kino) {
        // Uses the rows overload that takes the cinema's own "program" array.
        return rows(kino.optJSONArray("program")).stream().filter(p -> p.optInt("od") == 0).collect(Collectors.toList());
    }

    private static List<String> names(List<JSONObject> kina) {
        return kina.stream().map(k -> k.optString("name")).collect(Collectors.toList());
    }

    /**
     * Returns the distance in metres. The array of length 1 receives only the distance, not the
     * bearings.
     */
    private static float distance(Location here, JSONObject k) {
        float[] m = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), k.optDouble("lat"), k.optDouble("lon"), m);
        return m[0];
    }

    // ----- the device --------------------------------------------------------------------------

    private static LocationManager lm() {
        // The application's LocationManager, which the tests drive through its Robolectric shadow.
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location position(double lat, double lon) {
        // Carries the GPS provider name and the current time, as a real fix would.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static void grantLocation() {
        // Grants both fine and coarse location to the application and enables the GPS provider,
        // then sets a last known GPS position in Prague.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, position(50.08, 14.42));
    }

    // ----- the screen --------------------------------------------------------------------------

    private View tagged(String tag) {
        // Returns null both when no fragment has the tag and when the fragment has no view yet.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /** Waits until the screen (fragment) with the tag shows the text. */
    private View shown(String tag, String text) {
        // The result of waitFor is ignored here. The lookup is repeated instead, so a failure
        // reports which text was missing on which tag.
        waitFor(() -> tagged(tag) != null && find(tagged(tag), text) != null);
        View v = tagged(tag) == null ? null : find(tagged(tag), text);
        assertNotNull("no \"" + text + "\" on " + tag, v);
        return v;
    }

    private static CompleteKinoKinaListViewHolder holder(View v) {
        while (!(v.getTag() instanceof CompleteKinoKinaListViewHolder)) v = (View) v.getParent();
        return (CompleteKinoKinaListViewHolder) v.getTag();
    }

    /** The centre of the view in the coordinates of the other view. */
    private static float[] at(View v, View in) {
        int[] a = new int[2], b = new int[2];
        v.getLocationInWindow(a);
        in.getLocationInWindow(b);
        // Subtracts the window positions and adds half the size. A 40×40 view at (100, 400) inside
        // a view at (0, 300) gives (120, 120).
        return new float[]{a[0] - b[0] + v.getWidth() / 2f, a[1] - b[1] + v.getHeight() / 2f};
    }
}
