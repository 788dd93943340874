/*
 * Keeps at most one progress dialog in a static field: show_Loading dismisses any previous one
 * first, and stop_Loading does nothing when none is showing.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one modal progress dialog of the SDK. */
public class Brasaria_Loading {

	private static ProgressDialog mDialog;

	public static void show_Loading(Activity activity, String message, boolean cancelable) {
		stop_Loading();
		mDialog = new ProgressDialog(activity);
		mDialog.setMessage(message);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
