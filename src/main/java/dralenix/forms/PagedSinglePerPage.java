package dralenix.forms;

import dralenix.common.FDManager;
import dralenix.common.SettingManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

/**
 * One receipt a page. Every move asks FDManager.searchReceipts again for that page with the
 * criteria of the first search, and the page shown is saved as the last page number.
 */
public abstract class PagedSinglePerPage extends Paged {
	String playerId;
	String currency;
	String betDate;
	String drawDate;
	String betNumber;
	int status;
	int currentPage;
	int total;
	ReceiptInfo current;

	public PagedSinglePerPage init(SearchReceiptReturnResult result, String playerId, String currency,
			String betDate, String drawDate, String betNumber, int status, int pageNo) {
		this.playerId = playerId;
		this.currency = currency;
		this.betDate = betDate;
		this.drawDate = drawDate;
		this.betNumber = betNumber;
		this.status = status;
		setPage(result, pageNo);
		return this;
	}

	/**
	 * Only a page that holds a receipt is saved as the last page.
	 */
	private void setPage(SearchReceiptReturnResult result, int pageNo) {
		currentPage = pageNo;
		total = result.total;
		current = null;
		if (result.Receipts != null && result.Receipts.size() > 0) {
			current = (ReceiptInfo) result.Receipts.elementAt(0);
			SettingManager.setLastPageNo(pageNo);
		}
	}

	/**
	 * Runs on the caller's thread. A failed search leaves the current page as it was.
	 */
	private boolean load(int pageNo) {
		SearchReceiptReturnResult result = FDManager.searchReceipts(playerId, currency, betDate,
				drawDate, pageNo, betNumber, status, 0, 1, "", "ASC");
		if (!result.isSuccess()) {
			return false;
		}
		setPage(result, pageNo);
		return true;
	}

	public boolean hasNext() {
		return currentPage < total;
	}

	/**
	 * A page number past the end steps back to the last page.
	 */
	public boolean hasPrev() {
		return currentPage > 1 && total > 0;
	}

	public boolean next() {
		return hasNext() && load(currentPage + 1);
	}

	public boolean prev() {
		return hasPrev() && load(Math.min(currentPage - 1, total));
	}

	public String getCurrentPageContent() {
		return current == null ? "" : current.output;
	}

	public int getTotalPage() {
		return total;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public Object getCurrentObject() {
		return current;
	}
}
