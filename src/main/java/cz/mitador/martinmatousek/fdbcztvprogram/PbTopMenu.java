/*
 * One entry of a top menu with text, a second text, an integer type, a "od" string, and two
 * Boolean flags. The Boolean getters turn an unset flag into false, so callers never see null from
 * them, while the String getters return null when unset. There is no explicit serialVersionUID, so
 * Java derives one from the class shape.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class PbTopMenu implements Serializable {

    /**
     * These are boxed Booleans that start as null until set, so read them through the getters to
     * get false instead of null.
     */
    public Boolean selected;
    public String text;
    public String dtext;
    public int typ;
    public Boolean zitra;
    public String od;

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * A flag that was never set reads as false, which is the same as an explicit false.
     */
    public Boolean getSelected() {
        if (this.selected == null) {
            return false;
        } else {
            return this.selected;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        if (this.text == null) {
            return null;
        } else {
            return this.text;
        }
    }

    /**
     * The accessor is spelled DText for the field dtext.
     */
    public void setDText(String dtext) {
        this.dtext = dtext;
    }

    public String getDText() {
        if (this.dtext == null) {
            return null;
        } else {
            return this.dtext;
        }
    }

    public int getTyp(){return this.typ;}
    public void setTyp(int typ){this.typ = typ;}

    public void setZitra(Boolean zitra) {
        this.zitra = zitra;
    }

    /**
     * Like getSelected, this returns false when the value is null.
     */
    public Boolean getZitra() {
        if (this.zitra == null) {
            return false;
        } else {
            return this.zitra;
        }
    }

    public void setOd(String od) {
        this.od = od;
    }

    public String getOd() {
        if (this.od == null) {
            return null;
        } else {
            return this.od;
        }
    }

}
