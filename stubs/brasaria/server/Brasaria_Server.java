/*
 * Stand-in for the SDK's own account and billing server, which can't be had here: an HTTP server on
 * 127.0.0.1 at the port of the config's URLs, started in the process of the start or the tests. It
 * decrypts the posted jsonStr with the shared key and answers, encrypted the same way, the login
 * check (the path of initUrl), the charge info (initBillingUrl + /gameClient/main.do) and the order
 * log (initBillingUrl + /gameClient/orderLog.do), from what each request carries.
 */
package brasaria.server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Server {

	// the order logs received
	public final List<JSONObject> mOrderLogs = new ArrayList<JSONObject>();
	private final Set<String> mTokenIds = new HashSet<String>();
	private final List<String> mBlockedUids;
	private final HttpServer mServer;
	private int mOrderCount;

	// blockedUids: the uids, comma-separated, whose login check answers 1200
	public Brasaria_Server(Context context, String blockedUids) throws IOException {
		Properties cfg = new Properties();
		cfg.load(context.getAssets().open(Brasaria_Statics.CFG_FILE));
		final URL login = new URL(cfg.getProperty("initUrl"));
		final String billing = new URL(cfg.getProperty("initBillingUrl")).getPath();
		mBlockedUids = Arrays.asList(blockedUids == null ? new String[0] : blockedUids.split(","));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", login.getPort()), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				JSONObject res = null;
				try {
					String jsonStr = "";
					for (String param : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
						if (param.startsWith("jsonStr=")) {
							jsonStr = param.substring("jsonStr=".length());
						}
					}
					JSONObject req = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(jsonStr, Brasaria_Statics.SecretKey));
					if (path.equals(login.getPath())) {
						res = loginCheck(req);
					} else if (path.equals(billing + "/gameClient/main.do")) {
						res = chargeInfo(req);
					} else if (path.equals(billing + "/gameClient/orderLog.do")) {
						mOrderLogs.add(req);
						res = new JSONObject().put("status", 0);
					}
				} catch (Exception e) {
					res = null;
				}
				byte[] out = res == null ? new byte[0]
						: DK_CreateSecret.EncryptByDESFromStringKey(res.toString(), Brasaria_Statics.SecretKey).getBytes("UTF-8");
				exchange.sendResponseHeaders(res == null ? 400 : 200, out.length == 0 ? -1 : out.length);
				OutputStream body = exchange.getResponseBody();
				body.write(out);
				body.close();
			}
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private JSONObject loginCheck(JSONObject req) throws JSONException {
		JSONObject sdkParams = req.getJSONObject("sdkParams");
		String uid = sdkParams.optString("uid");
		JSONObject res = new JSONObject();
		if (uid.length() == 0 || sdkParams.optString("token").length() == 0) {
			return res.put("status", "1").put("reset", "1100").put("desc", "登录信息不完整");
		}
		if (mBlockedUids.contains(uid)) {
			return res.put("status", "1").put("reset", "1200").put("desc", "该账号已被封停，请联系客服");
		}
		String tokenId = String.format("%08x", uid.hashCode());
		mTokenIds.add(tokenId);
		JSONObject userInfo = new JSONObject().put("id", uid).put("userName", "wdj_" + uid);
		return res.put("status", "0").put("reset", "1000").put("desc", "").put("tokenId", tokenId)
				.put("userInfo", userInfo.toString()).put("loginType", req.optString("userPlatformId"));
	}

	// a charge of a positive chargeCash for a tokenId that this server issued gets an order
	private JSONObject chargeInfo(JSONObject req) throws JSONException {
		JSONObject reqOptions = req.getJSONObject("options");
		JSONObject common = new JSONObject();
		JSONObject options = new JSONObject();
		double chargeCash;
		try {
			chargeCash = Double.parseDouble(reqOptions.optString("chargeCash"));
		} catch (NumberFormatException e) {
			chargeCash = 0;
		}
		if (mTokenIds.contains(req.getJSONObject("common").optString("tokenId")) && chargeCash > 0) {
			common.put("status", 0).put("reset", 21000).put("desc", "");
			options.put("orderId", System.currentTimeMillis() + String.format("%04d", ++mOrderCount))
					.put("chargeType", "1").put("combinePrice", reqOptions.optString("chargeCash"));
		} else {
			common.put("status", 1).put("reset", 26000).put("desc", "计费信息有误，请返回游戏后重试");
		}
		return new JSONObject().put("common", common).put("options", options);
	}
}
