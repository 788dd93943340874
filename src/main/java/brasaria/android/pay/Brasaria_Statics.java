package brasaria.android.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Properties;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Statics {

	public static final String SDKVER = "3.2.1";
	// the DES key shared with the SDK's server, and the id of that key, sent beside it as dk
	public static final String SecretKey = "brasaria";
	public static final String SecretDK = "1";
	// the SDK's config file in the app's assets
	public static final String CFG_FILE = "brasaria_cfg.properties";

	// set while a login or pay runs; the channel resets it when it ends
	public static boolean IsExecute = false;
	public static HashMap<String, String> mMapPhoneInfo = new HashMap<String, String>();
	public static HashMap<String, String> mHashMap_Login = new HashMap<String, String>();
	public static Brasaria_ChargingResult mChargingResult;
	private static Properties mCfg;

	// a value of the config file, or null
	public static String get_cfg_value(String key) {
		if (mCfg == null) {
			try {
				Properties cfg = new Properties();
				cfg.load(Brasaria_Entry_Model.mActivity.getAssets().open(CFG_FILE));
				mCfg = cfg;
			} catch (Exception e) {
				Logs.e("msg", "get_cfg_value, e == " + e);
				return null;
			}
		}
		return mCfg.getProperty(key);
	}

	public static boolean IsNull(String str) {
		return str == null || str.length() == 0;
	}

	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return header;
	}

	public static void exitGame() {
		Brasaria_Entry_Model.mActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// "CMCC" for a China Mobile SIM
	public static String getSimType(Context context) {
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return "CMCC";
		}
		return "";
	}

	public static void PaymentFail(int code) {
		mChargingResult.Brasaria_PaymentFail(code, "", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
	}

	public static void PaymentSuccess() {
		PaymentSuccess(true, 0, 1);
	}

	// the channel's result code reaches the game with the charge's prop
	public static void PaymentSuccess(boolean isPaid, int code, int count) {
		mChargingResult.Brasaria_PaymentSuccess(code, "", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
	}
}
