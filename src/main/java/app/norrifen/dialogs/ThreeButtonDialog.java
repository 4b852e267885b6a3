/*
 * Shows dialog_3btn with a top image and two buttons, save and save2; either one dismisses the
 * dialog and then passes the tapped view to the listener, which tells them apart by id. imageRes
 * must be set before the first show, because onCreate applies it only once and the default of -1
 * keeps the layout's image.
 */
package app.norrifen.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import us.dl.anime.avatarmaker.R;

public class ThreeButtonDialog
		extends BaseDialog implements View.OnClickListener {
	public int imageRes = -1;
	
	public View.OnClickListener listener;
	
	public ImageView imageView;
	public ImageView closeButton;
	public ImageView actionButton;
	
	public ThreeButtonDialog(Context context) {
		super(context);
		
		// Requested before setContentView runs in onCreate, as the framework requires for window
		// features.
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
		setContentView(R.layout.dialog_3btn);
		
		imageView = findViewById(R.id.top);
		
		closeButton = findViewById(R.id.save);
		closeButton.setOnClickListener(this);
		
		actionButton = findViewById(R.id.save2);
		actionButton.setOnClickListener(this);
		
		if(imageRes != -1){
			imageView.setImageResource(imageRes);
		}
		
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		this.listener = listener;
	}
}
