/*
 * Holds one serializable record with titles, ratings, year, length, dates, times, an image and a
 * logo, filled through public fields or plain setters. Most getters hand back their field
 * unchanged. Only getImage and getLogo derive a value: each turns the stored file name into a path
 * under the prefix returned by FdbHelper.getCestaData(). Because the class is Serializable, an
 * instance can be written out whole with every field.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class TVTipyItem implements Serializable  {
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after compatible edits;
	 * changing the number makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -3648786766505580345L;
	/**
	 * Fields are public, so code may bypass the setters; since each setter only assigns, both
	 * routes leave the same state.
	 */
	public int id;         
	public int idz;
	public int fid;      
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
	public String time;
	public String date;
    public String startdate;
    public String starttime;
    public int state;
	public long alarm;
	public int notify;

	public void setImage(String image) {
		this.image = image;		
	}
	public String getImage() {
		// Null and empty names both yield null, so callers need only a null check before loading;
		// for image x.jpg the result is the prefix followed by obrazky_mb/x.jpg, with no
		// subfolder.
		if (image==null) return null;
		if (image.equals("")) return null;
		return FdbHelper.getCestaData()+"obrazky_mb/"+image;
	}	
	public void setLogo(String logo) {
		this.logo = logo;		
	}
	public String getLogo() {
		// Unlike getImage, an empty logo is not filtered out: it yields the bare prefix plus
		// tv112/, and only null returns null.
		if (logo==null) return null;
		return FdbHelper.getCestaData()+"tv112/"+logo;
	}	
	public void setName(String name) {
		this.name = name;		
	}
	public String getName() {
		if (name==null) return null;
		return name;
	}
	public void setId(int id) {
		this.id = id;		
	}
	public int getId() {
		return id;
	}
	public void setIdz(int idz) {
		this.idz = idz;		
	}
	public int getIdz() {
		return idz;
	}
	public void setFid(int fid) {
		this.fid = fid;		
	}
	public int getFid() {
		return fid;
	}
	public void setTitle(String title) {
		this.title = title;		
	}
	public String getTitle() {
		if (title==null) return null;
		return title;
	}
	public void setNote(String note) {
		this.note = note;		
	}
	public String getNote() {
		if (note==null) return null;
		return note;
	}
	public void setOrigTitle(String orig_title) {
		this.orig_title = orig_title;		
	}
	public String getOrigTitle() {
		if (orig_title==null) return null;
		return orig_title;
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
	public String getYear() {
		if (year==null) return null;
		return year;
	}	
	public void setLength(String length) {
		this.length = length;		
	}
	public String getLength() {
		if (length==null) return null;
		return length;
	}	
	public void setZanry(String zanry) {
		this.zanry = zanry;		
	}
	public String getZanry() {
		if (zanry==null) return null;
		return zanry;
	}
	public void setZeme(String zeme) {
		this.zeme = zeme;		
	}
	public String getZeme() {
		if (zeme==null) return null;
		return zeme;
	}
	public void setTime(String time) {
		this.time = time;		
	}
	public String getTime() {
		if (time==null) return null;
		return time;
	}
	public void setDate(String date) {
		this.date = date;		
	}
	public String getDate() {
		if (date==null) return null;
		return date;
	}
    public void setState(int state) {
        this.state = state;
    }
    public int getState() {
        return state;
    }
    public void setAlarm(long alarm) {
		this.alarm = alarm;
	}
	public long getAlarm() {
		return alarm;
	}
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getStarttime() {
        if (starttime==null) return null;
        return starttime;
    }
    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }
    public String getStartdate() {
        if (startdate==null) return null;
        return startdate;
    }
}
