/*
 * Describes how one gallery item's image is loaded. Callers can read its URL, ask for a thumbnail
 * or the full image in an ImageView, and hear back through SuccessCallback.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {

    void loadThumbnail(Context context, ImageView thumbView, SuccessCallback callback);

    void loadMedia(Context context, ImageView view, SuccessCallback callback);

    boolean isImage();

    String getUrl();

    interface SuccessCallback {
        void onSuccess();
    }
}
