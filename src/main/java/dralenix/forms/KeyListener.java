package dralenix.forms;

/**
 * Receives the key codes that an item hands on.
 */
public interface KeyListener {
	public void keyPress(Object sender, int key);
}
