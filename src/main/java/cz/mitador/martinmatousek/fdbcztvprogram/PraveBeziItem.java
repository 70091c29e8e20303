/*
 * Describes one channel's now-playing entry: a channel logo, id and name, the current show's time,
 * end time, title, note, type and film id, plus four numbered follow-up slots of time, title and
 * note, and an integer state. Only getLogo derives its value. The other accessors store and return
 * fields unchanged.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class PraveBeziItem implements Serializable {

    private static final long serialVersionUID = -3648786766505580345L;

    /**
     * This holds only the logo file name, and getLogo adds the folder.
     */
    public String logo;
    public int id;
    public String name;
    public String time;
    public String timedo;
    public String title;
    public String note;
    public int type;
    /**
     * fid is an int separate from id and defaults to 0 when never set.
     */
    public int fid;

    /**
     * Slots 1 to 4 follow the same pattern of time, title and note. The notes have no setters or
     * getters here and are public fields.
     */
    public String time1;
    public String title1;
    public String note1;

    public String time2;
    public String title2;
    public String note2;

    public String time3;
    public String title3;
    public String note3;

    public String time4;
    public String title4;
    public String note4;

    public int state;

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * A non-null logo "ct1.png" becomes the data path plus "tv112/ct1.png". There is no empty
     * check, so "" yields the path ending in "tv112/"; only null returns null.
     */
    public String getLogo() {
        if (this.logo == null) {
            return null;
        } else {
            return FdbHelper.getCestaData() + "tv112/"+this.logo;
        }
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return this.id;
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
    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return this.type;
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
    public void setFid(int fid) {
        this.fid = fid;
    }
    public int getFid() {
        return this.fid;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getTime() {
        if (this.time == null) {
            return null;
        } else {
            return this.time;
        }
    }
    /**
     * timedo is a separate String from time, and no relation between the two values is checked.
     */
    public void setTimeDo(String timedo) {
        this.timedo = timedo;
    }
    public String getTimeDo() {
        if (this.timedo == null) {
            return null;
        } else {
            return this.timedo;
        }
    }
    /**
     * The numbered setters and getters only copy the matching field; nothing moves values between
     * slots.
     */
    public void setTitle1(String title1) {
        this.title1 = title1;
    }
    public String getTitle1() {
        if (this.title1 == null) {
            return null;
        } else {
            return this.title1;
        }
    }
    public void setTime1(String time1) {
        this.time1 = time1;
    }
    public String getTime1() {
        if (this.time1 == null) {
            return null;
        } else {
            return this.time1;
        }
    }
    public void setTitle2(String title2) {
        this.title2 = title2;
    }
    public String getTitle2() {
        if (this.title2 == null) {
            return null;
        } else {
            return this.title2;
        }
    }
    public void setTime2(String time2) {
        this.time2 = time2;
    }
    public String getTime2() {
        if (this.time2 == null) {
            return null;
        } else {
            return this.time2;
        }
    }
    public void setTitle3(String title3) {
        this.title3 = title3;
    }
    public String getTitle3() {
        if (this.title3 == null) {
            return null;
        } else {
            return this.title3;
        }
    }
    public void setTime3(String time3) {
        this.time3 = time3;
    }
    public String getTime3() {
        if (this.time3 == null) {
            return null;
        } else {
            return this.time3;
        }
    }
    public void setTitle4(String title4) {
        this.title4 = title4;
    }
    public String getTitle4() {
        if (this.title4 == null) {
            return null;
        } else {
            return this.title4;
        }
    }
    public void setTime4(String time4) {
        this.time4 = time4;
    }
    public String getTime4() {
        if (this.time4 == null) {
            return null;
        } else {
            return this.time4;
        }
    }
    /**
     * state is a plain int that defaults to 0.
     */
    public void setState(int state) { this.state = state; }
    public int getState() { return this.state; }

}
