/*
 * Holds one search hit, either a film or a person, and can be serialized. The film and person
 * result views read only the fields that fit their kind. Most getters return the stored field
 * unchanged, null included. getImage instead builds a full image URL from the bare file name.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class HledatItem implements Serializable
{

    /**
     * Kept fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -3648786766505580345L;
    /**
     * The result views open a detail page only when this is greater than 0.
     */
    public int id;
    public String name;
    public String lastname;
    public String nick;
    public String zanry;
    public String zeme;
    public String profession;
    public String nationality;
    public String age;
    public String birthday;
    public String death;
    public String title;
    public String orig_title;
    public String image;
    /**
     * The film view divides this by 10 before showing it.
     */
    public int rating;
    public int rating_count;
    public int type;
    /**
     * Kept as text. The film view treats an empty value or "0" as no length.
     */
    public String length;
    public String year;

    public HledatItem() {

    }

    public void setImage(String value) {
        image = value;
    }

    /**
     * Builds the image URL from the data base path, the "obrazky_mb/" folder, the file name's
     * first character as a subfolder, and then the file name. For "abc.jpg" it returns base +
     * "obrazky_mb/a/abc.jpg". A null or empty name gives null.
     */
    public String getImage() {
        String value = null;

        if (image == null) return value;
        if (image.length() < 1) return value;
        else {


           value = FdbHelper.getCestaData() + "obrazky_mb/" + image.substring(0, 1) + "/" + image;



        }

        return value;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * The null branch and the else branch both return the stored field, so this simply returns
     * name, null included. The other string getters below work the same way.
     */
    public String getName() {
        String value = null;

        if (name == null) return value;
        else {
            value = name;
        }

        return value;
    }

    public void setLastname(String value) {
        lastname = value;
    }

    public String getLastname() {
        String value = null;

        if (lastname == null) return value;
        else {
            value = lastname;
        }

        return value;
    }

    public void setNick(String value) {
        nick = value;
    }

    public String getNick() {
        String value = null;

        if (nick == null) return value;
        else {
            value = nick;
        }

        return value;
    }

    public void setProfession(String value) {
        profession = value;
    }

    public String getProfession() {
        String value = null;

        if (profession == null) return value;
        else {
            value = profession;
        }

        return value;
    }

    public void setNationality(String value) {
        nationality = value;
    }

    public String getNationality() {
        String value = null;

        if (nationality == null) return value;
        else {
            value = nationality;
        }

        return value;
    }

    public void setAge(String value) {
        age = value;
    }

    public String getAge() {
        String value = null;

        if (age == null) return value;
        else {
            value = age;
        }

        return value;
    }

    public void setBirthday(String value) {
        birthday = value;
    }

    public String getBirthday() {
        String value = null;

        if (birthday == null) return value;
        else {
            value = birthday;
        }

        return value;
    }

    public void setDeath(String value) {
        death = value;
    }

    public String getDeath() {
        String value = null;

        if (death == null) return value;
        else {
            value = death;
        }

        return value;
    }

    public void setId(int value) {
        id = value;
    }

    /**
     * The id decides whether a tap on a result opens a detail page.
     */
    public int getId() {
        return id;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getTitle() {
        String value = null;

        if (title == null) return value;
        else {
            value = title;
        }

        return value;
    }


    public void setOrigTitle(String value) {
        orig_title = value;
    }

    public String getOrigTitle() {
        String value = null;

        if (orig_title == null) return value;
        else {
            value = orig_title;
        }

        return value;
    }

    public void setRating(int value) {
        rating = value;
    }

    /**
     * Returns the raw stored rating. Any scaling is left to the caller.
     */
    public int getRating() {
        return rating;
    }


    public void setRatingCount(int value) {
        rating_count = value;
    }

    public int getRatingCount() {
        return rating_count;
    }

    public void setYear(String value) {
        year = value;
    }

    public String getYear() {
        String value = null;

        if (year == null) return value;
        else {
            value = year;
        }

        return value;
    }

    public void setLength(String value) {
        length = value;
    }

    /**
     * Returns the text as stored. Checks for empty or "0" happen in the film view.
     */
    public String getLength() {
        String value = null;

        if (length == null) return value;
        else {
            value = length;
        }

        return value;
    }

    public void setZanry(String value) {
        zanry = value;
    }

    /**
     * Read together with getZeme when the film view builds its info lines.
     */
    public String getZanry() {
        String value = null;

        if (zanry == null) return value;
        else {
            value = zanry;
        }

        return value;
    }

    public void setZeme(String value) {
        zeme = value;
    }

    public String getZeme() {
        String value = null;

        if (zeme == null) return value;
        else {
            value = zeme;
        }

        return value;
    }

    public void setType(int value) {
        type = value;
    }

    /**
     * No code shown here reads the type. It is stored as given.
     */
    public int getType() {
        return type;
    }


}
