/*
 * Stand-in for the image library (served, but it needs native code that doesn't run under
 * Robolectric): an ImageView that shows its controller's image, a drawable resource at once, an
 * http(s) image once it has been loaded off the main thread.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private Uri controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Uri getController() {
        return controller;
    }

    public void setController(final Uri uri) {
        controller = uri;
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (uri.equals(controller)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException ex) {
                    Log.w("SimpleDraweeView", "Image not loaded: " + uri, ex);
                }
            }
        }).start();
    }
}
