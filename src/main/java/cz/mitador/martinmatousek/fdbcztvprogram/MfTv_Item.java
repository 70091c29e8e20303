package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

/**
 * One broadcast in "my films on TV": the station (sid, name, raw logo file), the times and the
 * film. notify is 1 when a local reminder exists for the broadcast id.
 */
public class MfTv_Item implements Serializable {
    /**
     * Fixed value; changing it breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -3648786766505580345L;
    public int id;
    public int sid;
    public int film_id;
    public String stanice;
    public String logo;
    /**
     * alarm, startdate, enddate and year have setters only; they are read as public fields.
     */
    public String alarm;
    public String startdate;
    public String datum;
    public String starttime;
    public String enddate;
    public String endtime;
    public String title;
    public String orig_title;
    public String year;
    public int rating;
    public int rating_count;
    public String image;
    /**
     * There is no setter for notify; it is written through the public field.
     */
    public int notify;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getSid() {
        return sid;
    }
    public void setSid(int sid) {
        this.sid = sid;
    }
    public int getFilm_id() {
        return film_id;
    }
    public void setFilm_id(int film_id) {
        this.film_id = film_id;
    }
    public String getStanice() {
        return stanice;
    }
    public void setStanice(String stanice) {
        this.stanice = stanice;
    }
    /**
     * The station logo URL under tv112/; null when no logo was sent.
     */
    public String getLogo() {
        if (logo==null) return null;
        // An empty name still gives the tv112/ folder URL.
        return FdbHelper.getCestaData()+"tv112/"+logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }
    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }
    public String getDatum() {
        return datum;
    }
    public void setDatum(String datum) {
        this.datum = datum;
    }
    public String getStarttime() {
        return starttime;
    }
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
    public String getEndtime() {
        return endtime;
    }
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getOrig_title() {
        return orig_title;
    }
    public void setOrig_title(String orig_title) {
        this.orig_title = orig_title;
    }
    public void setYear(String year) {
        this.year = year;
    }
    public int getRating() {
        return rating;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public int getRating_count() {
        return rating_count;
    }
    public void setRating_count(int rating_count) {
        this.rating_count = rating_count;
    }
    /**
     * Same rule as the other film images: first character of the file name as subfolder, null for
     * a null or empty name.
     */
    public String getImage() {
        if (image==null) return null;
        if (image.length()<1) return null;
        // For example, "m5.jpg" gives getCestaData() + "obrazky_mb/m/m5.jpg".
        return FdbHelper.getCestaData()+"obrazky_mb/"+image.substring(0, 1)+"/"+image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public int getNotify() {
        return notify;
    }
}
