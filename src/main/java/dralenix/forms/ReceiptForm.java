package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Shows one receipt of a list at a time under a phone field, with next/previous when there are
 * several. Offers print, SMS of the ticket to the phone field's number, re-bet and void of a
 * pending ticket. A receipt with status -1 is a failed bet whose output is the error message; it
 * is only shown.
 */
public class ReceiptForm extends Form implements CommandListener {
	/** the bet screen a re-bet goes to; without one a new BetForm of the receipt's currency */
	public BetFormInterface rebetForm;

	MIDlet midlet;
	Display display;
	private Displayable parent;
	private Vector receipts;
	/** 0-based index of the shown receipt */
	private int index;
	private boolean afterBet;

	PhoneTextField txtPhone;
	AdvColoredStringItem item;
	private PhoneTextFieldForm ptff;

	private Command cmd_back;
	private Command cmd_print;
	private Command cmd_sms;
	private Command cmd_phoneno;
	private Command cmd_rebet;
	private Command cmd_void;
	private Command cmd_next;
	private Command cmd_prev;

	/**
	 * first is 1-based; phoneNumber fills the phone field. afterBet marks receipts of a bet just
	 * made, the only ones print() prints by itself.
	 */
	public ReceiptForm(MIDlet midlet, Display display, Displayable parent, Vector receipts,
			int first, String phoneNumber, boolean afterBet) {
		super(LocalizationSupport.getMessage("command.receipt"));
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;
		this.receipts = receipts;
		this.index = first - 1;
		this.afterBet = afterBet;

		PhoneTextViewCoordinator coordinator = new PhoneTextViewCoordinator(display);
		txtPhone = new PhoneTextField(midlet, display, this, coordinator);
		txtPhone.setText(phoneNumber == null ? "" : phoneNumber);
		item = new AdvColoredStringItem(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE), 0x000000, getWidth(), coordinator);
		coordinator.Init(txtPhone, item);
		append(txtPhone);
		append(item);

		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
		cmd_print = new Command(LocalizationSupport.getMessage("command.print"), Command.ITEM, 1);
		cmd_sms = new Command(LocalizationSupport.getMessage("command.sms"), Command.ITEM, 2);
		cmd_phoneno = new Command(LocalizationSupport.getMessage("bet.command.phoneno"), Command.ITEM, 3);
		cmd_rebet = new Command(LocalizationSupport.getMessage("receipt.command.rebet"), Command.ITEM, 4);
		cmd_void = new Command(LocalizationSupport.getMessage("mainfunc.void"), Command.ITEM, 5);
		cmd_next = new Command(LocalizationSupport.getMessage("command.next"), Command.ITEM, 6);
		cmd_prev = new Command(LocalizationSupport.getMessage("command.prev"), Command.ITEM, 7);
		addCommand(cmd_back);
		addCommand(cmd_phoneno);
		setCommandListener(this);
	}

	public void init() {
		showReceipt();
		display.setCurrent(this);
	}

	private ReceiptInfo current() {
		return (ReceiptInfo) receipts.elementAt(index);
	}

	/**
	 * Shows the receipt at index and offers only the commands that fit it.
	 */
	private void showReceipt() {
		ReceiptInfo r = current();
		if (receipts.size() > 1) {
			setTitle(LocalizationSupport.getMessage("command.receipt") + " " + (index + 1) + "/"
					+ receipts.size());
		}
		item.setText(CommonHelper.getPrintableContext(r.output));
		removeCommand(cmd_print);
		removeCommand(cmd_sms);
		removeCommand(cmd_rebet);
		removeCommand(cmd_void);
		removeCommand(cmd_next);
		removeCommand(cmd_prev);
		if (r.status != -1) {
			addCommand(cmd_print);
			addCommand(cmd_sms);
		}
		if (r.input.length() > 0) {
			addCommand(cmd_rebet);
		}
		if (r.status == 1) {
			addCommand(cmd_void);
		}
		if (index < receipts.size() - 1) {
			addCommand(cmd_next);
		}
		if (index > 0) {
			addCommand(cmd_prev);
		}
	}

	/**
	 * Prints every ticket given, without being asked, when the auto-print mode is on and the
	 * receipts come from a bet.
	 */
	public void print() {
		if (!afterBet || SettingManager.getAutoPrintMode() == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < receipts.size(); i++) {
			ReceiptInfo r = (ReceiptInfo) receipts.elementAt(i);
			if (r.status != -1) {
				if (sb.length() > 0) {
					sb.append("\n\n");
				}
				sb.append(CommonHelper.getPrintableContext(r.output));
			}
		}
		if (sb.length() > 0) {
			CommonHelper.print(sb.toString(), false, display, this);
		}
	}

	public void commandAction(Command c, Displayable d) {
		ReceiptInfo r = current();
		if (c == cmd_back) {
			display.setCurrent(parent);
		} else if (c == cmd_print) {
			CommonHelper.print(CommonHelper.getPrintableContext(r.output), true, display, this);
		} else if (c == cmd_phoneno) {
			ptff = new PhoneTextFieldForm(midlet, display, this, new NavigationListener() {
				public void backActivated() {
				}

				public void selected() {
					txtPhone.setString(ptff.getText());
				}
			});
			ptff.setText(txtPhone.getString());
			ptff.init();
		} else if (c == cmd_sms) {
			String phone = txtPhone.getString().trim();
			if (phone.length() == 0) {
				CommonHelper.displayAlert(display,
						LocalizationSupport.getMessage("receipt.sms.invalidNumber"), AlertType.ERROR, this);
			} else {
				call(true, phone, r);
			}
		} else if (c == cmd_void) {
			call(false, null, r);
		} else if (c == cmd_rebet) {
			if (rebetForm != null) {
				rebetForm.initRebet(r.input, r.playerId);
			} else {
				new BetForm(midlet, display, parent, r.curr).initRebet(r.input, r.playerId);
			}
		} else if (c == cmd_next || c == cmd_prev) {
			index += c == cmd_next ? 1 : -1;
			showReceipt();
		}
	}

	/**
	 * Sends the ticket by SMS (sms true) or voids it, off the UI thread; a voided ticket loses
	 * its void command.
	 */
	private void call(boolean sms, String phone, ReceiptInfo r) {
		new Thread() {
			boolean sms;
			String phone;
			ReceiptInfo r;

			public Thread init(boolean sms, String phone, ReceiptInfo r) {
				this.sms = sms;
				this.phone = phone;
				this.r = r;
				start();
				return this;
			}

			public void run() {
				CommonHelper.displayLoading(display);
				CommonHelper.startLoadingAnimation();
				ReturnResult result = sms ? FDManager.sms(phone, r.id) : FDManager.voidReceipt(r.id);
				CommonHelper.stopLoadingAnimation();
				if (result.isSuccess()) {
					if (!sms) {
						r.status = 2;
						showReceipt();
					}
					CommonHelper.displayAlert(display, LocalizationSupport.getMessage(sms
							? "receipt.sms.success" : "receipt.void.success"), AlertType.INFO,
							ReceiptForm.this);
				} else {
					CommonHelper.handleError(midlet, display, ReceiptForm.this, result);
				}
			}
		}.init(sms, phone, r);
	}
}
