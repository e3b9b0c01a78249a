/*
 * Routes key codes from a PhoneTextField to an AdvColoredStringItem. Codes -1 and -2 scroll the
 * item, while -3 and -4 reset its scroll. Focus then goes to the phone field when scrollY is 0 and
 * to the item otherwise. Init must run before keyPress.
 */
package dralenix.forms;

import javax.microedition.lcdui.Display;

public class PhoneTextViewCoordinator implements KeyListener {
	private PhoneTextField txtPhone =null;
	AdvColoredStringItem item = null;
	Display display = null;
	public PhoneTextViewCoordinator(Display display){
		this.display = display;
		
	}
	public void Init(PhoneTextField txtPhone, AdvColoredStringItem item){
		
		this.txtPhone = txtPhone;
		this.item = item;
	}
	public void keyPress(Object sender, int c){
		if(c == -1){
			item.Scroll(1);
        }else if(c==-2){
        	item.Scroll(2);	
        }else if (c==-4 || c ==-3){
        	item.scrollY = 0;
        	item.resetScroll();
        }
		// This check runs after every key, including codes that change nothing.
		if (item.scrollY == 0){
			display.setCurrentItem(txtPhone);
    	}else
    		display.setCurrentItem(item);
	}
}
