package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

/**
 * One hit of the TV programme search: the programme entry plus the station it runs on (tid, name
 * and the raw logo file name).
 */
public class HledatTvItem implements Serializable {
	/**
	 * Fixed value; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -3648786766505580345L;
	/**
	 * Fields are public; id, note, year, enddate, endtime, time and alarm have setters only and
	 * are read as fields.
	 */
	public int id;
	public int fid;
	public int type;
	public int tid;
	public String startdate;
	public String starttime;
	public String enddate;
	public String endtime;
	public String time;
	public String caption;
	public String title;
	public String orig_title;
	public String note;
	public int rating;
	public int rating_count;
	public String year;
	public String length;
	public String zanry;
	public String zeme;
	public String image;
	public String name;
	public String logo;
	public long alarm;

	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Posters are sharded by the first character of the file name; null or empty gives null.
	 */
	public String getImage() {
		if (image==null) return null;
		if (image.length()<1) return null;
		// For example, "abc.jpg" gives getCestaData() + "obrazky_mb/a/abc.jpg".
		return FdbHelper.getCestaData()+"obrazky_mb/"+image.substring(0, 1)+"/"+image;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * The station logo URL; the raw file name stays in the public logo field.
	 */
	public String getLogo() {
		if (logo==null) return null;
		// Unlike getImage, an empty name still gives the tv112/ folder URL; only null gives null.
		return FdbHelper.getCestaData()+"tv112/"+logo;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getFid() {
		return fid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public int getTid() {
		return tid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setOrigTitle(String orig_title) {
		this.orig_title = orig_title;
	}
	public String getOrigTitle() {
		return orig_title;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getCaption() {
		return caption;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public int getRating() {
		return rating;
	}
	public void setRatingCount(int rating_count) {
		this.rating_count = rating_count;
	}
	public int getRatingCount() {
		return rating_count;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public void setLength(String length) {
		this.length = length;
	}
	/**
	 * Never null: the search list compares the length without a null check.
	 */
	public String getLength() {
		if (length==null) return "";
		return length;
	}
	public void setZanry(String zanry) {
		this.zanry = zanry;
	}
	public String getZanry() {
		return zanry;
	}
	public void setZeme(String zeme) {
		this.zeme = zeme;
	}
	public String getZeme() {
		return zeme;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setAlarm(long alarm) {
		this.alarm = alarm;
	}
}
