package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * A region of the cinema guide: its name and the url slug the next list is asked for.
 */
public class KinoKrajeItem {
	public String name;
	/**
	 * Kept as sent; nothing here encodes it.
	 */
	public String url;

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
}
