/*
 * Click handler for NorriFen1's two save buttons. One opens the tip dialog in mode -1. The other
 * asks for storage write permission and, once it is granted, saves the work and opens the tip
 * dialog in mode 1.
 */
package app.norrifen.listeners;

import android.view.View;

import app.ads.listeners.PermissionHelper;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

public class ChoiceClickListener implements View.OnClickListener {

    public final NorriFen1 activity;

    public ChoiceClickListener(NorriFen1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save2) {
            NorriFen1.showTipDialog(activity, -1);
        } else if (id == R.id.save) {
            PermissionHelper.requestPermissions(activity, 1,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // A save name that already exists is reused; otherwise a new file
                            // named photo plus the current millisecond count goes under
                            // myFacePath. A denial does nothing, so neither a save nor a dialog
                            // follows.
                            if (activity.lastSaveName != null) {
                                activity.saveWork(activity.lastSaveName);
                            } else {
                                activity.saveWork(activity.myFacePath + "/photo" + System.currentTimeMillis() + ".jpg");
                            }
                            NorriFen1.showTipDialog(activity, 1);
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        }
    }
}
