package dralenix.forms;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class StrikeForm {
	public StrikeForm(MIDlet midlet, Display display, Displayable parent) {
	}

	public void init() {
	}
}
