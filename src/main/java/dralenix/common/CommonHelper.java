package dralenix.common;

import dralenix.objects.DeviceInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

/**
 * Helpers the screens share: alerts, the loading screen, error display, text and date helpers,
 * the system update and printing on the default Bluetooth printer.
 */
public class CommonHelper {
	/** the printer's command that selects its second font */
	private static final byte[] printerFontSelect = { 0x1B, 0x4D, 0x01 };
	private static Gauge loadingGauge = null;
	private static Random random = new Random();

	/******************************** ALERTS *********************************/
	/**
	 * Shows the message, then next.
	 */
	public static void displayAlert(Display display, String message, AlertType type,
			Displayable next) {
		Alert alert = new Alert("", message, null, type);
		alert.setTimeout(Alert.FOREVER);
		showAlert(display, alert, next);
	}

	/**
	 * Shows the alert after the screens already asked for, such as the loading screen, so that
	 * none of them covers it.
	 */
	public static void showAlert(final Display display, final Alert alert, final Displayable next) {
		display.callSerially(new Runnable() {
			public void run() {
				display.setCurrent(alert, next);
			}
		});
	}

	public static void displayAlert(Display display, Displayable next, String message,
			AlertType type) {
		displayAlert(display, message, type, next);
	}

	/**
	 * Shows the message over the current screen, which comes back after it.
	 */
	public static void displayAlert2(Display display, String message, AlertType type) {
		displayAlert(display, message, type, display.getCurrent());
	}

	public static void displayUpdatedAlert(Display display, String message, AlertType type,
			Displayable next) {
		displayAlert(display, message, type, next);
	}

	public static void displayUnknowErrorAlert(Display display, Displayable next) {
		displayAlert(display, LocalizationSupport.getMessage("error.unknown"), AlertType.ERROR, next);
	}

	/**
	 * A failed call: the exception's text when it never got an answer, else the text of the
	 * server's status code.
	 */
	public static void handleError(MIDlet midlet, Display display, Displayable next,
			ReturnResult result) {
		if (result == null) {
			displayUnknowErrorAlert(display, next);
		} else if (result.exception != null) {
			displayAlert(display, result.exception.toString(), AlertType.ERROR, next);
		} else {
			displayAlert(display, ReturnCodes.getStatusMessage(result.status), AlertType.ERROR, next);
		}
	}

	/******************************** LOADING ********************************/
	/**
	 * Shows a new loading screen and returns it, so a caller can add its own commands.
	 */
	public static Form displayLoading(Display display) {
		Form form = new Form(LocalizationSupport.getMessage("loading"));
		loadingGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_IDLE);
		form.append(loadingGauge);
		display.setCurrent(form);
		return form;
	}

	public static void startLoadingAnimation() {
		if (loadingGauge != null) {
			loadingGauge.setValue(Gauge.CONTINUOUS_RUNNING);
		}
	}

	public static void stopLoadingAnimation() {
		if (loadingGauge != null) {
			loadingGauge.setValue(Gauge.CONTINUOUS_IDLE);
		}
	}

	/********************************* TEXT **********************************/
	public static boolean isStringNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Every occurrence of from is replaced by to.
	 */
	public static String replace(String s, String from, String to) {
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(from, start)) >= 0) {
			sb.append(s.substring(start, pos)).append(to);
			start = pos + from.length();
		}
		sb.append(s.substring(start));
		return sb.toString();
	}

	/**
	 * Empty parts are kept: "1##2" split at "#" gives "1", "" and "2".
	 */
	public static String[] Split(String s, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(separator, start)) >= 0) {
			parts.addElement(s.substring(start, pos));
			start = pos + separator.length();
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * The prefix followed by random digits, length characters in all.
	 */
	public static String generateUID(String prefix, int length) {
		StringBuffer sb = new StringBuffer(prefix);
		while (sb.length() < length) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * Drops carriage returns and other control characters but the line feed, which neither the
	 * screen nor the printer shows.
	 */
	public static String getPrintableContext(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n' || ch >= ' ') {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * yyyy-MM-dd, the form the server reads.
	 */
	public static String getDateString(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) + "-" + twoDigits(c.get(Calendar.MONTH) + 1) + "-"
				+ twoDigits(c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTimeString(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getDateString(date) + " " + twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":"
				+ twoDigits(c.get(Calendar.MINUTE)) + ":" + twoDigits(c.get(Calendar.SECOND));
	}

	private static String twoDigits(int n) {
		return (n < 10 ? "0" : "") + n;
	}

	/******************************** SYSTEM *********************************/
	/**
	 * Asks the platform to open the download URL of the new version.
	 */
	public static void systemUpdate(MIDlet midlet, Display display, Displayable parent) {
		try {
			midlet.platformRequest(SettingManager.downloadUrl);
		} catch (Exception ex) {
			Logger.Log(ex);
			displayAlert(display, ex.toString(), AlertType.ERROR, parent);
		}
	}

	/******************************** PRINT **********************************/
	public static void print(String text, boolean showResult, Display display, Displayable parent) {
		print(text, showResult, false, display, parent);
	}

	/**
	 * Sends the text to the default printer on its own thread. Without a printer chosen it only
	 * says so. showResult also tells when the printing is done; a failure is always told.
	 */
	public static void print(String text, boolean showResult, boolean useDefaultFont,
			Display display, Displayable parent) {
		DeviceInfo printer = SettingManager.getDefaultPrinterInfo();
		if (isStringNullOrEmpty(printer.address)) {
			displayAlert(display, LocalizationSupport.getMessage("printersetup.noprinter"),
					AlertType.ERROR, parent);
			return;
		}
		new Thread() {
			String url, text;
			boolean showResult, useDefaultFont;
			Display display;
			Displayable parent;

			public Thread init(String url, String text, boolean showResult, boolean useDefaultFont,
					Display display, Displayable parent) {
				this.url = url;
				this.text = text;
				this.showResult = showResult;
				this.useDefaultFont = useDefaultFont;
				this.display = display;
				this.parent = parent;
				start();
				return this;
			}

			public void run() {
				StreamConnection sc = null;
				OutputStream os = null;
				try {
					sc = (StreamConnection) Connector.open(url);
					os = sc.openOutputStream();
					if (!useDefaultFont) {
						os.write(printerFontSelect);
					}
					os.write((text + "\n\n").getBytes("UTF-8"));
					os.flush();
					if (showResult) {
						displayAlert(display, LocalizationSupport.getMessage("print.success"),
								AlertType.INFO, parent);
					}
				} catch (Exception ex) {
					Logger.Log(ex);
					displayAlert(display, ex.toString(), AlertType.ERROR, parent);
				} finally {
					try {
						if (os != null) {
							os.close();
						}
						if (sc != null) {
							sc.close();
						}
					} catch (Exception ex) {
						Logger.Log(ex);
					}
				}
			}
		}.init("btspp://" + printer.address + ":1", text, showResult, useDefaultFont, display, parent);
	}
}
