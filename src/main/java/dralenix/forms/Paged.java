/*
 * Abstract contract for paging: move checks and moves, page counts, and current page text and
 * object.
 */
package dralenix.forms;

public abstract class Paged {
	public abstract boolean hasNext();
    public abstract boolean hasPrev();
    public abstract boolean next();
    public abstract boolean prev();
    public abstract String getCurrentPageContent();
    public abstract int getTotalPage();
    public abstract int getCurrentPage();
    public abstract Object getCurrentObject();
}
