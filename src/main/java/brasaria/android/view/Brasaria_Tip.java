/*
 * Wraps an AlertDialog that back and outside touches cannot dismiss, and routes its buttons to the
 * listener. The dialog is built in the constructor and shown only when show is called.
 */
package brasaria.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A dialog with the message and a confirm button, and a cancel button too unless confirmOnly. */
public class Brasaria_Tip {

	private AlertDialog mDialog;

	public Brasaria_Tip(Context context, boolean confirmOnly, String confirmText, String cancelText,
			String message, final OnTipClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickConfirm();
					}
				});
		// With confirmOnly, the cancel text is unused and onClickCancel is never called.
		if (!confirmOnly) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onClickCancel();
				}
			});
		}
		mDialog = builder.create();
	}

	public void show() {
		mDialog.show();
	}

	public interface OnTipClickListener {

		public void onClickConfirm();

		public void onClickCancel();
	}
}
