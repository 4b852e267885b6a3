/*
 * Keeps one app-wide Toast reference, null until something assigns it.
 */
package app.util;

import android.widget.Toast;

public class ToastHolder {
    public static Toast toast = null;
}
