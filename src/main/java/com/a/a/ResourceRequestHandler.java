/*
 * Loads images from the app's resources. A request is claimed when it has a nonzero resource id or
 * an android.resource URI. load() gets the Resources and the id through ResourceLookup, then
 * decodes the image, sampling it down first when a target size is set. The result is always marked
 * as loaded from disk.
 */
package com.a.a;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class ResourceRequestHandler extends RequestHandler {
    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override public boolean canHandleRequest(Request data) {
        // A nonzero resourceId is handled here whatever the URI says.
        if (data.resourceId != 0) {
            return true;
        }
        // Reached only when resourceId is 0, so the URI scheme decides.
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.uri.getScheme());
    }

    @Override public Result load(Request data, int networkPolicy)
            throws FileNotFoundException {
        Resources res = ResourceLookup.getResources(context, data);
        int id = ResourceLookup.getResourceId(res, data);

        Bitmap bitmap = decodeResource(res, id, data);

        return new Result(bitmap, ImageLoader.LoadedFrom.DISK);
    }

    private static Bitmap decodeResource(Resources res, int resId,
            Request data) {
        BitmapFactory.Options options = createBitmapOptions(data);
        // The first pass with inJustDecodeBounds only fills outWidth and outHeight, without
        // allocating pixels. calculateInSampleSize then sets inSampleSize and clears that flag, as
        // CompatActivityTest expects, so the second decode returns the scaled pixels.
        if (requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(res, resId, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }

}
