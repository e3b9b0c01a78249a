package dralenix.forms;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class BetForm implements BetFormInterface {
	public BetForm(MIDlet midlet, Display display, Displayable parent, String currency) {
	}

	public void init() {
	}

	public void initRebet(String betString, String playerName) {
	}
}
