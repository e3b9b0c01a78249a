package dralenix.forms;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WordWrapper {
	public WordWrapper(Font font, int width, int color) {
	}

	public void setWidth(int width) {
	}

	public int setText(String text) {
		return 0;
	}

	public void setFontColor(int color) {
	}

	public void draw(Graphics g, int x, int y, int anchor) {
	}
}
