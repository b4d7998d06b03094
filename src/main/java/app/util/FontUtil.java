/*
 * Loads the regular and medium fonts bundled under assets/fonts; each call creates a new Typeface
 * rather than reusing one.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {

    public static Typeface loadRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
    }

    public static Typeface loadMediumFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
    }

}
