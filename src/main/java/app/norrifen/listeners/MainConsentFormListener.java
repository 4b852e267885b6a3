package app.norrifen.listeners;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import app.util.AppUtil;
import shared.tools.common.core.tracking.logging.ActivityLogger;

import us.dl.anime.avatarmaker.ui.activity.MainActivity;

public class MainConsentFormListener extends ConsentFormListener {

    public final MainActivity activity;

    public MainConsentFormListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the form as soon as it has loaded.
     */
    @Override
    public void onConsentFormLoaded() {
        // 显示加载好的同意书表单
        activity.consentForm.show();
    }

    @Override
    public void onConsentFormOpened() {

    }

    /**
     * Only PERSONALIZED sets nonPersonalizedAds false. Every other status sets it true, and ads start only
     * after the flag is set, so they see the decided value.
     */
    @Override
    public void onConsentFormClosed(
            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // 同意表单已关闭，仅 PERSONALIZED 时使用个性化广告
        if (consentStatus == ConsentStatus.PERSONALIZED) {
            // 用户已同意应用程序共享和处理个人数据以用于提供个人广告
            AppUtil.nonPersonalizedAds = false;
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            // 用户仅同意非个人广告
            AppUtil.nonPersonalizedAds = true;
        } else if (consentStatus == ConsentStatus.UNKNOWN) {
            // 状态未知
            AppUtil.nonPersonalizedAds = true;
        } else {
            // 不适用
            AppUtil.nonPersonalizedAds = true;
        }

        MainActivity.initAds(activity);
        ActivityLogger.setNonPersonalized(AppUtil.nonPersonalizedAds);
    }

    /**
     * A form error falls back to nonPersonalizedAds true, the same as unknown consent, and ads still start.
     */
    @Override
    public void onConsentFormError(String errorDescription) {
        AppUtil.nonPersonalizedAds = true;
        MainActivity.initAds(activity);
        ActivityLogger.setNonPersonalized(AppUtil.nonPersonalizedAds);
    }
}
