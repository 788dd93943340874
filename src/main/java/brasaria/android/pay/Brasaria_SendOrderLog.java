/*
 * Builds a JSON record of the current pay from the entry model's charge, login token and config
 * ids. It encrypts the record with DES under the shared key and posts it as a form to the
 * order-log path of the billing server. The JSON and the URL are built on the caller's thread;
 * only the HTTP call and the logging of the decrypted reply run on a new thread.
 */
package brasaria.android.pay;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.ChargeInfo;
import brasaria.android.info.LocalInitData;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/** Sends the pay in progress to the billing server, in the background. */
public class Brasaria_SendOrderLog {

	public void SendOrderLog() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		ChargeInfo charge = model.mChargeInfo;
		LocalInitData local = model.localInitData;
		JSONObject log = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a null field, such as the token
			// before login, is left out of the record.
			log.put("tokenId", model.userInfo.getUserToken());
			log.put("serviceId", local.serviceId);
			log.put("channelId", local.channelId);
			log.put("deviceGroupId", local.deviceGroupId);
			log.put("localeId", local.localeId);
			log.put("orderId", charge.getOrderId());
			log.put("propId", charge.getPropId());
			log.put("propName", charge.getPropName());
			log.put("propCount", charge.getPropCount());
			log.put("currencyPrice", charge.getCurrencyPrice());
			log.put("currencyType", charge.getCurrencyType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String billurl = model.netInitData.getBilling_Url();
		// Before the server's init answer the billing URL is null, so initBillingUrl from the
		// config serves as the base.
		final String url = (billurl == null ? Brasaria_Statics.get_cfg_value("initBillingUrl") : billurl) + "/gameClient/orderLog.do";
		final String params = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(log.toString(), Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK;
		new Thread(new Runnable() {
			public void run() {
				// POST rather than GET, with the form header and no retries; a null reply is
				// logged as null.
				String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, params, false, true,
						Brasaria_Statics.getHeader(), 0);
				Logs.i("info", "SendOrderLog res == " + (res == null ? null : DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey)));
			}
		}).start();
	}
}
