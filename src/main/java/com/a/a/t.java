package com.a.a;

import android.content.Context;

/**
 * The app's image loader: hands each request to its resource handler z.
 */
public class t {

    /** Where a loaded image came from. */
    public enum d {
        DISK
    }

    final z a;

    private t(Context context) {
        this.a = new z(context);
    }

    public static t a(Context context) {
        return new t(context.getApplicationContext());
    }

    /** Begins a request for a drawable resource. */
    public v a(int resourceId) {
        return new v(this, resourceId);
    }
}
