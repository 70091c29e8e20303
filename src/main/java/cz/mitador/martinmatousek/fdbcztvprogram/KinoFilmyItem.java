package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

/**
 * One screening in a cinema programme: the film, the date, day and time of the show and whether it
 * is subtitled, dubbed or 4DX. The rating is not sent with a programme and stays 0.
 */
public class KinoFilmyItem implements Serializable {

	/**
	 * Fixed value; changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -3648786766505580345L;
	public int id;
	public String title;
	public String orig_title;
	public String zanry;
	public String zeme;
	public String length;
	public String time;
	public String date;
	public String day;
	public String image;
	public int rating;
	public int rating_count;
	public boolean titulky;
	public boolean dabing;
	/**
	 * Named t4dx because a Java field name cannot start with a digit.
	 */
	public boolean t4dx;

	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Posters are sharded by the first character of the file name; null or empty gives null.
	 */
	public String getImage() {
		if (image == null)
			return null;
		else if (image.length() < 1)
			return null;
		// For example, "x12.jpg" gives getCestaData() + "obrazky_mb/x/x12.jpg".
		return FdbHelper.getCestaData() + "obrazky_mb/" + image.substring(0, 1) + "/" + image;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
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
	public void setLength(String length) {
		this.length = length;
	}
	public String getLength() {
		return length;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	public void setDay(String day) {
		// There is no getter for day; it is read through the public field.
		this.day = day;
	}
	/**
	 * There is no setter; only a direct write to the public field changes the value.
	 */
	public int getRating() {
		return rating;
	}
	public int getRatingCount() {
		return rating_count;
	}
	public void setTitulky(boolean titulky) {
		this.titulky = titulky;
	}
	public boolean isTitulky() {
		return titulky;
	}
	public void setDabing(boolean dabing) {
		this.dabing = dabing;
	}
	public boolean isDabing() {
		return dabing;
	}
	public void setT4dx(boolean t4dx) {
		this.t4dx = t4dx;
	}
	public boolean isT4dx() {
		return t4dx;
	}
}
