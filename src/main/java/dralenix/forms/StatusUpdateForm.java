package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.GetUserStatusReturnResult;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * A downline is picked through PlayerListForm, its status is read from the server and shown, and
 * Send stores the chosen one. The choice's index is the status number of GetUserStatusReturnResult.
 */
public class StatusUpdateForm extends Form implements CommandListener {
	/** the action codes of the server, in the order of the status numbers */
	static final String[] statusCodes = { "ACT", "SUS", "BLK" };

	private Command cmd_ok;
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;
	ChoiceGroup optStatus;
	PlayerListForm plf = null;

	public StatusUpdateForm(MIDlet midlet, Display display, Displayable _parent) {
		super(LocalizationSupport.getMessage("otherfunc.changeuserstatus"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;

		optStatus = new ChoiceGroup(LocalizationSupport.getMessage("userstatus"), ChoiceGroup.EXCLUSIVE);
		for (int i = 0; i < statusCodes.length; i++) {
			optStatus.append(LocalizationSupport.getMessage("userstatus." + statusCodes[i]), null);
		}
		append(optStatus);

		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	/**
	 * With no player picked (or none to pick) the parent comes back.
	 */
	public void init() {
		plf = new PlayerListForm(midlet, display, this, new NavigationListener() {
			public void backActivated() {
			}

			public void selected() {
				if (plf.selectedPlayer != null)
					load();
				else
					display.setCurrent(parent);
			}
		}, getTitle());
		plf.init(false, true, false);
	}

	/**
	 * Reads the picked player's status and shows it; a failure goes back to the parent.
	 */
	void load() {
		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					GetUserStatusReturnResult result = FDManager.getUserStatus(plf.selectedPlayer.id);
					CommonHelper.stopLoadingAnimation();
					if (!result.isSuccess()) {
						CommonHelper.handleError(midlet, display, parent, result);
						return;
					}
					optStatus.setSelectedIndex(result.UserStatus, true);
					setTitle(LocalizationSupport.getMessage("otherfunc.changeuserstatus") + " - "
							+ plf.selectedPlayer.name);
					display.setCurrent(form);
				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, parent);
				}
			}
		}.init(parent, this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_back) {
			display.setCurrent(parent);
		} else if (c == cmd_ok) {
			update();
		}
	}

	/**
	 * Sends the chosen status; a refusal comes back to this form so another can be chosen.
	 */
	void update() {
		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					ReturnResult result = FDManager.updateStat(plf.selectedPlayer.id,
							statusCodes[optStatus.getSelectedIndex()]);
					CommonHelper.stopLoadingAnimation();
					if (result.isSuccess())
						CommonHelper.displayUpdatedAlert(display,
								LocalizationSupport.getMessage("updatesuccessfully"), AlertType.INFO, parent);
					else
						CommonHelper.handleError(midlet, display, form, result);
				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, form);
				}
			}
		}.init(parent, this);
	}
}
