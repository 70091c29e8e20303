package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

/**
 * Day button of the bottom date strip: a drawable name, a label and the date in "yyyy-MM-dd".
 */
public class BMenu implements Serializable {

    /**
     * Boxed, so it stays null until set; read it through getSelected, which maps null to false.
     */
    public Boolean selected;
    public String image;
    public String text;
    /**
     * Serializable, so a whole day button can travel as one Bundle or Intent extra.
     */
    public String date;

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * A null Boolean reads as false, so a day with no value set is not selected.
     */
    public Boolean getSelected() {
        if (this.selected == null) {
            return false;
        } else {
            return this.selected;
        }
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }
}
