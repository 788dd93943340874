/*
 * Hands a purchase to the GameInterface billing SDK. init must run before pay. pay checks the
 * billing index and builds an extra string: an 8-character user token, or the "opid" config value,
 * followed by the charge unit id left-padded to 8 digits. It then starts billing with the index's
 * last three characters and maps the SDK result codes onto Brasaria_Statics success and failure
 * calls.
 */
package brasaria.android.channels.m4c.wandoujia;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_SendOrderLog;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_4C_Jscmcc {
	private static Brasaria_4C_Jscmcc mBrasaria_4C_Jscmcc;
	
	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static Brasaria_4C_Jscmcc getInstance(){
		if(mBrasaria_4C_Jscmcc == null){
			mBrasaria_4C_Jscmcc = new Brasaria_4C_Jscmcc();
		}
		return mBrasaria_4C_Jscmcc;
	}
	
	public void init(Activity act) {
		GameInterface.initializeApp(act);
		Logs.i("msg", "Brasaria_4C_Jscmcc init success");
	}

	public void pay(String mBillingIndex, String chargeunitId) {
		Logs.i("info", "mBillingIndex = " + mBillingIndex);
		// A null index or one shorter than 3 characters fails with -4 before any SDK call, because
		// the substring below needs at least 3 characters.
		if(mBillingIndex == null || mBillingIndex.length() < 3){
			Logs.i("info", "paycode is error");
			Brasaria_Statics.PaymentFail(-4);
			return;
		}
		String ext;
		if(Brasaria_Entry_Model.getInstance().userInfo.getUserToken() != null
		  && Brasaria_Entry_Model.getInstance().userInfo.getUserToken().length() == 8) {
			ext = Brasaria_Entry_Model.getInstance().userInfo.getUserToken() + addZeros(chargeunitId);	
		}else{
			ext = Brasaria_Statics.get_cfg_value("opid") + addZeros(chargeunitId);
		}
		Logs.i("info", "jscmcc pay ext == " + ext);
		// Keeps only the last three characters, e.g. "123456789012" gives "012".
		String subCode = mBillingIndex.substring(mBillingIndex.length() - 3, mBillingIndex.length());
		Logs.i("info", "doBilling subCode = " + subCode);
		GameInterface.doBilling(Brasaria_Entry_Model.mActivity, true, true, subCode, ext, new GameInterface.IPayCallback() {
			public void onResult(int resultCode, String billingIndex, Object obj) {
				switch (resultCode) {
				case 1:// 成功
					// A result of 1 whose payload reads "10" is still reported as failure 102, the
					// same code as a cancel.
					if("10".equals(obj.toString())){
						Brasaria_Statics.PaymentFail(102);
					}else{
						//充值成功
						Brasaria_Statics.PaymentSuccess(true, resultCode, 1);
					}
					break;
				case 2:
					// 用户取消充值
					Brasaria_Statics.PaymentFail(102);
					break;
				case 3:
					// 充值操作失败
					Brasaria_Statics.PaymentFail(103);
					break;
				default:
					Brasaria_Statics.PaymentFail(-4);
					break;
				}
			}
		});
		
		// The order log is sent as soon as billing starts, without waiting for the callback
		// result.
		new Brasaria_SendOrderLog().SendOrderLog();
	}
	
	// 左侧补零至 8 位
	private String addZeros(String addstring){
		// Example: "1234" gives 8 - 4 = 4, so the result is "00001234". An empty string hits case
		// 8 and stays empty. A string longer than 8 matches no case and comes back unchanged. A
		// null argument throws NullPointerException here.
		switch (8 - addstring.length()) {
		case 1:
			addstring = "0" + addstring;
			break;
		case 2:
			addstring = "00" + addstring;
			break;
		case 3:
			addstring = "000" + addstring;
			break;
		case 4:
			addstring = "0000" + addstring;
			break;
		case 5:
			addstring = "00000" + addstring;
			break;
		case 6:
			addstring = "000000" + addstring;
			break;
		case 7:
			addstring = "0000000" + addstring;
			break;
		case 8:
			break;
		}			
		return addstring;
	}
}
