package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * A plain section header row of a mixed list.
 */
public class HeaderItem {

    public String title;

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Returns null while no title has been set.
     */
    public String getTitle() {
        if (this.title == null) {
            return null;
        } else {
            return this.title;
        }
    }

}
