/*
 * Custom form item that draws word-wrapped text in one colour on a near-white background and
 * forwards key releases to an optional listener. setText hands the text to a WordWrapper, and the
 * height it returns becomes the item's height, with a floor of ten pixels. The width reported to
 * the layout is always the screen width.
 */
package dralenix.forms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ColoredStringItem extends CustomItem {
	Font font = null;
	public String Text;
	KeyListener keyListener;

	WordWrapper wordWapper;

	int height = 0;
	int minheight = 10;
	int screenheight = 100;
	int screenwidth = 100;
	int textHeight = 0;
	int width = 0;

	public ColoredStringItem(Font f, int fcolor, int width,
			KeyListener keyListener) {

		super("");

		// throwaway canvas, only used to query the screen size
		Canvas dummy = new Canvas() {
			public void paint(Graphics g) {
			}
		};
		screenwidth = dummy.getWidth();
		screenheight = dummy.getHeight();
		this.width = width;
		dummy = null;

		font = f;
		this.keyListener = keyListener;

		height = screenheight;

		wordWapper = new WordWrapper(font,

		screenwidth,

		fcolor);

	}

	public void setText(String label) {
		Text = label;
		wordWapper.setWidth(width);
		// The wrapper is built with the screen width and switched here to the width given to the
		// constructor, so wrapping follows that width. The height it returns replaces the
		// screen-height default.
		height = wordWapper.setText(Text);
		setPreferredSize(width, height);
	}

	public void setFontColor(int c) {
		wordWapper.setFontColor(c);
	}

	protected int getMinContentHeight() {
		return (height < minheight ? minheight : height);
	}

	protected int getMinContentWidth() {
		return screenwidth;
	}

	protected int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}

	protected int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}

	protected void paint(Graphics g, int width, int height) {

		g.setColor(0x00FEFEFE);
		g.fillRect(0, 0, width, height);

		wordWapper.draw(g, 0, 0, Graphics.LEFT);
	}

	protected void keyReleased(int c) {
		super.keyReleased(c);
		if (keyListener != null) {
			keyListener.keyPress(this, c);
		}
	}

}
