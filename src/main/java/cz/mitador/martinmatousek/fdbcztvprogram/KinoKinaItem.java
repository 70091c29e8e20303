/*
 * Wraps the public fields inherited from Kino in getters and setters, so a value set through them
 * is the same field that code using Kino reads directly.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * One cinema in a cinema list. It is the same record as Kino, read through accessors.
 */
public class KinoKinaItem extends Kino {

	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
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
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public String getAdress() {
		return adress;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity() {
		return city;
	}
	/**
	 * Coordinates stay text; nothing here parses them to numbers.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLat() {
		return lat;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLon() {
		return lon;
	}
}
