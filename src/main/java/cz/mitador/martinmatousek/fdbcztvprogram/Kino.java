package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * A cinema as stored among the favourite cinemas; position is its place in that list. lat and lon
 * are kept as the text the server sends.
 */
public class Kino {
	public int id;
	/**
	 * Nothing here keeps positions unique or free of gaps.
	 */
	public int position;
	public String name;
	public String url;
	public String city;
	public String adress;
	public String lat;
	public String lon;
}
