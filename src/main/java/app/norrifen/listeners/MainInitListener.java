/*
 * Completion listener for the mobile ads initialization started by MainActivity. When the SDK
 * reports it is ready, it logs one line at error level and reads each adapter's status from the
 * map keyed by adapter class name. Nothing else in the app changes here.
 */
package app.norrifen.listeners;

import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

import us.dl.anime.avatarmaker.ui.activity.MainActivity;

public class MainInitListener implements OnInitializationCompleteListener {

    public final MainActivity activity;

    public MainInitListener(MainActivity activity){
        this.activity =activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // 初始化完成时调用
        Log.e("1111", "22222222");
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
        }
    }
}
