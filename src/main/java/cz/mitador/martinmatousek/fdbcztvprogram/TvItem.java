/*
 * Holds one serializable item with start and end date and time strings, ratings and texts, and
 * derives timeline figures from them. Start and end times in HH:mm are parsed once into minutes
 * after midnight and cached in timeStart and timeEnd. getTimeStart, getTimeEnd and getTimeLength
 * each fill that cache on first use. Dates are compared as exact strings against the caller's
 * today and tomorrow values. An item dated on another day is shifted by 1440 minutes, which moves
 * it past today's 0 to 1439 range.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TvItem implements Serializable {
	private static final long serialVersionUID = -3648786766505580345L;
	public int id;         
	public int fid;         
	public int type;
	public int progress;
	public TvStanice tvStanice;
    public String startdate;
	public String starttime;
    public String enddate;
	public String endtime;
	public int time;
	/**
	 * -1 marks a value not yet computed; a parsed time is never negative (00:00 gives 0), so the
	 * sentinel cannot clash. Once set, later setStarttime or setEndtime calls do not refresh it.
	 */
	public int timeStart=-1;
	public int timeEnd=-1;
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
	public long alarm;	
	public int notify;
    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	/**
	 * Static, so every instance shares it; calcTimeInMinute parses HH:mm strings with it.
	 */
	public static SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");

	public void setImage(String image) {
		this.image = image;		
	}
	public String getImage() {
		// Files are spread into subfolders named by their first character: image abc.jpg gives the
		// prefix plus obrazky_mb/a/abc.jpg. Null or empty yields null.
		if (image==null) return null;
		if (image.length()<1) return null;
		return FdbHelper.getCestaData()+"obrazky_mb/"+image.substring(0, 1)+"/"+image;
	}
	public void setProgress(int progress) {
		this.progress = progress;		
	}
	public int getProgress() {
		return progress;
	}		
	public void setId(int id) {
		this.id = id;		
	}
	public int getId() {
		return id;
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
	public void setOrigTitle(String orig_title) {
		this.orig_title = orig_title;		
	}
	public String getOrigTitle() {
		if (orig_title==null) return null;
		return orig_title;
	}
	public void setCaption(String caption) {
		this.caption = caption;		
	}
	public String getCaption() {
		if (caption==null) return null;
		return caption;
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
	public void setTime(int time) {
		this.time = time;		
	}
	public int getTime() {
		return time;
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
	public void setEndtime(String endtime) {
		this.endtime = endtime;		
	}
	public String getEndtime() {
		if (endtime==null) return null;
		return endtime;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;		
	}
	public String getEnddate() {
		if (enddate==null) return null;
		return enddate;
	}	
	public void setNote(String note) {
		this.note = note;		
	}
	public String getNote() {
		if (note==null) return null;
		return note;
	}
	public void setType(int type) {
		this.type = type;		
	}
	public int getType() {
		return type;
	}	
	public void setAlarm(long alarm) {
		this.alarm = alarm;
	}
	public long getAlarm() {
		return alarm;
	}
	public String getDateTime() {
		// A null startdate or starttime appears in the result as the text null.
		return startdate+" "+starttime;
	}	
	public boolean isValidForTimeline(String d_dnes,String d_zitra)
	{
		// An item qualifies if it starts on either given day or ends on d_dnes. The last test also
		// admits an item that began earlier and runs into today. startdate and enddate must be
		// non-null and use the same format as the arguments.
		if (startdate.equals(d_dnes))
			return true;
		if (startdate.equals(d_zitra))
			return true;
		if (enddate.equals(d_dnes))
			return true;	
		return false;
	}
	public int getTimeStart(String d_dnes)
	{
		// On an unparsable or null starttime, calcTimeInMinute gives 0, so the item is placed at
		// midnight.
		if (timeStart==-1)		
			timeStart = calcTimeInMinute(starttime);		
		// Example: starttime 23:30 gives 1410 when startdate equals d_dnes, and 2850 on any other
		// date, including an earlier one.
		if (!d_dnes.equals(startdate))			
			return 1440+timeStart;
		return timeStart;
	}
	/**
	 * Returns end minutes since today's midnight; an item ending on another day is shifted by 1440.
	 */
	public int getTimeEnd(String d_dnes)
	{
		if (timeEnd==-1)		
			timeEnd = calcTimeInMinute(endtime);		
		// Example: endtime 00:45 with enddate different from d_dnes gives 1485; d_dnes must be
		// non-null.
		if (!d_dnes.equals(enddate))
			return 1440+timeEnd;
		return timeEnd;
	}
	public int getRatingType()
	{		
		// Integer division truncates toward zero. Ratings -9 to 259 give 1, 260 to 509 give 2, 510
		// to 759 give 3, and 760 or more give 4; only -10 or less gives 0. Example: 495 becomes
		// 49, so the result is 2.
		int delene=rating/10;
		if (delene<0) return 0;
		if (delene<26) return 1;
		if (delene<51) return 2;
		if (delene<76) return 3;
		return 4;		
	}
	/**
	 * Reads hour and minute back from the parsed Date through a Calendar in the same default time
	 * zone, so 20:15 gives 1215. A parse error or null input is printed and leaves 0.
	 */
	private int calcTimeInMinute(String time_start)
	{
		Calendar c = Calendar.getInstance();
		int time=0;
		try {
			c.setTime(mTimeFormat.parse(time_start));	
			time=time+c.get(Calendar.HOUR_OF_DAY)*60;
			time=time+c.get(Calendar.MINUTE);						
		} catch (ParseException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}	
		
		return time;
	}
	public int getTimeLength(boolean poradi, String d_dnes,int min_first)
	{
		if (timeStart==-1)		
			timeStart = calcTimeInMinute(starttime);
		if (timeEnd==-1)
			timeEnd = calcTimeInMinute(endtime);
		
		
		// An end before the start means the item crosses midnight. Without poradi, 23:30 to 00:45
		// gives 1440-1410+45 = 75.
		if (timeEnd<timeStart)
		{
			if (poradi)
			{
				// With poradi and a start earlier than 1440-min_first, the length is min_first
				// plus the end minutes. Example: min_first 120, start 1200 and end 60 give 180. A
				// later start falls back to the midnight formula.
				if (timeStart<1440-min_first)				
					return min_first+timeEnd;				
				else
					return 1440-timeStart+timeEnd;
			}
			else
				return 1440-timeStart+timeEnd;
		}
		
		// Same-day case; equal start and end give 0.
		return (timeEnd-timeStart);
		
	}
}
