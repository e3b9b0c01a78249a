/*
 * Shows a block of text with actions to print it, toggle the auto-print setting, or send it by SMS
 * to a number typed into the phone field. The constructor passes the text through
 * CommonHelper.getPrintableContext once, and that result is used for display, printing and SMS
 * alike. prepareLayout rebuilds the commands and items; it runs in init and after every auto-print
 * toggle, so the toggle's label follows the stored mode. Sending runs on its own thread rather
 * than inside commandAction.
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
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class DisplayTextForm extends Form implements CommandListener {

	/**
	 * Read only by the print action; FDResultForm sets it to true before init.
	 */
	public boolean useDefaultFont = false;

	Display display;
	private Displayable parent;
	MIDlet midlet;
	private Command cmd_ok;
	private Command cmd_back;
	private Command cmd_print;
	private Command cmd_auto_print;
	private Command cmd_sms;
	TextField txtPhone;
	String text;
	StringItem si;

	public DisplayTextForm(MIDlet midlet, Display display,
			Displayable _parent, String title, String text) {
		super("");
		this.setTitle(title);
		this.midlet = midlet;
		this.display = display;
		this.parent = _parent;

		cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"),
				Command.OK, 0);

		cmd_back = new Command(LocalizationSupport.getMessage("command.back"),
				Command.EXIT, 0);

		cmd_print = new Command(LocalizationSupport
				.getMessage("command.print"), Command.ITEM, 1);

		buildAutoPrintCommand();

		cmd_sms = new Command(LocalizationSupport.getMessage("command.sms"),
				Command.ITEM, 2);

		si = new StringItem("", "");
		si.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE));

		this.text = CommonHelper.getPrintableContext(text); // clear text
		si.setText(this.text);
		
		txtPhone = new TextField(LocalizationSupport
				.getMessage("checkreceipt.phonenumber"), "", 30, TextField.PHONENUMBER);
		
		this.setCommandListener(this);
	}

	public DisplayTextForm(MIDlet midlet, Display display,
			Displayable _parent, String text) {
		this(midlet, display, _parent, LocalizationSupport
				.getMessage("displayresult.title"), text);
	}

	/**
	 * For mode 0 the command carries the autoprint_on label, and for any other value the
	 * autoprint_off label. Each call creates a new Command object.
	 */
	private void buildAutoPrintCommand(){
		if (SettingManager.getAutoPrintMode() == 0)
			cmd_auto_print = new Command(LocalizationSupport.getMessage("command.autoprint_on"),
					Command.ITEM, 1);
		else
			cmd_auto_print = new Command(LocalizationSupport.getMessage("command.autoprint_off"),
					Command.ITEM, 1);
	}
	
	private void prepareLayout() {
		// The old auto-print command must be removed before buildAutoPrintCommand replaces the
		// field, or the previous object would stay on the form beside the new one. cmd_sms is not
		// removed, because adding a command that is already present has no effect.
		this.removeCommand(cmd_back);
		this.removeCommand(cmd_print);
		this.removeCommand(cmd_auto_print);
		// Items are cleared and re-appended so that repeated calls keep exactly one phone field
		// and one text item.
		this.deleteAll();

		buildAutoPrintCommand();
		this.addCommand(cmd_back);
		this.addCommand(cmd_print);
		this.addCommand(cmd_auto_print);
		this.addCommand(cmd_sms);

		this.append(txtPhone);		
		this.append(si);
	}

	public void init() {
		prepareLayout();		
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c != null) {
			if (c == cmd_back) {
				display.setCurrent(parent);
			} else if (c == cmd_print) {				
				CommonHelper.print(text, true, useDefaultFont, display, parent);
			}else if(c == cmd_auto_print){
				// Mode 0 becomes 1 and any other value becomes 0. The layout is then rebuilt to
				// swap the command label.
				if (SettingManager.getAutoPrintMode() == 0)
					SettingManager.setAutoPrintMode(1);
				else
					SettingManager.setAutoPrintMode(0);
				
				CommonHelper.displayAlert(display,
						LocalizationSupport.getMessage("autoprint.message.success"),
						AlertType.INFO, this);
				
				prepareLayout();
			}else if (c == cmd_sms || c == cmd_ok) {
				if(txtPhone.getString().length() > 0){					
					sms(txtPhone.getString(), text);
				}else{
					CommonHelper.displayAlert( display, 
							LocalizationSupport.getMessage("receipt.sms.invalidNumber"), 
							AlertType.ERROR, this);
				}
			}
		}
	}

	public void sms(String phoneNumber, String content) {
		// init copies the arguments into the thread, starts it and returns at once.
		new Thread() {
			
			// This field shadows the form's parent. sms passes the form itself, so the alerts and
			// error handling after sending receive this form, not the screen that opened it.
			Displayable parent;
			String phoneNumber;
			String content;

			public Thread init(Displayable _parent, String phoneNumber, String content) {
				this.parent = _parent;
				this.content = content;
				this.phoneNumber = phoneNumber;
				start();
				return this;
			}

			public void run() {
				try {
					CommonHelper.displayLoading(display);

					CommonHelper.startLoadingAnimation();
					ReturnResult result = FDManager.sms(phoneNumber, content);
					CommonHelper.stopLoadingAnimation();

					if (result != null && result.isSuccess()) {						
						CommonHelper.displayAlert(
								display, 
								LocalizationSupport.getMessage("receipt.sms.success"), 
								AlertType.INFO, 
								this.parent);
						txtPhone.setString("");
					} else {
						if (result != null) {
							CommonHelper.handleError(midlet, display, parent, result);
						} else {
							CommonHelper.displayUnknowErrorAlert(display, parent);
						}
					}

				} catch (Exception ex) {
					// The animation is stopped here too, because the exception may come after it
					// was started and before the normal stop.
					CommonHelper.stopLoadingAnimation();
					CommonHelper.displayAlert(display, ex.toString(), AlertType.ERROR, this.parent);
				}
			}

		}.init(this, phoneNumber, content);
	}
	
}
