/*
 * Checks a login with the account server and passes the result to an OnCompleteListener. start
 * builds a JSON request from the platform id, device data, local init data and every entry of the
 * login params map. It then DES-encrypts the request and sends it on an AsyncTask to the "initUrl"
 * config value. LoginCheckResult parses the decrypted reply. On success it stores the token, user
 * id, user name and optional returnJson for the getters, which Brasaria_GetChargeInfo uses later.
 * Every outcome clears Brasaria_Statics.IsExecute except the 1200 dialog, which clears it only on
 * cancel.
 */
package brasaria.android.channels.Info;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_LoginCheck {

	
	/**
	 * The context, listener and platform id are static, so each new instance replaces them for all
	 * instances.
	 */
	private static Context mContext;
	private ExecuteTask mTask;
	private static OnCompleteListener mOnCompleteListener;
	
	/**
	 * These stay null until a check succeeds.
	 */
	private String mTokenId;
	private String mUserId;
	private String mUserName;
	
	private JSONObject mReturnJson;
	
	private static String userPlatformId;  //第三方sdk返回的授权信息
	
	/**
	 * Kept as fields so the dialog's cancel callback can report the server's reset and desc.
	 */
	private String message ;
	private String reset;
	
	
	public String getUserId()
	{
		return mUserId;
	}
	public String getUserName()
	{
		return mUserName;
	}
	public String getTokenId()
	{
		return mTokenId;
	}
	public JSONObject getReturnJson()
	{
		return mReturnJson;
	}

	
	public Brasaria_LoginCheck( Context con, String platformId, OnCompleteListener Listener  )
	{
		mContext = con;
		userPlatformId = platformId;
		mOnCompleteListener = Listener;
	}
	
    public void start()
    {
    	String url = Brasaria_Statics.get_cfg_value("initUrl");
    	
    	if ( Brasaria_Statics.IsNull(url) )
    	{
    		String tiperror = mContext.getString( Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string") );
    		Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);
    		// A missing account URL fails at once with code -2, and no request is sent.
    		mOnCompleteListener.onComplete_Fail( -2,  tiperror);
    		Brasaria_Statics.IsExecute = false;
    	}else
    	{
    		String req = LoginCheckReq();
    		// LoginCheckReq returns null when building the JSON throws; this is reported as code
    		// 14.
    		if ( Brasaria_Statics.IsNull(req) )
    		{
    			String tiperror = mContext.getString( Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string") );
    			Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);
    			mOnCompleteListener.onComplete_Fail( 14,  tiperror);
    			Brasaria_Statics.IsExecute = false;
    			
    		}else
    		{
    			mTask = new ExecuteTask();
    			// The URL and request become param[0] and param[1] in doInBackground.
    			mTask.execute(url,req);
    		}
    	}
    }
    
    private class ExecuteTask extends AsyncTask<String, Void, String>
    {

		@Override
		protected String doInBackground(String... param) {
			return GetData( param[0],param[1] );
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String res) {
			if ( isCancelled() )
			{
				res = null;
			}
			LoginCheckResult( res );
		}
    	
    }
    
    private String GetData( String url, String data)
    {
    	
    	String res = null;
    	// Any exception leaves res null, which LoginCheckResult reports as failure code -1.
    	try{
    		Brasaria_Go_Http go_http = new Brasaria_Go_Http( mContext );
    		String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
    		String res_tem = go_http.Get_HttpString(url,"jsonStr="+ jsonStr +
    								"&dk="+Brasaria_Statics.SecretDK,false, true,
   								Brasaria_Statics.getHeader(), 0 );
    		if ( res_tem != null )
    		{
    			res = DK_CreateSecret.DecryptByDESFromStringKey(res_tem, Brasaria_Statics.SecretKey);
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    	return res ;
    }
    
    private String LoginCheckReq()
    {
    	String result = null;
    	try {
    		JSONObject cjson_params = new JSONObject();
    		JSONObject cjson_sdkparams = new JSONObject();
    		cjson_params.put("interfaceId", "0002");
    		cjson_params.put("gameKey", "");
    		cjson_params.put("deviceMac", isStringNull( Brasaria_Statics.mMapPhoneInfo.get("p_info_mac") ));
    		cjson_params.put("IDFA", "");
    		cjson_params.put("deviceUniqueID", "");
    		cjson_params.put("userPlatformId", isStringNull(userPlatformId));
    		cjson_params.put("tokenId", "");
    		cjson_params.put("serviceId", isStringNull(  Brasaria_Entry_Model.getInstance().localInitData.serviceId) );
    		cjson_params.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId) );
    		cjson_params.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
    		cjson_params.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
    		
    		// Every key/value pair in the shared login map is copied into sdkParams.
    		Iterator<String> iter = Brasaria_Statics.mHashMap_Login.keySet().iterator();
    		while (iter.hasNext()) { 
    		    String key = iter.next(); 
    		    String val = Brasaria_Statics.mHashMap_Login.get(key); 
    		    cjson_sdkparams.put(key,val);
    		} 

    		cjson_params.put("sdkParams", cjson_sdkparams);

    		Logs.i("info", "LoginCheck  cjson_params.toString() = "+cjson_params.toString());
    		result = cjson_params.toString();

    	} catch (JSONException e) {
    		e.printStackTrace();
    	}

    	return result;
    }
    
    private void LoginCheckResult( String data )
    {
    	Logs.i("info", "LoginCheckResult  data== " + data);

    	// The default failure text comes from resources. It is overwritten by the server's desc
    	// once that is parsed, so a later exception reports the server's text.
    	message = mContext.getString( Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string")  );

    	if( Brasaria_Statics.IsNull(data) )
    	{
    		Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
    		mOnCompleteListener.onComplete_Fail( -1, message);
    		Brasaria_Statics.IsExecute = false;
    	}
    	else
    	{
    		try {
    			JSONObject json = new JSONObject(data);
    			String status =  json.getString("status");
    			reset = json.getString("reset");
    			message = json.getString("desc");
    			
    			// Status "1" with reset "1200" opens a dialog and returns early, skipping the
    			// IsExecute reset below. Confirm exits the game; cancel clears IsExecute and
    			// reports 1200 as the failure code.
    			if ( "1".equals(status) && "1200".equals(reset) )
    			{
    				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
    			        public void run()
    			        {
					new Brasaria_Tip(mContext, false, 
							Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"), 
							Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"),
									message, new Brasaria_Tip.OnTipClickListener()
					{

						@Override
						public void onClickConfirm() {
							Brasaria_Statics. exitGame();
						}

						@Override
						public void onClickCancel() {
							Brasaria_Statics.IsExecute = false;
							mOnCompleteListener.onComplete_Fail( Integer.parseInt(reset) ,  message);
						}
					}).show();
    			        }});
    				return;
    			}
    			// Only status "0" with reset "1000" counts as success.
    			if ( "0".equals(status) && "1000".equals(reset) )
    			{ 
    				mTokenId = json.getString("tokenId");
    				// The token is also stored in the entry model's user info.
    				Brasaria_Entry_Model.getInstance().userInfo.setUserToken(mTokenId);
       				String userinfo = json.getString("userInfo");
    				String loginType = json.getString("loginType");
    				Logs.i("info", "loginType == " + loginType);
    				
					// userInfo arrives as a JSON string that must be parsed separately.
					JSONObject js = new JSONObject(userinfo);
					mUserId = js.getString("id");
					mUserName = js.getString("userName");
					if( js.has("returnJson") )
					{
						mReturnJson =  js.getJSONObject("returnJson");
					}

					// The user name is blanked only in the JSON handed to the listener; mUserName
					// keeps it.
					js.put("userName", "");
					mOnCompleteListener.onComplete_Success(mTokenId, js.toString());

    			}else
    			{
    				// Any other status/reset pair fails with reset as the code. A non-numeric
    				// reset throws and lands in the catch below.
    				mOnCompleteListener.onComplete_Fail( Integer.parseInt(reset) ,  message );
    			}
    		}catch ( Exception e)
    		{
    			e.printStackTrace();
    			Logs.i("info", "LoginCheckResult, e == " + e);
    			// Code 13 covers missing keys, malformed JSON and a non-numeric reset.
    			mOnCompleteListener.onComplete_Fail( 13 ,  message);
    		}
    		// Reached after success, plain failure and exceptions alike.
    		Brasaria_Statics.IsExecute = false;
    	}
    }
    
    private String isStringNull( String arg )
	{
		return arg == null ? "" : arg;
	}
	
	public interface OnCompleteListener
	{
		public void onComplete_Success( String Token, String userInfo );
		
		public void onComplete_Fail( int FailID, String FailStr );
	}
	
}
