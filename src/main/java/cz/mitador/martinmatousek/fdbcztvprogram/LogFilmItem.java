/*
 * A serializable record of integer fields plus an optional CommentItem, with a plain setter and
 * getter for each field that store and return the value unchanged.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class LogFilmItem implements Serializable {

    /**
     * Serializing an instance also serializes the comment field when it is not null, so
     * CommentItem must be serializable for that to succeed.
     */
    private static final long serialVersionUID = -3648786766505580345L;

    public int id;
    public int hodnoceni;
    public int videt;
    public int videl;
    public int nej;
    public int filmoteka;
    /**
     * This stays null until setComment is called.
     */
    public CommentItem comment;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() { return this.id; }
    public void setHodnoceni(int hodnoceni) {
        this.hodnoceni = hodnoceni;
    }
    public int getHodnoceni() { return this.hodnoceni; }
    public void setVidet(int videt) { this.videt = videt; }
    public int getVidet() { return this.videt; }
    public void setVidel(int videl) { this.videl = videl; }
    public int getVidel() { return this.videl; }
    public void setNej(int nej) { this.nej = nej; }
    public int getNej() { return this.nej; }
    public void setFilmoteka(int filmoteka) { this.filmoteka = filmoteka; }
    public int getFilmoteka() { return this.filmoteka; }
    public void setComment(CommentItem comment) {
        this.comment = comment;
    }
    public CommentItem getComment() {return this.comment;}

}
