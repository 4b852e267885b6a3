/*
 * Hosts a ColorPickerView inside dialog_selected_colors and places the window at offsets scaled by
 * ScreenHelper. colorCallback has to be assigned before the first show, since onCreate hands it to
 * the picker only once; the same callback later receives selectedColors and senceNodes when Back
 * is released. The cancel button only dismisses.
 */
package app.norrifen.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.callback.ColorCallback;
import app.util.ScreenHelper;
import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.ui.view.ColorPickerView;

public class ColorPickerDialog
		extends BaseDialog implements View.OnClickListener {
	public List<Integer> senceNodes;
	public List<Integer> selectedColors;
	public ColorCallback colorCallback;

	public LinearLayout container;
	public ColorPickerView colorPicker;
	public ImageView closeButton;

	public Context context;
	public ScreenHelper screenInfo;

	public ColorPickerDialog(Context context) {
		super(context, R.style.myMenuDialogStyle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;

		screenInfo = new ScreenHelper(context);

		// Outside taps are ignored, so the cancel button and Back are the only ways to close the
		// dialog.
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = screenInfo.scaleWidth(0);
		params.y = screenInfo.scaleHeight(300);
		window.setAttributes(params);
	}
	
	public void onClick(View view) {
		dismiss();
		
		view.getId();
	}
	
	@SuppressLint("ResourceType")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selected_colors);
		
		container = findViewById(R.id.color_picker);
		closeButton = findViewById(R.id.cancel);
		
		float sizeScale;

		// Scale against a 480x800 reference screen
		if (!screenInfo.isLandScreen) {
			// Worked example: portrait with minSide 720 gives 1.5, so the picker gets 1.65;
			// landscape with maxSide 1600 gives 2.0 and then 2.2.
			sizeScale = 1.0F * screenInfo.minSide / 480;
		} else {
			sizeScale = 1.0F * screenInfo.maxSide / 800;
		}

		colorPicker = new ColorPickerView(this.context, Color.parseColor("#FFFFFF"),
				sizeScale * 1.1, null, colorCallback);

		container.addView(colorPicker);
		
		closeButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Reports on key-up before super handles Back and closes the dialog; both lists are passed
		// as they are and stay null unless they were assigned.
		if (keyCode == KeyEvent.KEYCODE_BACK && colorCallback != null) {
			colorCallback.onColorsSelected(selectedColors, senceNodes);
		}
		return super.onKeyUp(keyCode, event);
	}
}
