package dralenix.forms;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A ColoredStringItem that keeps below the screen height less two lines (room for a field above
 * it) and scrolls its text inside that height, a line a step, on a device that hands key releases
 * to items. Elsewhere (MicroEmulator gives items no keys) it takes the whole text's height and
 * the form scrolls it. scrollY is how far the text is scrolled down, 0 at its top.
 */
public class AdvColoredStringItem extends ColoredStringItem {
	public int scrollY = 0;
	int viewHeight;

	public AdvColoredStringItem(Font f, int fcolor, int width, KeyListener keyListener) {
		super(f, fcolor, width, keyListener);
		viewHeight = screenheight - 2 * font.getHeight();
	}

	public void setText(String label) {
		Text = label;
		wordWapper.setWidth(width);
		textHeight = wordWapper.setText(Text);
		height = textHeight;
		if ((getInteractionModes() & KEY_RELEASE) != 0 && height > viewHeight) {
			height = viewHeight;
		}
		scrollY = 0;
		setPreferredSize(width, height);
	}

	/**
	 * 1 scrolls up, 2 down, no further than the first or the last line.
	 */
	public void Scroll(int direction) {
		int step = font.getHeight();
		if (direction == 1) {
			scrollY = scrollY > step ? scrollY - step : 0;
		} else if (direction == 2 && textHeight > height) {
			scrollY = scrollY + step < textHeight - height ? scrollY + step : textHeight - height;
		}
		repaint();
	}

	public void resetScroll() {
		scrollY = 0;
		repaint();
	}

	protected void paint(Graphics g, int width, int height) {
		g.setColor(0x00FEFEFE);
		g.fillRect(0, 0, width, height);
		wordWapper.draw(g, 0, -scrollY, Graphics.LEFT);
	}
}
