/*
 * Holds a thumbnail string and a stream string for serialization.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class TrailerItem implements Serializable {
    private static final long serialVersionUID = -3648786766505580345L;
    public String thumbnail;
    public String stream;

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Null and empty strings both come back as null, as in getStream, so callers test a single
     * case.
     */
    public String getThumbnail() {
        if (thumbnail==null) return null;
        if (thumbnail.length()<1) return null;
        return thumbnail;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getStream() {
        if (stream==null) return null;
        if (stream.length()<1) return null;
        return stream;
    }
}
