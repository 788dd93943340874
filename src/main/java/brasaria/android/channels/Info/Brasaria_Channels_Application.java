/*
 * Sets up two SDKs when the app process starts. attachBaseContext reads the integer "appkey" and
 * string "securitykey" from manifest metadata and passes them to WandouGamesApi.initPlugin.
 * onCreate reads them again, builds the WandouGamesApi instance that getWandouGamesApi returns,
 * and calls Init. Init only runs its SDK setup in the process whose name equals the package name.
 * There it loads a native library when the SIM type is "CMCC" and then initialises the Utils
 * payment SDK.
 */
package brasaria.android.channels.Info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unicom.dcLoader.Utils;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Channels_Application extends Application {
	/**
	 * If the metadata read fails, the empty catch leaves appKey at 0 and securityKey at "", and
	 * those values still go to the SDK calls. A missing metaData bundle is one such failure.
	 */
	private static int appKey = 0;
	private static String securityKey = "";
	private static WandouGamesApi wandouGamesApi;
		@Override
		protected void attachBaseContext(Context base) {
			ApplicationInfo info;
			try {
				// Uses base rather than this, because this Application has no base context until
				// super.attachBaseContext runs.
				info = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
				appKey = info.metaData.getInt("appkey");
				securityKey = info.metaData.getString("securitykey");
			} catch (Exception e) {

			}
			Log.i("msg", "wandoujia attachBaseContext, appKey == " +appKey);
			WandouGamesApi.initPlugin(base, appKey, securityKey);
			super.attachBaseContext(base);
		}
		
		@SuppressLint("HandlerLeak")
		@Override
		public void onCreate() {
			ApplicationInfo info;
			try {
				info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				appKey = info.metaData.getInt("appkey");
				securityKey = info.metaData.getString("securitykey");
			} catch (Exception e) {
				
			}
			Log.i("msg", "wandoujia Init, appKey == " +appKey);
			// Stored statically so getWandouGamesApi can reach it anywhere; it stays null until
			// onCreate has run.
			wandouGamesApi = new WandouGamesApi.Builder(this, appKey, securityKey).create();
			super.onCreate();
			Log.i("msg", "Brasaria_Channels_Application start");
			Init(this);
			Log.i("msg", "Brasaria_Channels_Application end");
		}
		

		// Only the main process initialises the payment SDK
		private void Init( Context context ) {
			// getCurProcessName returns null when no running process matches the pid, so the
			// equals test fails and setup is skipped.
			String currentProcName = getCurProcessName(context);
			String thisPackageName = context.getPackageName();
			if (thisPackageName.equals(currentProcName) ) {
				Log.i("msg", "Init");
				// The native library is loaded only for a "CMCC" SIM, and before the payment SDK
				// is initialised.
				if( "CMCC" .equals(Brasaria_Statics.getSimType(context))){
						System.loadLibrary("megjb");
			    }
				// The result listener is empty, so pay results reported through this callback are
				// dropped.
				Utils.getInstances().initSDK(context, new Utils.UnipayPayResultListener(){
					@Override
					public void PayResult(String arg0, int arg1, int arg2,
							String arg3) {
					}
				});
				
			}
		}
		private static String getCurProcessName(Context context) {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Finds this process's name by matching its own pid against the running app processes.
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					Log.i("msg", appProcess.processName);
					return appProcess.processName;
				}
			}
			return null;
		}
		
		
		public static WandouGamesApi getWandouGamesApi() {
			return wandouGamesApi;
		}

}
