package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * A town of the cinema guide: a region row plus the number of cinemas, as text.
 */
public class KinoMestaItem extends KinoKrajeItem {
	/**
	 * Kept as text, so it is shown as sent and never parsed here.
	 */
	public String count;

	public void setCount(String count) {
		this.count = count;
	}
	public String getCount() {
		return count;
	}
}
