/*
 * Serializable holder for one row of data: a logo file name, id, name and type, then five numbered
 * slots that each carry a title, fid, time and note, plus a state value. Every field is public, so
 * callers can write fields directly or through the setters, and serialization stores all of them.
 * Only getLogo derives its result; every other getter returns its stored field as it is.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class BeziItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization from computing one from the class shape,
	 * so edits to the class do not make earlier serialized instances fail to deserialize with
	 * InvalidClassException unless this value is changed.
	 */
	private static final long serialVersionUID = -3648786766505580345L;
	
	/**
	 * Holds only the bare file name; getLogo builds the full path from it, so code that reads this
	 * field directly gets the name without the prefix.
	 */
	public String logo;
	public int id;
	public String name;
	public int type;
	
	/**
	 * Fields that share a suffix form one slot, slots 1 to 5 each have the same four fields, and
	 * each field has its own setter and getter pair below.
	 */
	public String title1;
	public int fid1;
	public String time1;
	public String note1;
	
	public String title2;
	public int fid2;
	public String time2;
	public String note2;
	
	public String title3;
	public int fid3;
	public String time3;
	public String note3;
	
	public String title4;
	public int fid4;
	public String time4;
	public String note4;
	
	public String title5;
	public int fid5;
	public String time5;
	public String note5;
	
	public int state;
	
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Returns null when no name is stored; otherwise it joins FdbHelper.getCestaData(), "tv112/"
	 * and the name by plain concatenation with no separator added, so a name "a.png" gives
	 * getCestaData() + "tv112/a.png".
	 */
	public String getLogo() {
		if (logo == null) {
			return null;
		}
		return FdbHelper.getCestaData() + "tv112/" + logo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The null branch and the final return give the same value, so this getter, like the other
	 * String getters apart from getLogo, returns the field unchanged, null included.
	 */
	public String getName() {
		if (name == null) {
			return null;
		}
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getTitle1() {
		if (title1 == null) {
			return null;
		}
		return title1;
	}
	
	public void setFid1(int fid1) {
		this.fid1 = fid1;
	}

	public int getFid1() {
		return fid1;
	}
	
	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime1() {
		if (time1 == null) {
			return null;
		}
		return time1;
	}
	
	public void setNote1(String note1) {
		this.note1 = note1;
	}

	/**
	 * The note getters are named geNote1 to geNote5, so callers must use these exact names.
	 */
	public String geNote1() {
		if (note1 == null) {
			return null;
		}
		return note1;
	}
	
	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getTitle2() {
		if (title2 == null) {
			return null;
		}
		return title2;
	}
	
	public void setFid2(int fid2) {
		this.fid2 = fid2;
	}

	public int getFid2() {
		return fid2;
	}
	
	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public String getTime2() {
		if (time2 == null) {
			return null;
		}
		return time2;
	}
	
	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public String geNote2() {
		if (note2 == null) {
			return null;
		}
		return note2;
	}
	
	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	public String getTitle3() {
		if (title3 == null) {
			return null;
		}
		return title3;
	}
	
	public void setFid3(int fid3) {
		this.fid3 = fid3;
	}

	public int getFid3() {
		return fid3;
	}
	
	public void setTime3(String time3) {
		this.time3 = time3;
	}

	public String getTime3() {
		if (time3 == null) {
			return null;
		}
		return time3;
	}
	
	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public String geNote3() {
		if (note3 == null) {
			return null;
		}
		return note3;
	}
	
	public void setTitle4(String title4) {
		this.title4 = title4;
	}

	public String getTitle4() {
		if (title4 == null) {
			return null;
		}
		return title4;
	}
	
	public void setFid4(int fid4) {
		this.fid4 = fid4;
	}

	public int getFid4() {
		return fid4;
	}
	
	public void setTime4(String time4) {
		this.time4 = time4;
	}

	public String getTime4() {
		if (time4 == null) {
			return null;
		}
		return time4;
	}
	
	public void setNote4(String note4) {
		this.note4 = note4;
	}

	public String geNote4() {
		if (note4 == null) {
			return null;
		}
		return note4;
	}
	
	public void setTitle5(String title5) {
		this.title5 = title5;
	}

	public String getTitle5() {
		if (title5 == null) {
			return null;
		}
		return title5;
	}
	
	public void setFid5(int fid5) {
		this.fid5 = fid5;
	}

	public int getFid5() {
		return fid5;
	}
	
	public void setTime5(String time5) {
		this.time5 = time5;
	}

	public String getTime5() {
		if (time5 == null) {
			return null;
		}
		return time5;
	}
	
	public void setNote5(String note5) {
		this.note5 = note5;
	}

	public String geNote5() {
		if (note5 == null) {
			return null;
		}
		return note5;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
