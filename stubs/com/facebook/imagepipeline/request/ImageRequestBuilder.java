/*
 * Stand-in for the image library (outside code, not served under this name): an image request,
 * which is the address of the image.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    public final Uri uri;

    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder a(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    /** The request. */
    public ImageRequestBuilder a() {
        return this;
    }
}
