/*
 * Connects purchases to the Wandoujia games SDK. Init gets a WandouGamesApi through reflection;
 * the other methods use that API afterwards. StartPay asks for charge info and calls Pay once a
 * login check holds a user id. With no user id, it sets mIsRunPay, keeps the charge unit and calls
 * Login. After SDK login, a Brasaria_LoginCheck runs on a background thread, and its success
 * callback calls StartPay again. All outcomes go to Brasaria_Statics through PaymentSuccess,
 * PaymentFail or the charging-result listener.
 */
package brasaria.android.channels.m4c.wandoujia;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.Info.Brasaria_GetChargeInfo;
import brasaria.android.channels.Info.Brasaria_LoginCheck;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

public class Brasaria_4C_wandoujia {
	
	private static Brasaria_4C_wandoujia mBrasaria_4C_wandoujia;
	/**
	 * Platform id passed to every login check.
	 */
	private final static String userPlatformId = "0259";
	private static WandouGamesApi wandouGamesApi;
	/**
	 * True while a payment waits for login. The login callbacks read it to either resume the
	 * payment or report failure.
	 */
	private boolean mIsRunPay;
	private String mChargeunitId;
	
	public static Brasaria_4C_wandoujia getInstance(){
		if(mBrasaria_4C_wandoujia == null){
			mBrasaria_4C_wandoujia = new Brasaria_4C_wandoujia();
		}
		return mBrasaria_4C_wandoujia;
	}
	
	public void Init(){
		mIsRunPay = false;
		try {
			// Reads the class name from the "brasaria_application_name" meta-data entry in the
			// manifest.
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);  
			Class<?> pay_c = Class.forName(appInfo.metaData.getString("brasaria_application_name"));
			Method pay_m = pay_c.getDeclaredMethod("getWandouGamesApi");
			// Passes the Class object as receiver, which reflection ignores only when
			// getWandouGamesApi is static. Any exception here is just logged, so wandouGamesApi
			// stays unset.
			wandouGamesApi = (WandouGamesApi) pay_m.invoke(pay_c);
			wandouGamesApi.init(Brasaria_Entry_Model.mActivity);
		} catch (Exception e) {	
			Logs.e("msg", "Brasaria_4C_wandoujia Init, Exception e == " + e);
		}
	}
	
	public void Login(){
		// A login check that already holds a non-empty user id counts as logged in. In that case
		// only a toast is shown and IsExecute is cleared.
		if (mLoginCheck != null
				&& !Brasaria_Statics.IsNull(mLoginCheck.getUserId())) {
			Brasaria_Toast.makeText_ex("账号已登录，无需再次登录，如需切换账号请退出游戏从新登录", Toast.LENGTH_LONG);
			Brasaria_Statics.IsExecute = false;
		}else{
			wandouGamesApi.login(new OnLoginFinishedListener() {
			@Override
			public void onLoginFinished(LoginFinishType loginFinishType,
						UnverifiedPlayer player) {
					try {
						String uid = player.getId();
						String token = player.getToken();
						// A missing or empty uid or token fails a pending payment with -4. Without
						// a pending payment it returns silently.
						if (uid == null || token == null 
							|| "".equals(uid) || "".equals(token)){
							if (mIsRunPay){
								Brasaria_Statics.PaymentFail(-4);
								mIsRunPay = false;
							}
							return;
						}
						// The server-side login check reads the uid and token from this shared
						// map.
						Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
					 	Brasaria_Statics.mHashMap_Login.put("uid", uid);
					 	Brasaria_Statics.mHashMap_Login.put("token", token);
					 	loginCheck(userPlatformId);					
						}  catch (Exception e) {
							e.printStackTrace();
						Logs.e("msg", "Login Exception e = " + e);
						if (mIsRunPay){
							Brasaria_Statics.PaymentFail(-4);
							mIsRunPay = false;
						}
					}
				}
			});
		}
	}
	
	public void onResume(){
		wandouGamesApi.onResume(Brasaria_Entry_Model.mActivity);
	}
	
	public void onPause(){
		wandouGamesApi.onPause(Brasaria_Entry_Model.mActivity);
	}
	
	/**
	 * Null until the first successful SDK login. Its user id is the logged-in test used by Login
	 * and StartPay.
	 */
	private Brasaria_LoginCheck mLoginCheck = null;
	private void loginCheck(String userplatformId){
		
		// The loading dialog stays up until either completion callback stops it.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
		Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"),false);
	
		mLoginCheck = new Brasaria_LoginCheck(Brasaria_Entry_Model.mActivity,
				userplatformId, new Brasaria_LoginCheck.OnCompleteListener(){
			
			@Override
			public void onComplete_Success(String brasaria_token, String userinfo) {
				Brasaria_Loading.stop_Loading();
				// The flag is cleared before calling StartPay. StartPay sets it again, then clears
				// it at once because the user id is now present.
				if(mIsRunPay){
					mIsRunPay = false;
					Logs.i("msg", "login success, go to pay");
					StartPay(mChargeunitId);
				}else{
					Brasaria_Toast.makeText_ex("登录成功", Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public void onComplete_Fail(int code, String message) {
				Brasaria_Loading.stop_Loading();
				if(mIsRunPay){
					mIsRunPay = false;
					Brasaria_Statics.PaymentFail(-4);
				}else{
					Brasaria_Toast.makeText_ex("登录失败", Toast.LENGTH_LONG);
				}
			}	
		});	
		// The check runs off the calling thread. The callbacks above report its result.
		new Thread(check).start();
	}
	
	/**
	 * Reads mLoginCheck when it runs, so it starts the check most recently assigned.
	 */
	private Runnable check = new Runnable() {
	
		@Override
		public void run() {
			mLoginCheck.start();
		}
	};
	
	public void StartPay(final String chargeunitId){
		// Set first so that the login path below knows a payment is pending and can resume it.
		mIsRunPay = true;
		mChargeunitId = chargeunitId;
		if (mLoginCheck != null && !Brasaria_Statics.IsNull(mLoginCheck.getUserId())){
			mIsRunPay = false;
			final Brasaria_GetChargeInfo mGetChargeInfo = new Brasaria_GetChargeInfo(Brasaria_Entry_Model.mActivity, mLoginCheck);
			// These values are read from the current charge info before the server response
			// replaces it, and are copied back onto the new one.
			final String mPropId = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
			final String mPropName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			final String mPropDes = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes();
			final String mPropCount = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
			final String mCurrencyPrice = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice();
			final String mCurrencyType = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType();
				
			mGetChargeInfo.start_getChargeInfo_new(mPropId, mPropName, mPropCount, mCurrencyPrice, mCurrencyType, "", "",
						chargeunitId, "", new Brasaria_GetChargeInfo.GetChargeInfo_Listener(){

				@Override
				public void start() {
					Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"),false);
				}
					
				@Override
				public void GetChargeInfo_Res(int status, int code, JSONObject res) {
					Brasaria_Loading.stop_Loading();
					// Only code 21000 with status 0 counts as success. Anything else shows the
					// code and passes it to Brasaria_PaymentFail.
					if(code == 21000 && status == 0) {
						Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.praseToChargeInfo(mPropId, mCurrencyType, res);
						// A null result from parsing fails with 106. IsExecute is cleared here
						// because this branch returns early.
						if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(mPropName);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(mPropCount);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(mPropDes);
							// The charge unit travels with the order as "brasariaParam=<id>", and
							// the virtual coin stays empty.
							Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit("brasariaParam=" + chargeunitId);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin("");
							Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyPrice(mCurrencyPrice);//充值所需数额
							// Only charge type "1" goes on to Pay. Other types just clear
							// IsExecute with no result callback.
							if(Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")){
								try {
									Pay();
								} catch (Exception e) {
									e.printStackTrace();
									Logs.e("msg", "Analysis_ChargrInfo, e == " + e);
									Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
											Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_getcharginfoerror") + code, Toast.LENGTH_SHORT);
									Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(code, "", mPropId);
								}
							}
						}else{
							Brasaria_Statics.IsExecute = false;
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", mPropId);// 计费信息解析失败
							return;						
						}
					}else{
						Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_getcharginfoerror") + code, Toast.LENGTH_SHORT);
						Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(code, "", mPropId);// 获取计费信息失败
					}
					// Runs after the success and server-error paths. It also runs after Pay has
					// been called, not after the SDK reports a result.
					Brasaria_Statics.IsExecute = false;
				}
			});
		}else{
			// With no network the payment fails with -5 before any login attempt.
			if(!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()){
				// 网络不可用
				Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork"), Toast.LENGTH_LONG);
				Brasaria_Statics.IsExecute = false;
				mIsRunPay = false;
				Brasaria_Statics.PaymentFail(-5);
				return;
			}
			Login();
		}
	}
	
	private void Pay(){
		try {
			// The combined price is parsed as a float and truncated, e.g. "6.9" becomes 6. A parse
			// error lands in the catch below and fails with 100.
			int WDJ_Price = (int) Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice());
			String unit = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			String count = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
			String productName;
			// A count of "1" uses the name alone. A count "10" with name "Gems" gives "10Gems".
			if("1".equals(count)){
				productName = unit;
			}else{
				productName = count + unit;
			}
			// The order id from the charge-info response is the order id given to the SDK.
			String WDJ_Ssid = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
			wandouGamesApi.pay(Brasaria_Entry_Model.mActivity, productName, WDJ_Price, WDJ_Ssid, mPayFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("msg", "wdj pay, e == " + e);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail"), Toast.LENGTH_SHORT);
			Brasaria_Statics.PaymentFail(100);
		}
	}
	
	/**
	 * Success goes to PaymentSuccess with no arguments. Any SDK failure becomes -4, whatever the
	 * PayResult holds.
	 */
	private OnPayFinishedListener mPayFinishedListener = new OnPayFinishedListener() {
		@Override
		public void onPaySuccess(PayResult payResult) {
			Brasaria_Statics.PaymentSuccess();
		}
		@Override
		public void onPayFail(PayResult payResult) {
			Brasaria_Statics.PaymentFail(-4);
		}
	};
	
}
