/*
 * Holds one serializable record with two ids, name parts, a nick, a pridano string and an image
 * file name; only getImage derives a value, and every other accessor returns its field as stored.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class UZivotopisyItem implements Serializable{
    private static final long serialVersionUID = -3648786766505580345L;
    public int id;
    public int herec_id;
    public String image;
    public String name;
    public String lastname;
    public String nick;
    public String pridano;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getHerec_id() {
        return herec_id;
    }
    public void setHerec_id(int herec_id) {
        this.herec_id = herec_id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLastname() {
        return lastname;
    }
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getImage() {
        // A null or empty image yields null; otherwise the first character names a subfolder, so
        // image b.png gives the prefix plus obrazky_mb/b/b.png.
        if (image==null) return null;
        if (image.length()<1) return null;
        return FdbHelper.getCestaData()+"obrazky_mb/"+image.substring(0, 1)+"/"+image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getPridano() {
        return pridano;
    }
    public void setPridano(String pridano) {
        this.pridano = pridano;
    }
}
