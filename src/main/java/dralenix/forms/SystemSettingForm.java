/*
 * Shows the saved auto-print mode as a two-choice exclusive group and stores the chosen one
 * through SettingManager. init must run after construction; it loads the saved mode into the group
 * and puts the form on screen. OK writes the selected index as the new mode, then shows an alert
 * that leads back to the parent. Back returns to the parent without saving anything.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The device's settings: the auto-print mode, the same one the bet screens and the result screen
 * toggle. Index 0 is off (mode 0) and index 1 is on (mode 1).
 */
public class SystemSettingForm extends Form implements CommandListener {
	private Command cmd_back;
	private Command cmd_ok;
	Display display;
	Displayable parent;
	MIDlet midlet;
	ChoiceGroup optAutoPrint;

	public SystemSettingForm(MIDlet midlet, Display display, Displayable _parent) {
		super(LocalizationSupport.getMessage("systemsettings.title"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;

		optAutoPrint = new ChoiceGroup(LocalizationSupport.getMessage("systemsettings.autoprint"),
				ChoiceGroup.EXCLUSIVE);
		// The order of these two appends fixes which index means off and which means on.
		optAutoPrint.append(LocalizationSupport.getMessage("autoprint_disable"), null);
		optAutoPrint.append(LocalizationSupport.getMessage("autoprint_enable"), null);
		append(optAutoPrint);

		cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	/**
	 * Any non-zero mode counts as on.
	 */
	public void init() {
		// A saved mode of 2, for example, shows as on, and pressing OK would then store 1.
		optAutoPrint.setSelectedIndex(SettingManager.getAutoPrintMode() == 0 ? 0 : 1, true);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_back) {
			display.setCurrent(parent);
		} else if (c == cmd_ok) {
			// The selected index is stored as the mode itself, so the choices must stay in the
			// order off, then on.
			SettingManager.setAutoPrintMode(optAutoPrint.getSelectedIndex());
			// The parent is passed as the screen to show once the alert is dismissed.
			CommonHelper.displayAlert(display,
					LocalizationSupport.getMessage("autoprint.message.success"),
					AlertType.INFO, parent);
		}
	}
}
