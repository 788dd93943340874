package brasaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.channels.Info.Brasaria_Channels_Application;
import brasaria.android.channels.m4c.wandoujia.Brasaria_4C_wandoujia;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_ChargingResult;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.server.Brasaria_Server;

@RunWith(RobolectricTestRunner.class)
public class Brasaria_ChannelTest {

	/**
	 * The manifest's Application has already run onCreate when a test starts, which is why the
	 * first test sees its log lines once without calling onCreate.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the listener of the most recent pay; pay clears it first.
	 */
	private final List<String> results = new ArrayList<String>();
	private Brasaria_Entry_Model sdk;
	private Brasaria_Server server;

	@Before
	public void setUp() throws Exception {
		// the SDK's statics outlive a test in Robolectric's class loader: each test starts anew
		for (Field f : new Field[] {Brasaria_Entry_Model.class.getDeclaredField("mBrasaria_Entry_Model"),
				Brasaria_4C_wandoujia.class.getDeclaredField("mBrasaria_4C_wandoujia"),
				Brasaria_Loading.class.getDeclaredField("mDialog")}) {
			// The singleton fields are private; setting them to null makes the next getInstance
			// build a fresh object.
			f.setAccessible(true);
			f.set(null, null);
		}
		Brasaria_Statics.IsExecute = false;
		WandouGamesApi.paid = false;
		sdk = Brasaria_Entry_Model.getInstance();
		// Each test starts as user u1 with token t1; tests that need another uid or an empty token
		// overwrite these before init.
		System.setProperty("wandoujia.uid", "u1");
		System.setProperty("wandoujia.token", "t1");
		// A fresh server per test, with u9 as the uid it treats as blocked; tearDown stops it.
		server = new Brasaria_Server(app, "u9");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void init(String simOperator) {
		// Set before the Activity is built and before init, since init chooses China Mobile
		// billing from it; "" gives a non-China-Mobile SIM.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		sdk.init(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private void idle(BooleanSupplier done) throws InterruptedException {
		// The five-second bound ends the loop when the condition never holds, so the caller's
		// assertion fails instead of the test hanging.
		long end = System.currentTimeMillis() + 5000;
		do {
			// idle runs every task that is due, including ones posted by earlier tasks; the sleep
			// lets background threads post theirs.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}

	private void login() throws InterruptedException {
		sdk.login();
		idle(() -> !Brasaria_Statics.IsExecute);
	}

	private void pay(String count, String price, String unit) {
		// Cleared so that result reports only this pay's callbacks.
		results.clear();
		sdk.pay(new ChargeInfo("p1", "Gold", "gold coins", count, price, "RMB"), unit, new Brasaria_ChargingResult() {
			public void Brasaria_PaymentSuccess(int code, String msg, String propId) {
				results.add("success " + code + " " + propId);
			}

			public void Brasaria_PaymentFail(int code, String msg, String propId) {
				results.add("fail " + code + " " + propId);
			}
		});
	}

	private String result() throws InterruptedException {
		idle(() -> !results.isEmpty());
		return results.toString();
	}

	private static int logged(String text) {
		// Matches the text only as whole space-separated words: "Utils initSDK" matches "x Utils
		// initSDK" but not "Utils initSDKs".
		Pattern word = Pattern.compile("(^| )" + Pattern.quote(text) + "( |$)");
		return (int) ShadowLog.getLogsForTag("stand-in").stream().filter(l -> word.matcher(l.msg).find()).count();
	}

	// the dialog with this message, once it shows
	private AlertDialog dialog(String message) throws InterruptedException {
		// Waits until the latest dialog is showing with exactly this message, since a dialog from
		// an earlier step may still be the latest.
		idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Asserts again, so that a timeout fails here with both messages shown.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void appStartHandsTheMetaDataOnAndInitialisesUnicomInTheMainProcessOnly() {
		assertEquals(1, logged("initPlugin appKey=100000001 securityKey=wdj_security_key"));
		assertEquals(1, logged("Builder appKey=100000001 securityKey=wdj_security_key"));
		assertEquals(1, logged("Utils initSDK"));
		assertNotNull(Brasaria_Channels_Application.getWandouGamesApi());
		// With pid 7 the second onCreate adds no Utils initSDK line; with pid 0 on a China Mobile
		// SIM it adds one.
		ShadowProcess.setPid(7);
		app.onCreate();
		assertEquals(1, logged("Utils initSDK"));
		// on a China Mobile SIM the main process loads megjb too
		ShadowProcess.setPid(0);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		app.onCreate();
		assertEquals(2, logged("Utils initSDK"));
	}

	@Test
	public void initLoadsTheChannelWhichFindsTheApiThroughTheMetaData() {
		init("");
		// An empty SIM operator skips the China Mobile interface, and serviceId comes from the
		// config file.
		assertEquals(1, logged("WandouGamesApi init"));
		assertEquals(0, logged("GameInterface initializeApp"));
		assertEquals("10203", sdk.localInitData.serviceId);
	}

	@Test
	public void loginIsCheckedWithTheServerAndASecondOneOnlyTells() throws Exception {
		init("");
		login();
		assertTrue(ShadowToast.showedToast("登录成功"));
		// The token after a successful login is expected to be the uid's String.hashCode, padded
		// to eight hex digits.
		assertEquals(String.format("%08x", "u1".hashCode()), sdk.userInfo.getUserToken());
		assertEquals("t1", Brasaria_Statics.mHashMap_Login.get("token"));
		// A second login does not reach the API again: the login count stays one, and only a toast
		// tells the user.
		login();
		assertEquals(1, logged("WandouGamesApi login"));
		assertTrue(ShadowToast.showedToast("账号已登录，无需再次登录，如需切换账号请退出游戏从新登录"));
	}

	@Test
	public void payWhenLoggedInGetsAnOrderAndTheUnpaidAnswer() throws Exception {
		init("");
		login();
		pay("10", "6.50", "1001");
		// A pay the API does not report as paid reaches the listener as a fail with code -4.
		assertEquals("[fail -4 p1]", result());
		// Count and name are joined and the price is passed whole: "10", "6.50" give "10Gold
		// price=6", while count 1 at 0.5 gives "Gold price=0".
		assertEquals(1, logged("WandouGamesApi pay 10Gold price=6 orderId=" + sdk.mChargeInfo.getOrderId()));
	}

	@Test
	public void payOnChinaMobileBillsTheIndexWithOpidOrUserTokenAndLogsTheOrder() throws Exception {
		// 46000 makes getSimType return CMCC, so the China Mobile interface is initialised and the
		// pay goes through it.
		init("46000");
		assertEquals(1, logged("GameInterface initializeApp"));
		pay("1", "6", "1001");
		assertEquals("[fail 103 p1]", result());
		// The billing index comes from the config key paycode_1001; before login the leading part
		// of cpParam is not the user token, while after login it is.
		assertEquals(1, logged("billingIndex=001 cpParam=3000088100001001 unpaid"));
		// The order log is sent on a background thread, so the test waits until the server has it.
		idle(() -> !server.mOrderLogs.isEmpty());
		assertEquals("p1", server.mOrderLogs.get(0).optString("propId"));
		login();
		pay("1", "6", "1001");
		assertEquals(1, logged("cpParam=" + sdk.userInfo.getUserToken() + "00001001"));
		// Unit 9999 ends as fail -4 instead of reaching billing.
		pay("1", "6", "9999");
		assertEquals("[fail -4 p1]", result());
	}

	@Test
	public void resumeAndPauseReachTheApi() {
		init("");
		sdk.onResume();
		sdk.onPause();
		assertEquals(1, logged("WandouGamesApi onResume"));
		assertEquals(1, logged("WandouGamesApi onPause"));
	}

	@Test
	public void emptyTokenEndsTheLoginAndFailsAWaitingPay() throws Exception {
		// With an empty token the login ends with no toast and no dialog, and the next pay fails
		// with -4.
		System.setProperty("wandoujia.token", "");
		init("");
		sdk.login();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(null, ShadowDialog.getLatestDialog());
		pay("1", "6", "1001");
		assertEquals("[fail -4 p1]", result());
	}

	@Test
	public void loginWithoutAnAnswerFailsAndFailsAWaitingPay() throws Exception {
		// With the server stopped first, the login check gets no answer, and the login-failed
		// toast shows.
		server.stop();
		init("");
		login();
		assertTrue(ShadowToast.showedToast("登录失败"));
		pay("1", "6", "1001");
		assertEquals("[fail -4 p1]", result());
	}

	@Test
	public void blockedUidGetsTheDialogToExitOrGoBack() throws Exception {
		System.setProperty("wandoujia.uid", "u9");
		init("");
		sdk.login();
		// The negative button goes back: the login ends as failed, and a later pay shows the same
		// dialog again and then fails with -4.
		dialog("该账号已被封停，请联系客服").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(() -> !Brasaria_Statics.IsExecute);
		assertTrue(ShadowToast.showedToast("登录失败"));
		pay("1", "6", "1001");
		dialog("该账号已被封停，请联系客服").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("[fail -4 p1]", result());
		sdk.login();
		// The positive button exits through exitGame, which finishes the Activity and kills the
		// process of myPid.
		dialog("该账号已被封停，请联系客服").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Brasaria_Entry_Model.mActivity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(0));
	}

	@Test
	public void payBeforeLoginLogsInThenPaysAndPaidReachesTheListener() throws Exception {
		// Set before init so that the API reports the pay as paid, which reaches the listener as
		// success 0.
		WandouGamesApi.paid = true;
		init("");
		// No login beforehand: the pay logs in first, as the single login line shows.
		pay("1", "0.5", "1001");
		assertEquals("[success 0 p1]", result());
		assertEquals(1, logged("WandouGamesApi login"));
		assertEquals(1, logged("WandouGamesApi pay Gold price=0"));
	}

	@Test
	public void payWithoutNetworkFails() throws Exception {
		// With no active network NetworkIsAvailable gives false, and the pay fails with -5 before
		// any login.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		init("");
		pay("1", "6", "1001");
		assertEquals("[fail -5 p1]", result());
		assertEquals(0, logged("WandouGamesApi login"));
	}

	@Test
	public void refusedChargeShowsTheServersDescAndFailedRequestTheCode() throws Exception {
		init("");
		login();
		// The server refuses a price of 0, and its message is shown in a confirm dialog;
		// confirming ends the pay and clears IsExecute.
		pay("1", "0", "1001");
		dialog("计费信息有误，请返回游戏后重试").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(() -> !Brasaria_Statics.IsExecute);
		assertFalse(Brasaria_Statics.IsExecute);
		// With the server stopped the charge request fails, and -1 reaches both the listener and a
		// toast that shows the error code.
		server.stop();
		pay("1", "6", "1001");
		assertEquals("[fail -1 p1]", result());
		assertTrue(ShadowToast.showedToast("获取计费信息失败，错误码：-1"));
	}
}
