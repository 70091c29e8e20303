/*
 * Converts a stored integer into a preview size: 2 gives LARGE, and 1 or any other value gives
 * NORMAL.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.colorpreference;

public enum PreviewSize {
    NORMAL,
    LARGE;

    public static PreviewSize getSize(final int val) {
        switch (val) {
            case 1:
                return NORMAL;
            case 2:
                return LARGE;
            default:
                return NORMAL;
        }
    }
}
