/*
 * Builds the "others" menu with six entries and opens a sub-form for the selected one. The list is
 * built in the constructor, init shows it, and commandAction switches on the entry's type code,
 * passing this form as parent so each sub-form can come back here.
 */
package dralenix.forms;

import dralenix.common.CommonHelper;
import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class OtherForm extends ListForm {

	public OtherForm(MIDlet midlet, Display display,Displayable parent){
		Vector listItems = new Vector();
		// Codes 1, 0, 4, 5, 98 and 6 are the values commandAction matches against item.type.
		listItems.addElement(new ListItem(1,1,"otherfunc.printersetup","/tools.png"));
		listItems.addElement(new ListItem(0,0,"systemsettings.title","/tools.png"));
		listItems.addElement(new ListItem(4,4,"otherfunc.changeuserstatus","/tools.png"));
		listItems.addElement(new ListItem(5,5,"otherfunc.changepassword","/tools.png"));
		listItems.addElement(new ListItem(0,98,"command.systemupdate","/others.png"));
		listItems.addElement(new ListItem(6,6,"otherfunc.about","/about.png"));
		// The caller's parent is passed on so the back command can return to it.
		super.init(midlet, display, parent, LocalizationSupport.getMessage("mainfunc.others"),listItems,false,true,false,"");
	}
	
public void init()
{
	display.setCurrent(this);
}

public void commandAction(Command c, Displayable d) {
	// Back returns to whatever screen opened this menu.
	if(c==this.cmd_back)
		display.setCurrent(parent);
	else
	{
		int index = this.getSelectedIndex();
	  	ListItem item = (ListItem)listItems.elementAt(index);
	  	
	  	// Codes without a case fall through the switch, leaving the current screen unchanged.
	  	switch(item .type)
	  	{
	  	case 6:
	  		AboutForm aboutform = new AboutForm(midlet, display, this);
    		aboutform.init();
	  		break;
	  	case 2:
	  		BetCustomizationForm bcform = new BetCustomizationForm(midlet, display, this);
    		bcform.init();
	  		break;
	  	case 5:
	  		ChangePasswordForm cpform = new ChangePasswordForm(midlet, display, this);
    		cpform.init();
	  		break;
	  	case 98:
	  		// System update runs with this form as the return screen.
	  		CommonHelper.systemUpdate(midlet, display,this); 
	  		break;
	  	case 1:
	  		BluetoothPrinterStatusForm bform = new BluetoothPrinterStatusForm(this.midlet, this.display, this);
    		bform.init();
	  		break;
	  	case 4:
	  		StatusUpdateForm suf = new StatusUpdateForm(midlet, display, this);
    		suf.init();
	  		break;
	  	case 0:
	  		SystemSettingForm ssf = new SystemSettingForm(midlet, display, this);
    		ssf.init();
	  		break;
	  	case 3:
	  		AccountTransferForm atf = new AccountTransferForm(midlet, display, this);
    		atf.init();
	  		break;
	  	}
	}
}
}
