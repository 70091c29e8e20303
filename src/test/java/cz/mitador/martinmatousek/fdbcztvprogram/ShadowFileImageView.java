package cz.mitador.martinmatousek.fdbcztvprogram;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ImageView.setImageURI decodes a file with ImageDecoder on SDK 35, which Robolectric's graphics
 * can't do: a file is decoded with BitmapFactory instead (the profile shows the cropped photo so).
 * Set for all tests in robolectric.properties.
 */
@Implements(ImageView.class)
public class ShadowFileImageView extends ShadowView {

    @RealObject
    private ImageView real;

    @Implementation
    protected void setImageURI(Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            real.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            reflector(ImageViewReflector.class, real).setImageURI(uri);
        }
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        void setImageURI(Uri uri);
    }
}
