package dralenix.forms;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ReceiptForm {
	public BetFormInterface rebetForm;

	public ReceiptForm(MIDlet midlet, Display display, Displayable parent, Vector receipts,
			int first, String phoneNumber, boolean afterBet) {
	}

	public void init() {
	}

	public void print() {
	}
}
