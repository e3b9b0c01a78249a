/*
 * Asks the user to confirm leaving the application: a warning alert with yes and no commands
 * either ends the MIDlet or returns to the parent screen.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ConformationForm {

	private Display display;
	private Displayable parent;
	private MIDlet midlet;

	public ConformationForm(MIDlet midlet, Display display, Displayable parent) {
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;
	}

	public void showExitConfirmation() {
		final Alert alert = new Alert(LocalizationSupport
				.getMessage("conformation.title"), // title
				LocalizationSupport
				.getMessage("conformation.exitmessage"), // contents
				null, // icon
				AlertType.WARNING); // type

		alert.addCommand(new Command(LocalizationSupport
				.getMessage("conformation.exit.yes"), Command.OK, 1));
		alert.addCommand(new Command(LocalizationSupport
				.getMessage("conformation.exit.no"), Command.CANCEL, 1));

		// Setting a listener replaces the alert's default dismiss behaviour, so each command must
		// be handled here. The commands are told apart by type: OK for yes and CANCEL for no.
		alert.setCommandListener(new CommandListener() {

			public void commandAction(Command c, Displayable d) {
				if (c.getCommandType() == Command.OK) {
					
					midlet.notifyDestroyed();					
				} else if (c.getCommandType() == Command.CANCEL) {
					display.setCurrent(parent);
				}
			}
		});

		// With two commands on it, MIDP makes the alert modal, so it stays up until one of them is
		// chosen.
		display.setCurrent(alert);
	}

}
