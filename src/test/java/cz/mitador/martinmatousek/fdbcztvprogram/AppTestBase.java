package cz.mitador.martinmatousek.fdbcztvprogram;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import cz.mitador.martinmatousek.fdbcztvprogram.stubs.ApiStandIn;

/**
 * Runs the app as a user does: the API stand-in on this machine, MainActivity launched by
 * Robolectric, drawer entries and rows clicked, the main looper run until the screen shows the
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected static ApiStandIn api;

    protected MainActivity activity;

    @Before
    public void startApi() {
        if (api == null) {
            api = ApiStandIn.start();
        }
        // a test in another graphics mode runs in a sandbox of its own, with a stand-in of its own
        System.setProperty("fdb.server", api.base());
    }

    /** Each test starts with an empty database, as after an install. */
    @Before
    public void freshDatabase() {
        // Dropping the kept instance keeps getInstance from handing back the previous test's
        // helper and its rows.
        ReflectionHelpers.setStaticField(FdbDatabaseHelper.class, "sInstance", null);
        // The app reads the helper from this static field, so the new one must be put there as
        // well.
        FdbApplication.mFdbDatabaseHelper = FdbDatabaseHelper.getInstance(FdbApplication.getMyContext());
    }

    /** Starts the content providers of the manifest, as Android does when the app starts (Robolectric doesn't). */
    @Before
    @SuppressWarnings("unchecked")
    public void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // providers is null when the manifest declares none; the loop then runs over an empty
        // array.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Each manifest entry names a ContentProvider subclass, which makes the unchecked cast
            // hold.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Stores the sign-in of a user of the stand-in's data as the sign-in screen does. */
    protected static void signedIn(String email) {
        JSONObject user = api.data().uzivatel(email);
        AppPreferences.Editor editor = prefs().edit();
        editor.putBoolean("log", true);
        editor.putString("email", email);
        editor.putString("md5heslo", user.optString("md5"));
        editor.putString("nick", user.optString("login"));
        editor.putString("avatar", "");
        editor.commit();
        // FdbHelper is given the credentials as well as the preferences, as the sign-in screen
        // does.
        FdbHelper.setEmail(email);
        FdbHelper.setMD5Heslo(user.optString("md5"));
    }

    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    protected MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 300 ms lets the first requests of the start screen answer.
        settle(300);
        return activity;
    }

    /** Runs the main looper for the given time, while the requests answer on their threads. */
    protected static void settle(long millis) {
        // Wall-clock time, because the requests answer on real threads that the paused looper
        // doesn't drive.
        long end = System.currentTimeMillis() + millis;
        // A do-while loop idles at least once, even for 0 ms.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // The 20 ms pause gives the worker threads time to post their answers between idles.
            sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last idle runs what was posted during the final pause.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As settle, while the app's clock runs too, so delayed messages come due (Picasso hands its images over 200 ms after decoding). */
    protected static void settleClock(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass moves the looper's clock 20 ms ahead, so a message posted 200 ms ahead
            // runs after about ten passes. Unlike settle, there is no idle after the loop.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds (10 s at most); false if it never did. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // 10 s of wall-clock time at most, checked every 20 ms or so.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                // A short settle lets the messages that follow the change run before the caller
                // looks at the screen.
                settle(50);
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** Waits until the screen (the fragment in the content area) is of the type. */
    protected <T extends Fragment> T screen(Class<T> type) {
        assertTrue("no " + type.getSimpleName(), waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.flContent))));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.flContent));
    }

    /** The view of the fragment shown on top in the content area. */
    protected View top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Goes from the last fragment to the first, so the one added latest counts as the top one.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            // Fragments outside flContent and fragments without a view are passed over.
            if (fragments.get(i).getId() == R.id.flContent && fragments.get(i).getView() != null) {
                return fragments.get(i).getView();
            }
        }
        return null;
    }

    /** Taps a tab of the top screen's tab bar. */
    protected void tab(int index) {
        clickRow(((ViewGroup) top().findViewById(R.id.ntb_horizontal)).getChildAt(index));
        settle(200);
    }

    /** Taps the positive button of the latest dialog. */
    protected static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    /** Waits for the toast with the string, then forgets it. */
    protected void toast(int id) {
        String text = s(id);
        assertTrue("toast " + lastToast() + " instead of " + text, waitFor(() -> text.equals(lastToast())));
        // Reset, so that a later toast check can't pass on this same toast.
        ShadowToast.reset();
    }

    protected String s(int id) {
        return activity.getString(id);
    }

    protected static AppPreferences prefs() {
        return FdbApplication.mFdbPreferences;
    }

    protected static List<Integer> ids(List<TvStanice> stanice) {
        return stanice.stream().map(s -> s.id).collect(Collectors.toList());
    }

    /** The TV day shown for "today": before 05:00 it is still yesterday's. */
    protected static LocalDate tvDen() {
        // Hours 0–4 belong to the day before. At 03:30 on the 10th this gives the 9th; from 05:00
        // on it gives the 10th.
        return LocalTime.now().getHour() <= 4 ? LocalDate.now().minusDays(1) : LocalDate.now();
    }

    /** A table of the stand-in's data file. */
    protected static List<JSONObject> rows(String key) {
        return rows(api.data().soubor().optJSONArray(key));
    }

    protected static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        // A missing table (null array) gives an empty list. Entries that aren't objects go in as
        // null.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The record of a table of the stand-in's data file by its id, or null. */
    protected static JSONObject record(String key, int id) {
        // optInt gives 0 for a row without an id, so id 0 also matches such rows.
        return rows(key).stream().filter(r -> r.optInt("id") == id).findFirst().orElse(null);
    }

    /** The stand-in's answer to an anonymous call. */
    protected static JSONObject ask(String query) throws Exception {
        // Only user=android is sent, with no email or password, so the call is anonymous.
        try (InputStream in = new URL(api.base() + "sslmobileapi/api_v9.6.php?user=android&" + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** A search text as the app sends it (base64=1). */
    protected static String base64(String text) throws Exception {
        // Base64 can contain +, / and =, so it is URL-encoded too. "a" becomes "YQ==" and then
        // "YQ%3D%3D".
        return URLEncoder.encode(Base64.getEncoder().encodeToString(text.getBytes(UTF_8)), "UTF-8");
    }

    /** The screen's content (below the toolbar). */
    protected View content() {
        return activity.findViewById(R.id.flContent);
    }

    /** Waits until a view showing the text (exactly, or containing it) is on the screen. */
    protected View waitText(final String text) {
        // The result of the wait is ignored; the assertion below fails with every text on the
        // screen listed.
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on the screen: " + texts(activity.getWindow().getDecorView()), view);
        return view;
    }

    /** Clicks the row (or the clickable view) that shows the text. */
    protected void click(String text) {
        clickRow(waitText(text));
    }

    protected static void clickRow(View view) {
        View v = view;
        // Climbs to the first clickable ancestor. It stops early at a list row, meaning a direct
        // child of a RecyclerView or AdapterView.
        while (v != null && !v.isClickable() && !(v.getParent() instanceof RecyclerView)
                && !(v.getParent() instanceof android.widget.AdapterView)) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        // If no ancestor qualifies, the view itself is clicked.
        if (v == null) {
            v = view;
        }
        // AdapterView rows react through performItemClick, which needs the row's position and id.
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle(100);
    }

    /** Opens the drawer (MaterialDrawer); its list of entries. */
    protected RecyclerView openDrawer() {
        RecyclerView list = activity.findViewById(R.id.material_drawer_recycler_view);
        // false means no animation, because Robolectric draws no frames for it to run on.
        layoutOf(list).openDrawer(GravityCompat.START, false);
        settle(100);
        return list;
    }

    /** Opens the drawer, scrolls its list to the entry and taps it. */
    protected void openDrawer(String name) {
        RecyclerView list = openDrawer();
        // Rows exist only once they are bound on screen, so the list scrolls up to 40 times, 100
        // px each (4000 px at most).
        for (int i = 0; i < 40 && entry(list, name) == null; i++) {
            list.scrollBy(0, 100);
            settle(20);
        }
        View item = entry(list, name);
        assertNotNull("no drawer entry " + name, item);
        item.performClick();
        // The drawer closes itself on the tap; its animation needs frames the host doesn't draw.
        layoutOf(list).closeDrawer(GravityCompat.START, false);
        settle(300);
    }

    private static DrawerLayout layoutOf(View view) {
        View drawer = view;
        // The view must lie inside a DrawerLayout; the climb assumes one is there.
        while (!(drawer instanceof DrawerLayout)) {
            drawer = (View) drawer.getParent();
        }
        return (DrawerLayout) drawer;
    }

    /** The drawer's row that shows the name and takes taps (not a section heading of that name). */
    private static View entry(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Section headings show the same text but are not enabled and clickable.
            if (row.isEnabled() && row.isClickable() && texts(row).contains(name)) {
                return row;
            }
        }
        return null;
    }

    /** The first view of the type below the root (the root included), depth first. */
    protected static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // A view that isn't a ViewGroup has no children to search.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The texts shown below the root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, null, null, texts);
        return texts;
    }

    private static void collect(View v, String text, List<View> found, List<String> texts) {
        // An invisible or gone view is skipped together with its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            if (texts != null && !s.trim().isEmpty()) {
                texts.add(s.trim());
            }
            // An exact match always counts. A substring counts only for texts longer than 3
            // characters: "Brno" finds "Brno (4)", while a 2-letter text must match exactly.
            if (text != null && (s.equals(text) || (text.length() > 3 && s.contains(text)))) {
                found.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), text, found, texts);
            }
        }
    }

    /** The text of the latest toast, plain or built of views (PrettyToast). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A makeText toast has plain text; a custom-view toast gives none here and falls through
        // to its views.
        String plain = ShadowToast.getTextOfLatestToast();
        if (plain != null && !plain.isEmpty()) {
            return plain;
        }
        return toast.getView() == null ? null : String.join(" ", texts(toast.getView()));
    }

    /** The armed alarm whose broadcast goes to the receiver, or null. */
    protected static ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // Alarms whose intent names no component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) return a;
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, because catching the exception clears it.
            Thread.currentThread().interrupt();
        }
    }
}
