/*
 * Stand-in for the image library (served, but it needs native code that doesn't run under
 * Robolectric): an image request, which is the address of the image.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    public final Uri uri;

    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    /** The request. */
    public ImageRequestBuilder build() {
        return this;
    }
}
