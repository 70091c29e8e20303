/*
 * Holds one magazine entry's image, name, note, URL, tema and integer state. Only the image getter
 * changes the stored value, by turning it into a full path.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * The class does not implement Serializable, so the serialVersionUID field below has no effect on
 * it.
 */
public class MagazinItem {

    private static final long serialVersionUID = -3648786766505580345L;

    public String image;
    public String name;
    public String note;
    public int state;
    public String url;
    public String tema;

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Both null and empty names return null. Any other name gets the FdbHelper data path prefixed,
     * so "a.jpg" becomes that path followed by "a.jpg"; the setter stores the bare name.
     */
    public String getImage() {
        if (this.image == null) {
            return null;
        } else if (this.image.isEmpty()) {
            return null;
        } else {
            return FdbHelper.getCestaData() + this.image;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Like the other String getters here, this returns the stored value as is, including null.
     */
    public String getName() {
        if (this.name == null) {
            return null;
        } else {
            return this.name;
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        if (this.note == null) {
            return null;
        } else {
            return this.note;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        if (this.url == null) {
            return null;
        } else {
            return this.url;
        }
    }

    public void setTema(String tema) {
        this.tema = tema;
    }

    public String getTema() {
        if (this.tema == null) {
            return null;
        } else {
            return this.tema;
        }
    }

    /**
     * state is a plain int and defaults to 0 until it is set.
     */
    public void setState(int state) { this.state = state; }
    public int getState() { return this.state; }

}
