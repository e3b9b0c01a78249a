/*
 * Base for menus on an implicit List: a subclass calls init once with its commands, title and
 * optional ticker, then fills or refills entries through initItems and handles commands in its own
 * commandAction.
 */
package dralenix.forms;

import dralenix.objects.ListItem;
import dralenix.res.LocalizationSupport;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * A menu: one ListItem per entry, in the order of listItems, so getSelectedIndex() indexes
 * listItems. Selecting an entry reaches commandAction with List.SELECT_COMMAND.
 */
public abstract class ListForm extends List implements CommandListener {
	protected MIDlet midlet;
	protected Display display;
	protected Displayable parent;
	protected Vector listItems = new Vector();
	protected Command cmd_back;
	protected Command cmd_exit;
	private boolean showIcons = false;

	public ListForm() {
		super("", List.IMPLICIT);
	}

	public void init(MIDlet midlet, Display display, Displayable parent, String title, Vector items,
			boolean showExit, boolean showBack, boolean showIcons, String ticker) {
		this.midlet = midlet;
		this.display = display;
		this.parent = parent;
		this.showIcons = showIcons;
		setTitle(title);
		if (showExit) {
			// Exit and back are made only when asked for, so cmd_exit or cmd_back otherwise stays
			// null and a subclass comparing a command to it never matches.
			cmd_exit = new Command(LocalizationSupport.getMessage("command.exit"), Command.EXIT, 1);
			addCommand(cmd_exit);
		}
		if (showBack) {
			cmd_back = new Command(LocalizationSupport.getMessage("command.back"), Command.BACK, 0);
			addCommand(cmd_back);
		}
		if (ticker != null && ticker.length() > 0) {
			setTicker(new Ticker(ticker));
		}
		// With null items the list starts empty and initItems can fill it later, as
		// ReceiptListForm does.
		if (items != null) {
			initItems(items);
		}
		setCommandListener(this);
	}

	/**
	 * An entry made with a key shows its localized text, followed by " - " and its suffix when it
	 * has one.
	 */
	public void initItems(Vector items) {
		listItems = items;
		// The old entries go first so that each list index keeps matching the same position in
		// listItems.
		deleteAll();
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.elementAt(i);
			String text = item.text;
			// A ready text wins over the key, and the suffix is then not added.
			if (text == null) {
				text = LocalizationSupport.getMessage(item.key);
				if (item.suffix != null) {
					text = text + " - " + item.suffix;
				}
			}
			Image icon = null;
			if (showIcons && item.icon != null) {
				try {
					icon = Image.createImage(item.icon);
				} catch (Exception ex) {
					// An icon that cannot be loaded leaves the entry without one instead of
					// failing the whole list.
					icon = null;
				}
			}
			append(text, icon);
		}
	}
}
