package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.res.LocalizationSupport;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.BettingServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The phone for the tests: the betting stand-in and the MIDlet in a headless MicroEmulator, once
 * per JVM, and what a user does on it: read the screen, press a soft key, pick a list entry,
 * fill a field.
 */
public class Phone {
	public static BettingServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = BettingServer.start(0, "stubs/standin/betting-data.json");
		File jad = File.createTempFile("dralenix", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Dralenix,,dralenix.common.StartApp\nMIDlet-Name: Dralenix\n"
				+ "MIDlet-Vendor: Dralenix\nMIDlet-Version: 1.0.0\nver: 1.0.0\n"
				+ "server-url: http://localhost:" + server.getPort() + "\n"
				+ "jackpot-url: http://localhost:" + server.getPort() + "/jackpot\n");
		w.close();
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", jad.getPath(), "dralenix.common.StartApp" });
		waitFor(LoginForm.class);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/**
	 * Waits up to ten seconds for a screen of the class to be shown.
	 */
	public static Displayable waitFor(Class screen) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			if (screen.isInstance(d)) {
				return d;
			}
			Thread.sleep(50);
		}
		fail("no " + screen.getName() + " shown; on screen: " + describe(current()));
		return null;
	}

	/**
	 * Waits for an alert and returns its text.
	 */
	public static String alertText() throws InterruptedException {
		return ((Alert) waitFor(Alert.class)).getString();
	}

	/**
	 * Dismisses the alert on screen, as its Done key does.
	 */
	public static void dismiss() throws InterruptedException {
		Alert a = (Alert) waitFor(Alert.class);
		press(a, Alert.DISMISS_COMMAND);
	}

	/**
	 * Presses the soft key labelled with the localized text of key on the current screen.
	 */
	public static void command(String key) throws Exception {
		command(key, 1);
	}

	/**
	 * Presses the soft key times times in a row, faster than the screen can answer.
	 */
	public static void command(String key, int times) throws Exception {
		Displayable d = current();
		String label = LocalizationSupport.getMessage(key);
		Vector commands = commands(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				for (int t = 0; t < times; t++) {
					press(d, c);
				}
				return;
			}
		}
		fail("no command " + label + " on " + describe(d));
	}

	public static void press(Displayable d, Command c) {
		display().commandAction(c, d);
	}

	/**
	 * Picks the entry of the current list whose text starts with the localized key's text (or
	 * with the text itself, when it is not a key).
	 */
	public static void select(String key) throws Exception {
		List list = (List) waitFor(List.class);
		String text = LocalizationSupport.getMessage(key);
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).startsWith(text)) {
				list.setSelectedIndex(i, true);
				press(list, List.SELECT_COMMAND);
				return;
			}
		}
		fail("no entry " + text + " in " + describe(list));
	}

	/**
	 * Types into the text field with the localized label.
	 */
	public static void type(String labelKey, String text) throws InterruptedException {
		((TextField) item(labelKey)).setString(text);
	}

	public static Item item(String labelKey) throws InterruptedException {
		Form form = (Form) waitFor(Form.class);
		String label = LocalizationSupport.getMessage(labelKey);
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel())) {
				return form.get(i);
			}
		}
		fail("no item " + label + " on " + describe(form));
		return null;
	}

	/**
	 * Back to the login screen with no session, as after a logout.
	 */
	public static void logout() throws Exception {
		SettingManager.clear();
		StartApp.langform.tempToken = null;
		StartApp.langform.initSettings();
		display().setCurrent(StartApp.langform);
		waitFor(LoginForm.class);
	}

	/**
	 * Fills the login screen, after a logout, without sending it.
	 */
	public static void fillLogin(String user, String password) throws Exception {
		logout();
		type("login.pin", "1234");
		type("login.username", user);
		type("login.password", password);
		type("login.platform", "P1");
	}

	/**
	 * Logs in from the login screen and waits for the main menu.
	 */
	public static void login(String user, String password) throws Exception {
		fillLogin(user, password);
		command("command.send");
		waitFor(MainFunctionForm.class);
	}

	/**
	 * How many tickets member1 holds in the currency from bets of today.
	 */
	static int todaysTickets(String currency) {
		return FDManager.searchReceipts("member1", currency, CommonHelper.getDateString(new Date()),
				"", 1, "", 0, 0, 1, "", "ASC").total;
	}

	static Vector commands(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		m.setAccessible(true);
		return (Vector) m.invoke(d, new Object[0]);
	}

	public static String describe(Displayable d) {
		if (d == null) {
			return "nothing";
		}
		StringBuffer sb = new StringBuffer(d.getClass().getName() + " \"" + d.getTitle() + "\"");
		if (d instanceof Alert) {
			sb.append(": " + ((Alert) d).getString());
		} else if (d instanceof List) {
			for (int i = 0; i < ((List) d).size(); i++) {
				sb.append(" [" + ((List) d).getString(i) + "]");
			}
		}
		return sb.toString();
	}

	public static void check(boolean condition, String what) {
		assertTrue(what + "; on screen: " + describe(current()), condition);
	}
}
