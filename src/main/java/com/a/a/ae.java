package com.a.a;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the Resources and the id that hold a request's image.
 */
class ae {

    static Resources a(Context context, w data) {
        return context.getResources();
    }

    static int a(Resources res, w data) {
        return data.e_2;
    }
}
