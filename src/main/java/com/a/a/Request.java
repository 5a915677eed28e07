package com.a.a;

import android.net.Uri;

/**
 * An image request: its URI or resource id, and the target size (0 leaves a side free).
 */
class Request {
    Uri uri;
    /**
     * A resourceId of 0 means none, and the handler then decides by the uri scheme.
     */
    int resourceId;
    int targetWidth;
    int targetHeight;
}
