package dralenix.res;

import dralenix.common.CommonHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The app's labels in the chosen language, read from the UTF-8 "key=value" resource
 * /dralenix/res/messages_LANG.properties. A key may hold spaces; the value starts after the first
 * "=". A key with no text gives the key itself.
 */
public class LocalizationSupport {
	private static Hashtable messages = null;

	public static void initLocalizationSupport(String lang) {
		messages = load("/dralenix/res/messages_" + lang + ".properties");
	}

	public static String getMessage(String key) {
		if (messages == null) {
			initLocalizationSupport("zh");
		}
		String message = (String) messages.get(key);
		return message == null ? key : message;
	}

	/**
	 * Reads a resource's lines into a table; blank lines and lines starting with "#" are skipped.
	 * A missing resource gives an empty table.
	 */
	static Hashtable load(String resource) {
		Hashtable table = new Hashtable();
		try {
			InputStream is = LocalizationSupport.class.getResourceAsStream(resource);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			String text = new String(bos.toByteArray(), "UTF-8");
			String[] lines = CommonHelper.Split(text, "\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i].trim();
				int eq = line.indexOf('=');
				if (eq > 0 && !line.startsWith("#")) {
					table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (Exception ex) {
			System.out.println("[ERROR] " + resource + ": " + ex.toString());
		}
		return table;
	}
}
