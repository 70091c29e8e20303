// Stands in for FormMaster's BaseFormElement: title, hint, tag and current value of one form row.
package me.riddhimanadib.formmaster.model;

/**
 * T is the concrete element type, so every setter returns it and chains keep their type.
 */
public abstract class BaseFormElement<T extends BaseFormElement<T>> {

    private int mTag = -1;
    private String mTitle = "";
    private String mHint = "";
    private String mValue = "";

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTag(int tag) {
        mTag = tag;
        return self();
    }

    public T setTitle(String title) {
        mTitle = title == null ? "" : title;
        return self();
    }

    public T setHint(String hint) {
        mHint = hint == null ? "" : hint;
        return self();
    }

    /**
     * A null value is kept as "", so getValue never returns null.
     */
    public T setValue(String value) {
        mValue = value == null ? "" : value;
        return self();
    }

    public int getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHint() {
        return mHint;
    }

    public String getValue() {
        return mValue;
    }
}
