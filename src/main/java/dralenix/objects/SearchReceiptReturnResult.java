/*
 * A ReturnResult that adds the receipts found and an int total.
 */
package dralenix.objects;

import java.util.Vector;

public class SearchReceiptReturnResult extends ReturnResult {
	/** ReceiptInfo elements */
	public Vector Receipts = null;
	public int total = 0;
}
