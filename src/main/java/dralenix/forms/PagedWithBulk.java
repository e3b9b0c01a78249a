package dralenix.forms;

import dralenix.objects.SearchReceiptReturnResult;

public abstract class PagedWithBulk extends Paged {
	public PagedWithBulk init(SearchReceiptReturnResult result, String playerId, String currency,
			String betDate, String drawDate, String betNumber, int status, int pageNo, int maxRecords) {
		return this;
	}
	public static String getReceiptsText(SearchReceiptReturnResult result) {
		return "";
	}
	public boolean hasNext() { return false; }
	public boolean hasPrev() { return false; }
	public boolean next() { return false; }
	public boolean prev() { return false; }
	public String getCurrentPageContent() { return ""; }
	public int getTotalPage() { return 0; }
	public int getCurrentPage() { return 0; }
	public Object getCurrentObject() { return null; }
}
