/*
 * A ReturnResult that adds a list of transfer history entries, null until set.
 */
package dralenix.objects;

import java.util.Vector;

public class GetAccountTransferHistoryResult extends ReturnResult {
	/** UserAccountTransferHistory elements */
	public Vector History = null;
}
