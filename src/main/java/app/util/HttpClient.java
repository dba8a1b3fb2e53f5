/*
 * Wraps HttpURLConnection for backend calls. get and post both go through request, which opens a
 * connection with the shared timeouts, writes a form body only when one is given, and returns the
 * response text. A null body leaves the default GET method, and a non-null one switches to POST.
 * downloadBitmap shares open but not the string convention: it returns null on any I/O failure.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Backend calls over HttpURLConnection. A failed connection gives "Disconnet" (the parsers' network
 * error), an answer other than 200 or an unreadable body gives null (server error).
 */
public class HttpClient {
	public enum HttpMethod { GET, POST }

	/**
	 * In milliseconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 20000;

	public static String get(String url) {
		return request(url, null);
	}

	/** Sends params form-urlencoded; a null value goes as empty, the key "" is kept. */
	public static String post(String url, Map<String, String> params) {
		// An empty map still yields a non-null "" body, so the call is sent as a POST with an
		// empty body rather than as a GET.
		return request(url, buildQuery(params));
	}

	public static String buildGetUrl(String url, Map<String, String> params) {
		// For example, {"a": "1 2"} gives url + "?a=1+2", because URLEncoder turns a space into
		// '+'; an empty map gives url + "?".
		return url + "?" + buildQuery(params);
	}

	public static String urlEncode(String s) {
		try {
			// Every Java platform must support UTF-8, so the fallback that returns s unencoded is
			// not expected to run.
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static Bitmap downloadBitmap(String url) {
		InputStream in = null;
		try {
			in = open(url).getInputStream();
			// decodeStream returns null when the bytes are not an image it can decode, so a null
			// result can come without any exception.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * Pairs come out in the map's iteration order, which a HashMap does not fix. A null map throws
	 * NullPointerException.
	 */
	private static String buildQuery(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue()));
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				IoUtils.flushAndClose(os);
			}
			// Any status other than 200, including other 2xx codes, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return IoUtils.readAll(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			// Covers timeouts, refused connections and a malformed URL, since each of these is an
			// IOException.
			return "Disconnet";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
