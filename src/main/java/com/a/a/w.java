package com.a.a;

import android.net.Uri;

/**
 * An image request: its URI or resource id, and the target size (0 leaves a side free).
 */
class w {
    Uri d;
    int e_2;
    int h;
    int i;
}
