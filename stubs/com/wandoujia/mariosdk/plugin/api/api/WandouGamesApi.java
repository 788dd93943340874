/*
 * Stand-in for Wandoujia's game SDK, a sign-in and billing service that can't be had here. Each call
 * is logged under the tag "stand-in". login answers with the player that the system properties
 * wandoujia.uid and wandoujia.token name; pay answers unpaid.
 */
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public class WandouGamesApi {

	// only test code sets this
	public static boolean paid = false;

	public static void initPlugin(Context context, int appKey, String securityKey) {
		Log.i("stand-in", "WandouGamesApi initPlugin appKey=" + appKey + " securityKey=" + securityKey);
	}

	public void init(Activity activity) {
		Log.i("stand-in", "WandouGamesApi init");
	}

	public void login(OnLoginFinishedListener listener) {
		Log.i("stand-in", "WandouGamesApi login");
		listener.onLoginFinished(LoginFinishType.LOGIN,
				new UnverifiedPlayer(System.getProperty("wandoujia.uid"), System.getProperty("wandoujia.token")));
	}

	public void onResume(Activity activity) {
		Log.i("stand-in", "WandouGamesApi onResume");
	}

	public void onPause(Activity activity) {
		Log.i("stand-in", "WandouGamesApi onPause");
	}

	public void pay(Activity activity, String productName, long price, String orderId, OnPayFinishedListener listener) {
		Log.i("stand-in", "WandouGamesApi pay " + productName + " price=" + price + " orderId=" + orderId + (paid ? " paid" : " unpaid"));
		if (paid) {
			listener.onPaySuccess(new PayResult());
		} else {
			listener.onPayFail(new PayResult());
		}
	}

	public static class Builder {

		public Builder(Context context, int appKey, String securityKey) {
			Log.i("stand-in", "WandouGamesApi Builder appKey=" + appKey + " securityKey=" + securityKey);
		}

		public WandouGamesApi create() {
			return new WandouGamesApi();
		}
	}
}
