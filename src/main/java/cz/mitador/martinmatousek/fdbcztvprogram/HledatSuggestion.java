/*
 * Holds one suggestion text for the floating search view and makes it Parcelable, so the library
 * can save and restore suggestions with their history flag.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * One search suggestion shown under the search bar; history entries are flagged as such.
 */
public class HledatSuggestion implements SearchSuggestion {

    private String mText;
    private boolean mIsHistory = false;

    public HledatSuggestion(String suggestion) {
        this.mText = suggestion;
    }

    /**
     * Reads in the order writeToParcel writes: the text, then the flag as an int, where any
     * non-zero value means history.
     */
    public HledatSuggestion(Parcel source) {
        this.mText = source.readString();
        this.mIsHistory = source.readInt() != 0;
    }

    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    @Override
    public String getBody() {
        return mText;
    }

    /**
     * Restored objects are always built as this class, so a subclass needs its own CREATOR.
     */
    public static final Creator<HledatSuggestion> CREATOR = new Creator<HledatSuggestion>() {
        @Override
        public HledatSuggestion createFromParcel(Parcel in) {
            return new HledatSuggestion(in);
        }

        @Override
        public HledatSuggestion[] newArray(int size) {
            return new HledatSuggestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeInt(mIsHistory ? 1 : 0);
    }
}
