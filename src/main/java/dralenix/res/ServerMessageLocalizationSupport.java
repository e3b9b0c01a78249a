package dralenix.res;

import java.util.Hashtable;

/**
 * The texts of the server's status codes in the chosen language, from the UTF-8 "code=text"
 * resource /dralenix/res/servermessages_LANG.properties. A code with no text gives the code.
 */
public class ServerMessageLocalizationSupport {
	private static Hashtable messages = null;

	public static void initLocalizationSupport(String lang) {
		messages = LocalizationSupport.load("/dralenix/res/servermessages_" + lang + ".properties");
	}

	public static String getMessage(String key) {
		if (messages == null) {
			initLocalizationSupport("zh");
		}
		String message = (String) messages.get(key);
		return message == null ? key : message;
	}
}
