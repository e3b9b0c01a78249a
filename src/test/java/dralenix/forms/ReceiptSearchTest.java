/*
 * Pages, lists and voids member1's SGD bets of today through the check-receipt screen. The bets
 * are placed through FDManager directly, and the count of earlier tickets turns page numbers into
 * positions: page before+2 shows the second new ticket, and the next and previous pages step one
 * ticket at a time. search fills currency, type and field and then sends. shows polls until every
 * ticket number given appears, and text reads a screen's text whichever of the two screens it is.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.res.LocalizationSupport;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReceiptSearchTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Three SGD bets of member1 today (other tests keep to MYR), searched by bet date from the
	 * main menu's check-receipt-and-void entry.
	 */
	@Test
	public void pagesTheDaysBetsShowsAllAndVoidsOne() throws Exception {
		Phone.login("member1", "member1pw");
		// Tickets already there today, so the page of each new one can be worked out.
		int before = FDManager.searchReceipts("member1", "SGD", CommonHelper.getDateString(new Date()),
				"", 1, "", 0, 0, 1, "", "ASC").total;
		String[] ids = new String[3];
		for (int i = 0; i < 3; i++) {
			// Bets "1230#1", "1231#1" and "1232#1".
			ids[i] = FDManager.bet("member1", "123" + i + "#1", "SGD", "search" + i).id;
		}
		ReceiptSearchForm form = open();
		search(form, 0, String.valueOf(before + 2));
		shows(PagedDisplayTextForm.class, ids[1]);
		Phone.command("command.next");
		shows(PagedDisplayTextForm.class, ids[2]);
		Phone.command("command.prev");
		shows(PagedDisplayTextForm.class, ids[1]);
		Phone.command("command.back");
		Phone.waitFor(ReceiptSearchForm.class);
		Phone.command("command.back");
		form = open();
		// Reopening keeps the page number typed before.
		assertEquals(String.valueOf(before + 2), form.searchField.getString());

		search(form, 3, null);
		String all = text(shows(PagedDisplayTextForm.class, ids[0], ids[1], ids[2]));
		// Splitting on "Ticket " gives one piece more than there are tickets: before+3 tickets
		// give before+4 pieces.
		assertEquals(before + 4, all.split("Ticket ").length);
		Phone.command("command.back");
		// A number with no ticket leads to the no-result text on the paged screen.
		search(form, 2, "99999999");
		Phone.waitFor(PagedDisplayTextForm.class);
		assertEquals(LocalizationSupport.getMessage("no.search.result"), text(Phone.current()));
		Phone.command("command.back");
		search(form, 1, null);
		// The last-ticket search shows the newest bet, ids[2].
		shows(ReceiptForm.class, ids[2]);
		Phone.command("command.back");
		search(form, 2, ids[0]);
		// Exactly one ticket gives two pieces.
		assertEquals(2, text(shows(ReceiptForm.class, ids[0])).split("Ticket ").length);
		Phone.command("command.back");

		search(form, 0, String.valueOf(before + 2));
		shows(PagedDisplayTextForm.class, ids[1]);
		Phone.command("command.receipt");
		shows(ReceiptForm.class, ids[1]);
		Phone.command("mainfunc.void");
		assertEquals(LocalizationSupport.getMessage("receipt.void.success"), Phone.alertText());
		Phone.dismiss();
		Phone.waitFor(ReceiptForm.class);
		Phone.command("command.back");
		Phone.waitFor(PagedDisplayTextForm.class);
		Phone.command("command.back");
		search(form, 2, ids[1]);
		Displayable voided = shows(ReceiptForm.class, ids[1]);
		Phone.check(text(voided).endsWith("VOID"), "the ticket is void");
		Vector commands = Phone.commands(voided);
		for (int i = 0; i < commands.size(); i++) {
			Phone.check(!((Command) commands.elementAt(i)).getLabel().equals(
					LocalizationSupport.getMessage("mainfunc.void")), "no void of a void ticket");
		}
	}

	static ReceiptSearchForm open() throws Exception {
		Phone.select("mainfunc.checkreceiptandvoid");
		return (ReceiptSearchForm) Phone.waitFor(ReceiptSearchForm.class);
	}

	/**
	 * Searches SGD bets of today by the search type (0 page, 1 last, 2 number, 3 all).
	 */
	static void search(ReceiptSearchForm form, int type, String field) throws Exception {
		Phone.waitFor(ReceiptSearchForm.class);
		for (int i = 0; i < form.optCurrency.size(); i++) {
			if (form.optCurrency.getString(i).equals("SGD")) {
				form.optCurrency.setSelectedIndex(i, true);
			}
		}
		form.optSearchType.setSelectedIndex(type, true);
		// A setSelectedIndex call made by code does not notify the item listener in MIDP, so the
		// form's handler is called here to update the screen for the new type.
		form.itemStateChanged(form.optSearchType);
		if (field != null) {
			form.searchField.setString(field);
		}
		Phone.command("command.send");
	}

	/**
	 * Waits for a screen of the class that shows the tickets.
	 */
	static Displayable shows(Class screen, String... tickets) throws Exception {
		String text = "";
		// 200 tries, with a 50 ms sleep after each one that fails, give about ten seconds.
		for (int t = 0; t < 200; t++, Thread.sleep(50)) {
			Displayable d = Phone.current();
			// A screen of another class counts as empty text, so it never matches.
			text = screen.isInstance(d) ? text(d) : "";
			int found = 0;
			for (String id : tickets) {
				// The trailing newline keeps a number from matching a longer one that starts with
				// it.
				found += text.indexOf("Ticket " + id + "\n") >= 0 ? 1 : 0;
			}
			if (found == tickets.length) {
				return d;
			}
		}
		throw new AssertionError("no " + screen.getName() + " with tickets " + Arrays.asList(tickets)
				+ "; last text: " + text + "; on screen: " + Phone.describe(Phone.current()));
	}

	static String text(Displayable d) {
		// Any screen that is not a PagedDisplayTextForm is cast to ReceiptForm.
		return d instanceof PagedDisplayTextForm ? ((PagedDisplayTextForm) d).si.getText()
				: ((ReceiptForm) d).item.Text;
	}
}
