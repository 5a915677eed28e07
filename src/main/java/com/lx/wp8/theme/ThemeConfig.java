/*
 * Reads one setting per call: the asset theme.properties is opened and parsed again each time, and
 * the default comes back when the key is absent or the asset cannot be read.
 */
package com.lx.wp8.theme;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The theme's settings, read from the key=value asset theme.properties.
 */
public class ThemeConfig {

    public static String getString(Context context, String key, String defValue) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("theme.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty(key, defValue);
    }
}
