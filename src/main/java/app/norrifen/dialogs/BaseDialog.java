/*
 * Gives the app's dialogs one Dialog parent; both constructors pass straight to Dialog, the second
 * with a theme resource.
 */
package app.norrifen.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Common parent of the app's dialogs. The subclasses set their own window features, content and
 * listeners.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
