/*
 * Shows a two-entry menu built on ListForm. One entry opens WinLossDetailReportForm and the other
 * opens StrikeForm, and each gets this menu as its parent. Each entry carries a type value (4 or
 * 5) that commandAction matches against the selected item.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ReportsForm extends ListForm {

    public ReportsForm(MIDlet midlet, Display display, Displayable parent) {
        Vector listItems = new Vector();
        // The 4 and 5 given here are the item.type values that commandAction switches on.
        listItems.addElement(new ListItem(0, 4, "mainfunc.reports", "/reports.png"));
        listItems.addElement(new ListItem(0, 5, "mainfunc.strike", "/star.png"));
        this.init(midlet, display, parent, LocalizationSupport.getMessage("mainfunc.others"), listItems, false, true, false, "");
    }

    /**
     * Only makes the menu current, since the constructor has already set it up through
     * ListForm.init.
     */
    public void init() {
        display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cmd_back) {
            display.setCurrent(parent);
        } else {
            // Forward to other forms
            int index = getSelectedIndex();
            ListItem item = (ListItem) listItems.elementAt(index);
            switch (item.type) {
                case 4:
                    WinLossDetailReportForm reportForm = new WinLossDetailReportForm(midlet, display, this);
                    reportForm.init();
                    break;
                case 5:
                {
                    StrikeForm strikeForm = new StrikeForm(midlet, display, this);
                    strikeForm.init();
                }
                break;
            }
        }
    }
}
