/*
 * Static helper for runtime permissions. requestPermissions calls the callback at once when
 * everything is granted, otherwise asks the system for only the denied permissions and records the
 * request code. The host must pass its result to onRequestPermissionsResult, which matches that
 * code and calls onGranted or onDenied. Code and callback live in static fields, so a new request
 * replaces the pending one.
 */
package app.ads.listeners;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {
    /**
     * Stays -1 until a request is actually sent to the system.
     */
    public static int requestCode = -1;
    public static PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public interface PermissionHost {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Before API 23 permissions are granted at install, so the method returns true; an empty
        // array also gives true.
        boolean afterM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (afterM) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Anything that is not a Fragment is cast to Activity and throws ClassCastException if it is
     * neither.
     */
    public static Context getContext(Object object) {
        Context context;
        if (object instanceof Fragment) {
            context = ((Fragment) object).getActivity();
        } else if (object instanceof androidx.fragment.app.Fragment) {
            context = ((androidx.fragment.app.Fragment) object).getActivity();
        } else {

            context = ((Activity) object);
        }
        return context;
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != PermissionHelper.requestCode)
            return;

        boolean granted = false;
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0) {
            granted = true;
            for (int singleGrantResult : grantResults) {
                if (singleGrantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        if (granted) {
            if (callback != null)
                callback.onGranted();
        } else {
            if (callback != null)
                callback.onDenied();
        }
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        if (activity == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        boolean fragment = (Object) activity instanceof androidx.fragment.app.Fragment;
        boolean app = (Object) activity instanceof android.app.Fragment;
        // Stored even when everything is already granted, so a later matching result reaches this
        // callback.
        PermissionHelper.callback = callback;
        if (hasPermissions(getContext(activity), permissions)) {
            if (callback != null)
                callback.onGranted();
        } else {
            Context context = getContext(activity);

            ArrayList<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
                    permissionList.add(permission);
            }
            if (permissionList.size() > 0) {
                PermissionHelper.requestCode = requestCode;
                // Activity.requestPermissions needs API 23; this branch is reached only when
                // hasPermissions found a denial, which happens only on API 23 or later.
                activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
            }
        }
    }
}
