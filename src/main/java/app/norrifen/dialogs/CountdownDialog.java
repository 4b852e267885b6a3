/*
 * Shows dialog_2btn with close and share buttons while a CountDownTimer swaps the close button's
 * artwork once a second. After the fifth tick the dialog waits half a second, reports the close
 * button to the listener and dismisses itself, unless it has already closed. A tap instead stops
 * the timer, dismisses, and forwards the tapped view.
 */
package app.norrifen.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import us.dl.anime.avatarmaker.R;

public class CountdownDialog
		extends BaseDialog implements View.OnClickListener {
	public View.OnClickListener listener;
	
	public ImageView closeButton;
	public ImageView shareButton;
	
	public boolean  dismissed = false;
	public int tickCount = 0;

	// Counts the close button down and closes the dialog by itself after five ticks
	public CountDownTimer timer = new CountDownTimer(6000, 1000) {
		public void onTick(long millisUntilFinished) {
			// Post-increment: the first tick shows d3_close_btn_5, the second the id one below it,
			// down to d3_close_btn_5 - 4 on the fifth, so this depends on those drawable ids being
			// consecutive.
			closeButton.setBackgroundResource(R.drawable.d3_close_btn_5 - tickCount++);
			if (tickCount == 5) {
				closeButton.postDelayed(new Runnable() {
					public void run() {
						// A dialog already closed by a tap, Back or an outside tap is left alone.
						if (!isShowing()) {
							return;
						}
						// Set before dismiss so that a later onClick does not cancel the timer
						// again.
						dismissed = true;
						timer.cancel();
						if (listener != null) {
							listener.onClick(closeButton);
						}

						dismiss();
					}
				}, 500L);
			}
		}
		public void onFinish() {}
	};
	
	public CountdownDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void onClick(View view) {
		
		if (!dismissed) {
			timer.cancel();
		}
		
		dismiss();

		if (listener != null) {
			listener.onClick(view);
		}
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_2btn);
		
		closeButton = findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		
		shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);

		// Started last, once closeButton has been found, since onTick writes to it.
		timer.start();
	}
	
	// However the dialog closes, its countdown stops with it.
	@Override
	protected void onStop() {
		super.onStop();
		timer.cancel();
	}

	public void setOnClickListener(View.OnClickListener listener){
		this.listener = listener;
	}
}
