/*
 * Drives the lucky bet screen through the Phone harness the way a user would: it logs in, picks
 * the menu entry, presses keys and commands, and reads the screens and alerts that follow. open
 * reaches the BetFormL3. keys feeds key presses and waits until the UI has handled them. screen
 * renders the bet text with its focused row as one string, so a whole state can be compared with a
 * single assertion.
 */
package dralenix.forms;

import com.jmobilecore.ui.core.KeypadTextArea;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The lucky bet (menu type 89) typed on the keypad, as member1 in SGD.
 */
public class BetFormL3Test {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	static BetFormL3 open() throws Exception {
		Phone.login("member1", "member1pw");
		Phone.select(LocalizationSupport.getMessage("mainfunc.betlucky") + " - SGD");
		return (BetFormL3) Phone.waitFor(BetFormL3.class);
	}

	/** Presses each key in turn ('v' DOWN, '^' UP) and waits until the phone has handled them. */
	static void keys(BetFormL3 f, String keys) throws Exception {
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			// Any other character is sent as its own key code, so digits and '#' arrive as typed.
			Phone.display().keyPressed(c == 'v' ? f.getKeyCode(Canvas.DOWN) : c == '^' ? f.getKeyCode(Canvas.UP) : c);
		}
		// The lock is taken before callSerially posts the runnable, so its notify cannot fire
		// before wait starts. Because callSerially runs after the key events already queued, the
		// notify marks that they have been handled. The wait gives up after five seconds.
		final Object done = new Object();
		synchronized (done) {
			Phone.display().getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(5000);
		}
	}

	/** The bet text and, after a bar, the focused row. */
	static String screen(BetFormL3 f) {
		// Stays -1 when no row is focused.
		int focus = -1;
		for (int i = 0; i < f.tfs.size(); i++) {
			if (((KeypadTextArea) f.tfs.elementAt(i)).isFocused) {
				focus = i;
			}
		}
		// For example, the text "D\n#" with row 1 focused gives "D,#|1".
		return f.getText().replace('\n', ',') + "|" + focus;
	}

	@Test
	public void betsOneReceiptPerNumberRowWithThePhoneAndRebets() throws Exception {
		SettingManager.setAutoPrintMode(0);
		BetFormL3 f = open();
		Phone.check(f.getTitle().indexOf("SGD") > 0 && screen(f).equals("D,#|1"), "a blank lucky bet in SGD");
		// Types 8 on the # row, then two number rows, moving down after each one.
		keys(f, "8v1234v5678v");
		Phone.command("bet.command.phoneno");
		Phone.type("checkreceipt.phonenumber", "+60123456789");
		Phone.command("command.ok");
		Phone.waitFor(BetFormL3.class);
		String bet = "D,#8,1234,5678,+60123456789";
		assertEquals(bet + "|4", screen(f));
		Phone.command("bet.command.bet");
		ReceiptForm r = (ReceiptForm) Phone.waitFor(ReceiptForm.class);
		// Each number row becomes its own receipt, so two numbers give receipts 1/2 and 2/2.
		Phone.check(r.getTitle().endsWith(" 1/2") && r.item.Text.indexOf("#8\n1234") > 0, "receipt 1 of 2 for 1234");
		// The phone number shows on the receipt without its leading plus.
		assertEquals("60123456789", r.txtPhone.getString());
		Phone.command("command.next");
		Phone.check(r.getTitle().endsWith(" 2/2") && r.item.Text.indexOf("#8\n5678") > 0, "receipt 2 of 2 for 5678");
		Phone.command("receipt.command.rebet");
		Phone.waitFor(BetFormL3.class);
		// Rebet restores the same bet text but moves the focus back to row 1.
		assertEquals(bet + "|1", screen(f));
	}

	@Test
	public void aSecondPressWhileBettingPlacesNoSecondBet() throws Exception {
		SettingManager.setAutoPrintMode(0);
		BetFormL3 f = open();
		int before = Phone.todaysTickets("SGD");
		keys(f, "v1357");
		// Bet is pressed twice, yet today's count must rise by only one ticket.
		Phone.command("bet.command.bet", 2);
		Phone.waitFor(ReceiptForm.class);
		// The pause gives a second bet time to show in the count, if one had been sent.
		Thread.sleep(1000);
		assertEquals(before + 1, Phone.todaysTickets("SGD"));
	}

	@Test
	public void refusesTwoDatesAndNonLCodes() throws Exception {
		BetFormL3 f = open();
		// Types "1#2" on the date row to add a second date, then 8 on the # row and one number.
		keys(f, "^1#2v8v1234");
		Phone.command("bet.command.bet");
		assertEquals(LocalizationSupport.getMessage("error.toomanydate"), Phone.alertText());
		Phone.dismiss();
		Phone.waitFor(BetFormL3.class);
		// Goes back up to the date row and clears the three typed characters, leaving D.
		keys(f, "^^");
		for (int i = 0; i < 3; i++) {
			Phone.command("command.clear");
		}
		keys(f, "v12");
		// The # row now holds 812, which the next bet refuses as not an L code.
		assertEquals("D,#812,1234|1", screen(f));
		Phone.command("bet.command.bet");
		assertEquals(LocalizationSupport.getMessage("error.usebetlonly"), Phone.alertText());
		Phone.dismiss();
		Phone.waitFor(BetFormL3.class);
		// Default resets the bet. The server then refuses it, and the receipt shows the server's
		// message and offers no void.
		Phone.command("bet.command.default");
		Phone.command("bet.command.bet");
		ReceiptForm r = (ReceiptForm) Phone.waitFor(ReceiptForm.class);
		assertEquals(ServerMessageLocalizationSupport.getMessage("E107"), r.item.Text);
		assertEquals(0, count(r, "mainfunc.void"));
	}

	@Test
	public void editsRowsAndFlipsAutoPrint() throws Exception {
		BetFormL3 f = open();
		keys(f, "v11v22");
		// The new row goes in at the focused position, so 33 lands between 11 and 22 and keeps the
		// focus.
		Phone.command("command.bet.insertrow");
		keys(f, "33");
		assertEquals("D,#,11,33,22|3", screen(f));
		// Removing 33 moves the focus to 22, and clear deletes its last character.
		Phone.command("command.bet.removerow");
		Phone.command("command.clear");
		assertEquals("D,#,11,2|3", screen(f));
		// On the # row, neither clear nor insert row changes the text.
		keys(f, "^^");
		Phone.command("command.clear");
		Phone.command("command.bet.insertrow");
		assertEquals("D,#,11,2|1", screen(f));
		// Save, then default, then load must give back the saved rows.
		Phone.command("bet.command.save");
		Phone.command("bet.command.default");
		assertEquals("D,#|1", screen(f));
		Phone.command("bet.command.load");
		assertEquals("D,#,11,2|1", screen(f));
		// The menu offers only the label that switches to the other mode. Each press flips the
		// mode and swaps the label, and two presses end where they began.
		int mode = SettingManager.getAutoPrintMode();
		String[] labels = { "autoprint_enable", "autoprint_disable" };
		for (int i = 0; i < 2; i++) {
			Phone.command(labels[(mode + i) % 2]);
			assertEquals(1, count(f, labels[(mode + i + 1) % 2]));
			assertEquals(0, count(f, labels[(mode + i) % 2]));
		}
	}

	/**
	 * Counts the commands on f whose label equals the localized text of key.
	 */
	static int count(Displayable f, String key) throws Exception {
		int n = 0;
		for (int i = 0; i < Phone.commands(f).size(); i++) {
			n += ((Command) Phone.commands(f).elementAt(i)).getLabel().equals(LocalizationSupport.getMessage(key)) ? 1 : 0;
		}
		return n;
	}
}
