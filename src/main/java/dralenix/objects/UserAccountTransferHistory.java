/*
 * One transfer history entry: the user, game and action, the amount added, the balance, the
 * remarks and the creation date.
 */
package dralenix.objects;

public class UserAccountTransferHistory {
	public String UserId = "";
	public String GameId = "";
	public String ActionType = "";
	public double AddedBalance = 0;
	public double Balance = 0;
	public String Remarks = "";
	public String CreationDate = "";
}
