/*
 * Supplies the winning-results query to ReportQueryForm, which builds the date, draw type and
 * currency fields, runs query on a worker thread and shows the answer as text.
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
 * The signed-in user's winning results for a draw date, draw types and currency.
 */
public class StrikeForm extends ReportQueryForm {

	public StrikeForm(MIDlet midlet, Display display, Displayable _parent) {
		// Passing true keeps the draw types field, which query reads below.
		super(midlet, display, _parent, "mainfunc.strike", true);
	}

	protected ReturnResult query(String currency) {
		// The date goes in the form CommonHelper.getDateString makes, and the draw types go as the
		// raw text of the inherited txtDrawTypeIndexes field.
		return FDManager.getWinningResults(SettingManager.userName,
				CommonHelper.getDateString(drawDate.getDate()), currency,
				txtDrawTypeIndexes.getString());
	}
}
