/*
 * Checks the search, tips, my-films and reminder screens against the JSON the server gives for the
 * same request, which answer() fetches directly with the Date and Userkey headers the app sends.
 * The reminder tests create a reminder through the long-click dialog of TV program, then follow it
 * through Robolectric's shadow AlarmManager, a broadcast to the receiver, the started service,
 * which run() executes by hand, and the shadow NotificationManager. remindFiveMinutesBefore leaves
 * the chosen station and whether tomorrow's page was needed in instance fields, which the first
 * reminder test reads after calling it. The server-down case points "fdb.server" at a local port
 * and restores it in finally.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.CleanCache;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.CleanReceiver;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyDisplay;
import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyReceiver;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadRecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Jobs 6–9: TV search, TV tips, my films on TV, reminders (alarm, notification, boot, clean-up). */
public class TvSearchTipsRemindersTest extends AppTestBase {

    // ----- 6. Hledat v TV programu ---------------------------------------------------------------

    @Test
    public void searchSuggestsTitlesAndListsTheProgrammesFound() throws Exception {
        // Typing part of a title must bring "Pod ledem" into the suggestions; tapping it runs the
        // search.
        FragmentHledatTv search = open("Hledat v TV programu", FragmentHledatTv.class);
        EditText input = search.getView().findViewById(R.id.search_bar_text);
        input.setText("ledem");
        RecyclerView suggestions = search.getView().findViewById(R.id.suggestions_list);
        assertTrue("no suggestion", waitFor(() -> find(suggestions, "Pod ledem") != null));
        clickRow(find(suggestions, "Pod ledem"));

        ListView list = search.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // The same request the screen sends, with the query base64-encoded and the flag base64=1
        // set.
        JSONArray expected = answer(FdbHelper.get_api_url(9, "&base64=1&hledat=" + base64("Pod ledem")));
        // More than one hit is required, so the order of the list is checked too.
        assertTrue(expected.length() > 1);
        assertEquals(expected.length(), list.getAdapter().getCount());
        for (int i = 0; i < expected.length(); i++) {
            HledatTvItem item = (HledatTvItem) list.getAdapter().getItem(i);
            JSONObject row = expected.getJSONObject(i);
            assertEquals(row.getString("title"), item.getTitle());
            assertEquals(row.getString("tv_name"), item.getName());
            assertEquals(row.getString("startdate") + " " + row.getString("starttime"), item.getStartdate() + " " + item.getStarttime());
        }
        List<String> shown = texts(list.getChildAt(0));
        // The first shown row must contain the title and the start time of the first hit.
        assertTrue(shown.toString(), shown.contains("Pod ledem") && shown.contains(expected.getJSONObject(0).getString("starttime")));

        clickRow(list.getChildAt(0));
        FragmentFilmPage film = screen(FragmentFilmPage.class);
        // Tapping the first hit opens the film page with that hit's film id.
        assertEquals(expected.getJSONObject(0).getInt("film"), film.getArguments().getInt("id"));
    }

    @Test
    public void searchRefusesAnEmptyQueryAndReportsNoHits() {
        FragmentHledatTv search = open("Hledat v TV programu", FragmentHledatTv.class);
        EditText input = search.getView().findViewById(R.id.search_bar_text);
        ListView list = search.getView().findViewById(R.id.listView);

        // Enter on an empty field shows the error_hledat_min toast and sets no adapter, so no
        // search ran.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(300);
        assertEquals(activity.getString(R.string.error_hledat_min), lastToast());
        assertNull("a request was sent", list.getAdapter());

        // A query with no hits sets an adapter with zero rows and shows the nothing-found toast.
        input.setText("xyzzy");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.nebylo_nic_nalezeno), lastToast());
    }

    // ----- 7. TV tipy ----------------------------------------------------------------------------

    @Test
    public void tipsListTheDaysTipsUnderDateHeadings() throws Exception {
        FragmentTvTipy tipy = open("TV tipy", FragmentTvTipy.class);
        ListView list = tipy.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // The first load is compared with the "&typ=0" request; the menu item below is compared
        // with "&typ=1".
        JSONArray expected = answer(FdbHelper.get_api_url(14, "&typ=0"));

        // The film rows must equal the server's film titles in order, with the headings left out.
        assertEquals(titles(expected, null), rows(list, false));
        Set<String> days = new LinkedHashSet<>();
        // LinkedHashSet keeps the first-seen order and drops repeats, so each day's heading is
        // expected once, in server order; the first one must read "dnes".
        for (int i = 0; i < expected.length(); i++) days.add(FdbHelper.getDateString(expected.getJSONObject(i).getString("startdate")));
        assertEquals(new ArrayList<>(days), rows(list, true));
        assertEquals(activity.getString(R.string.dnes), rows(list, true).get(0));
        assertTrue(texts(list).contains(rows(list, false).get(0)));

        // "Od včera" in the menu asks for the tips from yesterday on, under yesterday's date
        activity.mToolbar.getMenu().performIdentifierAction(R.id.mtvosa_5, 0);
        Calendar vcera = Calendar.getInstance();
        vcera.add(Calendar.DATE, -1);
        // The expected first heading is yesterday's date as dd.MM.yyyy, and the item after it is
        // the first film of the typ=1 answer.
        String heading = new SimpleDateFormat("dd.MM.yyyy").format(vcera.getTime());
        assertTrue(waitFor(() -> heading.equals(((TVTipyItem) list.getAdapter().getItem(0)).getTitle())));
        assertEquals(titles(answer(FdbHelper.get_api_url(14, "&typ=1")), null).get(0),
                ((TVTipyItem) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void tipsFilterKeepsFavouriteStationsOnly() throws Exception {
        prefs().edit().putBoolean("filtr_oblibene_tvtipy", true).commit();
        launch();
        Set<Integer> favourites = new LinkedHashSet<>();   // the default ones, written at the first start
        // The default favourites are written at the first start, so the test waits until the table
        // is filled before reading them.
        assertTrue(waitFor(() -> !FdbApplication.mFdbDatabaseHelper.getTvOblibene().isEmpty()));
        for (TvStanice st : FdbApplication.mFdbDatabaseHelper.getTvOblibene()) favourites.add(st.id);
        FragmentTvTipy tipy = openEntry("TV tipy", FragmentTvTipy.class);
        ListView list = tipy.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null));

        JSONArray all = answer(FdbHelper.get_api_url(14, "&typ=0"));
        List<String> expected = titles(all, favourites);
        // The filter must drop some tips but not all, or the comparison would not show that it
        // filters.
        assertTrue(expected.size() > 0 && expected.size() < all.length());
        assertEquals(expected, rows(list, false));
    }

    @Test
    public void tipsReportAnUnreachableServer() {
        launch();
        String server = System.getProperty("fdb.server");
        // Points requests at a local port, so loading the tips fails.
        System.setProperty("fdb.server", "http://127.0.0.1:1/");
        try {
            FragmentTvTipy tipy = openEntry("TV tipy", FragmentTvTipy.class);
            assertTrue(waitFor(() -> activity.getString(R.string.error_fan).equals(lastToast())));
            // After the error the list still has no adapter.
            assertNull(((ListView) tipy.getView().findViewById(R.id.listView)).getAdapter());
        } finally {
            System.setProperty("fdb.server", server);
        }
    }

    // ----- 8. Moje filmy v TV --------------------------------------------------------------------

    @Test
    public void myFilmsOnTvListWhatOfMyFilmsRuns() throws Exception {
        // Signs in first, so the screen and answer() both send that user's key.
        signedIn("filmak@example.cz");
        FragmentMfTv mftv = open("Moje filmy v TV", FragmentMfTv.class);
        RecyclerView list = mftv.getView().findViewById(R.id.load_recycler_view);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // The page size comes from the list itself, so the expected request matches the first page
        // the screen asks for.
        int limit = ((LoadRecyclerView) list).getLimit();
        JSONArray expected = answer(FdbHelper.get_api_url_log(72, "&tv=&order=0&limit=" + limit + "&from=0"));
        List<?> items = ((mftv_adapter) list.getAdapter()).getItems();
        assertEquals(expected.length(), items.size());
        for (int i = 0; i < items.size(); i++) {
            MfTv_Item item = (MfTv_Item) items.get(i);
            assertEquals(expected.getJSONObject(i).getString("title"), item.getTitle());
            assertEquals(expected.getJSONObject(i).getString("tv_name"), item.getStanice());
            assertEquals(expected.getJSONObject(i).getString("starttime"), item.getStarttime());
        }
        assertTrue(texts(list).contains(((MfTv_Item) items.get(0)).getTitle()));
        // The info view stays GONE while there are items.
        assertEquals(View.GONE, mftv.getView().findViewById(R.id.info).getVisibility());
    }

    @Test
    public void myFilmsOnTvNeedSignInAndSayWhenNothingRuns() {
        launch();
        // Without sign-in, the entry opens the sign-in screen and a toast explains why.
        openEntry("Moje filmy v TV", FragmentSignin.class);
        assertEquals(activity.getString(R.string.moje_filmy_v_tv_jsou_dostupne_pouze_pro_prihlasene), lastToast());

        // An account whose films are not on TV gets no items and the info view is shown.
        signedIn("novacek@example.cz");
        FragmentMfTv mftv = open("Moje filmy v TV", FragmentMfTv.class);
        View info = mftv.getView().findViewById(R.id.info);
        assertTrue(waitFor(() -> info.getVisibility() == View.VISIBLE));
        assertEquals(0, ((RecyclerView) mftv.getView().findViewById(R.id.load_recycler_view)).getAdapter().getItemCount());
    }

    // ----- 9. Upozornění -------------------------------------------------------------------------

    @Test
    public void reminderIsStoredListedFiredAndOpensTheProgramme() throws Exception {
        TvItem porad = remindFiveMinutesBefore();
        ScheduledAlarm alarm = alarmFor(NotifyReceiver.class);
        assertNotNull("no alarm armed", alarm);
        // 300_000 ms is 5 minutes, so the alarm fires 5 minutes before the start.
        assertEquals(start(porad) - 300_000, alarm.triggerAtTime);
        // The reminder is stored under the programme's id.
        Notify stored = FdbApplication.mFdbDatabaseHelper.getTvUpozorneni(porad.getId());
        assertEquals(porad.getTitle(), stored.getTitle());

        FragmentNotify upozorneni = openEntry("Upozornění", FragmentNotify.class);
        List<String> row = texts(((ListView) upozorneni.getView().findViewById(R.id.listView)).getChildAt(0));
        assertTrue(row.toString(), row.contains(porad.getTitle()) && row.contains(porad.getStarttime())
                && row.contains(porad.getStartdate()) && row.contains("(5 minut)"));

        // the alarm goes off: the receiver starts the display service, which posts the notification
        Context app = RuntimeEnvironment.getApplication();
        // Sends the intent saved in the alarm's PendingIntent, which is what the alarm going off
        // would deliver to the receiver.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        settle(100);
        // Robolectric only records started services, so the intent is read back and the service is
        // run with run().
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotifyDisplay.class.getName(), started.getComponent().getClassName());
        run(NotifyDisplay.class, started);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id equals the programme id.
        assertTrue(waitFor(() -> shadowOf(nm).getNotification(porad.getId()) != null));
        Notification n = shadowOf(nm).getNotification(porad.getId());
        assertTrue(shadowOf(n).getContentTitle().toString().startsWith(porad.getTitle()));
        // The text is the start time and the station name, separated by a space.
        assertEquals(porad.getStarttime() + " " + stanice.name, shadowOf(n).getContentText().toString());
        // A reminder that has been shown is deleted from the database.
        assertTrue(waitFor(() -> FdbApplication.mFdbDatabaseHelper.getTvUpozorneni(porad.getId()) == null));

        // a tap on it opens the station's programme
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The old activity is finished so the notification's intent is handled by a freshly
        // launched one.
        activity.finish();
        launch(open);
        FragmentTvProgram program = screen(FragmentTvProgram.class);
        assertEquals(stanice.id, ((TvStanice) program.getArguments().getSerializable("tvstanice")).id);
        ListView list = program.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        boolean shown = false;
        for (int i = 0; i < list.getCount(); i++) shown |= ((TvItem) list.getItemAtPosition(i)).getId() == porad.getId();
        // When the programme came from tomorrow's page, its absence from the list is accepted.
        assertTrue("programme not in the list", shown || zitra);
    }

    @Test
    public void remindersAreReArmedAfterBootAndDeletedFromTheList() throws Exception {
        TvItem porad = remindFiveMinutesBefore();
        ShadowAlarmManager.reset();   // a reboot drops every alarm
        // The boot broadcast must re-arm the stored reminder at the same time as before.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(100);
        ScheduledAlarm alarm = alarmFor(NotifyReceiver.class);
        assertNotNull("not re-armed", alarm);
        assertEquals(start(porad) - 300_000, alarm.triggerAtTime);

        FragmentNotify upozorneni = openEntry("Upozornění", FragmentNotify.class);
        ListView list = upozorneni.getView().findViewById(R.id.listView);
        // Deleting via the trash button and confirming removes the row, the stored reminder and
        // its alarm, and the toast names the programme.
        list.getChildAt(0).findViewById(R.id.trash).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(FdbApplication.mFdbDatabaseHelper.getTvUpozorneni(porad.getId()));
        assertNull("alarm left armed", alarmFor(NotifyReceiver.class));
        assertTrue(lastToast(), lastToast().contains(porad.getTitle()));
    }

    @Test
    public void cacheCleanUpRunsOnItsAlarmAndArmsTheNextDay() {
        launch();
        // The clean-up alarm is armed at launch.
        ScheduledAlarm alarm = alarmFor(CleanReceiver.class);
        assertNotNull("clean-up alarm not armed at start", alarm);
        assertNextDayAt0030(alarm.triggerAtTime);

        // Alarms are cleared so the check below can only pass if running the service arms a new
        // one.
        ShadowAlarmManager.reset();
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        settle(100);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CleanCache.class.getName(), started.getComponent().getClassName());
        run(CleanCache.class, started);
        assertTrue("not armed again", waitFor(() -> alarmFor(CleanReceiver.class) != null));
        assertNextDayAt0030(alarmFor(CleanReceiver.class).triggerAtTime);
    }

    // ----- helpers ---------------------------------------------------------------------------------

    /** The station of the programme remindFiveMinutesBefore chose; whether it is on tomorrow's page. */
    private TvStanice stanice;
    /**
     * Set by remindFiveMinutesBefore when no programme of the current TV day was far enough ahead.
     */
    private boolean zitra;

    /** On the first favourite's TV programme, a reminder 5 minutes before a programme still to come. */
    private TvItem remindFiveMinutesBefore() {
        FragmentTvProgram program = open("TV program", FragmentTvProgram.class);
        stanice = FdbApplication.mFdbDatabaseHelper.getTvOblibene().get(0);
        ListView list = program.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // -1 means nothing starts late enough on this page.
        int row = comingRow(list);
        zitra = row < 0;
        if (zitra) {   // late at night the TV day has nothing left: tomorrow then
            // The old adapter is kept so a reload can be detected by reference.
            Object before = list.getAdapter();
            clickRow(find(program.getView(), activity.getString(R.string.zitra)));
            assertTrue(waitFor(() -> list.getAdapter() != before));
            row = comingRow(list);
        }
        TvItem porad = (TvItem) list.getItemAtPosition(row);
        // Selecting the row makes its view laid out, since the child index is the row minus the
        // first visible position.
        list.setSelection(row);
        settle(100);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        settle(100);
        // Waits for the dialog's options; the option text's parent's parent is the dialog's
        // ListView.
        ListView dialog = (ListView) waitText("Upozornit na pořad 0 minut").getParent().getParent();
        dialog.setSelection(5);   // below the heading: share, Facebook, calendar, 0 minutes, 5 minutes
        settle(100);
        click("Upozornit na pořad 5 minut");
        // The confirmation toast names the programme and the 5-minute lead.
        assertTrue(lastToast(), lastToast().contains(porad.getTitle()) && lastToast().contains("5 minut"));
        return porad;
    }

    /** The first row starting at least 10 minutes from now, or -1. */
    private static int comingRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The 600_000 ms (10 minute) margin keeps an alarm set 5 minutes before the start
            // still in the future.
            if (start((TvItem) list.getItemAtPosition(i)) > System.currentTimeMillis() + 600_000) return i;
        }
        return -1;
    }

    private static long start(TvItem item) {
        // The date and time are joined with a space and parsed as dd.MM.yyyy HH:mm in the default
        // time zone.
        return millis(LocalDateTime.parse(item.getStartdate() + " " + item.getStarttime(), DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
    }

    /** At 00:00:30 of the day after the one it was armed on, whenever near midnight that was: at most a day (and DST hour) ahead. */
    private static void assertNextDayAt0030(long trigger) {
        // Milliseconds are dropped first, e.g. 1_000_999 ms becomes 1_000_000, so only the seconds
        // are compared with 00:00:30.
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(trigger / 1000 * 1000), ZoneId.systemDefault());
        assertEquals(LocalTime.of(0, 0, 30), at.toLocalTime());
        long ahead = trigger - System.currentTimeMillis();
        // The limit is 25 hours plus 30 s: a full day, an extra hour for a DST change, and the 30
        // seconds past midnight.
        assertTrue(at.toString(), ahead > 0 && ahead <= 25 * 3600_000L + 30_000);
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Runs a started IntentService as the system does: create, start command, destroy once done. */
    private static <T extends Service> void run(Class<T> service, Intent intent) {
        // Creates the service with its intent and delivers one start command (flags 0, start id
        // 1), then settles so work the service queued can finish.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        settle(500);
    }

    private <T extends Fragment> T open(String entry, Class<T> screen) {
        // Starts a fresh activity, then opens the drawer entry.
        launch();
        return openEntry(entry, screen);
    }

    private <T extends Fragment> T openEntry(String entry, Class<T> screen) {
        openDrawer(entry);
        return screen(screen);
    }

    /** The titles of the tips list's date headings or of its films. */
    private static List<String> rows(ListView list, boolean headings) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TVTipyItem item = (TVTipyItem) list.getAdapter().getItem(i);
            // Items whose state is 1000 are the date headings; all other items are films.
            if ((item.getState() == 1000) == headings) out.add(item.getTitle());
        }
        return out;
    }

    /** The film titles of akce 14 rows, only of the given stations if any. */
    private static List<String> titles(JSONArray rows, Set<Integer> stations) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            // Each row's "id" is tested against the station set, and a null set keeps every row.
            if (stations == null || stations.contains(r.getInt("id"))) out.add(r.getJSONObject("film").getString("title"));
        }
        return out;
    }

    /** The stand-in's answer to the request the screen sends (signed in as the screen's user, if any). */
    private static JSONArray answer(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The same headers the app sends, so the server answers for the signed-in user.
        c.setRequestProperty("Date", FdbHelper.getHeaderTimestamp());
        c.setRequestProperty("Userkey", String.valueOf(FdbHelper.userhash));
        try (InputStream in = c.getInputStream()) {
            // Reads the whole body as UTF-8 and returns its "data" array.
            return new JSONObject(new String(in.readAllBytes(), UTF_8)).getJSONArray("data");
        }
    }
}
