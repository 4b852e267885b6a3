// Stand-in for the app's string hiding (us.roy.may.usdec); decodes nothing and hands the text back as it is.
package us.roy.may;

import android.content.Context;

public class usdec {
    public static String usOP(Context context, String text) {
        return text;
    }

    public static String usOP2(Context context, String text) {
        return text;
    }
}
