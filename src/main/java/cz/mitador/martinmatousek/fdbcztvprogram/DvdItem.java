/*
 * Serializable data holder for one DvdItem, with two ids, title and detail strings, a rating and
 * its count, a state and an image name. The setters and getters work directly over the public
 * fields. Only getImage changes the stored value, turning the bare name into a path under
 * FdbHelper.getCestaData().
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class DvdItem implements Serializable{

	/**
	 * A fixed id keeps serialized instances readable across builds as long as the serialized
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3648786766505580345L;
	public int id;
	public int fid;
	public String title;
	public String orig_title;
	public String year;
	public String length;
	public String zanry;
	public String zeme;
	public String distributor;
	public String date;
	public int rating;
	public int rating_count;
	public int state;
	public String image;
	
	/**
	 * All fields start as null or 0 until set.
	 */
	public DvdItem() {
		
	}
		
	/**
	 * Stores the bare file name. getImage adds the path, so a full path passed here would be
	 * prefixed again.
	 */
	public void setImage(String addr) {
		image = addr;
	}

	/**
	 * Returns null for a null or empty name. Otherwise it joins the data path, obrazky_mb/, the
	 * name's first character as a subfolder, and the name. For abc.jpg, the result is the
	 * getCestaData() value followed by obrazky_mb/a/abc.jpg.
	 */
	public String getImage() {
		if (image == null)
			return null;
		else if (image.length() < 1)
			return null;
		return FdbHelper.getCestaData() + "obrazky_mb/" + image.substring(0, 1) + "/" + image;
	}
	
	public void setId(int dvdid) {
		id = dvdid;
	}

	public int getId() {
		return id;
	}
	
	public void setFid(int filmid) {
		fid = filmid;
	}

	public int getFid() {
		return fid;
	}

	public void setTitle(String tit) {
		title = tit;
	}

	/**
	 * The null check returns the same value as the plain return, so null passes through unchanged.
	 * The other String getters follow this pattern.
	 */
	public String getTitle() {
		if (title == null)
			return null;
		return title;
	}

	public void setOrigTitle(String orig_tit) {
		orig_title = orig_tit;
	}

	public String getOrigTitle() {
		if (orig_title == null)
			return null;
		return orig_title;
	}

	public void setRating(int ratin) {
		rating = ratin;
	}

	public int getRating() {
		return rating;
	}

	public void setRatingCount(int ratin_count) {
		rating_count = ratin_count;
	}

	public int getRatingCount() {
		return rating_count;
	}

	public void setYear(String yea) {
		year = yea;
	}

	public String getYear() {
		if (year == null)
			return null;
		return year;
	}

	public void setLength(String len) {
		length = len;
	}

	public String getLength() {
		if (length == null)
			return null;
		return length;
	}

	public void setZanry(String zan) {
		zanry = zan;
	}

	public String getZanry() {
		if (zanry == null)
			return null;
		return zanry;
	}

	public void setZeme(String zeme) {
		this.zeme = zeme;
	}

	public String getZeme() {
		if (zeme == null)
			return null;
		return zeme;
	}

	public void setDistributor(String distb) {
		distributor = distb;
	}

	public String getDistributor() {
		if (distributor == null)
			return null;
		return distributor;
	}
	
	public void setDate(String dat) {
		date = dat;
	}

	public String getDate() {
		if (date == null)
			return null;
		return date;
	}
	
	public void setState(int stat) {
		state = stat;
	}
	
	public int getState() {
		return state;
	}
}
