package dralenix.forms;

/**
 * Abstract INavigationListener base; notifyAllEvents calls backActivated, then selected.
 */
public abstract class NavigationListener implements INavigationListener{
	public abstract void backActivated();
	public abstract void selected();
	public void notifyAllEvents()
	{
		backActivated();
		selected();
	}

}
