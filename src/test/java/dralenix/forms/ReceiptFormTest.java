/*
 * Bets as member1 and checks the receipt screen against the ticket the server holds, covering a
 * double press, SMS, void, rebet, a second currency and server refusals. serverTicket and the
 * FDManager calls reach the server directly, not through screens, to read or void tickets.
 * ticketNumber takes the number from the receipt's first line so that ticket can be looked up.
 */
package dralenix.forms;

import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReceiptFormTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/** Bets the lines from the menu in the currency. */
	static void bet(String currency, String lines) throws Exception {
		Phone.login("member1", "member1pw");
		// Bet entries read the bet label, " - " and the currency, and are picked by prefix.
		Phone.select(LocalizationSupport.getMessage("mainfunc.bet") + " - " + currency);
		Phone.waitFor(BetForm.class);
		Phone.type("bet.text", lines);
		Phone.command("bet.command.bet");
	}

	static ReceiptInfo serverTicket(String number, String currency) {
		// Looks the number up over all dates, and exactly one ticket must match.
		SearchReceiptReturnResult found = FDManager.searchReceipts("member1", currency, "", "", 1,
				"", 0, 0, 1, number, "ASC");
		assertEquals(1, found.Receipts.size());
		return (ReceiptInfo) found.Receipts.elementAt(0);
	}

	static String ticketNumber(ReceiptForm form) {
		// For a first line such as "Ticket 123", the text after the first space, "123", is the
		// number.
		String first = form.item.Text.substring(0, form.item.Text.indexOf('\n'));
		return first.substring(first.indexOf(' ') + 1);
	}

	@Test
	public void aSecondPressWhileBettingPlacesNoSecondBet() throws Exception {
		Phone.login("member1", "member1pw");
		// Counts first, because other tests also place MYR bets today.
		int before = Phone.todaysTickets("MYR");
		Phone.select(LocalizationSupport.getMessage("mainfunc.bet") + " - MYR");
		Phone.waitFor(BetForm.class);
		Phone.type("bet.text", "D\n#\n2468");
		// Both presses go in without waiting, so the second one arrives while the first bet is
		// still being placed.
		Phone.command("bet.command.bet", 2);
		Phone.waitFor(ReceiptForm.class);
		// Waits so that a late second bet would also be counted.
		Thread.sleep(1000);
		assertEquals(before + 1, Phone.todaysTickets("MYR"));
	}

	@Test
	public void betsTwoLinesThenSendsVoidsAndRebetsItsReceipt() throws Exception {
		bet("MYR", "D\n#\n1234\n5678");
		ReceiptForm form = (ReceiptForm) Phone.waitFor(ReceiptForm.class);
		String number = ticketNumber(form);
		assertEquals(serverTicket(number, "MYR").output, form.item.Text);
		assertTrue(form.item.Text.indexOf("member1 MYR\n") > 0);
		// The bet lines come right before PENDING.
		assertTrue(form.item.Text.indexOf("D\n#\n1234\n5678\nPENDING") > 0);

		Phone.command("command.sms");
		// With no phone number given yet, SMS is refused on the phone.
		assertEquals(LocalizationSupport.getMessage("receipt.sms.invalidNumber"), Phone.alertText());
		Phone.dismiss();
		Phone.waitFor(ReceiptForm.class);
		Phone.command("bet.command.phoneno");
		Phone.waitFor(PhoneTextFieldForm.class);
		Phone.type("checkreceipt.phonenumber", "0123456789");
		Phone.command("command.ok");
		Phone.waitFor(ReceiptForm.class);
		Phone.command("command.sms");
		assertEquals(LocalizationSupport.getMessage("receipt.sms.success"), Phone.alertText());
		assertTrue(Phone.server.getOutbox().contains("SMS from member1 to 0123456789: " + number));
		Phone.dismiss();

		Phone.waitFor(ReceiptForm.class);
		Phone.command("mainfunc.void");
		assertEquals(LocalizationSupport.getMessage("receipt.void.success"), Phone.alertText());
		Phone.dismiss();
		Phone.waitFor(ReceiptForm.class);
		// Status 2 is what the server holds after the void.
		assertEquals(2, serverTicket(number, "MYR").status);
		// The void command must be gone from the receipt once it is void.
		Vector commands = Phone.commands(form);
		for (int i = 0; i < commands.size(); i++) {
			assertFalse(((Command) commands.elementAt(i)).getLabel().equals(
					LocalizationSupport.getMessage("mainfunc.void")));
		}

		Phone.command("receipt.command.rebet");
		BetForm again = (BetForm) Phone.waitFor(BetForm.class);
		// Rebet opens the bet screen filled with the ticket's lines.
		assertEquals("D\n#\n1234\n5678", again.txtBet.getString());
	}

	@Test
	public void anotherCurrencyCarriesItAndRefusalsShowTheServersMessage() throws Exception {
		// An empty bet is refused by the server with E107, and the bet screen comes back for
		// input.
		bet("SGD", "");
		assertEquals(ServerMessageLocalizationSupport.getMessage("E107"), Phone.alertText());
		Phone.dismiss();
		Phone.waitFor(BetForm.class);
		Phone.type("bet.text", "D\n#\n4321");
		Phone.command("bet.command.bet");
		ReceiptForm form = (ReceiptForm) Phone.waitFor(ReceiptForm.class);
		String number = ticketNumber(form);
		assertEquals(form.item.Text, serverTicket(number, "SGD").output);
		assertTrue(form.item.Text.indexOf("member1 SGD\n") > 0);

		// voided meanwhile elsewhere: the server refuses the second void
		assertTrue(FDManager.voidReceipt(number).isSuccess());
		// The server refuses a second void with E104.
		Phone.command("mainfunc.void");
		assertEquals(ServerMessageLocalizationSupport.getMessage("E104"), Phone.alertText());
	}
}
