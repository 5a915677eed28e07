package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lx.wp8.theme.CompatActivity;

import java.io.IOException;

/**
 * A handler that claims and loads one kind of image request.
 */
abstract class y {

    /** A loaded image and where it came from. */
    static final class a {
        final Bitmap a;
        final t.d b;

        a(Bitmap bitmap, t.d from) {
            this.a = bitmap;
            this.b = from;
        }
    }

    public abstract boolean a(w data);

    public abstract a a(w data, int networkPolicy) throws IOException;

    /** Decode options that read only the bounds when a target size is set; none otherwise. */
    static BitmapFactory.Options c(w data) {
        if (data.h == 0 && data.i == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    static boolean a(BitmapFactory.Options options) {
        return CompatActivity.isJustDecodeBounds(options);
    }

    static void a(int width, int height, BitmapFactory.Options options, w data) {
        CompatActivity.applySampleSize(width, height, options.outWidth, options.outHeight, options);
    }
}
