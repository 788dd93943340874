/*
 * Requests charge (payment) information for an item from a billing server and reports the reply to
 * a GetChargeInfo_Listener. The user and token ids in the request come from a Brasaria_LoginCheck,
 * so its login must already have succeeded. start_getChargeInfo_new calls the listener's start
 * first. It then fails at once with code -2 if there is no billing URL, or otherwise builds a JSON
 * request. An AsyncTask DES-encrypts and sends it, and Response parses the decrypted reply on the
 * UI thread. A reply with status 1 and reset 26000 shows a tip dialog instead of calling the
 * listener.
 */
package brasaria.android.channels.Info;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_GetChargeInfo {
	
	private static final String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";

	private String GetBilling_Url  = "";
	
	/**
	 * The failure value is passed as the status argument, with code -2 when there is no URL and -1
	 * when there is no reply.
	 */
	public static final int GetChargeInfo_Success =  1000;
	public static final int GetChargeInfo_Fail =  -1;
	
	private Context mContext;
	private ExecuteTask mTask;
	private String ExtendParams;
	private String Gameurl;
	private GetChargeInfo_Listener mListener;
	private Brasaria_LoginCheck mBrasaria_LoginCheck;
	/**
	 * Kept as a field so the dialog Runnable in Response can read the server's description after
	 * the parse.
	 */
	String desc = "";
	
	
	public Brasaria_GetChargeInfo( Context con, Brasaria_LoginCheck loginCheck )
	{
		mContext = con;
		mBrasaria_LoginCheck = loginCheck;
		// Prefers the billing URL from network init data and falls back to the "initBillingUrl"
		// config value when that is null.
		String  billurl = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
		if( billurl == null )
		{
			billurl = Brasaria_Statics.get_cfg_value("initBillingUrl");
		}
		GetBilling_Url = billurl + "/gameClient/main.do";
	}

	/**
	 * 支付信息生成
	 */
	public void start_getChargeInfo_new(String propId, String propName,
			String propCount, String chargeCash, String currencyType,
			String extendParams, String deliverUrl,String brasariaParam,
			String showChargeCash, GetChargeInfo_Listener Listener){
		// Saved because ReqData_getChargeInfo_new reads ExtendParams and Gameurl from fields, not
		// parameters.
		ExtendParams = extendParams;
		Gameurl = deliverUrl;
		mListener = Listener;

		if ( mListener != null ) mListener.start();
		
		if ( Brasaria_Statics.IsNull(GetBilling_Url))
		{
			String tiperror = mContext.getString( Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string") );
			Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
		
		}else
		{
			mTask = new ExecuteTask();
			// brasariaParam is sent with an "brasariaParam=" prefix, and it ends up as the
			// virtualCoinUnit value.
			mTask.execute(ReqData_getChargeInfo_new( propId,  propName,
					 propCount,  chargeCash,  currencyType, "brasariaParam=" + brasariaParam,
					 showChargeCash));
		}
	}
	
	private String ReqData_getChargeInfo_new(String propId, String propName,
			String propCount, String chargeCash, String currencyType,
			String brasariaParam,String showChargeCash) {
		JSONObject cjson_all = new JSONObject();
		JSONObject cjson_options = new JSONObject();
		try {
			cjson_options.put("chargeCash", chargeCash);
			cjson_options.put("currencyType", currencyType);
			cjson_options.put("propId", isStringNull(propId));
			cjson_options.put("virtualCoinUnit", emptyToMinusOne(brasariaParam));
			cjson_options.put("virtualCoin",emptyToMinusOne(showChargeCash) );
			String pName = "";
			// The count is prefixed to the name unless it is exactly "1"; for example, count "5"
			// and name "Gem" give propName "5Gem".
			if ( "1".equals(propCount))
			{
				pName = propName;
			}else
			{
				pName = propCount + propName;
			}
			cjson_options.put("propName", isStringNull(pName));
			cjson_options.put("propCount", isStringNull(propCount));
			cjson_options.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			// The login user id is reused for userId, roleId and roleName.
			cjson_options.put("userId", isStringNull( mBrasaria_LoginCheck.getUserId() ));
			cjson_options.put("roleId", isStringNull( mBrasaria_LoginCheck.getUserId() ));
			cjson_options.put("roleName", isStringNull( mBrasaria_LoginCheck.getUserId() ));
			cjson_options.put("gameType", isStringNull( GameInfo.GameType ));
			cjson_options.put("gameServerId",  isStringNull( "1"));
			cjson_options.put("gameClientVersion", isStringNull( Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			cjson_options.put("extendParams", isStringNull( ExtendParams ));
			cjson_options.put("deliverUrl", isStringNull(Gameurl));

			// The request has the shape {"common": header, "options": item details}.
			cjson_all.put("common", ReqData_head());
			cjson_all.put("options", cjson_options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException is only printed, so whatever fields were added before it are still sent.
		Logs.i("info", Log_Tag + "ReqData_getChargeInfo()  = " + cjson_all.toString());

		return cjson_all.toString();
	}

	private JSONObject ReqData_head() {
		JSONObject cjson_all = new JSONObject();
		try {
			JSONObject cjson_device = new JSONObject();
			cjson_all.put("interfaceId", "0002");
			cjson_all.put("tokenId", isStringNull( mBrasaria_LoginCheck.getTokenId() ));
			cjson_all.put("serviceId", isStringNull( Brasaria_Entry_Model.getInstance().localInitData.serviceId ));
			cjson_all.put("channelId", isStringNull( Brasaria_Entry_Model.getInstance().localInitData.channelId ));
			cjson_all.put("deviceGroupId", isStringNull( Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId ));
			cjson_all.put("localeId", isStringNull( Brasaria_Entry_Model.getInstance().localInitData.localeId ));

			// Device fields come from the shared phone-info map; idfa and deviceUniqueId are
			// always sent empty.
			cjson_device.put("mac", isStringNull( Brasaria_Statics.mMapPhoneInfo.get(
					"p_info_mac")));
			cjson_device.put("idfa", "");
			cjson_device.put("deviceUniqueId", "");
			cjson_device.put("phoneNum", isStringNull( Brasaria_Statics.mMapPhoneInfo.get(
					"p_info_number")));
			
			cjson_all.put("device", cjson_device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cjson_all;
	}
	
	private String GetData(String data) 
	{
		String result = null;
		// Null input returns null without any network call, which Response reports as failure code
		// -1.
		if ( data == null || data == "" ){return result;}

		Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
		// The body is "jsonStr=" plus the DES-encrypted request and "&dk=" plus the shared dk
		// value.
		result = mBrasaria_Go_Http.Get_HttpString(
				GetBilling_Url,
				"jsonStr="
						+ DK_CreateSecret.EncryptByDESFromStringKey(
								data, Brasaria_Statics.SecretKey) + "&dk="
						+ Brasaria_Statics.SecretDK, false, true,
				Brasaria_Statics.getHeader(), 0);
		if ( result != null )
		{
			// The reply is decrypted with the same shared key used to encrypt the request.
			result = DK_CreateSecret.DecryptByDESFromStringKey(result, Brasaria_Statics.SecretKey);
			Logs.i("info", Log_Tag + "des result == " + result);
		}

		return result;
	}
	
	
	private class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... param) {
			// Runs off the UI thread, so the blocking HTTP call in GetData does not stall the
			// screen.
			return GetData(param[0]);
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String res) {
			// A cancelled task is treated like a missing reply, which leads to failure code -1.
			if (isCancelled()) {
				res = null;
			}
			Response( res );
		}

	}

	private void Response( String res )
	{
		if ( res == null || res == "" )
		{
			mListener.GetChargeInfo_Res( GetChargeInfo_Fail, -1, null );
		}else
		{
			JSONObject options = null;
			// These stay -1 if parsing fails. For example, a reply without "common" reaches the
			// listener as (-1, -1, null).
			int reset = -1;
			int status =-1;

			try {
				JSONObject result = new JSONObject(res);
				JSONObject common = result.getJSONObject("common");
				options = result.getJSONObject("options");
				status = common.getInt("status");
				reset = common.getInt("reset");
				desc = common.getString("desc");
				
				// This combination shows a dialog and returns without calling the listener. Its
				// confirm button stops the loading view and clears IsExecute.
				if ( status == 1 &&  reset == 26000)
				{
					// The dialog must be built on the UI thread, so it is posted through the
					// shared activity.
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					        public void run()
					        {
									new Brasaria_Tip(mContext, true, Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"), "",
											desc, new Brasaria_Tip.OnTipClickListener() {

										@Override
										public void onClickConfirm() {
											Brasaria_Loading.stop_Loading();
											Brasaria_Statics.IsExecute = false;
										}

										@Override
										public void onClickCancel() {
										}
									}).show();
								}});
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mListener != null) {
				// In all other cases the server's raw status and reset values are passed through
				// along with the options object.
				mListener.GetChargeInfo_Res(status, reset, options);
			}
		}
	}
	
	
	private String isStringNull( String arg )
	{
		return arg == null ? "" : arg;
	}
	private String emptyToMinusOne( String arg )
	{
		// Sends "-1" in place of a value that Brasaria_Statics.IsNull reports as null.
		return Brasaria_Statics.IsNull(arg) ?"-1" : arg;
	}


	/**
	 * start is called before every request. GetChargeInfo_Res is called once per request, except
	 * for the status 1 / reset 26000 dialog case.
	 */
	public interface GetChargeInfo_Listener {

		public void start();

		public void GetChargeInfo_Res(int status, int code,
				JSONObject options);
	}


}
