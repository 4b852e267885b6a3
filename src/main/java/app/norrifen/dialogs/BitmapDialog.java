/*
 * Shows a Bitmap in the dialog_bitmap layout with a single button that dismisses the dialog and
 * then forwards the tapped view to the listener. Set bitmap before the first show: onCreate copies
 * it into the ImageView only once, and a null bitmap leaves the layout's default image.
 */
package app.norrifen.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import us.dl.anime.avatarmaker.R;

public class BitmapDialog
		extends BaseDialog implements View.OnClickListener {
	public Bitmap bitmap = null;
	
	public View.OnClickListener listener;
	
	public ImageView imageView;
	public ImageView closeButton;
	
	public BitmapDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void onClick(View view) {
		dismiss();

		if (listener != null) {
			this.listener.onClick(view);
		}
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bitmap);
		
		imageView = findViewById(R.id.iv);
		
		closeButton = findViewById(R.id.save);
		closeButton.setOnClickListener(this);
		
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
		
		Window window = getWindow();
		// With a transparent window background, only the layout's own drawables are visible around
		// the content.
		window.setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		this.listener = listener;
	}
}
