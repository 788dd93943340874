/*
 * Stand-in for China Mobile's billing SDK, a billing service that can't be had here. Each call is
 * logged under the tag "stand-in"; doBilling answers unpaid (result 3, billing failed).
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface {

	public static void initializeApp(Activity activity) {
		Log.i("stand-in", "GameInterface initializeApp");
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i("stand-in", "GameInterface doBilling billingIndex=" + billingIndex + " cpParam=" + cpParam + " unpaid");
		callback.onResult(3, billingIndex, null);
	}

	public interface IPayCallback {

		void onResult(int resultCode, String billingIndex, Object obj);
	}
}
