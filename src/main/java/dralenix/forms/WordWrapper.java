package dralenix.forms;

import dralenix.common.CommonHelper;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Breaks a text into lines that fit a width and draws them one under the other. A line breaks at
 * each line feed and at the last space that fits; a word wider than the width (or text with no
 * spaces, such as Chinese) breaks between characters.
 */
public class WordWrapper {
	private Font font;
	private int width;
	private int color;
	private Vector lines = new Vector();

	public WordWrapper(Font font, int width, int color) {
		this.font = font;
		this.width = width;
		this.color = color;
	}

	/**
	 * Takes effect at the next setText.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Wraps the text and returns the height of its lines.
	 */
	public int setText(String text) {
		lines.removeAllElements();
		if (text == null) {
			text = "";
		}
		String[] paras = CommonHelper.Split(text, "\n");
		for (int i = 0; i < paras.length; i++) {
			wrap(paras[i]);
		}
		return lines.size() * font.getHeight();
	}

	private void wrap(String para) {
		int start = 0;
		int lastSpace = -1;
		int i = 0;
		while (i < para.length()) {
			if (para.charAt(i) == ' ') {
				lastSpace = i;
			}
			// At least one character stays on a line, however narrow the width.
			if (i > start && font.substringWidth(para, start, i - start + 1) > width) {
				if (lastSpace > start) {
					lines.addElement(para.substring(start, lastSpace));
					start = lastSpace + 1;
				} else {
					lines.addElement(para.substring(start, i));
					start = i;
				}
				lastSpace = -1;
				i = start;
			} else {
				i++;
			}
		}
		lines.addElement(para.substring(start));
	}

	public void setFontColor(int color) {
		this.color = color;
	}

	/**
	 * Draws the lines from y down; anchor gives the horizontal alignment at x.
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(color);
		int h = font.getHeight();
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x, y + i * h, anchor | Graphics.TOP);
		}
	}
}
