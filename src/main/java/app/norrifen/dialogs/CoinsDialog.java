/*
 * Offers a close button, a buy-or-save button and a coin button, reading the coin balance from
 * private preferences under the key Coins when it is constructed. Every tap dismisses the dialog,
 * and taps go to the listener except coin taps while fewer than one coin is held. The coin button
 * is wired only when the balance was at least one at construction. show() is rate-limited through
 * a static timestamp shared by all instances.
 */
package app.norrifen.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import us.dl.anime.avatarmaker.R;

public class CoinsDialog
		extends BaseDialog implements View.OnClickListener {
	public Bitmap bitmap = null;
	
	public static long lastShowTime;
	
	public View.OnClickListener listener;
	
	public SharedPreferences prefs;
	public float coins = 0.0F;
	public boolean showCoins = false;
	
	public ImageView imageView;
	public ImageView closeButton;
	public ImageView coinButton;
	public ImageView coinIcon;
	
	public CoinsDialog(Context context, boolean showCoins) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.showCoins = showCoins;
		
		prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		coins = prefs.getFloat("Coins", 0.0F);
	}
	
	public void onClick(View view) {
		dismiss();

		// Matches the onCreate rule: with fewer than one coin, for example 0.5, a coin tap only
		// closes the dialog.
		if (R.id.coin == view.getId() && coins < 1.0f) {
			return;
		}

		if (listener != null) {
			listener.onClick(view);

			if (R.id.coin == view.getId() && coins >= 1.0f) {
				// Re-reads the stored balance after the listener has run; if it is still not below
				// the balance read at construction, System.exit ends the process.
				float savedCoins = prefs.getFloat("Coins", 0.0F);
				if (coins <= savedCoins) {
					System.exit(0);
				}
			}
		}
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_coin);
		
		closeButton = findViewById(R.id.first);
		closeButton.setOnClickListener(this);
		
		imageView = findViewById(R.id.iv);
		
		coinButton = findViewById(R.id.btn_buy);
		coinButton.setOnClickListener(this);
		
		coinIcon = findViewById(R.id.coin);
		if (coins < 1.0f) {
			coinIcon.setImageResource(R.drawable.d3_dialog_coin_off);
		} else {
			coinIcon.setOnClickListener(this);
		}
		
		// With showCoins false, the buy artwork is swapped for the save button image; click
		// handling stays the same.
		if(!showCoins){
			coinButton.setImageResource(R.drawable.d3_save_btn);
		}
		
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
		
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		this.listener = listener;
	}
	
	// Ignores repeated show() calls within one second
	public void show() {
		long time = System.currentTimeMillis();
		long delta = time - lastShowTime;
		if (delta > 1000L) {
			lastShowTime = time;
			super.show();
		}
	}
}
