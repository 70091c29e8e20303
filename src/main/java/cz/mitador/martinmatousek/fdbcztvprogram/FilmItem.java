/*
 * Serializable data holder for one film record: public fields, each with a get/set pair that
 * mostly returns the stored value unchanged. Only getTopFoto and getImage transform their field,
 * building a full path from FdbHelper.getCestaData(), a folder name, a one-character subfolder and
 * the stored file name. Because the fields are public, callers can bypass the setters, and reading
 * top_foto or image directly gives the bare file name rather than the path. The userinfo and
 * tvitem references have no accessors here.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class FilmItem implements Serializable{

    /**
     * Keeping this value fixed lets serialized instances still deserialize after class changes
     * Java treats as compatible; changing it makes previously serialized items unreadable.
     */
    private static final long serialVersionUID = -3648786766505580345L;
    public String top_foto, image, name, url, title, orig_title, nick, date, zanry, zeme, info, distributor;
    public String length, year, motto;
    /**
     * Numeric fields default to 0 until a setter or direct assignment changes them.
     */
    public int tv, id, fotogalerie, state;
    public int type, rating, rating_count;
    /**
     * When set, these must point to Serializable objects, otherwise serializing the whole item
     * throws NotSerializableException.
     */
    public LogFilmItem userinfo;
    public FilmTvItem tvitem;

    public void setTopFoto(String topFoto) {
        this.top_foto = topFoto;
    }

    /**
     * Example: top_foto "abc.jpg" becomes getCestaData() + "galerie/a/abc.jpg". The empty check
     * both returns null for "" and keeps substring(0, 1) from throwing.
     */
    public String getTopFoto() {
        if (this.top_foto == null)
            return null;
        if (this.top_foto.length() < 1)
            return null;
        return FdbHelper.getCestaData() + "galerie/" +
                this.top_foto.substring(0, 1) + "/" + this.top_foto;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Same scheme as getTopFoto under "obrazky_mb/": image "xy.png" becomes getCestaData() +
     * "obrazky_mb/x/xy.png", and null or empty gives null.
     */
    public String getImage() {
        if (this.image == null)
            return null;
        if (this.image.length() < 1)
            return null;
        return FdbHelper.getCestaData() + "obrazky_mb/" +
                this.image.substring(0, 1) + "/" + this.image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        if (this.name == null)
            return null;
        return this.name;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        if (this.url == null)
            return null;
        return this.url;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        if (this.title == null)
            return null;
        return this.title;
    }
    public void setOrigTitle(String orig_title) {
        this.orig_title = orig_title;
    }

    public String getOrigTitle() {
        if (this.orig_title == null)
            return null;
        return this.orig_title;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        if (this.nick == null)
            return null;
        return this.nick;
    }
    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        if (this.info == null)
            return null;
        return this.info;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getRating() {
        return this.rating;
    }
    public void setRatingCount(int rating_count) {
        this.rating_count = rating_count;
    }

    public int getRatingCount() {
        return this.rating_count;
    }
    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        if (this.year == null)
            return null;
        return this.year;
    }
    public void setLength(String length) {
        this.length = length;
    }

    public String getLength() {
        if (this.length == null)
            return null;
        return this.length;
    }
    public void setZanry(String zanry) {
        this.zanry = zanry;
    }

    public String getZanry() {
        if (this.zanry == null)
            return null;
        return this.zanry;
    }
    public void setZeme(String zeme) {
        this.zeme = zeme;
    }

    public String getZeme() {
        if (this.zeme == null)
            return null;
        return this.zeme;
    }
    public void setFotogalerie(int fotogalerie) {
        this.fotogalerie = fotogalerie;
    }

    public int getFotogalerie() {
        return this.fotogalerie;
    }
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
    public void setTv(int tv) {
        this.tv = tv;
    }

    public int getTv() {
        return this.tv;
    }
    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public String getDistributor() {
        if (this.distributor == null)
            return null;
        return this.distributor;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        if (this.date == null)
            return null;
        return this.date;
    }
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }
    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }
}
