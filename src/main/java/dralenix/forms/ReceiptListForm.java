package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The found receipts as a list of ticket number and status; picking one opens the receipts in a
 * ReceiptForm at that one.
 */
public class ReceiptListForm extends ListForm {
	Vector receipts = new Vector();

	public ReceiptListForm(MIDlet midlet, Display display, Displayable parent, String title, int formType) {
		super.init(midlet, display, parent, title, null, false, true, false, "");
	}

	/**
	 * No receipt gives the nothing-found alert and goes back to the parent.
	 */
	public void init(Vector receipts) {
		if (receipts == null || receipts.size() == 0) {
			CommonHelper.displayAlert(display, LocalizationSupport.getMessage("no.search.result"),
					AlertType.INFO, parent);
			return;
		}
		this.receipts = receipts;
		Vector items = new Vector();
		for (int i = 0; i < receipts.size(); i++) {
			ReceiptInfo ri = (ReceiptInfo) receipts.elementAt(i);
			items.addElement(new ListItem(i, ri.id + " - " + LocalizationSupport.getMessage(
					ri.status == 1 ? "receipt.status.pending" : "receipt.status.closed"), ri));
		}
		initItems(items);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_back) {
			display.setCurrent(parent);
		} else if (getSelectedIndex() >= 0) {
			new ReceiptForm(midlet, display, this, receipts, getSelectedIndex() + 1, "", false).init();
		}
	}
}
