/*
 * A small stand-in for jMobileCore's KeypadTextArea (com.jmobilecore.ui.core.KeypadTextArea),
 * written from the calls BetFormL3 makes: one line of text typed from the keypad, shown as a row
 * of ScreenCanvas.
 */
package com.jmobilecore.ui.core;

public class KeypadTextArea {
	/** Key code of the clear (backspace) key; it deletes the last character. */
	static final int KEY_CLEAR = -8;

	public boolean isFocused = false;
	public boolean editable = true;
	private int maxLength;
	private String text = "";

	public KeypadTextArea(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A printable key code (32..126, e.g. KEY_NUM0..KEY_NUM9, '*', '#') appends its character
	 * while the text is shorter than maxLength; KEY_CLEAR deletes the last character.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode == KEY_CLEAR) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else if (keyCode >= 32 && keyCode <= 126 && text.length() < maxLength) {
			text = text + (char) keyCode;
		}
	}

	public void requestFocus() {
		isFocused = true;
	}

	public void releaseFocus() {
		isFocused = false;
	}
}
