package com.a.a;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the Resources and the id that hold a request's image.
 */
class ResourceLookup {

    /**
     * Always the context's own resources; the request does not change them.
     */
    static Resources getResources(Context context, Request data) {
        return context.getResources();
    }

    static int getResourceId(Resources res, Request data) {
        return data.resourceId;
    }
}
