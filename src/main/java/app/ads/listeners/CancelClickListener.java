/*
 * Dialog button handler that only tells the host screen the permission dialog was closed.
 */
package app.ads.listeners;

import android.content.DialogInterface;

import us.dl.anime.avatarmaker.ui.activity.MainActivity;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final PermissionHelper.PermissionHost listener;

    public CancelClickListener(PermissionHelper.PermissionHost listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The host is cast to MainActivity, so any other PermissionHost class throws
        // ClassCastException.
        if (listener != null) {
            ((MainActivity) listener).onPermissionDialogClosed();
        }
    }

}
