package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.BetReturnResult;
import dralenix.objects.ReceiptInfo;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The plain bet of the signed-in user in one currency: the bet lines are typed into one text
 * field ("D", "#" and a line per number) and sent whole; the ticket opens in a ReceiptForm.
 */
public class BetForm extends Form implements CommandListener, BetFormInterface {
	private static final String template = "D\n#\n";

	MIDlet midlet;
	Display display;
	private Displayable parent;
	String currency;
	TextField txtBet;
	/** false from a press of bet until its answer, so a second press bets nothing */
	boolean canBet = true;
	private Command cmd_ok;
	private Command cmd_back;

	public BetForm(MIDlet midlet, Display display, Displayable parent, String currency) {
		super(LocalizationSupport.getMessage("mainfunc.bet") + " - " + currency);
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;
		this.currency = currency;

		txtBet = new TextField(LocalizationSupport.getMessage("bet.text"), template, 1000,
				TextField.ANY);
		append(txtBet);
		cmd_ok = new Command(LocalizationSupport.getMessage("bet.command.bet"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	public void init() {
		display.setCurrent(this);
	}

	/**
	 * The receipt's bet comes back into the text field; the bet stays the signed-in user's.
	 */
	public void initRebet(String betString, String playerName) {
		txtBet.setString(betString);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_back) {
			display.setCurrent(parent);
		} else if (c == cmd_ok && canBet) {
			canBet = false;
			bet(txtBet.getString());
		}
	}

	/**
	 * The client id is kept while the same bet is sent again (e.g. after a lost answer), so the
	 * server can tell a repeat; a new bet string gets a new id.
	 */
	private void bet(String betString) {
		new Thread() {
			String betString;

			public Thread init(String betString) {
				this.betString = betString;
				start();
				return this;
			}

			public void run() {
				CommonHelper.displayLoading(display);
				CommonHelper.startLoadingAnimation();
				if (SettingManager.getLastBetClientID().equals("")
						|| !SettingManager.getLastBetString().equals(betString)) {
					SettingManager.setLastBetClientID(CommonHelper.generateUID(
							SettingManager.userName + "_", 40));
					SettingManager.setLastBetString(betString);
				}
				BetReturnResult result = FDManager.bet(SettingManager.userName, betString,
						currency, SettingManager.getLastBetClientID());
				CommonHelper.stopLoadingAnimation();
				canBet = true;
				if (!result.isSuccess()) {
					CommonHelper.handleError(midlet, display, BetForm.this, result);
					return;
				}
				SettingManager.setLastBetClientID("");
				SettingManager.setLastBetString("");
				txtBet.setString(template);

				ReceiptInfo r = new ReceiptInfo();
				r.id = result.id;
				r.output = result.output;
				r.input = result.input;
				r.playerId = result.playerId;
				r.curr = result.curr;
				r.status = 1;
				r.usePhoneSMS = result.PhoneToSendSMS;
				Vector receipts = new Vector();
				receipts.addElement(r);
				ReceiptForm rf = new ReceiptForm(midlet, display, BetForm.this, receipts, 1, "", true);
				rf.rebetForm = BetForm.this;
				rf.init();
				rf.print();
			}
		}.init(betString);
	}
}
