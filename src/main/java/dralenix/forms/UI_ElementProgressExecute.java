/*
 * Each Executor subclass puts a screen's work in execute. init stores the two screens for execute
 * to use and starts a new thread whose run calls execute.
 */
package dralenix.forms;

import javax.microedition.lcdui.Displayable;

/**
 * Runs a screen's work off the UI thread.
 */
public class UI_ElementProgressExecute {
	public static abstract class Executor implements Runnable {
		protected Displayable parent;
		protected Displayable form;

		public abstract void execute();

		public void init(Displayable parent, Displayable form) {
			this.parent = parent;
			this.form = form;
			new Thread(this).start();
		}

		public void run() {
			execute();
		}
	}
}
