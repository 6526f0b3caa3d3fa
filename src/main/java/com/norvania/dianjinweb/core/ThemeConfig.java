/*
 * Theme colours as ARGB ints; views read the static colors instance, and resetTheme replaces it
 * with defaults.
 */
package com.norvania.dianjinweb.core;

public class ThemeConfig {
    public static ThemeConfig colors = new ThemeConfig();

    public int primary = 0xFF1E88E5;
    public int secondary = 0xFF757575;
    public int accent = 0xFFE53935;
    public int textColor = 0xFF212121;
    public int divider = 0xFFDDDDDD;
    public int background = 0xFFFFFFFF;
}
