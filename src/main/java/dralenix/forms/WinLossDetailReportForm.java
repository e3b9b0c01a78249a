package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The signed-in user's win/loss over a range of draw dates in a currency. The draw date field is
 * the start of the range.
 */
public class WinLossDetailReportForm extends ReportQueryForm {
	protected DateField dateTill;

	public WinLossDetailReportForm(MIDlet midlet, Display display, Displayable _parent) {
		super(midlet, display, _parent, "mainfunc.reports", false);
		dateTill = new DateField("", DateField.DATE);
		// Both ends default to today.
		dateTill.setDate(new Date());
		this.insert(1, dateTill);
	}

	public void init() {
		drawDate.setLabel(LocalizationSupport.getMessage("report.datefrom"));
		dateTill.setLabel(LocalizationSupport.getMessage("report.dateto"));
		display.setCurrent(this);
	}

	protected ReturnResult query(String currency) {
		return FDManager.getMobileWinLossDetail(currency,
				CommonHelper.getDateString(drawDate.getDate()),
				CommonHelper.getDateString(dateTill.getDate()));
	}
}
