package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

/**
 * One film in a user's ratings, comments, library or captions list. The comment_* and user_rating
 * getters never return null, because the list compares them with equals.
 */
public class UKomentareItem implements Serializable{
    /**
     * Kept fixed so serialized items stay readable after fields change; a new value makes reading
     * earlier streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3648786766505580345L;
    public int id;
    public int film_id;
    public String title;
    public String orig_title;
    public String year;
    public int rating;
    public int rating_count;
    public String image;
    /**
     * The fields are public, so direct reads can still be null; only the getters turn null into
     * "".
     */
    public String comment_user;
    public String comment_date;
    public String comment_title;
    public String comment_text;
    public String user_rating;
    /**
     * The rows show icon tokens next to the date and rating unless this is switched off (the
     * library list does so).
     */
    public boolean use_icons = true;

    public void setId(int id) {
        this.id = id;
    }
    public int getFilm_id() {
        return film_id;
    }
    public void setFilm_id(int film_id) {
        this.film_id = film_id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getOrig_title() {
        return orig_title;
    }
    public void setOrig_title(String orig_title) {
        this.orig_title = orig_title;
    }
    public void setYear(String year) {
        this.year = year;
    }
    public int getRating() {
        return rating;
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public int getRating_count() {
        return rating_count;
    }
    public void setRating_count(int rating_count) {
        this.rating_count = rating_count;
    }
    /**
     * Same layout as the other film images: first character of the file name as subfolder, null
     * for a null or empty name.
     */
    public String getImage() {
        // Example: image "abc.jpg" gives getCestaData() + "obrazky_mb/a/abc.jpg". The field keeps
        // the bare file name; only this getter builds the path.
        if (image==null) return null;
        if (image.length()<1) return null;
        return FdbHelper.getCestaData()+"obrazky_mb/"+image.substring(0, 1)+"/"+image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    /**
     * Returns "" for null so equals comparisons in the list never see a null.
     */
    public String getComment_user() {
        if (comment_user==null) return "";
        return comment_user;
    }
    public void setComment_user(String comment_user) {
        this.comment_user = comment_user;
    }
    public String getComment_date() {
        if (comment_date==null) return "";
        return comment_date;
    }
    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }
    public String getComment_title() {
        if (comment_title==null) return "";
        return comment_title;
    }
    public void setComment_title(String comment_title) {
        this.comment_title = comment_title;
    }
    public String getComment_text() {
        if (comment_text==null) return "";
        return comment_text;
    }
    public void setComment_text(String comment_text) {
        this.comment_text = comment_text;
    }
    public String getUser_rating() {
        if (user_rating==null) return "";
        return user_rating;
    }
    public void setUser_rating(String user_rating) {
        this.user_rating = user_rating;
    }
    public boolean isUse_icons() {
        return use_icons;
    }
    public void setUse_icons(boolean use_icons) {
        this.use_icons = use_icons;
    }
}
