/*
 * Dialog button handler that opens this app's system details settings page, where the user can
 * grant permissions by hand, then tells the host screen the dialog was closed.
 */
package app.ads.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import us.dl.anime.avatarmaker.ui.activity.MainActivity;

public final class PermissionSettingsListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final PermissionHelper.PermissionHost listener;

    public PermissionSettingsListener(Context context, PermissionHelper.PermissionHost listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" URI selects this app's page, built from the stored context's package
        // name.
        localIntent.setData(Uri.parse(new StringBuilder("package:")
                .append(context.getPackageName()).toString()));
        context.startActivity(localIntent);

        // The host is cast to MainActivity; a null host skips the notice.
        if (listener != null) {
            ((MainActivity) listener).onPermissionDialogClosed();
        }
    }

}
