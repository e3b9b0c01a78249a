/*
 * Every field and method is static, so the whole app shares one copy: other classes read and
 * assign the public fields directly, and the private vectors go through getters and setters. Each
 * saved setting has a fixed key in the one store instance, which opens and closes the record store
 * on every call. Numbers and booleans are kept there as text and converted here. While token is
 * set, HttpHelper puts it in each request's Authorization header.
 */
package dralenix.common;

import dralenix.objects.CurrencyInfo;
import dralenix.objects.DeviceInfo;
import dralenix.objects.KeyValuePair;
import dralenix.objects.SecurityToken;

import java.util.Vector;

/**
 * The session's values, kept in memory until logout or clear(), and the device's saved settings,
 * which go through PersistentSettingManager and so outlive a restart.
 */
public class SettingManager {
	/********************************* APP **********************************/
	public static String version = "";
	public static String language = "zh";
	public static String defaultPin = "";
	public static boolean showPin = true;
	/** "{0}" is replaced by the server's base URL in FDManager.InitUrl */
	public static String downloadUrl = "{0}/download";
	public static String jackpotUrl = "";
	/**
	 * clear() resets this to false even though it sits with the app values.
	 */
	public static boolean expired = false;
	public static int passwordLengthMin = 4;
	public static int passwordLengthMax = 20;
	public static int phoneLengthMin = 8;
	public static int phoneLengthMax = 15;

	/******************************** SESSION ********************************/
	public static SecurityToken token = null;
	public static String userName = "";
	public static String password = "";
	public static String platform = "";
	public static String pin = "";
	/** "A" agent, "M" member */
	public static String userType = "";
	public static String tickerMessage = "";
	public static String selectedCurrency = "";
	/**
	 * This is null until set, and clear() sets it back to null, so callers of getPlayerInfos must
	 * allow for null; agentInfos likewise starts and returns to null.
	 */
	private static Vector playerInfos = null;
	private static Vector agentInfos = null;
	/**
	 * Never null: it starts empty, clear() replaces it with a new empty Vector, and
	 * setCurrencyInfos turns null into one, so getCurrencyStringArrays can size its array without
	 * a check.
	 */
	private static Vector currencyInfos = new Vector();

	private static PersistentSettingManager store = new PersistentSettingManager();

	/**
	 * Drops the session; the saved settings stay.
	 */
	public static void clear() {
		// Only session values are reset; version, language, pin, platform, the URLs and the length
		// bounds keep theirs, and the record store is not touched.
		token = null;
		userName = "";
		password = "";
		userType = "";
		tickerMessage = "";
		selectedCurrency = "";
		expired = false;
		playerInfos = null;
		agentInfos = null;
		currencyInfos = new Vector();
	}

	public static Vector getPlayerInfos() {
		return playerInfos;
	}

	public static void setPlayerInfos(Vector infos) {
		playerInfos = infos;
	}

	public static Vector getAgentInfos() {
		return agentInfos;
	}

	public static Vector getCurrencyInfos() {
		return currencyInfos;
	}

	public static void setCurrencyInfos(Vector infos) {
		currencyInfos = infos == null ? new Vector() : infos;
	}

	/**
	 * The currency names in the order the server gave them.
	 */
	public static String[] getCurrencyStringArrays() {
		// Each element must be a CurrencyInfo or the cast throws; two currencies give a
		// two-element array, none an empty one.
		String[] names = new String[currencyInfos.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((CurrencyInfo) currencyInfos.elementAt(i)).name;
		}
		return names;
	}

	/******************************** SAVED **********************************/
	/**
	 * The user name of the last login, saved by the login form.
	 */
	public static String getLoginUserName() {
		return store.getValue("login.username", "");
	}

	public static boolean getRememberPassword() {
		// Only the exact text "1" counts as true; a missing record or failed read gives the
		// default "0", so false.
		return store.getValue("login.remember", "0").equals("1");
	}

	public static void setRememberPassword(boolean remember) {
		store.setValue("login.remember", remember ? "1" : "0");
	}

	public static String getSavedPassword() {
		return store.getValue("login.password", "");
	}

	public static void setSavedPassword(String password) {
		// A null password is stored as "", since setValues writes null values that way.
		store.setValue("login.password", password);
	}

	/**
	 * 0 is off; any other mode prints a bet's receipt by itself.
	 */
	public static int getAutoPrintMode() {
		return Integer.parseInt(store.getValue("print.auto", "0"));
	}

	public static void setAutoPrintMode(int mode) {
		store.setValue("print.auto", String.valueOf(mode));
	}

	public static String getBetStringClip() {
		return store.getValue("bet.clip", "");
	}

	public static void setBetStringClip(String betString) {
		store.setValue("bet.clip", betString);
	}

	public static String getDefaultBetStringL3() {
		return store.getValue("bet.defaultL3", "");
	}

	public static void setDefaultBetStringL3(String betString) {
		store.setValue("bet.defaultL3", betString);
	}

	public static String getLastBetString() {
		return store.getValue("bet.last", "");
	}

	public static void setLastBetString(String betString) {
		store.setValue("bet.last", betString);
	}

	public static String getLastBetClientID() {
		return store.getValue("bet.clientid", "");
	}

	public static void setLastBetClientID(String clientID) {
		store.setValue("bet.clientid", clientID);
	}

	public static int getLastPageNo() {
		return Integer.parseInt(store.getValue("receipt.lastpage", "1"));
	}

	public static void setLastPageNo(int pageNo) {
		store.setValue("receipt.lastpage", String.valueOf(pageNo));
	}

	/**
	 * An empty address means that no printer is chosen.
	 */
	public static DeviceInfo getDefaultPrinterInfo() {
		// Each getValue opens the store separately; with nothing saved both fields are "", which
		// CommonHelper.print treats as no printer chosen.
		return new DeviceInfo(store.getValue("printer.address", ""), store.getValue("printer.name", ""));
	}

	public static void setDefaultPrinterInfo(DeviceInfo info) {
		Vector kvps = new Vector();
		kvps.addElement(new KeyValuePair("printer.address", info.address));
		kvps.addElement(new KeyValuePair("printer.name", info.name));
		// Both keys go through one setValues call, so the store is opened once for the two writes.
		store.setValues(kvps);
	}
}
