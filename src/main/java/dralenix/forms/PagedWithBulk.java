package dralenix.forms;

import dralenix.common.FDManager;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.SearchReceiptReturnResult;

/**
 * Every match in one text. The server answers one receipt a page, so init asks for each page
 * after the first and adds its receipts to result.Receipts; the text is then the whole list.
 */
public abstract class PagedWithBulk extends Paged {
	SearchReceiptReturnResult result;

	/**
	 * Runs on the caller's thread. A page that fails throws, so no partial list is shown.
	 */
	public PagedWithBulk init(SearchReceiptReturnResult result, String playerId, String currency,
			String betDate, String drawDate, String betNumber, int status, int pageNo, int maxRecords) {
		this.result = result;
		for (int p = pageNo + 1; p <= result.total; p++) {
			SearchReceiptReturnResult page = FDManager.searchReceipts(playerId, currency, betDate,
					drawDate, p, betNumber, status, 0, maxRecords, "", "ASC");
			if (!page.isSuccess()) {
				throw new RuntimeException(page.exception != null ? page.exception.toString()
						: ReturnCodes.getStatusMessage(page.status));
			}
			for (int i = 0; i < page.Receipts.size(); i++) {
				result.Receipts.addElement(page.Receipts.elementAt(i));
			}
		}
		return this;
	}

	/**
	 * The receipts' texts one after another, a blank line between two.
	 */
	public static String getReceiptsText(SearchReceiptReturnResult result) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.Receipts.size(); i++) {
			if (i > 0) {
				sb.append("\n\n");
			}
			sb.append(((ReceiptInfo) result.Receipts.elementAt(i)).output);
		}
		return sb.toString();
	}

	public boolean hasNext() {
		return false;
	}

	public boolean hasPrev() {
		return false;
	}

	public boolean next() {
		return false;
	}

	public boolean prev() {
		return false;
	}

	public String getCurrentPageContent() {
		return getReceiptsText(result);
	}

	public int getTotalPage() {
		return 1;
	}

	public int getCurrentPage() {
		return 1;
	}

	/**
	 * All receipts are on the one page, so there is no single current one.
	 */
	public Object getCurrentObject() {
		return null;
	}
}
