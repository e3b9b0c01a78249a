/*
 * Supplies the ReportQueryForm query that fetches the bet statistic of SettingManager.userName for
 * the chosen draw date in the given currency.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReturnResult;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The signed-in user's bets of a draw date in a currency.
 */
public class BetStatisticForm extends ReportQueryForm {

	public BetStatisticForm(MIDlet midlet, Display display, Displayable _parent) {
		super(midlet, display, _parent, "mainfunc.betstatistic", false);
	}

	protected ReturnResult query(String currency) {
		// drawDate is inherited from ReportQueryForm; its date is turned into text by
		// CommonHelper.getDateString before the FDManager call.
		return FDManager.getBetStatistic(SettingManager.userName,
				CommonHelper.getDateString(drawDate.getDate()), currency);
	}
}
