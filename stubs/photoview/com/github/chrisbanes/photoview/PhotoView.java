// Stand-in for PhotoView 2.x's PhotoView: the zoomable ImageView of PhotoView 1.2.4 under the 2.x package name.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library's PhotoView, this one has no constructor that takes only a Context.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
