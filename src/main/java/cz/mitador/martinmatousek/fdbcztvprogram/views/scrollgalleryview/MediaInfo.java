/*
 * Pairs a MediaLoader, which supplies the image URL and does the loading, with an optional styled
 * description for one gallery item. mediaLoader creates an instance in one call.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview;

import android.text.Spanned;

import cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.loader.MediaLoader;

public class MediaInfo {

    private MediaLoader mLoader;
    private Spanned mDescription;

    /**
     * Returns null until setDescription has been called.
     */
    public Spanned getDescription() {
        return mDescription;
    }

    public void setDescription(Spanned mDescription) {
        this.mDescription = mDescription;
    }


    public static MediaInfo mediaLoader(MediaLoader mediaLoader) {
        return new MediaInfo().setLoader(mediaLoader);
    }

    public MediaLoader getLoader() {
        return mLoader;
    }

    /**
     * Returns this so that calls can be chained, as mediaLoader does.
     */
    public MediaInfo setLoader(MediaLoader loader) {
        this.mLoader = loader;
        return this;
    }
}
