package cz.mitador.martinmatousek.fdbcztvprogram;

import android.os.Parcel;

/**
 * A suggestion of the TV programme search. It is a HledatSuggestion; the own CREATOR makes a
 * restored suggestion come back as this type, which the TV search casts to.
 */
public class HledatTvSuggestion extends HledatSuggestion {

    public HledatTvSuggestion(String suggestion) {
        super(suggestion);
    }

    public HledatTvSuggestion(Parcel source) {
        super(source);
    }

    /**
     * Hides HledatSuggestion.CREATOR. The parcel layout is the parent's, so both read the same
     * data.
     */
    public static final Creator<HledatTvSuggestion> CREATOR = new Creator<HledatTvSuggestion>() {
        @Override
        public HledatTvSuggestion createFromParcel(Parcel in) {
            return new HledatTvSuggestion(in);
        }

        @Override
        public HledatTvSuggestion[] newArray(int size) {
            return new HledatTvSuggestion[size];
        }
    };
}
