package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a page of receipt text, with next and previous while paged, print, and a command that
 * opens the shown receipt in a ReceiptForm, where it can be voided or bet again.
 */
public class PagedDisplayTextForm extends Form implements CommandListener {
	Display display;
	private Displayable parent;
	MIDlet midlet;
	private boolean paged;
	private Paged dataObj;
	private Vector receipts;
	private Command cmd_back;
	private Command cmd_next;
	private Command cmd_prev;
	private Command cmd_print;
	private Command cmd_receipt;
	String text;
	StringItem si;

	public PagedDisplayTextForm(MIDlet midlet, Display display, Displayable parent, String firstPageContent,
			boolean paged, Paged dataObj, Vector receipts) {
		super("");
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;
		this.paged = paged;
		this.dataObj = dataObj;
		this.receipts = receipts;

		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.EXIT, 0);
		cmd_next = new Command(LocalizationSupport.getMessage("command.next"), Command.SCREEN, 1);
		cmd_prev = new Command(LocalizationSupport.getMessage("command.prev"), Command.SCREEN, 2);
		cmd_print = new Command(LocalizationSupport.getMessage("command.print"), Command.ITEM, 3);
		cmd_receipt = new Command(LocalizationSupport.getMessage("command.receipt"), Command.ITEM, 4);

		si = new StringItem("", "");
		si.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		append(si);
		setText(firstPageContent);
		this.setCommandListener(this);
	}

	/**
	 * An empty page says that nothing was found.
	 */
	private void setText(String content) {
		text = CommonHelper.getPrintableContext(content);
		si.setText(text.length() > 0 ? text : LocalizationSupport.getMessage("no.search.result"));
	}

	/**
	 * Only the commands that apply to the page are offered; the title carries the page number.
	 */
	private void prepareLayout() {
		String title = LocalizationSupport.getMessage("displayresult.title");
		if (paged && dataObj.getTotalPage() > 0) {
			title = title + " " + dataObj.getCurrentPage() + "/" + dataObj.getTotalPage();
		}
		setTitle(title);
		removeCommand(cmd_next);
		removeCommand(cmd_prev);
		removeCommand(cmd_print);
		removeCommand(cmd_receipt);
		addCommand(cmd_back);
		if (paged && dataObj.hasNext()) {
			addCommand(cmd_next);
		}
		if (paged && dataObj.hasPrev()) {
			addCommand(cmd_prev);
		}
		if (text.length() > 0) {
			addCommand(cmd_print);
			addCommand(cmd_receipt);
		}
	}

	public void init() {
		prepareLayout();
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_back) {
			display.setCurrent(parent);
		} else if (c == cmd_print) {
			CommonHelper.print(text, true, display, this);
		} else if (c == cmd_next || c == cmd_prev) {
			move(c == cmd_next);
		} else if (c == cmd_receipt) {
			// A paged form opens the receipt of its page; one text of all opens them all.
			Vector shown = receipts;
			if (paged) {
				shown = new Vector();
				shown.addElement(dataObj.getCurrentObject());
			}
			new ReceiptForm(midlet, display, this, shown, 1, "", false).init();
		}
	}

	/**
	 * Asks for the next or previous page off the UI thread; a failure keeps the page shown.
	 */
	private void move(final boolean forward) {
		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				CommonHelper.displayLoading(display);
				CommonHelper.startLoadingAnimation();
				boolean moved = forward ? dataObj.next() : dataObj.prev();
				CommonHelper.stopLoadingAnimation();
				if (moved) {
					setText(dataObj.getCurrentPageContent());
					PagedDisplayTextForm.this.init();
				} else {
					CommonHelper.displayUnknowErrorAlert(display, form);
				}
			}
		}.init(parent, this);
	}
}
