package com.a.a;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

/**
 * Resource image handler: claims requests carrying a resource id or an android.resource URI and
 * decodes them straight from app resources.
 */
class z extends y {
    private final Context a;

    z(Context context) {
        this.a = context;
    }

    @Override public boolean a(w data) {
        // A nonzero e_2 is handled here whatever the URI says.
        if (data.e_2 != 0) {
            return true;
        }
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.d.getScheme());
    }

    @Override public y.a a(w data, int networkPolicy)
            throws FileNotFoundException {
        Resources res = ae.a(a, data);
        int id = ae.a(res, data);

            Bitmap bitmap = a(res, id, data);

        return new y.a(bitmap, t.d.DISK);
    }

    private static Bitmap a(Resources res, int resId,
            w data) {
        BitmapFactory.Options options = c(data);
        // First pass fills in only the bounds so a sample size can be chosen before the full
        // decode.
        if (a(options)) {
            BitmapFactory.decodeResource(res, resId, options);
            a(data.h, data.i, options, data);
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }

}
