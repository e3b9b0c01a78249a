package dralenix.forms;

/**
 * What a screen that picks something tells the screen that opened it.
 */
public interface INavigationListener {
	public void backActivated();

	public void selected();

	public void notifyAllEvents();
}
