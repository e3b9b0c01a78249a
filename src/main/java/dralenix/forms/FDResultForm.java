/*
 * Lets the user pick a draw date, defaulting to today, and type draw-type indexes into a numeric
 * field, then fetches the results from the server. init sets the field labels and shows the form,
 * and the send command reaches search through performSearch. search runs inside a progress
 * executor. A successful, non-empty result opens a DisplayTextForm with the returned message,
 * titled with the date and three draw labels; that form uses this form's parent as its own.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ReturnResult;
import dralenix.res.LocalizationSupport;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class FDResultForm extends Form implements CommandListener, ItemStateListener {
	protected Display display;
	protected Displayable parent;
	protected MIDlet midlet;

	protected TextField txtDrawTypeIndexes;
	protected DateField drawDate;

	protected Command cmd_ok;
	protected Command cmd_back;

	public FDResultForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		this.setTitle(LocalizationSupport.getMessage("mainfunc.results"));
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;

		drawDate = new DateField("", DateField.DATE);
		drawDate.setDate(new Date());
		this.append(drawDate);

		txtDrawTypeIndexes = new TextField("", "", 30, TextField.NUMERIC);
		this.append(txtDrawTypeIndexes);

		cmd_ok = new Command(LocalizationSupport.getMessage("command.send"),
				Command.OK, 0);
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
				Command.EXIT, 0);

		this.addCommand(cmd_ok);
		this.addCommand(cmd_back);

		this.setItemStateListener(this);
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back) {
			display.setCurrent(parent);
		} else if (c != null && c == cmd_ok) {
			performSearch();
		}
	}

	public void init() {
		drawDate.setLabel(LocalizationSupport
				.getMessage("checkreceipt.datetype.drawdate"));
		txtDrawTypeIndexes.setLabel(LocalizationSupport
				.getMessage("strike.drawtype"));
		display.setCurrent(this);
	}

	public void performSearch() {
		search();
	}

	public void search() {

		new UI_ElementProgressExecute.Executor() {
			public void execute() {
				try {
					// The date is sent as the string from CommonHelper.getDateString and the
					// indexes as typed, so an empty index field is sent as an empty string.
					ReturnResult result = FDManager.getMobileFDResult(CommonHelper.getDateString(drawDate.getDate()),
							txtDrawTypeIndexes.getString());

					if (result != null && result.isSuccess()) {
						Vector sl = (Vector) result.getData();
						// A success whose data vector is empty counts as no result: an error alert
						// is shown and no text form opens.
						if(sl.size() == 0){
							CommonHelper.displayAlert(display,
									LocalizationSupport.getMessage("no.search.result"),
									AlertType.ERROR, parent);
							return;
						}
						
						DisplayTextForm dform = new DisplayTextForm(midlet,
								display, parent, CommonHelper.getDateString(drawDate.getDate()) + 
								": " + LocalizationSupport.getMessage("strike.draw 1") + ", " + 
								LocalizationSupport.getMessage("strike.draw 2") + ", " + 
								LocalizationSupport.getMessage("strike.draw 3")
								, result.getReturnMessage());
						// Only the print action reads this flag, so it just has to be set before
						// the user prints.
						dform.useDefaultFont = true;
						dform.init();
						
					} else {
						// A null result and an unsuccessful one both go to handleError.
						CommonHelper.handleError(midlet, display, parent,
								result);
					}

				} catch (Exception ex) {
					CommonHelper.displayAlert(display, ex.getMessage(),
							AlertType.ERROR, parent);
				}
			}

		}.init(parent, this);
	}

	public void itemStateChanged(Item item) {

	}
}
