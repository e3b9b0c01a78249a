/*
 * A ReturnResult that adds the downlines' transfer data, null until set.
 */
package dralenix.objects;

import java.util.Vector;

public class GetDownlineDataForTransferResult extends ReturnResult {
	/** UserAccountTransfer elements */
	public Vector UserAccountTransfers = null;
}
