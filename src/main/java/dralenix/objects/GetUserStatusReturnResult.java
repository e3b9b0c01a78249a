/*
 * A ReturnResult that adds a user id and a status number.
 */
package dralenix.objects;

public class GetUserStatusReturnResult extends ReturnResult {
	public String UserId = "";
	/** 0 active, 1 suspended, 2 blocked */
	public int UserStatus = 0;
}
