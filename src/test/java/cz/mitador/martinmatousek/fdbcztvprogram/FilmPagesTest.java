/*
 * Drives the app's search, film page, person page and magazine screens under Robolectric and
 * checks what they show against the JSON records that the tests also read directly through rows
 * and record, so expected titles, counts and ids come from the same data instead of being written
 * into the test. Most tests reach a film through openFilm, which launches the activity only when
 * none exists, searches by title and clicks through the result group. waitTop polls the top screen
 * for a text and fails with the list of texts it did find. type and searchKey both act on the
 * first EditText of the top screen and then let the clock run, so a query is typed before the
 * search key is sent. komentar drives a separately built KomentarActivity and hands its result
 * back to the main activity by hand.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.NotifyControl;

/** Jobs 14-17: film and person search, the film page, the person page, the magazine. */
public class FilmPagesTest extends AppTestBase {

    @Test
    public void searchGroupsFilmsAndPeople() {
        launch();
        openDrawer("Vyhledat film či osobnost");
        type("Král");
        // matches folds case and diacritics, so the query "kral" selects the same films and people
        // the app is expected to find for "Král", and the list sizes give the counts in the group
        // headings.
        List<JSONObject> filmy = matches("filmy", "kral"), osoby = matches("osoby", "kral");
        waitTop(filmy.get(0).optString("title"));           // the suggestion
        searchKey();
        // Each heading carries the number of hits in parentheses, e.g. three matching films must
        // show as "Nalezené filmy (3)".
        waitTop("Nalezené filmy (" + filmy.size() + ")");
        waitTop("Nalezené osobnosti (" + osoby.size() + ")");
    }

    @Test
    public void filmPageShowsDetailsTvGalleryCommentsSharesAndSetsReminder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        JSONObject film = record("filmy", 104);
        openFilm(film);
        waitTop(film.optString("motto"));
        waitTop(film.optString("info"));
        // Names of all stations whose programme lists film 104; the page must show at least one of
        // them, and the first one found is used as the row to long-press.
        List<String> stanice = stanice(104);
        assertTrue(waitFor(() -> stanice.stream().anyMatch(name -> find(top(), name) != null)));

        // a TV row: long press, reminder 5 minutes ahead
        View row = stanice.stream().map(name -> find(top(), name)).filter(v -> v != null).findFirst().get();
        ListView list = listOf(row);
        // find returns the text view inside a row, while getPositionForView needs the row itself,
        // so the loop climbs until the parent is the list.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // The long press is fired through the list's own listener, with the position also passed
        // as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        settle(200);
        click("5 minut");
        assertTrue(lastToast(), lastToast().contains(film.optString("title")));
        // Choosing "5 minut" must leave exactly one scheduled notification id, and the toast must
        // name the film.
        assertEquals(1, new NotifyControl(activity).getNotificationIds().size());

        // The comment badge must equal the number of comment records whose film field is 104; the
        // gallery badge is compared with the length of the film's galerie array.
        long komentare = rows("komentare").stream().filter(k -> k.optInt("film") == 104).count();
        assertEquals(String.valueOf(komentare), badge("Komentáře"));
        assertEquals(String.valueOf(film.optJSONArray("galerie").length()), badge("Fotogalerie"));
        // For the trailer only the badge's visibility is checked, since badge returns null when it
        // is hidden.
        assertNotNull(badge("Trailer"));
        clickRow(waitTop("Fotogalerie"));
        waitTop("Autor: " + film.optJSONArray("galerie").optJSONObject(0).optString("author"));
        clickRow(waitTop("Komentáře"));
        waitTop("Uživatel: filmak");
        clickRow(waitTop("Moje"));
        waitTop(s(R.string.nejdrive_se_prihlaste_zaregistrujte));
        // Signed out, the Moje tab shows the login hint and neither the want-to-see button nor the
        // add-comment button.
        assertFalse(texts(top()).contains(s(R.string.pridat_do_chci_videt)));
        assertFalse(texts(top()).contains(s(R.string.pridat_komentar)));
        clickRow(waitTop("WWW"));
        assertTrue(shadowOf(first(top(), WebView.class)).getLastLoadedUrl().endsWith("film.php?id=104"));

        // share: as text through the chooser; to Facebook up to the SDK's own screen
        clickRow(waitTop("Sdílet"));
        top().findViewById(R.id.btn_share).performClick();
        // Sharing as text goes through a chooser, so the SEND intent with the film link is read
        // from the chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("film.php?id=104"));
        top().findViewById(R.id.btn_shareFB).performClick();
        settle(200);
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a person of the crew opens the person page
        clickRow(waitTop("Detail"));
        // The crew member is the first id in the film's lide.director array, looked up in the
        // osoby records.
        JSONObject reziser = record("osoby", film.optJSONObject("lide").optJSONArray("director").optInt(0));
        String jmeno = reziser.optString("name") + " " + reziser.optString("lastname");
        ListView detail = listOf(waitTop(film.optString("info")));
        // The ListView only creates views for visible rows, so the loop scrolls three rows at a
        // time and gives the list time to lay out until the director's name appears or the end is
        // passed.
        for (int i = 0; find(detail, jmeno) == null && i < detail.getCount(); i += 3) {
            detail.setSelection(i);
            settle(50);
        }
        clickRow(waitTop(jmeno));
        waitTop(reziser.optString("info"));
    }

    @Test
    public void signedInUserRatesMarksSeenWantToSeeAndFavourite() {
        signedIn("novacek@example.cz");
        JSONObject film = record("filmy", 116);
        openFilm(film);
        clickRow(waitTop("Moje"));
        clickRow(waitTop(s(R.string.pridat_do_chci_videt)));
        toast(R.string.pridan_videt);
        clickRow(waitTop(s(R.string.pridat_do_zhlednutych)));
        toast(R.string.pridan_videl);
        clickRow(waitTop(s(R.string.pridat_do_nejoblibenejsich)));
        toast(R.string.pridan_nej);
        RatingBar bar = top().findViewById(R.id.hodnoceniBar);
        // The rating listener is called directly with fromUser true and 7 stars, as a tap on the
        // bar would call it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 7f, true);
        toast(R.string.vase_hodnoceni_bylo_ulozeno);

        // what the server stored shows when the page opens again; then everything is undone
        activity.onBackPressed();
        settle(200);
        openFilm(film);
        clickRow(waitTop("Moje"));
        // After reopening, the bar must show the 7 stars the server stored, not a value left in
        // the old page.
        assertEquals(7, (int) ((RatingBar) top().findViewById(R.id.hodnoceniBar)).getRating());
        clickRow(waitTop(s(R.string.odebrat_z_chci_videt)));
        // Every removal asks first, and only the confirmed dialog leads to the removal toast.
        confirm();
        toast(R.string.odebran_videt);
        clickRow(waitTop(s(R.string.odebrat_z_videl_jsem)));
        confirm();
        toast(R.string.odebran_videl);
        clickRow(waitTop(s(R.string.odebrat_z_nejoblibenejsich)));
        confirm();
        toast(R.string.odebran_nej);
        top().findViewById(R.id.hodnoceni_smaz).performClick();
        confirm();
        toast(R.string.vase_hodnoceni_bylo_smazano);
        // Once every list entry is removed again, the Moje tab offers the want-to-see button
        // again.
        waitTop(s(R.string.pridat_do_chci_videt));
    }

    @Test
    public void commentIsWrittenEditedAndDeletedThroughKomentarActivity() {
        signedIn("tvdivak@example.cz");
        openFilm(record("filmy", 116));
        clickRow(waitTop("Moje"));
        clickRow(waitTop(s(R.string.pridat_komentar)));
        String text = "Dlouhý komentář. ";
        // Three doublings make eight copies of the 17-character sentence, 136 characters, while
        // the short "Málo slov" text must be refused with komentar_error.
        for (int i = 0; i < 3; i++) {
            text += text;
        }
        komentar("Krátký", "Málo slov", s(R.string.komentar_error));
        // A null toast means the save succeeds: komentar waits for the form to finish and returns
        // its result to the film page.
        komentar("Můj titulek", text, null);
        // With a saved comment, the Moje tab offers editing instead of adding.
        waitTop(s(R.string.editovat_komentar));
        clickRow(waitTop(s(R.string.editovat_komentar)));
        komentar("Nový titulek", text + "Doplněno.", null);
        activity.onBackPressed();
        settle(200);
        // The page is opened anew so the comments tab shows the edited title as the server returns
        // it.
        openFilm(record("filmy", 116));
        clickRow(waitTop("Komentáře"));
        waitTop("Nový titulek");
        clickRow(waitTop("Moje"));
        top().findViewById(R.id.komentarsmaz).performClick();
        confirm();
        toast(R.string.komentar_smazan);
        // After the deletion, the add-comment button is offered again.
        waitTop(s(R.string.pridat_komentar));
    }

    @Test
    public void personPageShowsDetailsAndFilmographyAndOpensFilm() {
        launch();
        openDrawer("Vyhledat film či osobnost");
        type("Vladimír Král");
        searchKey();
        // The full name must match exactly one person, hence the count 1 in the heading.
        clickRow(waitTop("Nalezené osobnosti (1)"));
        JSONObject osoba = matches("osoby", "vladimir kral").get(0);
        clickRow(waitTop(osoba.optString("name") + " " + osoba.optString("lastname")));
        waitTop(osoba.optString("profession"));
        waitTop(osoba.optString("info"));
        JSONObject prvni = null;
        // Picks the newest film whose lide JSON holds the person's id bounded by non-digits, so id
        // 12 does not match 112 or 120; on equal years the earlier record stays because the
        // comparison is strict.
        for (JSONObject f : rows("filmy")) {
            if (f.optJSONObject("lide").toString().matches(".*\\D" + osoba.optInt("id") + "\\D.*")
                    && (prvni == null || f.optInt("year") > prvni.optInt("year"))) {
                prvni = f;
            }
        }
        // The newest film's year must be on the person page, and its original title opens the film
        // page.
        waitTop(String.valueOf(prvni.optInt("year")));
        clickRow(waitTop(prvni.optString("orig_title")));
        waitTop(prvni.optString("info"));
    }

    @Test
    public void magazineListsArticlesAndOpensOne() {
        launch();
        openDrawer("Magazín");
        JSONObject clanek = null;
        // The loop keeps overwriting, so clanek ends as the last record whose top flag is false.
        for (JSONObject c : rows("magazin")) {
            if (!c.optBoolean("top")) {
                clanek = c;
            }
        }
        waitTop(clanek.optString("tema"));
        clickRow(waitTop(clanek.optString("name")));
        WebView web = first(top(), WebView.class);
        // The article opens in a WebView whose URL ends with its id, and the toolbar title becomes
        // the article name.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("magazin/clanek.php?id=" + clanek.optInt("id")));
        assertEquals(clanek.optString("name"), ((TextView) activity.findViewById(R.id.toptitle)).getText().toString());
    }

    @Test
    public void searchRefusesEmptyQueryTellsNothingFoundAndSearchesATappedSuggestion() {
        launch();
        openDrawer("Vyhledat film či osobnost");
        // Pressing search with an empty field only gives the error_hledat_min toast.
        searchKey();
        assertEquals(s(R.string.error_hledat_min), lastToast());
        type("xyzxyz");
        searchKey();
        toast(R.string.nebylo_nic_nalezeno);
        // When nothing is found, no result group heading is shown.
        assertNull(find(top(), "Nalezené filmy"));
        // Clearing first means the three-letter query starts from an empty field.
        type("");
        type("Oce");                    // too short for suggestions
        settle(500);
        assertNull(find(top(), "Ocelové nebe"));
        EditText input = first(top(), EditText.class);
        input.setText("Ocel");          // typed on before the suggestions for "Ocel" come
        input.setText("Nočn");
        waitTop("Noční hlídka");
        // Suggestions for "Ocel", typed before "Nočn", must not replace the ones for "Nočn" when
        // they arrive later.
        assertNull(find(top(), "Ocelové nebe"));
        type("Ocel");
        // Tapping a suggestion runs the search itself, with no search key pressed, and finds
        // exactly one film.
        clickRow(waitTop("Ocelové nebe"));
        waitTop("Nalezené filmy (1)");
    }

    private void openFilm(JSONObject film) {
        // Only the first call launches; later calls, e.g. after pressing back, reuse the running
        // activity.
        if (activity == null) {
            launch();
        }
        openDrawer("Vyhledat film či osobnost");
        type(film.optString("title"));
        searchKey();
        clickRow(waitTop("Nalezené filmy"));
        clickRow(waitTop(film.optString("orig_title")));
        waitTop(film.optString("info"));
    }

    /** Fills in the open KomentarActivity and saves; expects the toast or (null) the saved comment back on the film page. */
    private void komentar(String titulek, String text, String toast) {
        // The form's intent is only peeked here; it is taken off the queue after a successful
        // save, so a refused save leaves it for the next call.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // KomentarActivity is built as its own activity from the intent the film page started,
        // since Robolectric does not start it by itself.
        ActivityController<KomentarActivity> form = Robolectric.buildActivity(KomentarActivity.class, started).setup();
        // The title and the text are taken as the first and second EditText inside the form's
        // recyclerView.
        List<EditText> fields = all(form.get().findViewById(R.id.recyclerView), EditText.class);
        fields.get(0).setText(titulek);
        fields.get(1).setText(text);
        form.get().findViewById(R.id.button).performClick();
        if (toast != null) {
            settle(300);
            assertEquals(toast, lastToast());
            return;
        }
        // The form finishes only after a successful save, which may take a while, hence the
        // polling.
        assertTrue(waitFor(() -> form.get().isFinishing()));
        shadowOf(activity).getNextStartedActivityForResult();
        // The queued start is consumed, and the form's result code and intent are delivered to the
        // main activity as a finished activity's result would be, so the film page can refresh.
        shadowOf(activity).receiveResult(started, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        settle(100);
    }

    private String badge(String tab) {
        View title = waitTop(tab);
        // The badge is the second child of the frame two levels above the tab title; the method
        // returns its text only while it is visible, otherwise null.
        ViewGroup frame = (ViewGroup) title.getParent().getParent();
        View badge = frame.getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? ((android.widget.TextView) badge).getText().toString() : null;
    }

    private View waitTop(String text) {
        // The result of waitFor is ignored on purpose here, because the assertion below fails with
        // a message that lists the texts actually on screen.
        waitFor(() -> top() != null && find(top(), text) != null);
        View v = top() == null ? null : find(top(), text);
        assertNotNull("no \"" + text + "\" in " + (top() == null ? null : texts(top())), v);
        return v;
    }

    private void type(String query) {
        EditText input = first(top(), EditText.class);
        input.requestFocus();
        input.setText(query);
        settle(300);
    }

    /** The keyboard's search key. */
    private void searchKey() {
        // Only the key-down event of ENTER is sent, and it stands for the keyboard's search key.
        first(top(), EditText.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(300);
    }

    private static ListView listOf(View v) {
        // Climbs through the parents until a ListView is reached; a view that is itself a list is
        // returned as is.
        return v instanceof ListView ? (ListView) v : listOf((View) v.getParent());
    }

    /** Names of the stations whose daily programme has the film. */
    private static List<String> stanice(int film) {
        List<String> names = new ArrayList<>();
        for (JSONObject s : rows("stanice")) {
            for (JSONObject p : rows(s.optJSONArray("program"))) {
                // Each station name is added once, even when the film appears several times in its
                // programme, in the order the stations are listed.
                if (p.optInt("film") == film && !names.contains(s.optString("name"))) {
                    names.add(s.optString("name"));
                }
            }
        }
        return names;
    }

    /** Films (by title) or people (by name) whose text contains the query without diacritics, as the search does. */
    private static List<JSONObject> matches(String key, String query) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : rows(key)) {
            String text = key.equals("filmy") ? o.optString("title") + " " + o.optString("orig_title")
                    : o.optString("name") + " " + o.optString("lastname");
            // NFD splits accented letters into base letters and marks, which are then removed,
            // e.g. "Král" becomes "kral"; the query must therefore already be lower-case and free
            // of diacritics.
            if (Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().contains(query)) {
                found.add(o);
            }
        }
        return found;
    }

    private static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself is included, and matches are collected depth-first in child order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
