package dralenix.common;

import dralenix.forms.LoginForm;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its suite's properties give the version ("ver"), the server's base URL
 * ("server-url") and the jackpot's URL ("jackpot-url"). The one login form is kept for logout
 * and re-login.
 */
public class StartApp extends MIDlet {
	public static LoginForm langform = null;
	/** set when a bet screen opens */
	public static boolean forceCheckSession = false;

	protected void startApp() {
		if (langform == null) {
			SettingManager.version = getAppProperty("ver");
			SettingManager.jackpotUrl = getAppProperty("jackpot-url");
			FDManager.InitUrl(getAppProperty("server-url"));
			langform = new LoginForm(this, Display.getDisplay(this), null, false);
			langform.init();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
