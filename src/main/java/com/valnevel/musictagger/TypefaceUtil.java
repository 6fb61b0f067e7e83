/*
 * Swaps one of Typeface's static default fonts for a font file from the app's assets by writing
 * that static field through reflection, so later uses of that default anywhere in the process get
 * the custom font. Any failure, such as a missing asset or an unknown field name, only prints a
 * message and leaves the default unchanged.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtil {
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The null target works because the field is static; setAccessible above lets the
            // write reach a non-public field.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            java.lang.System.out.println("Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
