/*
 * Implements MediaLoader for a single image URL using Picasso. Both loads show placeholder_image
 * until they finish and report success through a small wrapper that adapts Picasso's Callback to
 * SuccessCallback.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.R;

public class PicassoImageLoader implements MediaLoader {

    private String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void loadMedia(Context context, ImageView thumbView, SuccessCallback callback) {
        Picasso.with(context).load(url).placeholder(R.drawable.placeholder_image).into(thumbView, new ImageCallback(callback));
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbView, SuccessCallback callback) {
        // The thumbnail URL replaces every ".jpg" with "s.jpg", so "a/b.jpg" becomes "a/bs.jpg".
        // The image is then scaled to fit inside 100x100, keeping its aspect ratio.
        Picasso.with(context).load(url.replace(".jpg","s.jpg")).resize(100, 100).placeholder(R.drawable.placeholder_image).centerInside().into(thumbView, new ImageCallback(callback));
    }

    @Override
    public boolean isImage() {
        return true;
    }

    /**
     * Static, so it holds only the caller's callback and no reference to the loader.
     */
    private static class ImageCallback implements Callback {

        private final SuccessCallback callback;

        public ImageCallback(SuccessCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            this.callback.onSuccess();
        }

        /**
         * A failed load does nothing, so the SuccessCallback is not called for it and the
         * placeholder stays in place.
         */
        @Override
        public void onError() { }
    }
}
