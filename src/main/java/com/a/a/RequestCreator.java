/*
 * Builds one image request and puts it into an ImageView: placeholder() and resize() fill the
 * Request, then into() shows the placeholder at once and runs the loader's resource handler on an
 * AsyncTask. The background task reads the same Request object when it runs, so every setting
 * belongs before into().
 */
package com.a.a;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * A request being built: shows the placeholder, then loads the image off the main thread.
 */
public class RequestCreator {
    private final ImageLoader loader;
    private final Request request = new Request();
    /**
     * 0 means no placeholder, and into() then leaves the view as it was until the image arrives.
     */
    private int placeholderResId;

    RequestCreator(ImageLoader loader, int resourceId) {
        this.loader = loader;
        request.resourceId = resourceId;
    }

    /** The placeholder resource shown until the image is ready. */
    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** The target size; 0 leaves that side free. */
    public RequestCreator resize(int width, int height) {
        request.targetWidth = width;
        request.targetHeight = height;
        return this;
    }

    public void into(final ImageView view) {
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        // Decoding runs in doInBackground, away from the main thread; onPostExecute runs back on
        // the main thread, where the view may be touched.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // A request the handler refuses and a failed read both end as null, which
                    // leaves the placeholder showing.
                    return loader.resourceHandler.canHandleRequest(request)
                            ? loader.resourceHandler.load(request, 0).bitmap : null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
