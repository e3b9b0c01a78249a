package dralenix.forms;

import javax.microedition.lcdui.Font;

public class AdvColoredStringItem extends ColoredStringItem {
	public int scrollY = 0;

	public AdvColoredStringItem(Font f, int fcolor, int width, KeyListener keyListener) {
		super(f, fcolor, width, keyListener);
	}

	public void Scroll(int direction) {
	}

	public void resetScroll() {
	}
}
