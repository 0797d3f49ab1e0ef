/*
 * Stand-in for the image library (served, but it needs native code that doesn't run under
 * Robolectric): makes controller builders.
 */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
