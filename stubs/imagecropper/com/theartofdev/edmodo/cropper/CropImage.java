// Stand-in for Android-Image-Cropper's CropImage: starts CropImageActivity and reads its result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SIZES = "CROP_IMAGE_EXTRA_SIZES";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** Builder for a crop that first lets the user pick an image. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result delivered to onActivityResult, or null when there is none (e.g. cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getSerializableExtra(EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private int mMinWidth;
        private int mMinHeight;
        private int mMaxWidth = Integer.MAX_VALUE;
        private int mMaxHeight = Integer.MAX_VALUE;

        ActivityBuilder() {
        }

        public ActivityBuilder setMinCropResultSize(int minWidth, int minHeight) {
            mMinWidth = minWidth;
            mMinHeight = minHeight;
            return this;
        }

        public ActivityBuilder setMaxCropResultSize(int maxWidth, int maxHeight) {
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            return this;
        }

        /** The result arrives in the fragment's onActivityResult with request code 203. */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SIZES, new int[]{mMinWidth, mMinHeight, mMaxWidth, mMaxHeight});
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult implements Serializable {
        private final String mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri != null ? uri.toString() : null;
            mError = error;
        }

        /** file:// uri of the cropped image in the cache dir (null on error). */
        public Uri getUri() {
            return mUri != null ? Uri.parse(mUri) : null;
        }

        public Exception getError() {
            return mError;
        }
    }
}
