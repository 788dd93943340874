/* Stand-in for Wandoujia's game SDK: see WandouGamesApi. */
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public interface OnLoginFinishedListener {

	void onLoginFinished(LoginFinishType loginFinishType, UnverifiedPlayer player);
}
