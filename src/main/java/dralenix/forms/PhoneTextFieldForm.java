/*
 * Shows a form with a single phone-number text field of up to 30 characters and OK and Back
 * commands. init makes it the current screen. Back returns to the parent without telling the
 * caller. OK also returns to the parent, then calls nav.selected() so the caller can read the
 * number through getText.
 */
package dralenix.forms;

import dralenix.res.LocalizationSupport;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class PhoneTextFieldForm extends Form implements CommandListener {
	private Command cmd_back;
	private Command cmd_ok;
	private Display display;
	private Displayable parent;	
	private MIDlet midlet;	
	NavigationListener nav = null;
	TextField txtPhone;

	public PhoneTextFieldForm(MIDlet midlet,
			Display display,Displayable _parent, NavigationListener nav) {
		super("");
		this.midlet = midlet;
		this.display = display;
		parent = _parent;
		this.nav = nav;
		
		txtPhone = new TextField(LocalizationSupport
				.getMessage("checkreceipt.phonenumber"),"", 30, TextField.PHONENUMBER);
        append(txtPhone);
        
        cmd_ok = new Command(LocalizationSupport.getMessage("command.ok"), Command.OK, 0);
        cmd_back = new Command(LocalizationSupport.getMessage("command.back"),Command.BACK, 0);
        addCommand(cmd_ok);
        addCommand(cmd_back);
        setCommandListener(this);
	}
	
	public void setText(String text){
		txtPhone.setString(text);
	}
	/**
	 * insert at position 0 puts the text before whatever the field already holds instead of
	 * replacing it, unlike setText.
	 */
	public void initText(String text){
		
		txtPhone.insert(text, 0);
		
	}
	public String getText(){
		return txtPhone.getString();
	}

	public void init() {
		display.setCurrent(this);
	}	
	public void commandAction(Command c, Displayable d) {
		if (c != null) {
			if (c == cmd_back)
				display.setCurrent(parent);
			else if (c == cmd_ok) {				
				// The parent is made current before nav.selected() runs, so the listener can
				// switch screens again. nav is called without a null check, so a form built with a
				// null listener must not receive OK.
				display.setCurrent(parent);
				nav.selected();
			}			
		}
	}
	
}
