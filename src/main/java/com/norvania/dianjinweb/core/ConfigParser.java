/*
 * Parses colour text to an ARGB int; text it cannot read throws IllegalArgumentException.
 */
package com.norvania.dianjinweb.core;

import android.graphics.Color;

public class ConfigParser {
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
