package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Go_Http {

	private Context mContext;

	public Brasaria_Go_Http(Context context) {
		mContext = context;
	}

	/**
	 * Sends the form params, in the query for isGet or else as the POST body, with the headers
	 * when useHeader is set, and tries retry more times on a failure. Gives the body, or null.
	 */
	public String Get_HttpString(String url, String params, boolean isGet, boolean useHeader,
			Map<String, String> header, int retry) {
		for (int i = 0; i <= retry; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(isGet ? url + "?" + params : url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (useHeader && header != null) {
					for (Map.Entry<String, String> h : header.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
				if (!isGet) {
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(params.getBytes("UTF-8"));
					out.close();
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					continue;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				in.close();
				return body.toString("UTF-8");
			} catch (Exception e) {
				Logs.e("info", "Get_HttpString " + url + ", e == " + e);
			}
		}
		return null;
	}
}
