/*
 * Drives the SDK's entry object through one session inside Robolectric and echoes to standard
 * output what a user would have seen at each step. System properties choose the blocked uid, the
 * SIM operator, the charge's fields and the charge unit; all but blocked and sim have defaults.
 * Progress rests on waitFor, which runs queued main-looper tasks and polls a condition. It also
 * rests on print, which keeps three counters so that each log line, toast and dialog is printed
 * once. say calls print first, so anything that appeared before a step heading is printed above
 * it.
 */
package brasaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_ChargingResult;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_Server;

/**
 * The start: a game's part under Robolectric, the host in which the manifest's Application starts
 * as on a device. It starts the server stand-in, sets the SIM operator, builds an Activity, calls
 * init, login, pay, onResume and onPause, and prints what the user sees and the pay result.
 */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_Example {

	/**
	 * Counts of toasts, dialogs and log lines already printed; print advances each one so that
	 * nothing shown is printed twice.
	 */
	private int mToasts;
	private int mDialogs;
	private int mLogs;
	/**
	 * Stays null until one of the pay listener's callbacks runs, which is what the wait after pay
	 * polls.
	 */
	private String mResult;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The server must exist before login, since the login is checked with it; it is stopped at
		// the end of the run.
		Brasaria_Server server = new Brasaria_Server(app, System.getProperty("blocked"));
		// Set before the Activity is built and before init, since the channel's init reads the SIM
		// type to decide on China Mobile billing.
		if (System.getProperty("sim") != null) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(System.getProperty("sim"));
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Brasaria_Entry_Model sdk = Brasaria_Entry_Model.getInstance();
		say("== init");
		sdk.init(activity);
		say("== login");
		sdk.login();
		// login sets IsExecute and the channel clears it when the login ends, so this waits for
		// that, for at most five seconds.
		waitFor(() -> !Brasaria_Statics.IsExecute, 5000);
		// With no properties set, the charge is prop p1, ten of it, at 6.00 RMB; each field can be
		// overridden by the property of the same name.
		ChargeInfo charge = new ChargeInfo(System.getProperty("propId", "p1"), System.getProperty("propName", "金币"),
				System.getProperty("propDes", "游戏金币"), System.getProperty("propCount", "10"),
				System.getProperty("price", "6.00"), System.getProperty("currencyType", "RMB"));
		say("== pay");
		sdk.pay(charge, System.getProperty("chargeunit", "1001"), new Brasaria_ChargingResult() {
			public void Brasaria_PaymentSuccess(int code, String msg, String propId) {
				mResult = "pay result: success, code " + code + ", prop " + propId;
			}

			public void Brasaria_PaymentFail(int code, String msg, String propId) {
				mResult = "pay result: fail, code " + code + ", prop " + propId;
			}
		});
		// Waits up to ten seconds; if neither callback has run by then, the next line says so
		// instead of printing null.
		waitFor(() -> mResult != null, 10000);
		say(mResult == null ? "pay result: none yet" : mResult);
		// An order log is expected only on a China Mobile SIM, so the bound is three seconds there
		// and zero elsewhere; with zero the do-while still drains the looper once.
		waitFor(() -> !server.mOrderLogs.isEmpty(), "CMCC".equals(Brasaria_Statics.getSimType(activity)) ? 3000 : 0);
		say("order logs kept by the server: " + server.mOrderLogs);
		say("== onResume, onPause");
		sdk.onResume();
		sdk.onPause();
		say("== end");
		server.stop();
	}

	// runs the main looper's tasks until done or the bound, printing what each one shows
	private void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		// The body runs at least once even when millis is zero, so pending tasks are always run
		// once.
		long end = System.currentTimeMillis() + millis;
		do {
			// Runs tasks one at a time rather than idling the looper, so print can report what
			// each task showed before the next one runs.
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				print();
			}
			print();
			// Sleeps to let background threads, such as the order-log sender, make progress before
			// the condition is checked again.
			Thread.sleep(20);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}

	private void say(String line) {
		print();
		System.out.println(line);
	}

	private void print() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; mLogs < logs.size(); mLogs++) {
			if (logs.get(mLogs).tag.equals("stand-in") || logs.get(mLogs).msg.startsWith("jscmcc pay ext")) {
				System.out.println("  log: " + logs.get(mLogs).msg);
			}
		}
		// Only the latest toast's text is available, so if several toasts show between two calls,
		// only the last one is printed.
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; mDialogs < dialogs.size(); mDialogs++) {
			AlertDialog dialog = (AlertDialog) dialogs.get(mDialogs);
			String buttons = "";
			// A button is listed only when it exists and is visible, because an unset button may
			// exist but be hidden; a confirmOnly Brasaria_Tip prints as its message followed by
			// [confirm text].
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				Button button = dialog.getButton(which);
				buttons += button != null && button.getVisibility() == View.VISIBLE ? " [" + button.getText() + "]" : "";
			}
			System.out.println("  dialog: " + shadowOf(dialog).getMessage() + buttons);
		}
	}
}
