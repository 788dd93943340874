/*
 * Answers whether the device has a connected active network, through one shared instance.
 */
package brasaria.tools.android.phoneinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DK_GetPhoneInfo {

	private static DK_GetPhoneInfo mDK_GetPhoneInfo;
	private Context mContext;

	public static DK_GetPhoneInfo getInstance(Context context) {
		if (mDK_GetPhoneInfo == null) {
			mDK_GetPhoneInfo = new DK_GetPhoneInfo();
		}
		// Replaced on every call, so the check uses the context from the most recent getInstance.
		mDK_GetPhoneInfo.mContext = context;
		return mDK_GetPhoneInfo;
	}

	// an active network that is connected
	public boolean NetworkIsAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, as when a test sets it to null, gives false.
		return info != null && info.isConnected();
	}
}
