package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.GetSecurityTokenReturnResult;
import dralenix.objects.GetUserDefaultSettingReturnResult;
import dralenix.objects.ReturnCodes;
import dralenix.objects.UserDefaultSetting;
import dralenix.res.ServerMessageLocalizationSupport;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * One step of the login, run off the UI thread behind the loading screen. While the login form
 * has no token, the step asks for one with the form's fields; after that it asks for the user's
 * default settings with that token. A step that succeeds hands cmd_ok to the subclass's
 * commandAction; cancel hands it cmd_cancel; a failure shows the server's message over the login
 * form.
 */
public abstract class CmdListener implements CommandListener, Runnable {
	public static Command cmd_ok;
	public static Command cmd_cancel;
	/**
	 * Set while the unsupported-version alert is up: dismissing it goes on with the login.
	 */
	public static boolean firstTimeLoad = false;

	LoginForm form;
	Displayable parent;
	private boolean cancelled = false;

	public void init(LoginForm form, Displayable parent) {
		this.form = form;
		this.parent = parent;
		cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
		cmd_cancel = new Command(LocalizationSupport.getMessage("command.cancel"), Command.CANCEL, 0);
		Form loading = CommonHelper.displayLoading(form.display);
		loading.addCommand(cmd_cancel);
		loading.setCommandListener(this);
		CommonHelper.startLoadingAnimation();
		new Thread(this).start();
	}

	/**
	 * The answer of a cancelled step is dropped.
	 */
	public void cancelThread() {
		cancelled = true;
		CommonHelper.stopLoadingAnimation();
	}

	public void run() {
		if (form.tempToken == null) {
			requestToken();
		} else {
			requestDefaultSetting();
		}
	}

	private void requestToken() {
		String userName = form.txtUserName.getString().trim();
		String password = form.txtPassword.getString();
		String platform = form.txtPlatform.getString().trim();
		GetSecurityTokenReturnResult result = FDManager.getSecurityToken(userName, password,
				platform, form.txtPin.getString().trim(), "", "", SettingManager.version);
		if (cancelled) {
			return;
		}
		CommonHelper.stopLoadingAnimation();
		String status = result.status;
		if (result.exception != null || !(ReturnCodes.Success.equals(status)
				|| ReturnCodes.MustChangePassword.equals(status)
				|| ReturnCodes.UnsupportedVersion.equals(status))) {
			CommonHelper.handleError(form.midlet, form.display, parent, result);
			return;
		}
		SettingManager.userName = userName;
		SettingManager.platform = platform;
		SettingManager.password = password;
		boolean remember = form.cgRemeberPassword.isSelected(0);
		SettingManager.setRememberPassword(remember);
		SettingManager.setSavedPassword(remember ? password : "");
		SettingManager.expired = ReturnCodes.UnsupportedVersion.equals(status);

		if (ReturnCodes.MustChangePassword.equals(status)) {
			// the token serves only the password change; the login starts again after it
			SettingManager.token = result.securityToken;
			SelfChangePasswordForm scpf = new SelfChangePasswordForm(form.midlet, form.display, form);
			scpf.init();
			scpf.txtUserId.setText(userName);
			form.display.setCurrent(scpf);
			return;
		}
		form.tempToken = result.securityToken;
		if (SettingManager.expired) {
			firstTimeLoad = true;
			Alert alert = new Alert("", ServerMessageLocalizationSupport.getMessage(status), null,
					AlertType.WARNING);
			alert.setTimeout(Alert.FOREVER);
			alert.setCommandListener(this);
			CommonHelper.showAlert(form.display, alert, form);
			return;
		}
		commandAction(cmd_ok, parent);
	}

	private void requestDefaultSetting() {
		// the settings are asked with the new token
		SettingManager.token = form.tempToken;
		GetUserDefaultSettingReturnResult result = FDManager.getDefaultSetting();
		if (cancelled) {
			return;
		}
		CommonHelper.stopLoadingAnimation();
		if (!result.isSuccess()) {
			SettingManager.token = null;
			form.tempToken = null;
			CommonHelper.handleError(form.midlet, form.display, parent, result);
			return;
		}
		UserDefaultSetting setting = result.userDefaultSetting;
		SettingManager.userType = setting.userType;
		SettingManager.tickerMessage = setting.tickerMessage;
		SettingManager.setPlayerInfos(setting.playerInfos);
		SettingManager.setCurrencyInfos(setting.currencyInfos);
		commandAction(cmd_ok, parent);
	}
}
