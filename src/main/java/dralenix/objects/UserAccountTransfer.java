/*
 * One downline's transfer figures: the user type, outstanding, balance and pending transfer
 * amount.
 */
package dralenix.objects;

public class UserAccountTransfer {
	public String UserId = "";
	public int UserType = 0;
	public double Outstanding = 0;
	public double Balance = 0;
	public double PendingProcessingTransfer = 0;
}
