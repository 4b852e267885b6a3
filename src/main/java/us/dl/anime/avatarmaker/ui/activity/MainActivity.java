/*
 * Home screen that shows the saved coin total as digit images, toggles background music, and opens
 * NorriFen1 from the create button. onCreate requests consent information, sets
 * AppUtil.nonPersonalizedAds from the consent status and location, and then either calls initAds
 * or, for UNKNOWN status, loads a consent form. It also requests storage and camera permissions,
 * may show a one-time dialog driven by two ANDROID_UTIL_CODE preferences, and purges old
 * AdsDataSupport rows. onResume re-reads bgIsSong and Coins so that changes made on other screens
 * show on return.
 */
package us.dl.anime.avatarmaker.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;

import shared.tools.common.core.tracking.logging.ActivityLogger;

import app.ads.listeners.PermissionHelper;

import app.norrifen.dialogs.ShowOnceDialog;
import app.norrifen.listeners.MainConsentFormListener;
import app.norrifen.listeners.MainInitListener;
import app.norrifen.listeners.MainPermissionListener;

import app.util.AppUtil;
import app.util.SharedPrefsUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.litepal.LitePal;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.bean.AdsDataSupport;

public class MainActivity extends BaseActivity implements PermissionHelper.PermissionHost, View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Mirrors the bgIsSong preference, which reads as true when unset.
     */
    public Boolean musicOn = Boolean.valueOf(false);
    public ImageView musicToggleView;
    public LayoutInflater layoutInflater;
    /**
     * Reset to 0 in onCreate; the first initAds call raises it to 1.
     */
    public int adInitAttempts = 0;
    public ConsentInformation consentInfo;
    public ConsentForm consentForm;
    public LinearLayout coinsContainer;

    public void onResume() {
        super.onResume();
        this.musicOn = Boolean.valueOf(this.prefs.getBoolean("bgIsSong", true));
        this.musicToggleView.setImageResource(this.musicOn.booleanValue() ? R.drawable.music_on : R.drawable.music_off);
        // Same digit drawing as LotteryActivity.showCoins: 1.5 becomes "1.5" (digit, dot, digit),
        // while 3.0 becomes "3".
        float f = this.prefs.getFloat("Coins", 0.0f);
        String str2 = f + "";
        int i2 = (int) f;
        if (f == ((float) i2)) {
            str2 = i2 + "";
        }
        this.coinsContainer.removeAllViews();
        for (int i3 = 0; i3 < str2.length(); i3++) {
            int i4 = i3 + 1;
            if (str2.substring(i3, i4).equals(".")) {
                View inflate2 = this.layoutInflater.inflate(R.layout.coinlayout_dot, (ViewGroup) null);
                this.coinsContainer.addView(inflate2);
            } else {
                View inflate = this.layoutInflater.inflate(R.layout.coinlayout_text, (ViewGroup) null);
                ((ImageView) inflate).setImageResource(R.drawable.digit_0 + Integer.parseInt(str2.substring(i3, i4)));
                this.coinsContainer.addView(inflate);
            }
        }
        ActivityLogger.log(this, MainActivity.class.getSimpleName(), "onResume()");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {
        Intent intent = new Intent(this, NorriFen1.class);
        switch (view.getId()) {
            case R.id.createButton:
                // Each key/value pair becomes an extra, so NorriFen1 receives key = "create".
                String[][] strArr = {new String[]{"key", "create"}};
                reportOpEvent(0, "gotoActmeng1", "" + this.createTime + "," + System.currentTimeMillis());
                Intent intent2 = new Intent(this, NorriFen1.class);
                for (String[] strArr2 : strArr) {
                    intent2.putExtra(strArr2[0], strArr2[1]);
                }
                startActivity(intent2);
                return;
            case R.id.music_toggle_view:
                // Flips the flag, commits it synchronously, then updates the icon so it matches
                // the stored value.
                this.musicOn = Boolean.valueOf(!this.musicOn.booleanValue());
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putBoolean("bgIsSong", this.musicOn.booleanValue());
                edit.commit();
                this.musicToggleView.setImageResource(this.musicOn.booleanValue() ? R.drawable.music_on : R.drawable.music_off);
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        // Reset to true on every creation of this screen.
        AppUtil.skipFirstLotteryAd = true;
        initDeviceInfo();
        this.createTime = System.currentTimeMillis();
        this.opActivityName = getLocalClassName();
        this.adInitAttempts = 0;
        this.consentInfo = ConsentInformation.getInstance(this);
        // Outside the EEA, ads initialise straight away. Inside it, PERSONALIZED sets nonPersonalizedAds to
        // false, while NON_PERSONALIZED and UNKNOWN set it to true. nonPersonalizedAds is passed to
        // ActivityLogger as the non-personalised setting.
        this.consentInfo.requestConsentInfoUpdate(new String[]{"ca-app-pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The consent branches apply when the location is in the EEA or unknown.
                if (MainActivity.this.consentInfo.isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        AppUtil.nonPersonalizedAds = false;
                        MainActivity mainActivity = MainActivity.this;
                        MainActivity.initAds(mainActivity);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        AppUtil.nonPersonalizedAds = true;
                        MainActivity mainActivity2 = MainActivity.this;
                        MainActivity.initAds(mainActivity2);
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        AppUtil.nonPersonalizedAds = true;
                        URL url = null;
                        try {
                            url = new URL("https://policies.google.com/privacy");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // The form offers both personalised and non-personalised options, and its
                        // listener receives this activity; this branch does not call initAds.
                        MainActivity.this.consentForm = new ConsentForm.Builder(MainActivity.this, url).withListener(new MainConsentFormListener(MainActivity.this)).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
                        MainActivity.this.consentForm.load();
                    } else {
                        MainActivity mainActivity4 = MainActivity.this;
                        MainActivity.initAds(mainActivity4);
                    }
                    // Runs for all EEA branches, including UNKNOWN before the user answers the
                    // form.
                    ActivityLogger.setNonPersonalized(AppUtil.nonPersonalizedAds);
                    return;
                }
                MainActivity mainActivity5 = MainActivity.this;
                MainActivity.initAds(mainActivity5);
            }

            // On failure, the default comes from location alone; any exception is swallowed so
            // initAds still runs.
            public void onFailedToUpdateConsentInfo(String str) {
                try {
                    if (MainActivity.this.consentInfo.isRequestLocationInEeaOrUnknown()) {
                        AppUtil.nonPersonalizedAds = true;
                    } else {
                        AppUtil.nonPersonalizedAds = false;
                    }
                    ActivityLogger.setNonPersonalized(AppUtil.nonPersonalizedAds);
                } catch (Exception e) {
                }
                MainActivity mainActivity = MainActivity.this;
                MainActivity.initAds(mainActivity);
            }
        });
        View findViewAndBindClick = findViewAndBindClick(R.id.createButton, true);
        this.musicToggleView = (ImageView) findViewAndBindClick(R.id.music_toggle_view, true);
        findViewAndBindClick(R.id.button_more, true);
        this.coinsContainer = findViewById(R.id.layout_coins);
        this.layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        this.musicOn = Boolean.valueOf(this.prefs.getBoolean("bgIsSong", true));
        this.musicToggleView.setImageResource(this.musicOn.booleanValue() ? R.drawable.music_on : R.drawable.music_off);
        loadConfig();
        // Request code 1; results go to MainPermissionListener.
        PermissionHelper.requestPermissions(this, 1, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" }, new MainPermissionListener(this));
        // The dialog needs an invalid-click status of 0 or more (default -1) and a positive
        // need-show flag (default 1).
        int invalidClickStatus = BaseApplication.instance.getSharedPreferences("ANDROID_UTIL_CODE", 0).getInt("adsInvaildClickedStatus", -1);
        int needShowDialogStatus = BaseApplication.instance.getSharedPreferences("ANDROID_UTIL_CODE", 0).getInt("adsNeedShowDiaStatus", 1);
        if (invalidClickStatus >= 0 && needShowDialogStatus > 0) {
            // The flag is cleared before showing, so the dialog appears only once.
            SharedPrefsUtil.putPrefInt(BaseApplication.instance, "adsNeedShowDiaStatus", 0);
            ShowOnceDialog showOnceDialog = new ShowOnceDialog(this);
            showOnceDialog.setOnClickListener(new BaseActivity.InvalidFlagClickListener());
            showOnceDialog.setCanceledOnTouchOutside(false);
            showOnceDialog.show();
        }
        // Drop stored ad records older than 30 days.
        if (BaseApplication.preBootTime + 2592000000L > System.currentTimeMillis()) {
            synchronized (this) {
                long expireTime = System.currentTimeMillis() - 2592000000L;
                // Deletes rows whose mAdShowTime is before now minus 30 days.
                LitePal.deleteAll(AdsDataSupport.class, new String[] { "mAdShowTime < ? ", String.valueOf(expireTime) + ""});
            }
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public static void initAds(MainActivity mainActivity) {
        // The counter only moves from 0 to 1, but MobileAds.initialize with a MainInitListener
        // runs on every call.
        int adInitAttempts = mainActivity.adInitAttempts;
        if (adInitAttempts == 0) {
            adInitAttempts++;
            mainActivity.adInitAttempts = adInitAttempts;
        }
        MobileAds.initialize(mainActivity, new MainInitListener(mainActivity));
    }

    public void onDestroy() {
        // Pending ads are reloaded before the superclass teardown.
        reloadPendingAds();
        super.onDestroy();
    }
}
