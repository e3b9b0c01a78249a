/*
 * Fetches the user's mobile profile on a background thread and shows credit, account balance,
 * credit balance and outstanding amount as text in a DisplayTextForm. The form itself holds only a
 * Back command, and its init does nothing. Callers run performSearch to start the fetch. Failures
 * are handed to CommonHelper.handleError, or shown as an error alert, and both lead back to the
 * parent.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.common.FDManager;
import dralenix.objects.ProfileReturnResult;
import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public class ProfileForm extends Form implements CommandListener, ItemStateListener{
	private Command cmd_back;
	private Command cmd_ok;
	Display display;
	Displayable parent;
	MIDlet midlet;

	public ProfileForm(MIDlet midlet, Display display, Displayable _parent) {
		super("");
		this.setTitle(LocalizationSupport.getMessage("mainfunc.profileinfo"));
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
	
		
		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),Command.BACK, 0);
       
        addCommand(cmd_back);
       
        this.setItemStateListener(this);
        setCommandListener(this);
		
	}
	
	public void commandAction(Command c, Displayable d) {
		if (c != null && c == cmd_back)
			display.setCurrent(parent);
		else if (c != null && c == cmd_ok) {
			this.performSearch();			
		}
	}
	

	public void init() {		
		
	}
	public void performSearch(){
			search();		
		
	}
public void search(){
		
		// The blocking getMobileProfile call runs off the UI event thread so the loading screen
		// can be drawn meanwhile.
		new Thread() {
			Displayable errorForm;
			Displayable successForm;
			// Stores both target screens, starts the thread and returns it. Here both targets are
			// the parent, so the result text and the error alert both lead back past this empty
			// form.
			public Thread init(Displayable _parent, Displayable successForm) {
				errorForm = _parent;
				this.successForm=successForm;
				start();
				return this;
			}

			public void run() {
				try {
					
					CommonHelper.displayLoading(display);	
					
					CommonHelper.startLoadingAnimation();
					ProfileReturnResult result = FDManager.getMobileProfile();
					CommonHelper.stopLoadingAnimation();
					// Both the general success flag and IsOK must be true. Anything else goes to
					// handleError with the parent as its return screen.
					if (result.isSuccess() && result.IsOK) { 
						String reportText = "";
						String txtcredit = "" + result.Credit; 
						// A Credit of -1 is shown as the localized no-limit text. Any other value
						// is printed as is, so 500 becomes "500".
						reportText = reportText+LocalizationSupport
						.getMessage("credit")+": "+((result.Credit == -1) ? LocalizationSupport.getMessage("NoLimit") : txtcredit)+"\n";					
						reportText = reportText+LocalizationSupport.getMessage("accountbalance")+": "+result.AccountBalance+"\n";
						reportText = reportText+LocalizationSupport.getMessage("creditbalance")+": "+result.CreditBalance+"\n";
						reportText = reportText+LocalizationSupport.getMessage("outstanding")+": "+result.Outstanding+"\n";
						
						DisplayTextForm txtForm=new DisplayTextForm(midlet, display, successForm,
								reportText);
						txtForm.init();
					} else
						CommonHelper.handleError(midlet, display, parent, result);
				} catch (Exception ex) {
					// Any exception, including one thrown while building the text, is shown by its
					// toString in an error alert that returns to errorForm.
					CommonHelper
							.displayAlert(display, ex.toString(), AlertType.ERROR, errorForm);
				}
			}

		}.init(parent, parent);
	}
	public void itemStateChanged(Item item){		
	}
}
