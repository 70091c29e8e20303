/*
 * Holds one reminder, made of a TV programme item, its station and a lead time, and formats their
 * fields for display. A static table pairs lead times in seconds with labels. The static helpers
 * expose labels and values as parallel arrays, so the same index addresses the same entry in both,
 * and map a stored value back to its entry. Instance getters read straight from tvItem and
 * tvStanice, so both must be set before any of them is called.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import cz.mitador.martinmatousek.fdbcztvprogram.TvItem;
import cz.mitador.martinmatousek.fdbcztvprogram.TvStanice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Notify {
    public static final String NOTIFY_ID = "notify_id";
    public static final String NOTIFY_TIME = "notify_time";
    public static final String NOTIFY_DATE = "notify_date";
    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    /**
     * Order is fixed by the static block below; the int constructor, getMinus and both array
     * helpers address entries by this index.
     */
    public static ArrayList<Time> times = new ArrayList<>();


    static {
        times.add(new Time(0, "0 minut"));
        times.add(new Time(300, "5 minut"));
        times.add(new Time(600, "10 minut"));
        times.add(new Time(1200, "20 minut"));
        times.add(new Time(1800, "30 minut"));
        times.add(new Time(2700, "45 minut"));
        times.add(new Time(3600, "1 hodina"));
        times.add(new Time(43200, "12 hodin"));
        times.add(new Time(86400, "24 hodin"));
    }

    public int notify;
    public TvItem tvItem;
    public TvStanice tvStanice;
    public Time time;

    /**
     * time may be null here; getNotifyTime and getBefore return an empty string in that case.
     */
    public Notify(TvStanice tv, TvItem item, Time time) {
        tvStanice = tv;
        tvItem = item;
        this.time = time;
    }

    /**
     * timeIndex here is an index into times, not seconds; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public Notify(TvStanice tv, TvItem item, int timeIndex) {
        tvStanice = tv;
        tvItem = item;
        time = times.get(timeIndex);
    }

    /**
     * Joins start date and start time with a space and parses them with the "dd.MM.yyyy HH:mm"
     * pattern into epoch milliseconds. It returns 0 if parsing fails.
     */
    public long getWhenTime() {
        try {
            return mDateFormat.parse(tvItem.getStartdate() + " " + tvItem.getStarttime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * With no caption it returns the note, which may itself be null. With no note it returns the
     * caption. With both it puts the note first, then a newline, then the caption.
     */
    public String getCaptionNote() {
        if (tvItem.getCaption() == null) {
            return tvItem.getNote();
        } else if (tvItem.getNote() == null) {
            return tvItem.getCaption();
        } else {
            return tvItem.getNote() + "\n" + tvItem.getCaption();
        }
    }

    /**
     * Appends the year only when it is non-null and non-empty, e.g. title "Film" and year "1999"
     * give "Film (1999)".
     */
    public String getTitleYear() {
        String text = tvItem.getTitle();
        if (tvItem.getYear() != null && !tvItem.getYear().equals("")) {
            text += " (" + tvItem.getYear() + ")";
        }
        return text;
    }

    public String getStationName() {
        return tvStanice.name;
    }

    public String getStationTime() {
        return tvStanice.name + " | " + tvItem.getStartdate();
    }

    public String getStartDate() {
        return tvItem.getStartdate();
    }

    public String getStartTime() {
        return tvItem.getStarttime();
    }

    public int getFilmId() {
        return tvItem.getFid();
    }

    public int getProgramId() {
        return tvItem.getId();
    }

    public String getStartToEnd() {
        return tvItem.getStarttime() + " - " + tvItem.getEndtime();
    }

    public String getNotifyTime() {
        if (time != null && time.text != null) {
            return time.text;
        } else {
            return "";
        }
    }

    public String getNote() {
        return tvItem.getNote();
    }

    public String getImage() {
        return tvStanice.getLogo();
    }

    public static String[] getTimes() {
        String[] result = new String[times.size()];
        for (int i = 0; i < times.size(); i++) {
            result[i] = times.get(i).text;
        }
        return result;
    }

    /**
     * Values are lead times in seconds as strings, index-aligned with getTimes, e.g. index 2 gives
     * "600" beside "10 minut".
     */
    public static String[] getTimeValues() {
        String[] result = new String[times.size()];
        for (int i = 0; i < times.size(); i++) {
            result[i] = String.valueOf(times.get(i).minus);
        }
        return result;
    }

    /**
     * Falls back to index 1 (300 seconds) rather than index 0 when nothing matches, so an unlisted
     * value such as 900 becomes the 300 entry.
     */
    public static Time getTimeWithValue(int minus) {
        for (Time time : times) {
            if (time.minus == minus) {
                return time;
            }
        }
        return times.get(1);
    }

    /**
     * Index lookup only; an index outside 0–8 throws IndexOutOfBoundsException.
     */
    public static int getMinus(int i) {
        return times.get(i).minus;
    }

    /**
     * Wraps the label in parentheses, e.g. "(10 minut)".
     */
    public String getBefore() {
        if (time == null) {
            return "";
        }
        return "(" + time.text + ")";
    }

    public String getTitle() {
        return tvItem.getTitle();
    }
}
