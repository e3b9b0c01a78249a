/*
 * Offers a two-entry menu: bet statistics and profile info. Choosing an entry opens that form with
 * this menu as its parent, and Back returns to the menu's own parent.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ProfileMenuForm extends ListForm{
	
	public ProfileMenuForm(MIDlet midlet, Display display,
			Displayable parent) {
		Vector listItems = new Vector();
		
 		// The 7 and 8 given here are the type codes that commandAction switches on.
 		listItems.addElement(new ListItem(0, 7, "mainfunc.betstatistic","/bet_statistic.png"));
 		
 		listItems.addElement(new ListItem(0, 8, "mainfunc.profileinfo","/bet_statistic.png"));
		super.init(midlet, display, parent, LocalizationSupport
				.getMessage("mainfunc.others"), listItems, false, true,
				false,"");
		
	}
	public void init() {

		display.setCurrent(this);
	}
	public void commandAction(Command c, Displayable d) {		
		if(c==cmd_back)
			display.setCurrent(parent);	
		else{
			// The selected index maps straight to listItems because this menu's list is built from
			// exactly these two items.
			int index =  getSelectedIndex();
			ListItem item = (ListItem)listItems.elementAt(index);
			
			switch(item.type)
			{
				case 7:
					BetStatisticForm betStatForm =new BetStatisticForm(
							midlet, display, this);
					betStatForm.init();
					break;
				case 8:
					ProfileForm profileForm =new ProfileForm(
							midlet, display, this);
					profileForm.init();
					// ProfileForm.init shows nothing, so performSearch is what brings up the
					// loading screen and then the profile text or an error.
					profileForm.performSearch();
					break;
			}
		}
	}

}
