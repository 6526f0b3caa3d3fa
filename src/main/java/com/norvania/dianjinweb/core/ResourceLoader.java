/*
 * Loads theme images as Drawables for the SDK's views.
 */
package com.norvania.dianjinweb.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public class ResourceLoader {
    // the theme's image when its folder holds one, else the SDK's default image shipped in the jar
    public static Drawable loadDrawable(Context context, String dir, String name) {
        File file = new File(dir, name);
        if (file.isFile()) {
            return Drawable.createFromPath(file.getAbsolutePath());
        }
        // getResourceAsStream resolves a name without a leading slash relative to this class's
        // package.
        return Drawable.createFromStream(ResourceLoader.class.getResourceAsStream(name), name);
    }
}
