/*
 * Stand-in for the image library (served, but it needs native code that doesn't run under
 * Robolectric): the Uri of a drawable resource, which SimpleDraweeView shows from the resources.
 */
package com.facebook.common.util;

import android.net.Uri;

public final class UriUtil {
    public static Uri getUriForResourceId(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }
}
