/*
 * Shows a dialog built from dialog_background with one button; a tap on it closes the dialog and
 * then passes the tapped view to the listener set through setOnClickListener. backgroundRes must
 * be set before the first show, because onCreate reads it only once, and the default of -1 leaves
 * the layout's own background in place.
 */
package app.norrifen.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import us.dl.anime.avatarmaker.R;

public class BackgroundDialog
		extends BaseDialog implements View.OnClickListener {
	public int backgroundRes = -1;

	public View.OnClickListener listener;

	public LinearLayout container;
	public ImageView closeButton;

	public BackgroundDialog(Context context) {
		super(context);

		// Requested in the constructor because a window feature has to be requested before
		// onCreate calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void onClick(View view) {
		dismiss();

		if (listener != null) {
			listener.onClick(view);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_background);

		container = findViewById(R.id.list_container);

		closeButton = findViewById(R.id.save);
		closeButton.setOnClickListener(this);

		if (backgroundRes != -1) {
			container.setBackgroundResource(backgroundRes);
		}

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
