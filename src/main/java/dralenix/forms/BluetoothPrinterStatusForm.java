/*
 * Shows the default printer stored in settings and offers three actions: print a short test page,
 * start a Bluetooth device search, or go back to the parent screen. The constructor registers the
 * commands and calls refresh once, so the form is already filled when init makes it current. A
 * search keeps its BluetoothDeviceDiscoveryForm in bform. back stops that search, clears bform,
 * re-reads the printer setting and shows this form again.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.DeviceInfo;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class BluetoothPrinterStatusForm extends Form implements
		CommandListener {

	private Command cmdTestPrint;
	private Command cmdBack;
	private Command cmdDiscover;

	private Display display;
	private Displayable parent;
	private MIDlet midlet;

	/**
	 * Holds the discovery form from the last search command until back clears it; null means back
	 * has nothing to stop.
	 */
	BluetoothDeviceDiscoveryForm bform = null;

	public BluetoothPrinterStatusForm(MIDlet midlet, Display display,
			Displayable parent) {
		super("");
		this.setTitle(LocalizationSupport.getMessage("otherfunc.printersetup"));
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;

		cmdTestPrint = new Command(LocalizationSupport
				.getMessage("printersetup.command.testprint"), Command.ITEM,
				0);
		cmdBack = new Command(LocalizationSupport.getMessage("command.back"),
				Command.BACK, 1);
		cmdDiscover = new Command(LocalizationSupport
				.getMessage("printersetup.command.search"), Command.OK, 1);

		this.addCommand(cmdTestPrint);
		this.addCommand(cmdBack);
		this.addCommand(cmdDiscover);
		this.setCommandListener(this);

		refresh();
	}

	public void init() {
		this.display.setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {

		if (command == cmdTestPrint) {

			// The page is a fixed text block between two dashed rules, with the current time
			// formatted by CommonHelper, and this form is passed along as the screen argument.
			StringBuffer sb = new StringBuffer();
			sb.append("--------------------------");
			sb.append("\n");
			sb.append("Printer Test Page");
			sb.append("\n");
			sb.append("Time: ").append(
					CommonHelper.getDateTimeString(new Date()));
			sb.append("\n");
			sb.append("Done!");
			sb.append("\n");
			sb.append("--------------------------");
			sb.append("\n");

			CommonHelper.print(sb.toString(), true, display, this);
		} else if (command == cmdDiscover) {
			bform = new BluetoothDeviceDiscoveryForm(midlet, display, this);
			bform.startDiscovery();
		} else if (command == cmdBack) {
			display.setCurrent(parent);
		}
	}

	/**
	 * Clears the form first so repeated calls do not stack items. It then shows one item labelled
	 * as the default printer, whose text is the stored name, or the no-printer message when the
	 * stored address is null or empty.
	 */
	public void refresh() {
		// remove all prev components
		this.deleteAll();

		// create new ones
		DeviceInfo info = SettingManager.getDefaultPrinterInfo();

		StringItem item = new StringItem(LocalizationSupport
				.getMessage("printersetup.defaultprinter"), info.name);
		if (info.address == null || info.address.equals("")) {
			item.setText(LocalizationSupport
					.getMessage("printersetup.noprinter"));
		}
		this.append(item);
	}

	public void back() {
		refresh();
		if (bform != null)
			bform.stopDiscover();

		bform = null;
		this.display.setCurrent(this);
	}

}
