/*
 * A serializable record for one film entry with titles, year, length, genres, countries, integer
 * rating and count, and several integer values. getImage turns the stored image name into a full
 * path grouped by its first character. Other accessors store and return fields unchanged.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class MojefilmyVidetItem implements Serializable {

    private static final long serialVersionUID = -3648786766505580345L;

    public int id;
    public int fid;
    public String title;
    public String orig_title;
    public String image;
    public String year;
    public String zanry;
    public String length;
    public String zeme;
    /**
     * rating and rating_count are separate ints, so this class computes no average.
     */
    public int rating;
    public int rating_count;
    public int filmoteka;
    public int type;
    public int comment;
    public int bazar;
    public int videt;
    public int videl;
    /**
     * tvItem has no accessor here and is reached as a public field. If it is set, FilmTvItem must
     * be serializable when the whole object is serialized.
     */
    public FilmTvItem tvItem;
    public int tv;

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * "abc.png" becomes the data path plus "obrazky_mb/a/abc.png". A null or empty name gives
     * null, and that check comes before substring(0, 1).
     */
    public String getImage() {
        if (this.image == null) {
            return null;
        } else if (this.image.length() < 1) {
            return null;
        } else {
            return FdbHelper.getCestaData() + "obrazky_mb/"+this.image.substring(0, 1)+"/"+this.image;
        }
    }

    public void setId(int id) { this.id = id; }
    public int getId() { return this.id; }
    public void setFid(int fid) { this.fid = fid; }
    public int getFid() { return this.fid; }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        if (this.title == null) {
            return null;
        } else {
            return this.title;
        }
    }
    public void setOrigTitle(String orig_title) {
        this.orig_title = orig_title;
    }
    public String getOrigTitle() {
        if (this.orig_title == null) {
            return null;
        } else {
            return this.orig_title;
        }
    }
    public void setYear(String year) {
        this.year = year;
    }
    public String getYear() {
        if (this.year == null) {
            return null;
        } else {
            return this.year;
        }
    }
    public void setLength(String length) {
        this.length = length;
    }
    public String getLength() {
        if (this.length == null) {
            return null;
        } else {
            return this.length;
        }
    }
    public void setZanry(String zanry) {
        this.zanry = zanry;
    }
    public String getZanry() {
        if (this.zanry == null) {
            return null;
        } else {
            return this.zanry;
        }
    }
    public void setZeme(String zeme) {
        this.zeme = zeme;
    }
    public String getZeme() {
        if (this.zeme == null) {
            return null;
        } else {
            return this.zeme;
        }
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public int getRating() { return this.rating; }
    /**
     * These accessors map onto rating_count even though their names use camel case.
     */
    public void setRatingCount(int rating_count) {
        this.rating_count = rating_count;
    }
    public int getRatingCount() { return this.rating_count; }
    public void setFilmoteka(int filmoteka) {
        this.filmoteka = filmoteka;
    }
    public int getFilmoteka() { return this.filmoteka; }
    /**
     * Here comment is an int, unlike the CommentItem object held by LogFilmItem.
     */
    public void setComment(int comment) {
        this.comment = comment;
    }
    public int getComment() { return this.comment; }
    public void setBazar(int bazar) {
        this.bazar = bazar;
    }
    public int getBazar() { return this.bazar; }
    public void setVidet(int videt) { this.videt = videt; }
    public int getVidet() { return this.videt; }
    public void setVidel(int videl) { this.videl = videl; }
    public int getVidel() { return this.videl; }
    public void setType(int type) { this.type = type; }
    public int getType() { return this.type; }
    /**
     * tv is an int independent of tvItem; setting one does not change the other.
     */
    public void setTv(int tv) { this.tv = tv; }
    public int getTv() { return this.tv; }

}
