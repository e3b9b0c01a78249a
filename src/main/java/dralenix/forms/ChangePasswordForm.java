/*
 * Changes a player's password in two stages. init opens a PlayerListForm. When a player is picked,
 * its listener builds this form's fields, appends the player name to the title and makes this form
 * current; if no player was chosen it shows the parent screen instead. The current-password field
 * is added, and isSelf is set, only when the picked player's id equals the signed-in user name.
 * The send command then runs update in a progress executor, which checks that both new entries
 * match before calling the server.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ChangePasswordForm extends Form implements CommandListener {
	Display display;
	Displayable parent;
	MIDlet midlet;

	TextField txtConfirmPassword = new TextField(LocalizationSupport
			.getMessage("confirmpassword"), "", 30, TextField.PASSWORD);
	TextField txtCurrentPassword = new TextField(LocalizationSupport
			.getMessage("currentpassword"), "", 30, TextField.PASSWORD);
	TextField txtNewPassword = new TextField(LocalizationSupport
			.getMessage("newpassword"), "", 30, TextField.PASSWORD);
	protected StringItem txtUserId;

	private Command cmd_ok;
	private Command cmd_back;

	/**
	 * Decides both whether the current-password field is shown and whether its value is sent; it
	 * stays false for any other player.
	 */
	boolean isSelf = false;
	PlayerListForm plf = null;

	public ChangePasswordForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		this.setTitle(LocalizationSupport
				.getMessage("otherfunc.changepassword"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;
		this.setCommandListener(this);
	}

	/**
	 * Must run after a player is selected, because it reads plf.selectedPlayer. The user-id item
	 * is created empty here and is filled with the player name by the selection listener.
	 */
	public void buildLayout() {
		String userID = plf.selectedPlayer.id;

		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
				Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
				Command.EXIT, 0);
		this.addCommand(cmd_ok);
		this.addCommand(cmd_back);

		txtUserId = new StringItem("", "");

		this.append(txtUserId);

		if (SettingManager.userName.equals(userID)) {
			this.append(txtCurrentPassword);
			isSelf = true;
		}

		this.append(txtNewPassword);
		this.append(txtConfirmPassword);
	}

	public void init() {

		plf = new PlayerListForm(midlet, display, this,
				new NavigationListener() {
					// The inline listener keeps its own references; init stores them and returns
					// the listener itself so the whole construction fits in one argument. Here
					// successForm is this form and errorForm is the parent.
					Displayable successForm;
					Displayable errorForm;
					Display display;

					public NavigationListener init(Display display,
							Displayable successForm, Displayable errorForm) {
						this.successForm = successForm;
						this.errorForm = errorForm;
						this.display = display;
						return this;
					}

					public void backActivated() {

					}

					public void selected() {
						if (plf != null) {
							if (plf.selectedPlayer != null) {
								buildLayout();
								setTitle(successForm.getTitle() + " - "
										+ plf.selectedPlayer.name);
								display.setCurrent(successForm);
								txtUserId.setText(plf.selectedPlayer.name);
							} else {
								display.setCurrent(errorForm);
							}
						}

					}
				}.init(display, this, this.parent), this.getTitle());

		plf.init(true, true, false);
	}

	public void commandAction(Command c, Displayable d) {

		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else if (c != null && c == cmd_ok) {
			update();
		}
	}

	public void update() {
		new UI_ElementProgressExecute.Executor() {

			String newPassword;
			String curPassword;

			public void execute() {
				try {

					// Only your own password needs the current one; the server checks it.
					if (isSelf) {
						curPassword = txtCurrentPassword.getString();
					}

					newPassword = txtNewPassword.getString();
					String confirmPassword = txtConfirmPassword.getString();

					// A mismatch shows an error over the current screen and stops before any
					// server call; for example, a new password 'abc' with confirm 'abd' never
					// reaches changePassword.
					if (!newPassword.equals(confirmPassword)) {
						CommonHelper
								.displayAlert(
										display,
										LocalizationSupport
												.getMessage("changepassword.difference.password"),
										AlertType.ERROR, display
												.getCurrent());
						return;
					}

					// A null or failed result goes to handleError and stops the update.
					ReturnResult result = FDManager.changePassword(isSelf,
							plf.selectedPlayer.id, curPassword, newPassword,
							confirmPassword);
					if (result == null || !result.isSuccess()) {
						CommonHelper.handleError(midlet, display, parent,
								result);
						return;
					}

					// The success alert is given the parent screen as its next displayable, not
					// this form.
					CommonHelper.displayUpdatedAlert(display,
							LocalizationSupport
									.getMessage("updatesuccessfully"),
							AlertType.INFO, parent);

				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.getMessage(),
							AlertType.ERROR, parent);
				}
			}

		}.init(parent, this);
	}
}
