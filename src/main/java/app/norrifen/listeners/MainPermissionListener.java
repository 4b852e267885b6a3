package app.norrifen.listeners;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ads.listeners.CancelClickListener;
import app.ads.listeners.PermissionHelper;
import app.ads.listeners.PermissionSettingsListener;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.ui.activity.MainActivity;

/**
 * 权限申请回调
 */
public class MainPermissionListener implements PermissionHelper.PermissionCallback {

    public final MainActivity activity;

    public MainPermissionListener(MainActivity activity){
        this.activity =activity;
    }


    @Override
    public void onGranted() {

    }

    /**
     * The dialog is built on the activity, whose AppCompat theme and window it needs. Any exception
     * while building or showing it is caught and printed instead of thrown.
     */
    @Override
    public void onDenied() {
        // 显示权限被拒绝的对话框
        Context context = activity;
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.permission_title))
                    .setMessage(context.getString(R.string.permission_message))
                    .setNegativeButton(context.getString(R.string.permission_negative), new CancelClickListener(activity))
                    .setPositiveButton(context.getString(R.string.permission_positive), new PermissionSettingsListener(context,activity))
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
