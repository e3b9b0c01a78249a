package dralenix.objects;

import dralenix.res.ServerMessageLocalizationSupport;

/**
 * The server's status codes that the app tells apart. Every code the server sends has a text in
 * the server message resources.
 */
public class ReturnCodes {
	public static final String Success = "S100";
	/** a token is given, but the password must be changed before anything else */
	public static final String MustChangePassword = "S101";
	/** a token is given, but this version of the app may no longer use the features */
	public static final String UnsupportedVersion = "E301";

	public static String getStatusMessage(String code) {
		return ServerMessageLocalizationSupport.getMessage(code);
	}
}
