/*
 * Both server calls run inside a UI_ElementProgressExecute.Executor and follow the same steps:
 * show the loading screen, run the animation during the call, stop it, then either show the error
 * or build the next screen. A failure to load the downline list returns to the parent. The history
 * view and its failures return to this list's form, so another downline can be picked.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.GetAccountTransferHistoryResult;
import dralenix.objects.GetDownlineDataForTransferResult;
import dralenix.objects.ListItem;
import dralenix.objects.UserAccountTransfer;
import dralenix.objects.UserAccountTransferHistory;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The downlines with their balances; picking one shows its account transfer history as text.
 * Each entry's tag is the downline's user id.
 */
public class AccountTransferForm extends ListForm {

	public AccountTransferForm(MIDlet midlet, Display display, Displayable parent) {
		super.init(midlet, display, parent, LocalizationSupport.getMessage("otherfunc.accounttransfer"),
				null, false, true, false, "");
	}

	/**
	 * Loads the downlines and shows the list; a failure goes back to the parent.
	 */
	public void init() {
		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					GetDownlineDataForTransferResult result = FDManager.getDownlineDataForTransfer();
					CommonHelper.stopLoadingAnimation();
					if (!result.isSuccess()) {
						CommonHelper.handleError(midlet, display, parent, result);
						return;
					}
					Vector items = new Vector();
					for (int i = 0; i < result.UserAccountTransfers.size(); i++) {
						UserAccountTransfer uat = (UserAccountTransfer) result.UserAccountTransfers.elementAt(i);
						// Each ListItem gets the loop index, a label such as "u1 - <balance text>:
						// 100" for UserId "u1" and Balance 100, and the UserId as its tag, which
						// commandAction reads back.
						items.addElement(new ListItem(i, uat.UserId + " - "
								+ LocalizationSupport.getMessage("accountbalance") + ": " + uat.Balance, uat.UserId));
					}
					initItems(items);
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
		} else if (getSelectedIndex() >= 0) {
			// Any command other than Back opens the history for the entry at getSelectedIndex,
			// whose tag holds the UserId set in init; with a negative index the command does
			// nothing.
			showHistory((String) ((ListItem) listItems.elementAt(getSelectedIndex())).tag);
		}
	}

	/**
	 * One block per transfer: date, action and game, the amount added and the balance after it,
	 * and the remarks. A failure comes back to this list.
	 */
	void showHistory(final String userId) {
		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					GetAccountTransferHistoryResult result = FDManager.GetAccountTransferHistory(userId);
					CommonHelper.stopLoadingAnimation();
					if (!result.isSuccess()) {
						CommonHelper.handleError(midlet, display, form, result);
						return;
					}
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < result.History.size(); i++) {
						UserAccountTransferHistory h = (UserAccountTransferHistory) result.History.elementAt(i);
						// Each transfer adds three lines and a blank one, the second reading "50
						// -> 150" for an AddedBalance of 50 and a resulting Balance of 150.
						sb.append(h.CreationDate).append(' ').append(h.ActionType).append(' ').append(h.GameId)
								.append('\n').append(h.AddedBalance).append(" -> ").append(h.Balance)
								.append('\n').append(h.Remarks).append("\n\n");
					}
					// The buffer can be empty only when History has no entries, because every
					// entry appends at least its line breaks.
					if (sb.length() == 0)
						sb.append(LocalizationSupport.getMessage("no.search.result"));
					// The text screen gets form as its parent, so leaving it returns to this list.
					new DisplayTextForm(midlet, display, form, LocalizationSupport
							.getMessage("otherfunc.accounttransfer") + " - " + userId, sb.toString()).init();
				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, form);
				}
			}
		}.init(parent, this);
	}
}
