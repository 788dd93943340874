/* Stand-in for Wandoujia's game SDK: see WandouGamesApi. */
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;

public interface OnPayFinishedListener {

	void onPaySuccess(PayResult payResult);

	void onPayFail(PayResult payResult);
}
