/*
 * Serializable value holder for one comment, with two ints that default to 0 and four strings. The
 * setters store whatever they get, null included, while the getters turn a null string into an
 * empty one, so callers can compare and trim without null checks.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

/**
 * One film comment. The text getters return "" instead of null, because the comment list calls
 * equals and trim on them and the values may come back from Intent extras.
 */
public class CommentItem implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the fields stay compatible;
     * FilmTvItem declares the same value.
     */
    private static final long serialVersionUID = -3648786766505580345L;

    public int id;
    /**
     * Plain ints, so an id or rating that was never set reads as 0 rather than as absent.
     */
    public int rating;
    public String nick;
    public String date;
    public String title;
    public String text;

    public void setId(int id) { this.id = id; }
    public int getId() { return this.id; }
    public void setRating(int rating) { this.rating = rating; }
    public int getRating() { return this.rating; }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getNick() {
        if (this.nick == null) {
            return "";
        } else {
            return this.nick;
        }
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        if (this.date == null) {
            return "";
        } else {
            return this.date;
        }
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        if (this.title == null) {
            return "";
        } else {
            return this.title;
        }
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        if (this.text == null) {
            return "";
        } else {
            return this.text;
        }
    }

}
