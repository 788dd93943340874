/*
 * Routes the game's lifecycle and pay calls to a channel object that init loads by reflection,
 * using the package and class names from Brasaria_Channels_Info. The class is a lazily made
 * singleton and mActivity is static, so the other SDK classes reach the Activity and the pay in
 * progress through it. init must come first: it sets mActivity, which get_cfg_value needs to read
 * the config, and it creates the channel that every later call is forwarded to.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.LocalInitData;
import brasaria.android.info.NetInitData;
import brasaria.android.info.UserInfo;
import brasaria.tools.android.logs.Logs;

/** The SDK's entry: the calls that the game's Activity makes, handed on to the channel. */
public class Brasaria_Entry_Model {

	public static Activity mActivity;
	private static Brasaria_Entry_Model mBrasaria_Entry_Model;

	public NetInitData netInitData = new NetInitData();
	public LocalInitData localInitData = new LocalInitData();
	public UserInfo userInfo = new UserInfo();
	public GameInfo mGameInfo;
	// the pay in progress
	public ChargeInfo mChargeInfo;
	// the channel's class that Brasaria_Channels_Info names
	private Object mCharging;

	public static Brasaria_Entry_Model getInstance() {
		if (mBrasaria_Entry_Model == null) {
			mBrasaria_Entry_Model = new Brasaria_Entry_Model();
		}
		return mBrasaria_Entry_Model;
	}

	public void init(Activity activity) {
		// Set first, because get_cfg_value opens the config through mActivity's assets.
		mActivity = activity;
		localInitData.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		localInitData.channelId = Brasaria_Statics.get_cfg_value("channelId");
		localInitData.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		localInitData.localeId = Brasaria_Statics.get_cfg_value("localeId");
		String mac = null;
		String number = null;
		try {
			// One try covers the version, the MAC and the phone number, so a failure in an earlier
			// step leaves the later values null; a failed package lookup also leaves mGameInfo
			// unset.
			mGameInfo = new GameInfo(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
			mac = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			number = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Entry_Model init, e == " + e);
		}
		// Missing values are stored as empty strings, never null.
		Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", mac == null ? "" : mac);
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number", number == null ? "" : number);
		try {
			Brasaria_Channels_Info info = new Brasaria_Channels_Info();
			// If loading fails, mCharging stays null and every callCharging then throws a
			// NullPointerException, which its catch only logs.
			mCharging = Class.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Entry_Model load channel, e == " + e);
		}
		callCharging("init");
	}

	public void login() {
		// Set before forwarding; the channel clears it when the login ends, and callers wait on
		// that.
		Brasaria_Statics.IsExecute = true;
		callCharging("login");
	}

	public void pay(ChargeInfo chargeInfo, String chargeunitId, Brasaria_ChargingResult listener) {
		mChargeInfo = chargeInfo;
		// The listener and the charge are kept where Brasaria_Statics.PaymentSuccess and
		// PaymentFail read them, including the prop id from mChargeInfo.
		Brasaria_Statics.mChargingResult = listener;
		Brasaria_Statics.IsExecute = true;
		callCharging("pay", chargeunitId);
	}

	public void onResume() {
		callCharging("onResume");
	}

	public void onPause() {
		callCharging("onPause");
	}

	private void callCharging(String name, Object... args) {
		try {
			// Every public method with this name is invoked, overloads included; with pay, the
			// one-String pay receives "1001". An overload whose parameter count differs from args
			// throws, which stops the loop and is logged.
			for (Method m : mCharging.getClass().getMethods()) {
				if (m.getName().equals(name)) {
					m.invoke(mCharging, args);
				}
			}
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Entry_Model " + name + ", e == " + e);
		}
	}
}
