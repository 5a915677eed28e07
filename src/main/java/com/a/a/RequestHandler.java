package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lx.wp8.theme.CompatActivity;

import java.io.IOException;

/**
 * A handler that claims and loads one kind of image request.
 */
abstract class RequestHandler {

    /** A loaded image and where it came from. */
    static final class Result {
        final Bitmap bitmap;
        final ImageLoader.LoadedFrom loadedFrom;

        Result(Bitmap bitmap, ImageLoader.LoadedFrom from) {
            this.bitmap = bitmap;
            this.loadedFrom = from;
        }
    }

    public abstract boolean canHandleRequest(Request data);

    public abstract Result load(Request data, int networkPolicy) throws IOException;

    /** Decode options that read only the bounds when a target size is set; none otherwise. */
    static BitmapFactory.Options createBitmapOptions(Request data) {
        // Null makes BitmapFactory decode at full size with default options.
        if (data.targetWidth == 0 && data.targetHeight == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return CompatActivity.isJustDecodeBounds(options);
    }

    /**
     * Reads options.outWidth and outHeight, so the bounds pass must fill them first. For example,
     * a 540x960 image with a 128-wide target gets sample size 4, which decodes 135 wide.
     */
    static void calculateInSampleSize(int width, int height, BitmapFactory.Options options,
            Request data) {
        CompatActivity.applySampleSize(width, height, options.outWidth, options.outHeight, options);
    }
}
