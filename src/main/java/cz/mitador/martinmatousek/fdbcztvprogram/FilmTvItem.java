package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * One TV broadcast of a film. It is the TV tip record (station name, raw logo field, date, time,
 * alarm, notify flag) plus an info line.
 */
public class FilmTvItem extends TVTipyItem {

	private static final long serialVersionUID = -3648786766505580345L;
	public String info;

	public void setInfo(String info) {
		this.info = info;
	}
	public String getInfo() {
		// Unlike CommentItem's getters, this returns null when unset; callers must check.
		if (info==null) return null;
		return info;
	}
}
