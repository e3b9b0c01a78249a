/*
 * A small stand-in for jMobileCore's ScreenCanvas (com.jmobilecore.ui.core.ScreenCanvas), written
 * from the calls BetFormL3 makes: a Canvas showing a title label over a list of one-line
 * KeypadTextArea rows, one of them focused.
 */
package com.jmobilecore.ui.core;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends Canvas {
	protected Label screenTitle;
	/** Index of the focused row in the order the rows were added. */
	protected int focusedIndex = 0;
	private Vector rows = new Vector();
	/** Index of the first row shown under the title. */
	private int topIndex = 0;
	private Font font = Font.getDefaultFont();

	public ScreenCanvas() {
	}

	public void add(KeypadTextArea row) {
		rows.addElement(row);
		repaint();
	}

	public void removeAll() {
		rows.removeAllElements();
		topIndex = 0;
		repaint();
	}

	public void scrollTop() {
		topIndex = 0;
		repaint();
	}

	private int titleHeight() {
		return screenTitle == null ? 0 : font.getHeight() + 4;
	}

	private int rowHeight() {
		return font.getHeight() + 2;
	}

	/** Moves topIndex so that the focused row lies inside the visible rows. */
	private void scrollToFocus() {
		int visible = (getHeight() - titleHeight()) / rowHeight();
		if (visible < 1) {
			visible = 1;
		}
		if (focusedIndex < topIndex) {
			topIndex = focusedIndex;
		} else if (focusedIndex >= topIndex + visible) {
			topIndex = focusedIndex - visible + 1;
		}
		if (topIndex < 0) {
			topIndex = 0;
		}
	}

	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		int y = 0;
		if (screenTitle != null) {
			int th = titleHeight();
			g.setColor(screenTitle.background);
			g.fillRect(0, 0, w, th);
			g.setColor(screenTitle.foreground);
			String t = screenTitle.text == null ? "" : screenTitle.text;
			if (screenTitle.alignment == Graphics.HCENTER) {
				g.drawString(t, w / 2, 2, Graphics.TOP | Graphics.HCENTER);
			} else if (screenTitle.alignment == Graphics.RIGHT) {
				g.drawString(t, w - 2, 2, Graphics.TOP | Graphics.RIGHT);
			} else {
				g.drawString(t, 2, 2, Graphics.TOP | Graphics.LEFT);
			}
			y = th;
		}
		scrollToFocus();
		int rh = rowHeight();
		for (int i = topIndex; i < rows.size() && y < h; i++) {
			KeypadTextArea row = (KeypadTextArea) rows.elementAt(i);
			String text = row.getText();
			int x = 2;
			if (i == focusedIndex && row.isFocused) {
				g.setColor(0xCCE0FF);
				g.fillRect(0, y, w, rh);
				// a long line is shifted left so its end and the caret stay visible
				int tw = font.stringWidth(text);
				if (x + tw + 3 > w) {
					x = w - tw - 3;
				}
				g.setColor(0x000000);
				g.drawLine(x + tw + 1, y + 1, x + tw + 1, y + rh - 2);
			}
			g.setColor(row.editable ? 0x000000 : 0x808080);
			g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xE0E0E0);
			g.drawLine(0, y + rh - 1, w, y + rh - 1);
			y += rh;
		}
	}

	/**
	 * Printable keys and the clear key go to the focused row when it is editable (checked first,
	 * because some phones also map the digit keys 2 and 8 to UP and DOWN); otherwise UP and DOWN
	 * move the focus to the previous or next row.
	 */
	protected void keyPressed(int keyCode) {
		if (focusedIndex < 0 || focusedIndex >= rows.size()) {
			return;
		}
		KeypadTextArea focused = (KeypadTextArea) rows.elementAt(focusedIndex);
		if ((keyCode >= 32 && keyCode <= 126) || keyCode == KeypadTextArea.KEY_CLEAR) {
			if (focused.editable) {
				focused.keyPressed(keyCode);
			}
		} else {
			int action = getGameAction(keyCode);
			int next = focusedIndex;
			if (action == UP && focusedIndex > 0) {
				next = focusedIndex - 1;
			} else if (action == DOWN && focusedIndex < rows.size() - 1) {
				next = focusedIndex + 1;
			} else if (action != UP && action != DOWN && focused.editable) {
				focused.keyPressed(keyCode);
			}
			if (next != focusedIndex) {
				focused.releaseFocus();
				((KeypadTextArea) rows.elementAt(next)).requestFocus();
				focusedIndex = next;
				scrollToFocus();
			}
		}
		repaint();
	}
}
