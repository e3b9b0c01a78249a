/*
 * The constructor builds the four fields and two commands once; init() refills them from the
 * server on each call, and OK sends what the fields hold at that moment. Both calls run inside a
 * UI_ElementProgressExecute.Executor with the loading screen up. The form is made current again
 * only after a successful load, and a successful save leaves for the parent.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.MobileEditUserReturnResult;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The logged-in user's bet customization: read with getMobileUserEditModel, shown as fields, and
 * saved with updateMobileUserFD.
 */
public class BetCustomizationForm extends Form implements CommandListener {
	private Command cmd_ok;
	private Command cmd_back;
	Display display;
	Displayable parent;
	MIDlet midlet;
	ChoiceGroup optMultiply;
	TextField txtFormatBox;
	ChoiceGroup optDrawType;
	ChoiceGroup optBetSequence;

	public BetCustomizationForm(MIDlet midlet, Display display, Displayable _parent) {
		super(LocalizationSupport.getMessage("otherfunc.betcustomization"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;

		optMultiply = new ChoiceGroup(LocalizationSupport.getMessage("betcustom.multiply"), ChoiceGroup.EXCLUSIVE);
		// Index 0 means multiply and index 1 not: init selects 0 for a true BetMethodIsMultiply,
		// and save sends getSelectedIndex() == 0.
		optMultiply.append(LocalizationSupport.getMessage("conformation.exit.yes"), null);
		optMultiply.append(LocalizationSupport.getMessage("conformation.exit.no"), null);
		// With a maximum of 20 characters, setString in init throws IllegalArgumentException for a
		// longer FormatBox from the server, and the catch shows that as an alert over the parent.
		txtFormatBox = new TextField(LocalizationSupport.getMessage("betcustom.formatbox"), "", 20, TextField.ANY);
		optDrawType = new ChoiceGroup(LocalizationSupport.getMessage("betcustom.drawtype"), ChoiceGroup.POPUP);
		optBetSequence = new ChoiceGroup(LocalizationSupport.getMessage("betcustom.betsequence"), ChoiceGroup.POPUP);
		append(optMultiply);
		append(txtFormatBox);
		append(optDrawType);
		append(optBetSequence);

		cmd_ok = new Command(LocalizationSupport.getMessage("bet.command.save"), Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
		addCommand(cmd_ok);
		addCommand(cmd_back);
		setCommandListener(this);
	}

	/**
	 * Loads the server's values and shows them; a failure goes back to the parent.
	 */
	public void init() {
		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					MobileEditUserReturnResult result = FDManager.getMobileUserEditModel(SettingManager.userName);
					CommonHelper.stopLoadingAnimation();
					if (!result.isSuccess()) {
						CommonHelper.handleError(midlet, display, parent, result);
						return;
					}
					optMultiply.setSelectedIndex(result.BetMethodIsMultiply ? 0 : 1, true);
					txtFormatBox.setString(result.FormatBox);
					fill(optDrawType, result.FormatDrawTypeList, result.SelectedFormatDrawType);
					fill(optBetSequence, result.FormatBetSequenceList, result.SelectedFormatBetSequence);
					display.setCurrent(form);
				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, parent);
				}
			}
		}.init(parent, this);
	}

	/**
	 * The names of the list, with the selected one chosen; entries with no name are left out.
	 */
	private static void fill(ChoiceGroup group, Vector names, String selected) {
		// Emptying first keeps repeated loads from stacking entries. In a POPUP group the first
		// appended name is selected by default, so when selected matches none of the names the
		// first stays chosen; names "A", "B" with selected "B" end with index 1 chosen.
		group.deleteAll();
		for (int i = 0; names != null && i < names.size(); i++) {
			if (names.elementAt(i) instanceof String) {
				int index = group.append((String) names.elementAt(i), null);
				// The element's own equals is called, so a null selected matches nothing.
				if (names.elementAt(i).equals(selected))
					group.setSelectedIndex(index, true);
			}
		}
	}

	private static String selectedText(ChoiceGroup group) {
		int index = group.getSelectedIndex();
		// An empty group, as when the server sent no list, gives -1 here, and so an empty string
		// is sent.
		return index < 0 ? "" : group.getString(index);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmd_back) {
			display.setCurrent(parent);
		} else if (c == cmd_ok) {
			save();
		}
	}

	/**
	 * A refusal comes back to this form so the values can be corrected.
	 */
	void save() {
		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					// The values are taken from the fields as edited, not from the last load; the
					// user name is the session's.
					MobileEditUserReturnResult result = FDManager.updateMobileUserFD(SettingManager.userName,
							optMultiply.getSelectedIndex() == 0, txtFormatBox.getString(),
							selectedText(optDrawType), selectedText(optBetSequence));
					CommonHelper.stopLoadingAnimation();
					// On success the alert leads back to the parent rather than to this form.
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
