/*
 * A single Robolectric test that uses the singleton FdbDatabaseHelper directly. It stores a
 * favourite station, reads it back field by field, then stores two reminders, one in the future
 * and one in the past. It checks how many reminders are counted, reads one back, and deletes it.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;

/** FdbDatabaseHelper: favourite stations and reminders as the screens store them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void storesFavouriteStationsAndReminders() {
        FdbDatabaseHelper db = FdbDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Clearing the favourite stations first keeps rows from earlier tests out of the size
        // check.
        db.deleteTvOblibene();
        TvStanice stanice = new TvStanice();
        stanice.id = 4;
        stanice.name = "ČT1";
        stanice.logo = "ct1.png";
        stanice.position = 1;
        stanice.fastscan = 7;
        db.addTvOblibene(stanice);
        assertEquals(1, db.getTvOblibene().size());
        assertEquals("ČT1", db.getTvOblibene().get(0).name);
        assertEquals(7, db.getTvOblibene().get(0).fastscan);

        TvItem item = new TvItem();
        item.title = "Film";
        long now = System.currentTimeMillis() / 1000;
        // Both time arguments are in seconds: this pair is an hour and 50 minutes ahead, and the
        // next is in the past. A count of 1 shows that only one of the two reminders is counted.
        db.addTvUpozorneni(11, new Notify(stanice, item, 0), now + 3600, now + 3000);
        db.addTvUpozorneni(12, new Notify(stanice, item, 0), now - 3600, now - 4000);
        assertEquals(1, db.getTvUpozorneniCount());
        assertEquals("Film", db.getTvUpozorneni(11).tvItem.title);
        db.deleteTvUpozorneni(11);
        // After deletion, looking up id 11 returns null rather than throwing.
        assertNull(db.getTvUpozorneni(11));
    }
}
