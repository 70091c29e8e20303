/*
 * A serializable record of a person's details and of film credits, with names, profession,
 * nationality, age, dates, titles, job, rating and year. Each value is kept exactly as given. Only
 * getImage derives a value, building a path grouped by the image name's first character. All
 * String getters return null when the field is unset.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class OsobnostItem implements Serializable {

    private static final long serialVersionUID = -3648786766505580345L;

    /**
     * url is stored and returned unchanged, and no path is prefixed here, unlike image.
     */
    public String url;
    public int id;
    public String image;
    /**
     * fotogalerie is an int flag or count with a default of 0. It is handled separately from
     * image, and neither changes the other.
     */
    public int fotogalerie;
    public String name;
    public String lastname;
    public String nick;
    public String profession;
    public String nationality;
    /**
     * age, birthday and death are Strings and are not parsed, so any format the source supplies
     * passes through unchanged.
     */
    public String age;
    public String birthday;
    public String death;
    /**
     * This class also carries title, orig_title, rating, rating_count, year and job, so one type
     * can describe both a person and that person's film entries.
     */
    public String title;
    public String orig_title;
    public String info;
    public String job;
    public int rating;
    public int rating_count;
    public String year;

    /**
     * type is an int set through setType; no values are checked here.
     */
    public int type;

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * "k.jpg" becomes the data path plus "obrazky_mb/k/k.jpg". An empty or null name returns null
     * before substring runs, so no exception is thrown.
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

    public void setFotogalerie(int fotogalerie) { this.fotogalerie = fotogalerie; }
    public int getFotogalerie() { return this.fotogalerie; }
    public void setId(int id) { this.id = id; }
    public int getId() { return this.id; }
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
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        if (this.name == null) {
            return null;
        } else {
            return this.name;
        }
    }
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    public String getLastname() {
        if (this.lastname == null) {
            return null;
        } else {
            return this.lastname;
        }
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getNick() {
        if (this.nick == null) {
            return null;
        } else {
            return this.nick;
        }
    }
    public void setProfession(String profession) {
        this.profession = profession;
    }
    public String getProfession() {
        if (this.profession == null) {
            return null;
        } else {
            return this.profession;
        }
    }
    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
    public String getNationality() {
        if (this.nationality == null) {
            return null;
        } else {
            return this.nationality;
        }
    }
    public void setAge(String age) {
        this.age = age;
    }
    public String getAge() {
        if (this.age==null) {
            return null;
        } else {
            return this.age;
        }
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getBirthday() {
        if (this.birthday == null) {
            return null;
        } else {
            return this.birthday;
        }
    }
    public void setDeath(String death) {
        this.death = death;
    }
    public String getDeath() {
        if (this.death == null) {
            return null;
        } else {
            return this.death;
        }
    }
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
    /**
     * The accessor name is camel case and the field keeps its underscore.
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
    public void setInfo(String info) {
        this.info = info;
    }
    public String getInfo() {
        if (this.info == null) {
            return null;
        } else {
            return this.info;
        }
    }
    public void setRating(int rating) {
        this.rating = rating;
    }
    public int getRating() { return this.rating; }
    /**
     * Paired with rating, this is stored as given; no average or bounds are computed.
     */
    public void setRatingCount(int rating_count) {
        this.rating_count = rating_count;
    }
    public int getRatingCount() { return this.rating_count; }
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
    public void setJob(String job) {
        this.job = job;
    }
    public String getJob() {
        if (this.job == null) {
            return null;
        } else {
            return this.job;
        }
    }
    public void setType(int type) {this.type = type; }
    public int getType() {return this.type;}

}
