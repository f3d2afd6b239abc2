package com.zaldania.beautykit.device;

import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.Product;

/**
 * Color utilities class, holding methods for easy handling of Android colors.
 */
public abstract class ColorUtils {
    private final static String logTag = ColorUtils.class.getName();

    /**
     * Convert a BDD color to 8-bit ARGB value.
     *
     * @param color The color to convert
     * @return The ARGB-8888 converted value
     */
    public static int toArgb(final Color color) {
        return toArgbWithAlpha(color, false);
    } /* toArgb(Color) */

    /**
     * Convert a BDD color to 8-bit ARGB value, featuring alpha channel if specified.
     *
     * @param color The color to convert
     * @param hasAlpha Tells if the alpha component should be considered
     * @return The ARGB-8888 converted value
     */
    public static int toArgbWithAlpha(final Color color, final boolean hasAlpha) {
        // Components are assumed in 0..1; values outside wrap when packed, e.g. 1.5 gives 382.
        int intAlpha = (int) (color.a * 255.0);
        // Alpha is forced opaque unless requested.
        intAlpha = hasAlpha ? intAlpha : 255;
        int intRed = (int) (color.r * 255.0);
        int intGreen = (int) (color.g * 255.0);
        int intBlue = (int) (color.b * 255.0);

        return android.graphics.Color.argb(intAlpha, intRed, intGreen, intBlue);
    } /* toArgbWithAlpha() */

    /**
     * Convert a Product color to 8-bit ARGB value
     *
     * @param product The Product value of which we want to convert its color value
     *
     * @return The converted value
     */
    public static int productToArgb(final Product product) {
        return ColorUtils.toArgb(product.color);
    } /* productToArgb() */

    /**
     * Convert an 8-bit ARGB value to a BDD color
     *
     * @param argb The color value to convert
     * @return The converted Color object
     */
    public static Color fromArgb(final int argb) {
        int alpha = android.graphics.Color.alpha(argb);
        int red = android.graphics.Color.red(argb);
        int green = android.graphics.Color.green(argb);
        int blue = android.graphics.Color.blue(argb);

        // Round trip is lossy by truncation: 0.5 becomes 127, then 0.498.
        return new Color(((double) red) / 255, ((double) green) / 255, ((double) blue) / 255, ((double) alpha) / 255);
    } /* fromArgb() */

    /**
     * Tell whether the given Product has a non-transparent color and a brand other than the
     * default one
     *
     * @param defaultProduct The given product
     * @return A boolean value with the result
     */
    public static boolean hasExternalBrandColor(final Product defaultProduct) {
        // A fully transparent color (alpha exactly 0.0) or any missing link in product, range,
        // brand or name gives false.
        return defaultProduct != null && defaultProduct.color != null && defaultProduct.color.a != 0.0
                && defaultProduct.range != null
                && defaultProduct.range.brand != null
                && defaultProduct.range.brand.name != null
                && !defaultProduct.range.brand.name.equals("Zaldania");
    } /* hasExternalBrandColor() */

} /* ColorUtils */
