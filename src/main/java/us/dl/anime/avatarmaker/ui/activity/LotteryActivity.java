/*
 * Runs a prize dial: a click starts it at a random index, a delayed task stops it after three
 * seconds, and the dial's stop callback credits the prize, saves the total, plays a sound and
 * names the prize. The coins field is the running total; it is restored from prefs in onCreate and
 * written back after each spin and each ad reward, and showCoins redraws it as digit images. Back
 * and the close click open a countdown dialog while rewardedInterstitialAd is non-null, and
 * onUserEarnedReward adds two coins.
 */
package us.dl.anime.avatarmaker.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.norrifen.dialogs.CountdownDialog;
import app.norrifen.listeners.LotteryClickListener;
import app.norrifen.listeners.LotteryAdLoadCallback;

import java.util.Map;
import java.util.Random;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.ui.view.lottery.MySurfaceView;

/**
 * Spin-the-dial screen. Each dial stop adds prizeValues[index] to coins, which are stored in
 * prefs under "Coins". A rewarded interstitial is loaded only after MobileAds initialisation
 * completes.
 */
public class LotteryActivity extends BaseActivity implements OnUserEarnedRewardListener, View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    public float coins = 0.0f;
    public LinearLayout coinsContainer;
    public int[] dialIconIds;
    public int[] dialHighlightIds;
    public String[] prizeNames = null;
    /**
     * Read with the index from dialView.getIndex(), in the same positions as dialIconIds and
     * dialHighlightIds: slots 0 and 3 pay 0, slots 1 and 4 pay 1, slots 2 and 5 pay 0.5. Resizing
     * the dial means changing all three arrays together.
     */
    public float[] prizeValues = {0.0f, 1.0f, 0.5f, 0.0f, 1.0f, 0.5f};
    public RewardedInterstitialAd rewardedInterstitialAd = null;
    public Button spinButton;
    /**
     * Set by onDialStop after a spin ends; once true, click only shows the click_restrict toast.
     */
    public boolean spinLocked = false;
    public MySurfaceView dialView;
    public LayoutInflater layoutInflater;
    public Random random = new Random();

    public void onResume() {
        super.onResume();
    }

    public final void exitWithLog() {
        // Logs the creation time and the current time, comma-separated, as operation 0 "finish()"
        // before closing.
        reportOpEvent(0, "finish()", "" + this.createTime + "," + System.currentTimeMillis());
        finish();
    }

    // Renders the coin count as one image per digit (and one for the decimal point).
    public final void showCoins(float f) {
        // f + "" gives "2.5" for 2.5 but "3.0" for 3; the int check below swaps in "3" so no ".0"
        // is drawn.
        String str = f + "";
        int i = (int) f;
        if (f == ((float) i)) {
            str = i + "";
        }
        // Old digit views are cleared first so each call draws the full number afresh.
        this.coinsContainer.removeAllViews();
        for (int i2 = 0; i2 < str.length(); i2++) {
            int i3 = i2 + 1;
            if (str.substring(i2, i3).equals(".")) {
                this.coinsContainer.addView(this.layoutInflater.inflate(R.layout.coinlayout_dot, (ViewGroup) null));
            } else {
                View inflate = this.layoutInflater.inflate(R.layout.coinlayout_text, (ViewGroup) null);
                ((ImageView) inflate).setImageResource(R.drawable.digit_0 + Integer.parseInt(str.substring(i2, i3)));
                this.coinsContainer.addView(inflate);
            }
        }
    }

    public void click(View view) {
        // Order matters: the lock wins over everything, a click during rotation stops the dial
        // early, and a new spin starts only when the dial's should-end flag is clear.
        if (this.spinLocked) {
            Toast.makeText(this, getString(R.string.click_restrict), Toast.LENGTH_LONG).show();
        } else if (this.dialView.isRotating()) {
            this.dialView.stopDial();
        } else if (!this.dialView.isShouldEndFlag()) {
            // Shows the disabled look; onDialStop restores spinner_enabled.
            view.setBackgroundResource(R.drawable.spinner_disabled);
            // Target index is drawn from 0 to prizeNames.length - 1.
            this.dialView.startDial(this.random.nextInt(this.prizeNames.length));
            // Stops the dial after 3000 ms even without a second click, so stopDial can be reached
            // both from here and from click.
            this.dialView.postDelayed(new Runnable() {
                public void run() {
                    LotteryActivity.this.dialView.stopDial();
                }
            }, 3000);
        }
    }

    /**
     * While rewardedInterstitialAd is non-null, back shows the countdown dialog instead of leaving.
     */
    public void onBackPressed() {
        if (this.rewardedInterstitialAd != null) {
            CountdownDialog countdownDialog = new CountdownDialog(this);
            countdownDialog.setOnClickListener(new LotteryClickListener(this));
            countdownDialog.show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Same as back while an ad is held; otherwise it finishes through exitWithLog so the close is
     * logged.
     */
    public void onClick(View view) {
        if (this.rewardedInterstitialAd != null) {
            CountdownDialog countdownDialog = new CountdownDialog(this);
            countdownDialog.setOnClickListener(new LotteryClickListener(this));
            countdownDialog.show();
            return;
        }
        exitWithLog();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.list);
        this.createTime = System.currentTimeMillis();
        this.opActivityName = getLocalClassName();
        // The ad key is the local class name, the same value as opActivityName.
        this.adUnitKey = this.opActivityName;
        this.prizeNames = getResources().getStringArray(R.array.prize_names);
        this.dialIconIds = new int[]{R.drawable.ticket, R.drawable.ad_free, R.drawable.de_animation, R.drawable.ticket, R.drawable.ad_free, R.drawable.de_animation};
        this.dialHighlightIds = new int[]{R.drawable.ticket_orange, R.drawable.ad_free_orange, R.drawable.de_animation_orange, R.drawable.ticket_orange, R.drawable.ad_free_orange, R.drawable.de_animation_orange};
        findViewAndBindClick(R.id.addcoins, true);
        this.dialView = (MySurfaceView) findViewAndBindClick(R.id.dialView, false);
        this.spinButton = (Button) findViewAndBindClick(R.id.spinButton, false);
        this.coinsContainer = findViewById(R.id.layout_coins);
        this.layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        this.dialView.initData(this.prizeNames, this.dialIconIds, this.dialHighlightIds);
        // Restores the saved total before the first draw, with 0 when nothing is stored.
        this.coins = this.prefs.getFloat("Coins", 0.0f);
        showCoins(this.coins);
        (this.dialView = findViewById(R.id.dialView)).setOnDialStopListener(new MySurfaceView.OnDialStopListener() {
            public void onDialStop() {
                LotteryActivity.this.spinLocked = true;
                // Records when the spin finished under preClickTime, committed synchronously.
                LotteryActivity.this.prefs.edit().putFloat("preClickTime", (float) System.currentTimeMillis()).commit();
                LotteryActivity.this.spinButton.setBackgroundResource(R.drawable.spinner_enabled);
                // The same prize value is added to the field, committed to prefs, then passed to
                // addEarnedCoins.
                LotteryActivity.this.coins += LotteryActivity.this.prizeValues[LotteryActivity.this.dialView.getIndex()];
                LotteryActivity.this.prefs.edit().putFloat("Coins", LotteryActivity.this.coins).commit();
                LotteryActivity.this.addEarnedCoins(LotteryActivity.this.prizeValues[LotteryActivity.this.dialView.getIndex()]);
                LotteryActivity lotteryActivity = LotteryActivity.this;
                lotteryActivity.showCoins(lotteryActivity.coins);
                // The sound depends on whether the prize is worth more than zero coins. Its player
                // is freed when it ends.
                MediaPlayer player = MediaPlayer.create(LotteryActivity.this.getApplicationContext(), LotteryActivity.this.prizeValues[LotteryActivity.this.dialView.getIndex()] > 0.0f ? R.raw.happycartoontyping : R.raw.cornfirm);
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
                Toast.makeText(LotteryActivity.this, "" + LotteryActivity.this.prizeNames[LotteryActivity.this.dialView.getIndex()], Toast.LENGTH_SHORT).show();
            }
        });
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
                for (String next : adapterStatusMap.keySet()) {
                    AdapterStatus adapterStatus = adapterStatusMap.get(next);
                }
                LotteryActivity lotteryActivity = LotteryActivity.this;
                // Loads with the rewarded_interstitial_id_1 unit and a LotteryAdLoadCallback that
                // is given this activity.
                RewardedInterstitialAd.load(lotteryActivity, lotteryActivity.getString(R.string.rewarded_interstitial_id_1), new AdRequest.Builder().build(), new LotteryAdLoadCallback(lotteryActivity));
            }
        });
    }

    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Two coins are added; the save uses apply, so it is written asynchronously, unlike the
        // commit in onDialStop.
        this.coins += 2.0f;
        this.prefs.edit().putFloat("Coins", this.coins).apply();
        // Two calls of 1.0 add up to the same 2 coins added to the field above.
        addEarnedCoins(1.0f);
        addEarnedCoins(1.0f);
        MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.happycartoontyping);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
        Toast.makeText(this, "Reward 2 keys", Toast.LENGTH_LONG).show();
    }
}
