/*
 * Shows dialog_1btn with one button that dismisses the dialog and forwards the tap to the
 * listener, and drops show() calls that come within a second of the last accepted one.
 */
package app.norrifen.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import us.dl.anime.avatarmaker.R;

public class ShowOnceDialog
		extends BaseDialog implements View.OnClickListener {
	/**
	 * Static, so the one-second window spans every instance of this class; CoinsDialog keeps its
	 * own separate timestamp.
	 */
	public static long lastShowTime;

	public View.OnClickListener listener;
	
	public ImageView closeButton;
	
	public ShowOnceDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void onClick(View view) {
		dismiss();

		if (listener != null) {
			listener.onClick(view);
		}
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_1btn);
		
		closeButton = findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		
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
		// The comparison is strictly greater: after a show accepted at 10000 ms, a call at 11000
		// is dropped and one at 11001 shows.
		if (delta > 1000L) {
			lastShowTime = time;
			super.show();
		}
	}
}
