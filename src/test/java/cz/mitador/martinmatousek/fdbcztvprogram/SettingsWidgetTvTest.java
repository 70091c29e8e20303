/*
 * Tests the settings screen, the about screen, the "Právě běží" home-screen widget and the smart
 * TV remote. Preferences are changed through the preference objects, as their dialogs and clicks
 * would change them, and the stored values are then read back from prefs() under the keys the rest
 * of the app reads. The widget test binds a widget id through the shadow AppWidgetManager, sends
 * the enable and update broadcasts and then builds the list through the service's factory the way
 * the system does. The TV test runs SmartTvStandIn listeners on local ports and counts the keys
 * they receive, and a UDP socket on port 9 catches the wake-up packet. choose, savedIntent, bezi,
 * remote, stationLogo and described serve these tests.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.snappydb.SnappydbException;

import cz.mitador.martinmatousek.fdbcztvprogram.stubs.SmartTvStandIn;

/** Nastavení, O aplikaci, the "Právě běží" widget and the smart TV (jobs 28–31). */
public class SettingsWidgetTvTest extends AppTestBase {

    /** A choice in a list preference's dialog: the listener, then the value. */
    private static void choose(ListPreference list, String value) {
        // The value is stored only when the change listener accepts it, so a refused choice leaves
        // the preference unchanged, as with a real dialog.
        if (list.callChangeListener(value)) {
            list.setValue(value);
        }
    }

    @Test
    public void settingsAreStoredUnderTheReadersKeysAndTakeEffect() throws Exception {
        launch();
        openDrawer(activity.getString(R.string.nastaveni));
        FragmentSettings settings = screen(FragmentSettings.class);

        choose((ListPreference) settings.findPreference("uvodni_obrazovka"), activity.getString(R.string.casova_osa));
        choose((ListPreference) settings.findPreference("pocet_poradu"), "4 pořady");
        // performClick toggles a check box, so noimage_tvprogram ends true and notify_vibrace ends
        // false.
        settings.findPreference("noimage_tvprogram").performClick();
        settings.findPreference("notify_vibrace").performClick();
        choose((ListPreference) settings.findPreference("platnost_docasna"), "3");
        settings.findPreference("notify_audio").performClick();
        // The sound preference starts the ringtone picker for a result, and the picked URI is
        // returned to the activity as the picker would return it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri zvuk = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, zvuk));
        assertTrue(settings.findPreference("tvip").callChangeListener("127.0.0.1"));
        assertFalse(settings.findPreference("tvip").callChangeListener("300.1.2.3"));
        assertEquals(activity.getString(R.string.ip_adresa_chyba), lastToast());

        // The strip colour can be chosen once per-type colours are off: the grid's third colour.
        Preference barva = settings.findPreference("tvpas_barva");
        // The strip colour stays disabled while per-type colours are on; clicking tvpas_barvy
        // switches them off and enables it.
        assertFalse(barva.isEnabled());
        settings.findPreference("tvpas_barvy").performClick();
        assertTrue(barva.isEnabled());
        barva.performClick();
        // The dialog's custom view holds the grid as its first child; the third cell of the first
        // grid row is clicked.
        ViewGroup grid = (ViewGroup) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick();

        // List choices are stored as ints under the same keys: the timeline entry as 3 and "4
        // pořady" as 2.
        assertEquals(3, prefs().getInt("uvodni_obrazovka", 0));
        assertEquals(2, prefs().getInt("pocet_poradu", 1));
        assertTrue(prefs().getBoolean("noimage_tvprogram", false));
        assertFalse(prefs().getBoolean("notify_vibrace", true));
        assertEquals("127.0.0.1", prefs().getString("tvip", ""));
        assertEquals(zvuk.toString(), prefs().getString("notify_audio", null));
        assertFalse(prefs().getBoolean("tvpas_barvy", true));
        assertEquals(0xFFFF9800, prefs().getInt("tvpas_barva", -4757));
        assertEquals(3, prefs().getInt("platnost_docasna", 8));
        // The cache setting also takes effect at once in FdbHelper.cachetime, not only in the
        // stored preferences.
        assertEquals(3, FdbHelper.cachetime);

        // Clearing the cache empties SnappyDB and the stored programmes.
        FdbApplication.mSnappyDb.put("zkouska", "x");
        FdbApplication.mFdbDatabaseHelper.addTvData(4, "2020-01-01", "{}");
        Thread.sleep(1100); // rows stored before the current second are cleared
        settings.findPreference("vymazat_docasna").performClick();
        confirm();
        assertEquals(activity.getString(R.string.docasna_data_vymazana), lastToast());
        // Both the stored programme row for station 4 and the SnappyDB key must be gone after the
        // confirmed clearing.
        assertEquals(0, FdbApplication.mFdbDatabaseHelper.getTvDataCount(4, "2020-01-01"));
        // Reading a removed key throws SnappydbException, so reaching the throw means the cache
        // still held it.
        try {
            FdbApplication.mSnappyDb.get("zkouska");
            throw new AssertionError("cache not cleared");
        } catch (SnappydbException expected) {
        }
    }

    @Test
    public void favouritesAreBackedUpAndRestoredForASignedInUser() throws Exception {
        launch();
        openDrawer(activity.getString(R.string.nastaveni));
        FragmentSettings settings = screen(FragmentSettings.class);
        FdbDatabaseHelper db = FdbApplication.mFdbDatabaseHelper;

        // Signed out: only a hint.
        settings.findPreference("zalohovat").performClick();
        confirm();
        assertEquals(activity.getString(R.string.nejdrive_se_prihlaste_zaregistrujte), lastToast());

        // A wrong password hash is refused by the server.
        signedIn("novacek@example.cz");
        // An invalid password hash is written over the signed-in user's, so the server must refuse
        // the backup.
        prefs().edit().putString("md5heslo", "0").commit();
        settings.findPreference("zalohovat").performClick();
        confirm();
        assertTrue(waitFor(() -> activity.getString(R.string.error_nepodarilo_se_overit_prihlasovaci_udaje).equals(lastToast())));

        // Signing in again restores valid credentials for the real backup.
        signedIn("novacek@example.cz");
        // The favourite station ids are taken before the backup so the restore can be compared
        // with them, order included.
        List<Integer> stanice = ids(db.getTvOblibene());
        assertFalse(stanice.isEmpty());
        // The first cinema of the data is added as a favourite so that the backup also holds
        // cinemas.
        JSONObject kino = api.data().soubor().getJSONArray("kina").optJSONObject(0);
        Kino oblibene = new Kino();
        oblibene.id = kino.optInt("id");
        oblibene.name = kino.optString("name");
        db.addKinoOblibene(oblibene);
        settings.findPreference("zalohovat").performClick();
        confirm();
        assertTrue(waitFor(() -> activity.getString(R.string.zaloha_probehla_ok).equals(lastToast())));

        // Both favourite lists are emptied locally, so after the restore their contents can only
        // have come from the server.
        db.deleteTvOblibene();
        db.deleteKinoOblibene();
        settings.findPreference("obnovit").performClick();
        confirm();
        // String.valueOf turns a missing toast into "null"; the restore toast may carry more text
        // after the OK message, hence startsWith.
        assertTrue(waitFor(() -> String.valueOf(lastToast()).startsWith(activity.getString(R.string.obnova_probehla_ok))));
        assertEquals(stanice, ids(db.getTvOblibene()));
        assertEquals(1, db.getKinoOblibene().size());
        assertEquals(kino.optString("name"), db.getKinoOblibene().get(0).name);

        // the screen turns before the backup's answer comes
        settings.findPreference("zalohovat").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity is recreated while the backup is still running, and the success toast must
        // still appear afterwards.
        activity.recreate();
        assertTrue(waitFor(() -> activity.getString(R.string.zaloha_probehla_ok).equals(lastToast())));
    }

    @Test
    public void aboutShowsVersionLibrariesAndChangelog() throws Exception {
        launch();
        openDrawer(activity.getString(R.string.o_aplikaci));
        screen(FragmentAbout.class);
        String verze = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        waitText(activity.getString(R.string.verze) + ": " + verze);

        ViewGroup opensource = content().findViewById(R.id.opensource);
        // The open-source list must hold exactly 27 entries.
        assertEquals(27, opensource.getChildCount());
        // Clicking a library row opens its web page through an ACTION_VIEW intent.
        clickRow(waitText("Picasso"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://square.github.io/picasso/", web.getDataString());

        content().findViewById(R.id.changelog).performClick();
        settle(100);
        AlertDialog changelog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changelog.isShowing());
        String prvni = activity.getResources().getStringArray(R.array.changelog_zmeny)[0];
        String zprava = shadowOf(changelog).getMessage().toString();
        // Each changelog entry is split at "|", and the dialog text must begin with the word for
        // version and the first part of the first entry.
        assertTrue(zprava, zprava.startsWith(activity.getString(R.string.verze) + " " + prvni.split("\\|")[0]));
    }

    @Test
    public void widgetListButtonsSettingsAndPeriodicUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, PraveBeziWidget.class);
        int id = 7;
        shadowOf(manager).bindAppWidgetId(id, provider);
        // The enable broadcast goes before the update, which names the bound id 7.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        settle(100);
        View widget = shadowOf(manager).getViewFor(id);
        assertNotNull(widget);

        // The periodic update is addressed to the provider itself (no implicit broadcast).
        Intent auto = shadowOf(alarmFor(PraveBeziWidget.class).operation).getSavedIntent();
        // The alarm's saved intent carries ACTION_AUTO_UPDATE and targets the provider class.
        assertEquals(PraveBeziWidget.ACTION_AUTO_UPDATE, auto.getAction());

        // Settings button: the widget's own settings; four programmes per station.
        Intent nastaveni = savedIntent(widget, R.id.settings);
        PraveBeziWidgetSettings settingsActivity = Robolectric.buildActivity(PraveBeziWidgetSettings.class, nastaveni).setup().get();
        settle(100);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) settingsActivity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        choose((ListPreference) settings.findPreference("pocet_poradu"), "4 pořady");
        settings.findPreference("nazev_stanice").performClick();
        // The widget's settings are stored per widget under keys suffixed with its id:
        // "pocet_poradu_7" becomes 2 for "4 pořady".
        assertEquals(2, prefs().getInt("pocet_poradu_" + id, 0));

        // The list as the system builds it: the service's factory, rows on a binder thread.
        PraveBeziWidgetService service = Robolectric.setupService(PraveBeziWidgetService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(
                new Intent(app, PraveBeziWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        factory.onDataSetChanged();
        // onDataSetChanged may fill the cache asynchronously, so the test waits until the factory
        // reports it as filled before counting rows.
        assertTrue(waitFor(() -> !((PraveBeziRemoteViewsFactory) factory).isCacheMissing()));
        List<TvStanice> oblibene = FdbApplication.mFdbDatabaseHelper.getTvOblibene();
        // The list must have one row for each favourite station.
        assertEquals(oblibene.size(), factory.getCount());
        AtomicReference<RemoteViews> row = new AtomicReference<>();
        // getViewAt runs on its own thread, as on the system's binder thread, and join waits at
        // most ten seconds for it.
        Thread binder = new Thread(() -> row.set(factory.getViewAt(0)));
        binder.start();
        binder.join(10000);
        View radek = row.get().apply(app, new FrameLayout(app));
        assertEquals(oblibene.get(0).name, ((TextView) radek.findViewById(R.id.name)).getText().toString());
        // With four programmes per station, title4 is shown and title5 is hidden.
        assertEquals(View.VISIBLE, radek.findViewById(R.id.title4).getVisibility());
        assertEquals(View.GONE, radek.findViewById(R.id.title5).getVisibility());
        // The first row's first title must be the programme bezi computes as on now for that
        // station.
        assertEquals(bezi(oblibene.get(0).id), ((TextView) radek.findViewById(R.id.title1)).getText().toString());

        // Timeline button: the app with the timeline (the start by this extra: TvScreensTest).
        Intent osa = savedIntent(widget, R.id.tvosa);
        // The timeline button starts the app with the extra tvosa set to 1.
        assertEquals(1, osa.getIntExtra("tvosa", 0));

        // Refresh button: a broadcast to the provider.
        Intent refresh = savedIntent(widget, R.id.refresh);
        assertEquals(PraveBeziWidget.WIDGET_BUTTON, refresh.getAction());
        assertEquals(provider, refresh.getComponent());
    }

    /** The intent behind a widget button's click. */
    private static Intent savedIntent(View widget, int button) {
        // A button either starts an activity or sends a broadcast: the next started activity is
        // taken if there is one, otherwise the last broadcast.
        widget.findViewById(button).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            return started;
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    /** The title of the programme on now on the station, as the stand-in's rows give it. */
    private static String bezi(int stanice) {
        JSONArray rows = api.data().den(stanice, tvDen());
        long now = FdbHelper.getTimestamp();
        for (int j = 0; j < rows.length(); j++) {
            // Walks the rows in order to the first one starting after now and returns the one
            // before it; e.g. alarms 10:00, 11:00 and 12:00 at 11:30 give the 11:00 row. If the
            // first row is already in the future, index 0 is used, and if no row is, the result is
            // "".
            if (rows.optJSONObject(j).optLong("alarm") > now) {
                return rows.optJSONObject(Math.max(j - 1, 0)).optString("title");
            }
        }
        return "";
    }

    @Test
    public void smartTvSwitchesChannelsAndWakesTheSet() throws Exception {
        launch();
        // Without an address the app asks for the set's settings.
        stationLogo().performLongClick();
        settle(100);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("smarttvinfo"));

        // The first favourite's fastscan number is padded to three digits, e.g. 7 gives "007",
        // which is sent as KEY_0, KEY_0, KEY_7.
        String c = String.format("%03d", FdbApplication.mFdbDatabaseHelper.getTvOblibene().get(0).fastscan);
        prefs().edit().putString("tvip", "127.0.0.1").putString("tvmac", "aa:bb:cc:dd:ee:ff").commit();
        SmartTvStandIn tv = new SmartTvStandIn(8001);
        tv.start();
        try {
            stationLogo().performLongClick();
            // The long press sends the three digits and ENTER, four keys in all.
            assertTrue(tv.awaitKeys(4, 10000));
            // The remote (toolbar): a key, then a channel number typed on its keypad.
            List<View> tlacitka = remote();
            tlacitka.get(7).performClick();                      // OK
            // The OK button adds one key, five in total; the keypad's 1, 2 and check mark then
            // bring it to nine.
            assertTrue(tv.awaitKeys(5, 10000));
            tlacitka.get(15).performClick();                     // 1
            tlacitka.get(16).performClick();                     // 2
            tlacitka.get(26).performClick();                     // check mark
            assertTrue(tv.awaitKeys(9, 10000));
            assertEquals(Arrays.asList("KEY_" + c.charAt(0), "KEY_" + c.charAt(1), "KEY_" + c.charAt(2), "KEY_ENTER",
                    "KEY_ENTER", "KEY_0", "KEY_1", "KEY_2", "KEY_ENTER"), tv.keys());
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tvovladac")).dismiss();
        } finally {
            tv.stop();
        }

        // With smarttv set to 1, the same long press goes to port 3000 as NUM_ keys and ENTER, and
        // the client key from that set is stored under lgkey.
        prefs().edit().putInt("smarttv", 1).commit();
        SmartTvStandIn lg = new SmartTvStandIn(3000);
        lg.start();
        try {
            stationLogo().performLongClick();
            assertTrue(lg.awaitKeys(4, 10000));
            assertEquals(Arrays.asList("NUM_" + c.charAt(0), "NUM_" + c.charAt(1), "NUM_" + c.charAt(2), "ENTER"), lg.keys());
            assertEquals(SmartTvStandIn.LG_CLIENT_KEY, prefs().getString("lgkey", ""));
        } finally {
            lg.stop();
        }

        // Power on the remote while the set sleeps (nothing answers): the magic packet to the
        // broadcast address of tvip, 127.0.0.255, port 9.
        prefs().edit().putInt("smarttv", 0).commit();
        // The socket is bound to the broadcast address of the stored tvip, and the ten-second
        // timeout makes receive fail instead of waiting forever.
        DatagramSocket lan = new DatagramSocket(new InetSocketAddress("127.0.0.255", 9));
        try {
            lan.setSoTimeout(10000);
            remote().get(0).performClick();
            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            lan.receive(packet);
            // A wake-on-LAN packet is six sync bytes followed by the MAC repeated 16 times, 102
            // bytes, so byte 6 is the MAC's first byte, 0xaa.
            assertEquals(6 + 16 * 6, packet.getLength());
            assertEquals((byte) 0xaa, packet.getData()[6]);
        } finally {
            lan.close();
        }
    }

    /** The remote's buttons (toolbar item): 15 keys, then the keypad 1–9, eraser, 0, check mark. */
    private List<View> remote() {
        // The toolbar item is triggered through the menu, which opens the remote dialog tagged
        // tvovladac.
        activity.mToolbar.getMenu().performIdentifierAction(R.id.tvovladac, 0);
        settle(100);
        DialogFragment ovladac = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tvovladac");
        List<View> tlacitka = new ArrayList<>();
        buttons(ovladac.getDialog().getWindow().getDecorView(), tlacitka);
        // The tests address buttons by index, so the count must be exactly 15 keys plus the 12
        // keypad buttons.
        assertEquals(15 + 12, tlacitka.size());
        return tlacitka;
    }

    private static void buttons(View v, List<View> found) {
        // Only buttons without an id are collected, depth-first in child order, and that order
        // gives the indices used by the tests.
        if (v instanceof Button && v.getId() == View.NO_ID) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** The logo of the first favourite station on "Právě běží". */
    private View stationLogo() {
        String name = FdbApplication.mFdbDatabaseHelper.getTvOblibene().get(0).name;
        AtomicReference<View> found = new AtomicReference<>();
        // The logo appears only once the station screen has loaded, so the search is repeated
        // until it is found.
        assertTrue(waitFor(() -> {
            found.set(described(content(), name));
            return found.get() != null;
        }));
        return found.get();
    }

    private static View described(View v, String description) {
        // A view matches when its content description equals the name and it is long-clickable; a
        // missing description becomes "null" through String.valueOf.
        if (description.contentEquals(String.valueOf(v.getContentDescription())) && v.isLongClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = described(((ViewGroup) v).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
