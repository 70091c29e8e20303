package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * A section header that can be tapped: the number of entries in the section and the index of its
 * icon (0..4) come with the title.
 */
public class HeaderSelectItem extends HeaderItem {

    /**
     * Both fields are plain data; nothing here checks the count or the icon range.
     */
    public int count;
    public int iconIndex;

    public void setCount(int count) { this.count = count; }
    public int getCount() { return this.count; }
    public void setIconIndex(int iconIndex) { this.iconIndex = iconIndex; }
    public int getIconIndex() { return this.iconIndex; }

}
