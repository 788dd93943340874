package brasaria.android.channels.m4c.wandoujia;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The channel's class that the SDK loads by Brasaria_Channels_Info's names: Wandoujia login and
 * pay, and China Mobile billing on a China Mobile SIM.
 */
public class Brasaria_4C_Charging {

	public void init() {
		Brasaria_4C_wandoujia.getInstance().Init();
		if ("CMCC".equals(Brasaria_Statics.getSimType(Brasaria_Entry_Model.mActivity))) {
			Brasaria_4C_Jscmcc.getInstance().init(Brasaria_Entry_Model.mActivity);
		}
	}

	public void login() {
		Brasaria_4C_wandoujia.getInstance().Login();
	}

	// the config gives each charge unit its China Mobile billing index as paycode_<id>
	public void pay(String chargeunitId) {
		if ("CMCC".equals(Brasaria_Statics.getSimType(Brasaria_Entry_Model.mActivity))) {
			Brasaria_4C_Jscmcc.getInstance().pay(Brasaria_Statics.get_cfg_value("paycode_" + chargeunitId), chargeunitId);
		} else {
			Brasaria_4C_wandoujia.getInstance().StartPay(chargeunitId);
		}
	}

	public void onResume() {
		Brasaria_4C_wandoujia.getInstance().onResume();
	}

	public void onPause() {
		Brasaria_4C_wandoujia.getInstance().onPause();
	}
}
