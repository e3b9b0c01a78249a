package dralenix.forms;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class PagedDisplayTextForm {
	public PagedDisplayTextForm(MIDlet midlet, Display display, Displayable parent, String firstPageContent,
			boolean paged, Paged dataObj, Vector receipts) {
	}

	public void init() {
	}
}
