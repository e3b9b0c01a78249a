/*
 * A ReturnResult that carries a user's bet format settings: the multiply flag, the box format, the
 * selected draw type and bet sequence formats, and the lists to choose them from, which are null
 * until set.
 */
package dralenix.objects;

import java.util.Vector;

public class MobileEditUserReturnResult extends ReturnResult {
	public String UserId = "";
	public boolean BetMethodIsMultiply = false;
	public String FormatBox = "";
	public String SelectedFormatDrawType = "";
	public String SelectedFormatBetSequence = "";
	public Vector FormatDrawTypeList = null;
	public Vector FormatBetSequenceList = null;
}
