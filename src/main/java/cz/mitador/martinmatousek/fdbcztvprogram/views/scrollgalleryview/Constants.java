/*
 * Holds string key names as compile-time constants, and the private constructor prevents
 * instances.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.views.scrollgalleryview;

public final class Constants {

    public static final String IS_VIDEO = "isVideo";
    public static final String ZOOM = "zoom";
    public static final String IMAGE = "image";
    public static final String URL = "url";
    public static final String IS_LOCKED = "isLocked";
    private Constants() {}
}
