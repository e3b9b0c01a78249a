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
		assertEquals("登录 - 1.0.0", form.getTitle());
		form.optLang.setSelectedIndex(1, true);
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
		Phone.type("login.pin", "");
		Phone.command("command.send");
		assertEquals(LocalizationSupport.getMessage("pinempty"), Phone.alertText());
		Phone.logout();
		Phone.type("login.pin", "1234");
		Phone.type("login.username", "agent1");
		Phone.type("login.password", "");
		Phone.type("login.platform", "P1");
		Phone.command("command.send");
		assertEquals(LocalizationSupport.getMessage("usernameorpasswordempty"), Phone.alertText());
		Phone.logout();
		Phone.type("login.pin", "1234");
		Phone.type("login.username", "agent1");
		Phone.type("login.password", "wrong");
		Phone.type("login.platform", "P1");
		Phone.command("command.send");
		assertEquals(ServerMessageLocalizationSupport.getMessage("E101"), Phone.alertText());
	}

	@Test
	public void logsInToTheMenuAndOut() throws Exception {
		Phone.login("agent1", "agent1pw");
		List menu = (List) Phone.current();
		assertEquals("投注 - MYR", menu.getString(0));
		assertEquals("投注 - SGD", menu.getString(1));
		assertEquals("投注 - 幸运 - MYR", menu.getString(2));
		assertEquals(LocalizationSupport.getMessage("command.logout"), menu.getString(menu.size() - 1));
		assertTrue(menu.getTicker().getString().length() > 0);
		assertEquals("A", SettingManager.userType);
		Phone.select("command.logout");
		Phone.waitFor(LoginForm.class);
		assertEquals(null, SettingManager.token);
	}
}
