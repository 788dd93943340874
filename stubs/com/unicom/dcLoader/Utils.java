/*
 * Stand-in for China Unicom's SDK, a billing service that can't be had here: initSDK keeps the
 * listener and logs the call under the tag "stand-in".
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

	private static Utils mUtils;
	private UnipayPayResultListener mListener;

	public static Utils getInstances() {
		if (mUtils == null) {
			mUtils = new Utils();
		}
		return mUtils;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		mListener = listener;
		Log.i("stand-in", "Utils initSDK");
	}

	public interface UnipayPayResultListener {

		void PayResult(String arg0, int arg1, int arg2, String arg3);
	}
}
