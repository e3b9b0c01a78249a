package dralenix.common;

import dralenix.objects.KeyValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP calls to the server. Once logged in, every request carries the session's token in the
 * Authorization header. Answers are read as UTF-8 text.
 */
public class HttpHelper {
	public static final String ContentTypeJson = "application/json";
	public static final String ContentTypeUrlEncoded = "application/x-www-form-urlencoded";

	/**
	 * A POST with no body; the parameters, if any, are already in the URL.
	 */
	public static String httpPost(String url, String type) throws IOException {
		return request(url, HttpConnection.POST, type, "");
	}

	/**
	 * A POST whose body is the parameter list, form encoded.
	 */
	public static String httpPost(String url, String type, Vector params) throws IOException {
		return request(url, HttpConnection.POST, type, getParameterString(params));
	}

	/**
	 * A JSON type sends the JSON text as it is; any other type sends its URL-encoded copy.
	 */
	public static String httpPost(String url, String type, String json, String jsonUrlEncoded)
			throws IOException {
		return request(url, HttpConnection.POST, type,
				ContentTypeJson.equals(type) ? json : jsonUrlEncoded);
	}

	public static String httpGet(String url) throws IOException {
		return request(url, HttpConnection.GET, null, null);
	}

	private static String request(String url, String method, String type, String body)
			throws IOException {
		HttpConnection hc = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(method);
			if (type != null) {
				hc.setRequestProperty("Content-Type", type);
			}
			if (SettingManager.token != null) {
				hc.setRequestProperty("Authorization", SettingManager.token.tokenType + " "
						+ SettingManager.token.accessToken);
			}
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				hc.setRequestProperty("Content-Length", String.valueOf(bytes.length));
				os = hc.openOutputStream();
				os.write(bytes);
				os.flush();
			}
			is = hc.openInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
			if (hc != null) {
				hc.close();
			}
		}
	}

	/**
	 * "key=value" pairs joined with "&", keys and values URL-encoded.
	 */
	public static String getParameterString(Vector params) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < params.size(); i++) {
			KeyValuePair kvp = (KeyValuePair) params.elementAt(i);
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncode(kvp.key)).append('=').append(URLEncode(kvp.value));
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes the UTF-8 bytes of everything but letters, digits and "-_.*"; a space
	 * becomes "+". A null value encodes as an empty string.
	 */
	public static String URLEncode(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char) b);
			} else if (b == ' ') {
				sb.append('+');
			} else {
				sb.append('%');
				sb.append("0123456789ABCDEF".charAt(b >> 4));
				sb.append("0123456789ABCDEF".charAt(b & 0x0F));
			}
		}
		return sb.toString();
	}
}
