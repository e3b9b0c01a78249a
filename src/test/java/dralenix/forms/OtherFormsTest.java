/*
 * Drives the others menu as a user would, logging in as agent1 or member1 and checking each
 * screen's content and the alerts that follow the server's answers. All tests share one emulated
 * phone and one server's data for the JVM, so the tests put back what they change: auto print,
 * member2's status, member1's password and the bet settings. The helpers others, expectAlert and
 * changePassword bundle the repeated steps: log in and open the menu, check and dismiss an alert,
 * and fill and send the password form.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OtherFormsTest {
	@BeforeClass
	public static void start() throws Exception {
		// Phone.start returns at once after its first call, so every test class shares the same
		// server and emulator.
		Phone.start();
	}

	/**
	 * Phone.login logs out first, so each test starts from a fresh session and the others menu,
	 * whatever screen the last test left.
	 */
	static OtherForm others(String user, String password) throws Exception {
		Phone.login(user, password);
		Phone.select("mainfunc.others");
		return (OtherForm) Phone.waitFor(OtherForm.class);
	}

	/**
	 * Checks the exact text before pressing the alert's dismiss key, so the screen the alert leads
	 * to can then appear; a failed check leaves the alert showing.
	 */
	static void expectAlert(String text) throws Exception {
		assertEquals(text, Phone.alertText());
		Phone.dismiss();
	}

	@Test
	public void systemSettingsTurnAutoPrintOnAndOffAsTheBetScreenSees() throws Exception {
		others("agent1", "agent1pw");
		Phone.select("systemsettings.title");
		SystemSettingForm settings = (SystemSettingForm) Phone.waitFor(SystemSettingForm.class);
		// Index 0 is the state the bet screen's autoprint_disable command leads back to, as the
		// last two assertions show.
		assertEquals(0, settings.optAutoPrint.getSelectedIndex());
		// Picking index 1 and confirming turns auto print on; the test then turns it off again
		// from the bet screen, not from this form.
		settings.optAutoPrint.setSelectedIndex(1, true);
		Phone.command("command.ok");
		expectAlert(LocalizationSupport.getMessage("autoprint.message.success"));
		Phone.waitFor(OtherForm.class);
		Phone.command("command.back");
		Phone.waitFor(MainFunctionForm.class);
		Phone.select("mainfunc.betlucky");
		Phone.waitFor(BetFormL3.class);
		// This command on the bet screen must change the same setting that SettingManager and a
		// freshly opened settings form report.
		Phone.command("autoprint_disable");
		Phone.command("command.back");
		Phone.waitFor(MainFunctionForm.class);
		Phone.select("mainfunc.others");
		Phone.waitFor(OtherForm.class);
		Phone.select("systemsettings.title");
		settings = (SystemSettingForm) Phone.waitFor(SystemSettingForm.class);
		assertEquals(0, settings.optAutoPrint.getSelectedIndex());
		assertEquals(0, SettingManager.getAutoPrintMode());
	}

	@Test
	public void statusOfADownlineIsShownAndChanged() throws Exception {
		String[] chosen = { "SUS", "ACT" };
		others("agent1", "agent1pw");
		for (int i = 0; i < 2; i++) {
			Phone.select("otherfunc.changeuserstatus");
			Phone.waitFor(PlayerListForm.class);
			Phone.select("member2");
			StatusUpdateForm form = (StatusUpdateForm) Phone.waitFor(StatusUpdateForm.class);
			// The title of the status form ends with the name of the downline picked.
			assertTrue(form.getTitle().endsWith("member2"));
			assertEquals(i, form.optStatus.getSelectedIndex());
			// Pass 0 expects index 0 and picks 1, and pass 1 expects 1 and picks 0, so member2
			// ends with the status it started with.
			form.optStatus.setSelectedIndex(i == 0 ? 1 : 0, true);
			Phone.command("command.send");
			expectAlert(LocalizationSupport.getMessage("updatesuccessfully"));
			Phone.waitFor(OtherForm.class);
		}
	}

	/**
	 * With a player, the player list comes first and that entry is picked. A null current skips
	 * typing into that field. The form is returned so the caller can see whether it stays on
	 * screen.
	 */
	static ChangePasswordForm changePassword(String player, String current, String next, String confirm) throws Exception {
		Phone.select("otherfunc.changepassword");
		if (player != null) {
			Phone.waitFor(PlayerListForm.class);
			Phone.select(player);
		}
		ChangePasswordForm form = (ChangePasswordForm) Phone.waitFor(ChangePasswordForm.class);
		if (current != null)
			Phone.type("currentpassword", current);
		Phone.type("newpassword", next);
		Phone.type("confirmpassword", confirm);
		Phone.command("command.send");
		return form;
	}

	@Test
	public void passwordChangesNeedTheCurrentOneForOneselfOnly() throws Exception {
		others("agent1", "agent1pw");
		// A wrong current password is refused by the server, and its E105 message is shown.
		changePassword("agent1", "wrong", "agent1new", "agent1new");
		expectAlert(ServerMessageLocalizationSupport.getMessage("E105"));
		Phone.waitFor(OtherForm.class);
		// Different new and confirmed passwords are refused with a localized message, and the same
		// form object stays for a correction.
		ChangePasswordForm form = changePassword("agent1", "agent1pw", "abcd1", "abcd2");
		expectAlert(LocalizationSupport.getMessage("changepassword.difference.password"));
		Phone.check(Phone.waitFor(ChangePasswordForm.class) == form, "the form stays for a correction");
		Phone.command("command.back");
		Phone.waitFor(OtherForm.class);
		// agent1 changes member1's password without giving a current one; the form then holds
		// three items.
		form = changePassword("member1", null, "member1new", "member1new");
		assertEquals(3, form.size());
		expectAlert(LocalizationSupport.getMessage("updatesuccessfully"));
		// Logging in with the new password proves the change. member1 then changes its own
		// password, with no player list, back to the first one that later tests log in with.
		others("member1", "member1new");
		changePassword(null, "member1new", "member1pw", "member1pw");
		expectAlert(LocalizationSupport.getMessage("updatesuccessfully"));
		Phone.login("member1", "member1pw");
	}

	@Test
	public void systemUpdateOpensTheDownloadUrlAndAboutShowsNameAndVersion() throws Exception {
		// Collects the text of each message MicroEmulator's Message reports; the system update
		// command is expected to report the download URL last.
		final Vector messages = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				messages.addElement(text);
			}
		});
		others("agent1", "agent1pw");
		Phone.select("command.systemupdate");
		String url = "http://localhost:" + Phone.server.getPort() + "/download";
		// Polls up to 100 × 50 ms, about five seconds; Vector.toString closes with "]", so the
		// match needs the URL to be the last element.
		for (int i = 0; i < 100 && !messages.toString().endsWith(url + "]"); i++)
			Thread.sleep(50);
		assertTrue(messages.toString(), messages.toString().endsWith(url + "]"));
		Phone.select("otherfunc.about");
		AboutForm about = (AboutForm) Phone.waitFor(AboutForm.class);
		// The first item holds the MIDlet name, and the version item holds the 1.0.0 that Phone
		// writes into the JAD.
		assertEquals("Dralenix", ((StringItem) about.get(0)).getText());
		assertEquals("1.0.0", ((StringItem) Phone.item("about.version")).getText());
	}

	@Test
	public void betCustomizationAndAccountTransferOpenedAsTheMenuOpensThem() throws Exception {
		// Pass 0 expects multiply index 1, format R and Big-Small and then flips each one; pass 1
		// expects the flipped values and flips them back.
		for (int i = 0; i < 2; i++) {
			OtherForm menu = others("agent1", "agent1pw");
			// Built with the menu's midlet and display and shown by init, the way the menu entry
			// opens it.
			new BetCustomizationForm(menu.midlet, menu.display, menu).init();
			BetCustomizationForm form = (BetCustomizationForm) Phone.waitFor(BetCustomizationForm.class);
			assertEquals(i == 0 ? 1 : 0, form.optMultiply.getSelectedIndex());
			assertEquals(i == 0 ? "R" : "B", form.txtFormatBox.getString());
			assertEquals("123", form.optDrawType.getString(form.optDrawType.getSelectedIndex()));
			assertEquals(i == 0 ? "Big-Small" : "Small-Big", form.optBetSequence.getString(form.optBetSequence.getSelectedIndex()));
			form.optMultiply.setSelectedIndex(i, true);
			form.txtFormatBox.setString(i == 0 ? "B" : "R");
			// 1 - i picks sequence index 1 on pass 0 and 0 on pass 1.
			form.optBetSequence.setSelectedIndex(1 - i, true);
			Phone.command("bet.command.save");
			expectAlert(LocalizationSupport.getMessage("updatesuccessfully"));
		}
		OtherForm menu = (OtherForm) Phone.waitFor(OtherForm.class);
		new AccountTransferForm(menu.midlet, menu.display, menu).init();
		List list = (List) Phone.waitFor(AccountTransferForm.class);
		String balance = " - " + LocalizationSupport.getMessage("accountbalance") + ": ";
		// Each entry is the name, " - ", the localized balance label, ": " and the balance.
		assertEquals("member1" + balance + "300.0", list.getString(0));
		assertEquals("member2" + balance + "50.0", list.getString(1));
		// Phone.select matches by prefix, so the name alone picks the entry that carries the
		// balance.
		Phone.select("member1");
		DisplayTextForm history = (DisplayTextForm) Phone.waitFor(DisplayTextForm.class);
		assertEquals("2026-12-05 TRF 4D\n300.0 -> 300.0\nfrom agent1", history.text.trim());
	}
}
