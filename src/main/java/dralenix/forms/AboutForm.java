/*
 * The constructor sets the title and the Back command once; init() fills the items and makes the
 * form current, and Back returns to the parent it was given.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * The app's name and version, both read from the MIDlet suite's properties.
 */
public class AboutForm extends Form implements CommandListener {
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;

	public AboutForm(MIDlet midlet, Display display, Displayable _parent) {
		super(LocalizationSupport.getMessage("otherfunc.about"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;

		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	public void init() {
		// Clearing first keeps a second call to init from adding another copy of the items.
		deleteAll();
		append(new StringItem(null, midlet.getAppProperty("MIDlet-Name")));
		// This is the same "ver" property that StartApp copies into SettingManager.version.
		append(new StringItem(LocalizationSupport.getMessage("about.version"), midlet.getAppProperty("ver")));
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_back)
			display.setCurrent(parent);
	}
}
