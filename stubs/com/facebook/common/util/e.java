/*
 * Stand-in for the image library (outside code, not served under this name): the Uri of a
 * drawable resource, which SimpleDraweeView shows from the resources.
 */
package com.facebook.common.util;

import android.net.Uri;

public final class e {
    public static Uri a(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }
}
