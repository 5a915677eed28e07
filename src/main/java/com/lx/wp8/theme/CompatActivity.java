/*
 * Decodes a downscaled preview image and opens a theme data asset. getThemeBitmap decodes
 * pic_screen_thumb twice with one Options object. The first pass reads only its size;
 * applySampleSize turns that size into a downsampling factor and clears the bounds flag; the
 * second pass decodes the pixels. getDataStream opens the first root asset whose name ends in
 * ".anall", and getThemeNames returns a fixed one-entry list.
 */
package com.lx.wp8.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mgyun.wp8.theme.p6563.R;

import java.io.DataInputStream;
import java.io.IOException;

public class CompatActivity extends Activity {


    /**
     * A zero request dimension leaves that side unconstrained. With a 1080-pixel-wide image,
     * requestWidth 432 and requestHeight 0, the factor is floor(1080/432) = 2. Flooring means the
     * result can stay larger than requested, and an image no larger than the request on both sides
     * keeps factor 1.
     */
    public static void applySampleSize(int requestWidth,
                                int requestHeight, int outWidth, int outHeight,
                                BitmapFactory.Options options) {
        int sampleSize = 1;
        if (outHeight > requestHeight || outWidth > requestWidth) {
            if (requestHeight == 0) {
                sampleSize = (int) Math.floor((float) outWidth / (float) requestWidth);
            } else if (requestWidth == 0) {
                sampleSize = (int) Math.floor((float) outHeight / (float) requestHeight);
            } else {
                final int heightRatio = (int) Math.floor((float) outHeight / (float) requestHeight);
                final int widthRatio = (int) Math.floor((float) outWidth / (float) requestWidth);
                // Taking the smaller floored ratio keeps both decoded sides at or above their
                // requested size.
                sampleSize = Math.min(heightRatio, widthRatio);
            }
        }
        // Clearing the bounds flag lets the caller reuse these options for the real pixel decode.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }

    public static boolean isJustDecodeBounds(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * 获取资源数据流
     * @param flag  未使用
     */
    public DataInputStream getDataStream(Context context,Integer flag) {
        // Stays empty when listing fails or no name matches, and the method then returns null; a
        // returned stream is the caller's to close.
        String fname = "";

        AssetManager mgr = context.getAssets();
        try {
            String[] fileNames = mgr.list("");
            for (String name : fileNames) {
                if (!TextUtils.isEmpty(name) && name.endsWith(".anall")) {
                    fname = name;
                    break;
                }
            }
        } catch (IOException e) { }

        DataInputStream in = null;
        if (!TextUtils.isEmpty(fname)) {
            try {
                in = new DataInputStream(mgr.open(fname));
            } catch (IOException e) {
            }
        }

        return in;
    }




    public Bitmap getThemeBitmap(Context context,Integer resId, Boolean resume, Integer flag) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (isJustDecodeBounds(options)) {
                Resources res = context.getResources();
                BitmapFactory.decodeResource(res, R.drawable.pic_screen_thumb, options);
                final DisplayMetrics metrics = res.getDisplayMetrics();
                // On a 1080-pixel-wide screen this asks for width 432, with height left free.
                applySampleSize((int) (metrics.widthPixels/2.5f), 0, options.outWidth, options.outHeight, options);
            }
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_screen_thumb, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public String[] getThemeNames(Context context) {
        String[] names = new String[1];
        names[0] = "Lumia 920 yellow";
        return names;
    }
}
