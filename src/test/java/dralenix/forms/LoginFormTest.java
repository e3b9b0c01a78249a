/*
 * Walks through login with the Phone harness. The tests cover the language switch, the empty field
 * checks, a wrong password, the menu an agent sees, remembering the password, an outdated version
 * and a forced password change. Each test begins with Phone.login, logout or fillLogin to set its
 * starting screen.
 */
package dralenix.forms;

import dralenix.common.SettingManager;
import dralenix.common.StartApp;
import dralenix.objects.ReturnCodes;
import dralenix.res.LocalizationSupport;
import dralenix.res.ServerMessageLocalizationSupport;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginFormTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void startsOnTheLoginScreenAndSwitchesLanguage() throws Exception {
		Phone.logout();
		LoginForm form = StartApp.langform;
		// The first language choice is the default, and the title carries the version after the
		// dash.
		assertEquals("登录 - 1.0.0", form.getTitle());
		form.optLang.setSelectedIndex(1, true);
		// itemStateChanged is called directly, because setting the selection in code does not
		// notify the listener.
		form.itemStateChanged(form.optLang);
		assertEquals("Login - 1.0.0", form.getTitle());
		assertEquals("User name", form.txtUserName.getLabel());
		Phone.command("command.send");
		form.optLang.setSelectedIndex(0, true);
		form.itemStateChanged(form.optLang);
		assertEquals("用户名", form.txtUserName.getLabel());
	}

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() throws Exception {
		Phone.logout();
		// An empty PIN is reported before the user name and password are checked.
		Phone.type("login.pin", "");
		Phone.command("command.send");
		assertEquals(LocalizationSupport.getMessage("pinempty"), Phone.alertText());
		Phone.fillLogin("agent1", "");
		Phone.command("command.send");
		assertEquals(LocalizationSupport.getMessage("usernameorpasswordempty"), Phone.alertText());
		Phone.fillLogin("agent1", "wrong");
		Phone.command("command.send");
		// A wrong password brings the server's text for its status code as an alert.
		assertEquals(ServerMessageLocalizationSupport.getMessage("E101"), Phone.alertText());
	}

	@Test
	public void logsInToTheMenuAndOut() throws Exception {
		Phone.login("agent1", "agent1pw");
		List menu = (List) Phone.current();
		// An agent's menu starts with a bet entry for each currency, followed by a lucky bet
		// entry, and logout comes last.
		assertEquals("投注 - MYR", menu.getString(0));
		assertEquals("投注 - SGD", menu.getString(1));
		assertEquals("投注 - 幸运 - MYR", menu.getString(2));
		assertEquals(LocalizationSupport.getMessage("command.logout"), menu.getString(menu.size() - 1));
		assertTrue(menu.getTicker().getString().length() > 0);
		assertEquals("A", SettingManager.userType);
		Phone.select("command.logout");
		Phone.waitFor(LoginForm.class);
		// Logging out clears the stored token.
		assertEquals(null, SettingManager.token);
	}

	@Test
	public void remembersThePasswordAndTheLanguage() throws Exception {
		Phone.fillLogin("member1", "member1pw");
		// With index 0 of the remember group on, the password survives logout; with it off, the
		// password field comes back empty.
		StartApp.langform.cgRemeberPassword.setSelectedIndex(0, true);
		Phone.command("command.send");
		Phone.waitFor(MainFunctionForm.class);
		Phone.logout();
		assertEquals("member1pw", StartApp.langform.txtPassword.getString());
		assertTrue(StartApp.langform.cgRemeberPassword.isSelected(0));
		Phone.fillLogin("member1", "member1pw");
		StartApp.langform.cgRemeberPassword.setSelectedIndex(0, false);
		Phone.command("command.send");
		Phone.waitFor(MainFunctionForm.class);
		Phone.logout();
		assertEquals("", StartApp.langform.txtPassword.getString());
	}

	@Test
	public void anUnsupportedVersionReachesTheMenuButNoFeature() throws Exception {
		// An older version gets the unsupported alert at login and still reaches the menu, but
		// each feature then gives the same alert. The finally block restores the version so that
		// later tests log in normally.
		SettingManager.version = "0.9";
		try {
			Phone.fillLogin("agent1", "agent1pw");
			Phone.command("command.send");
			String unsupported = ServerMessageLocalizationSupport.getMessage(ReturnCodes.UnsupportedVersion);
			assertEquals(unsupported, Phone.alertText());
			Phone.dismiss();
			Phone.waitFor(MainFunctionForm.class);
			Phone.select("mainfunc.results");
			assertEquals(unsupported, Phone.alertText());
		} finally {
			SettingManager.version = "1.0.0";
		}
	}

	@Test
	public void aUserMarkedToChangeThePasswordChangesItFirst() throws Exception {
		Phone.fillLogin("member2", "member2pw");
		Phone.command("command.send");
		Phone.waitFor(SelfChangePasswordForm.class);
		// Passwords that do not match are refused with the format message.
		Phone.type("newpassword", "fresh1");
		Phone.type("confirmpassword", "other1");
		Phone.command("command.send");
		assertEquals(LocalizationSupport.getMessage("invalidpasswordformat"), Phone.alertText());
		Phone.fillLogin("member2", "member2pw");
		Phone.command("command.send");
		SelfChangePasswordForm form = (SelfChangePasswordForm) Phone.waitFor(SelfChangePasswordForm.class);
		form.txtNewPassword.setString("fresh1");
		form.txtConfirmPassword.setString("fresh1");
		Phone.command("command.send");
		assertEquals(LocalizationSupport.getMessage("updatedsuccessfully"), Phone.alertText());
		// The new password works for the next login.
		Phone.login("member2", "fresh1");
	}

	@Test
	public void exitAsksFirst() throws Exception {
		Phone.login("member1", "member1pw");
		// Back on the main menu asks before exiting, and No returns to the menu.
		Phone.command("command.back");
		assertEquals(LocalizationSupport.getMessage("conformation.exitmessage"), Phone.alertText());
		Phone.command("conformation.exit.no");
		Phone.waitFor(MainFunctionForm.class);
	}
}
