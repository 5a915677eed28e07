package com.a.a;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * A request being built: shows the placeholder, then loads the image off the main thread.
 */
public class v {
    private final t a;
    private final w b = new w();
    private int c;

    v(t loader, int resourceId) {
        this.a = loader;
        b.e_2 = resourceId;
    }

    /** The placeholder resource shown until the image is ready. */
    public v a(int placeholderResId) {
        this.c = placeholderResId;
        return this;
    }

    /** The target size; 0 leaves that side free. */
    public v a(int width, int height) {
        b.h = width;
        b.i = height;
        return this;
    }

    public void a(final ImageView view) {
        if (c != 0) {
            view.setImageResource(c);
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return a.a.a(b) ? a.a.a(b, 0).a : null;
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
