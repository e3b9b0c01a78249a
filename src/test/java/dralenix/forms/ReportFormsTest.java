/*
 * Checks draw results, the win/loss and strike reports, bet statistics, and the profile screen
 * with its SMS. Dates are set on DateFields found by label, currencies are picked in ChoiceGroups
 * by name, and send sends the form, keeps the text shown and goes back to the given menu. The
 * reports test places its own SGD bet through FDManager and looks for that ticket's block in each
 * report.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.BetReturnResult;
import dralenix.res.LocalizationSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportFormsTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Sets the date field with this label to that day of the fixed month and year, at 12:00:00.
	 */
	static void date(String labelKey, int day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, day, 12, 0, 0);
		((DateField) Phone.item(labelKey)).setDate(c.getTime());
	}

	static String yesterday() throws Exception {
		// 24 hours before now becomes the start date; its string is returned so the report header
		// can be matched.
		Date d = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		((DateField) Phone.item("report.datefrom")).setDate(d);
		return CommonHelper.getDateString(d);
	}

	static void currency(String name) throws Exception {
		ChoiceGroup g = (ChoiceGroup) Phone.item("general.currency");
		for (int i = 0; i < g.size(); i++) {
			if (g.getString(i).equals(name)) {
				g.setSelectedIndex(i, true);
			}
		}
	}

	/** Sends the report form on screen and returns the text shown, then goes back. */
	static String send(Class menu) throws Exception {
		Phone.command("command.send");
		DisplayTextForm text = (DisplayTextForm) Phone.waitFor(DisplayTextForm.class);
		// Goes back and waits for the menu, so the caller carries on from it.
		Phone.command("command.back");
		Phone.waitFor(menu);
		return text.text;
	}

	@Test
	public void resultsShowTheDrawsOfADateOrSayThereAreNone() throws Exception {
		Phone.login("agent1", "agent1pw");
		Phone.select("mainfunc.results");
		date("checkreceipt.datetype.drawdate", 15);
		Phone.type("strike.drawtype", "13");
		Phone.command("command.send");
		DisplayTextForm text = (DisplayTextForm) Phone.waitFor(DisplayTextForm.class);
		// The title starts with the draw date and ": ".
		assertTrue(text.getTitle(), text.getTitle().startsWith("2026-12-15: "));
		// Draw type "13" asks for draws 1 and 3, each with three prizes.
		assertEquals("Draw 1\n1st 9126\n2nd 4403\n3rd 2857\n\nDraw 3\n1st 7712\n2nd 3948\n3rd 6201", text.text);
		Phone.command("command.back");
		Phone.waitFor(MainFunctionForm.class);
		Phone.select("mainfunc.results");
		date("checkreceipt.datetype.drawdate", 13);
		Phone.command("command.send");
		// A day with no draws gives an alert and no text screen.
		assertEquals(LocalizationSupport.getMessage("no.search.result"), Phone.alertText());
	}

	@Test
	public void reportsShowTheBetsPlaced() throws Exception {
		Phone.login("member1", "member1pw");
		BetReturnResult bet = FDManager.bet("member1", "#1\n4821#2#1", "SGD", "reports-test");
		assertTrue(bet.isSuccess());
		String today = CommonHelper.getDateString(new Date());
		// The ticket block holds the id, " P SGD ", today's date and the bet lines, each line
		// ending in a newline.
		String ticket = "\n" + bet.id + " P SGD " + today + "\n#1\n4821#2#1\n";

		Phone.select("mainfunc.reports");
		Phone.waitFor(ReportsForm.class);
		// The first select opens ReportsForm from the main menu; the second picks the entry with
		// the same key inside it.
		Phone.select("mainfunc.reports");
		currency("SGD");
		String from = yesterday();
		String winLoss = send(ReportsForm.class);
		// The report runs from yesterday to today in SGD, so the new ticket must be in it.
		assertTrue(winLoss, winLoss.startsWith("Win/loss member1 " + from + " to " + today + " SGD\n")
				&& winLoss.indexOf(ticket) > 0);

		Phone.select("mainfunc.strike");
		// Draw type 1 matches the bet's "#1".
		Phone.type("strike.drawtype", "1");
		currency("SGD");
		String strike = send(ReportsForm.class);
		assertTrue(strike, strike.startsWith("Strike member1 " + today + " SGD draw 1\n") && strike.indexOf(ticket) > 0);

		Phone.command("command.back");
		Phone.waitFor(MainFunctionForm.class);
		Phone.select("mainfunc.profile");
		Phone.waitFor(ProfileMenuForm.class);
		Phone.select("mainfunc.betstatistic");
		currency("SGD");
		String stat = send(ProfileMenuForm.class);
		assertTrue(stat, stat.startsWith("Bets member1 " + today + " SGD\n") && stat.indexOf(ticket) > 0);
	}

	@Test
	public void profileShowsCreditOrNoLimitAndSendsItBySms() throws Exception {
		Phone.login("agent1", "agent1pw");
		Phone.select("mainfunc.profile");
		Phone.waitFor(ProfileMenuForm.class);
		Phone.select("mainfunc.profileinfo");
		String agent = ((DisplayTextForm) Phone.waitFor(DisplayTextForm.class)).text;
		// agent1 has a credit of 5000.0, while member1 shows the localized no-limit text.
		assertTrue(agent, agent.startsWith(LocalizationSupport.getMessage("credit") + ": 5000.0\n"));

		Phone.login("member1", "member1pw");
		Phone.select("mainfunc.profile");
		Phone.waitFor(ProfileMenuForm.class);
		Phone.select("mainfunc.profileinfo");
		String member = ((DisplayTextForm) Phone.waitFor(DisplayTextForm.class)).text;
		assertTrue(member, member.startsWith(LocalizationSupport.getMessage("credit") + ": "
				+ LocalizationSupport.getMessage("NoLimit") + "\n"));
		assertTrue(member, member.indexOf(LocalizationSupport.getMessage("accountbalance") + ": 300.0") > 0
				&& member.indexOf(LocalizationSupport.getMessage("outstanding") + ": ") > 0);

		// Counts first; an invalid number must add nothing to the outbox.
		int sent = Phone.server.getOutbox().size();
		Phone.command("command.sms");
		assertEquals(LocalizationSupport.getMessage("receipt.sms.invalidNumber"), Phone.alertText());
		Phone.dismiss();
		assertEquals(sent, Phone.server.getOutbox().size());
		Phone.type("checkreceipt.phonenumber", "0123456789");
		Phone.command("command.sms");
		assertEquals(LocalizationSupport.getMessage("receipt.sms.success"), Phone.alertText());
		List outbox = Phone.server.getOutbox();
		assertEquals(sent + 1, outbox.size());
		// The SMS carries the whole profile text that was shown.
		assertEquals("SMS from member1 to 0123456789: " + member, outbox.get(sent));
	}
}
