/*
 * Stand-in for the image library (outside code, not served under this name): builds the
 * controller of a SimpleDraweeView, which here is the address of the image it shows.
 */
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class c extends com.facebook.drawee.c.b_2 {
    private Uri uri;

    public c a(ImageRequestBuilder request) {
        uri = request.uri;
        return this;
    }

    /** Takes the view's current controller; the new one replaces it. */
    public c a(Uri oldController) {
        return this;
    }

    public Uri c() {
        return uri;
    }
}
