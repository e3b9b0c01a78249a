package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.SettingManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Base of the report screens: FDResultForm's draw date, draw types and commands plus a currency.
 * Send asks the subclass's query off the UI thread and shows the answer's message in a
 * DisplayTextForm titled like this form.
 */
public abstract class ReportQueryForm extends FDResultForm {
	protected ChoiceGroup optCurrency;

	/**
	 * Without draw types the draw types field is taken out again, so the currency follows the date.
	 */
	public ReportQueryForm(MIDlet midlet, Display display, Displayable _parent,
			String titleKey, boolean withDrawTypes) {
		super(midlet, display, _parent);
		this.setTitle(LocalizationSupport.getMessage(titleKey));
		if (!withDrawTypes) {
			this.delete(1);
		}
		optCurrency = new ChoiceGroup(LocalizationSupport.getMessage("general.currency"),
				Choice.POPUP, SettingManager.getCurrencyStringArrays(), null);
		this.append(optCurrency);
	}

	/**
	 * The FDManager call of the report, made on the worker thread with the chosen currency.
	 */
	protected abstract ReturnResult query(String currency);

	public void search() {

		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					// No currency to choose sends an empty code.
					String currency = "";
					if (optCurrency.getSelectedIndex() >= 0) {
						currency = optCurrency.getString(optCurrency.getSelectedIndex());
					}

					CommonHelper.displayLoading(display);
					CommonHelper.startLoadingAnimation();
					ReturnResult result = query(currency);
					CommonHelper.stopLoadingAnimation();

					// As with the results, back from the text goes to this form's parent.
					if (result != null && result.isSuccess()) {
						DisplayTextForm dform = new DisplayTextForm(midlet, display, parent,
								ReportQueryForm.this.getTitle(), result.getReturnMessage());
						dform.init();
					} else {
						CommonHelper.handleError(midlet, display, parent, result);
					}
				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.toString(),
							AlertType.ERROR, parent);
				}
			}

		}.init(parent, this);
	}
}
