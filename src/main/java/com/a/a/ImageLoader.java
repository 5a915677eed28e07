package com.a.a;

import android.content.Context;

/**
 * The app's image loader: hands each request to its resource handler.
 */
public class ImageLoader {

    /** Where a loaded image came from. */
    public enum LoadedFrom {
        DISK
    }

    final ResourceRequestHandler resourceHandler;

    private ImageLoader(Context context) {
        this.resourceHandler = new ResourceRequestHandler(context);
    }

    /**
     * Keeps only the application context, so a loader built from an activity does not hold on to
     * it; every call builds a new loader.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader(context.getApplicationContext());
    }

    /** Begins a request for a drawable resource. */
    public RequestCreator load(int resourceId) {
        return new RequestCreator(this, resourceId);
    }
}
