package dralenix.forms;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ReceiptListForm {
	public ReceiptListForm(MIDlet midlet, Display display, Displayable parent, String title, int formType) {
	}

	public void init(Vector receipts) {
	}
}
