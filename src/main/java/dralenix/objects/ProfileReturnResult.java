/*
 * A ReturnResult that adds the account's credit, its balances, the outstanding amount and an OK
 * flag.
 */
package dralenix.objects;

public class ProfileReturnResult extends ReturnResult {
	public boolean IsOK = false;
	public double Credit = 0;
	public double CreditBalance = 0;
	public double AccountBalance = 0;
	public double Outstanding = 0;
}
