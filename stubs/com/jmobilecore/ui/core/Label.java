/*
 * A small stand-in for jMobileCore's Label (com.jmobilecore.ui.core.Label), written from the calls
 * BetFormL3 makes: a one-line title with its own colours, painted by ScreenCanvas.
 */
package com.jmobilecore.ui.core;

import javax.microedition.lcdui.Graphics;

public class Label {
	/** Graphics.HCENTER centres the text, Graphics.RIGHT right-aligns it, anything else is left. */
	public int alignment = Graphics.HCENTER;
	public int background = 0xFFFFFF;
	public int foreground = 0x000000;
	/** Read by ScreenCanvas when it paints the label. */
	String text;

	private Label(String text) {
		this.text = text;
	}

	public static Label createTitleLabel(String text) {
		return new Label(text);
	}

	public void setText(String text) {
		this.text = text;
	}
}
