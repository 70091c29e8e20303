/*
 * A serializable record with the fields of one entry in a film list, with integer ids and counters
 * and String text fields. Each String getter returns the stored value, null included. The
 * exception is getImage, which builds a path from the image name.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class MojefilmySdvdItem implements Serializable {

    private static final long serialVersionUID = -3648786766505580345L;

    /**
     * id and fid are separate integer fields with their own setters; neither is derived from the
     * other.
     */
    public int id;
    public int fid;
    public String title;
    public String orig_title;
    /**
     * This holds only a file name, and the full location is built in getImage.
     */
    public String image;
    public String year;
    public String zanry;
    public String zeme;
    public String sound;
    public String medium;
    public String titles;
    public String length;
    /**
     * pujceno and zhlednuto are ints and default to 0, unlike the String fields, which default to
     * null.
     */
    public int pujceno;
    public String status;
    public String edice;
    public String type;
    public String komu;
    public int zhlednuto;
    public String number;
    public String notice;
    public String visible_notice;

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Images are grouped by their first character. "xyz.jpg" becomes the data path plus
     * "obrazky_mb/x/xyz.jpg", while null or an empty string gives null. The length check keeps
     * substring(0, 1) from failing on an empty name.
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
    /**
     * Unlike the other String getters, this has no null branch, but it behaves the same: it
     * returns the field, null included.
     */
    public String getTitle() { return this.title; }
    /**
     * The camel-case accessor name maps onto the underscore field orig_title.
     */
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
    public void setSound(String sound) {
        this.sound = sound;
    }
    public String getSound() {
        if (this.sound == null) {
            return null;
        } else {
            return this.sound;
        }
    }
    public void setTitles(String titles) {
        this.titles = titles;
    }
    public String getTitles() {
        if (this.titles == null) {
            return null;
        } else {
            return this.titles;
        }
    }
    public void setMedium(String medium) {
        this.medium = medium;
    }
    public String getMedium() {
        if (this.medium == null) {
            return null;
        } else {
            return this.medium;
        }
    }
    /**
     * This stores whatever int is given; no range is enforced.
     */
    public void setPujceno(int pujceno) { this.pujceno = pujceno; }
    public int getPujceno() { return this.pujceno; }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        if (this.status == null) {
            return null;
        } else {
            return this.status;
        }
    }
    public void setEdice(String edice) {
        this.edice = edice;
    }
    public String getEdice() {
        if (this.edice == null) {
            return null;
        } else {
            return this.edice;
        }
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        if (this.type == null) {
            return null;
        } else {
            return this.type;
        }
    }
    public void setKomu(String komu) {
        this.komu = komu;
    }
    public String getKomu() {
        if (this.komu == null) {
            return null;
        } else {
            return this.komu;
        }
    }
    public void setZhlednuto(int zhlednuto) { this.zhlednuto = zhlednuto; }
    public int getZhlednuto() { return this.zhlednuto; }
    /**
     * number is kept as a String, so any leading zeros or non-digit characters are kept as given.
     */
    public void setNumber(String number) { this.number = number; }
    public String getNumber() {
        if (this.number == null) {
            return null;
        } else {
            return this.number;
        }
    }
    public void setNotice(String notice) {
        this.notice = notice;
    }
    public String getNotice() {
        if (this.notice == null) {
            return null;
        } else {
            return this.notice;
        }
    }
    /**
     * The accessor name keeps the underscore of the field visible_notice, unlike setOrigTitle.
     * Code that looks these up by name must use this exact form.
     */
    public void setVisible_notice(String visible_notice) {
        this.visible_notice = visible_notice;
    }
    /**
     * This returns the stored value unchanged; null is returned when the field was never set.
     */
    public String getVisible_notice() {
        if (this.visible_notice == null) {
            return null;
        } else {
            return this.visible_notice;
        }
    }


}
