package dralenix.forms;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BetCustomizationForm {
	public BetCustomizationForm(MIDlet midlet, Display display, Displayable parent) {
	}

	public void init() {
	}
}
