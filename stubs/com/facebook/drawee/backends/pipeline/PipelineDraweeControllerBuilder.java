/*
 * Stand-in for the image library (served, but it needs native code that doesn't run under
 * Robolectric): builds the controller of a SimpleDraweeView, which here is the address of the
 * image it shows.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PipelineDraweeControllerBuilder extends AbstractDraweeControllerBuilder {
    private Uri uri;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequestBuilder request) {
        uri = request.uri;
        return this;
    }

    /** Takes the view's current controller; the new one replaces it. */
    public PipelineDraweeControllerBuilder setOldController(Uri oldController) {
        return this;
    }

    public Uri build() {
        return uri;
    }
}
