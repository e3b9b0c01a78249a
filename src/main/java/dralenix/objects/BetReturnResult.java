/*
 * The answer to a bet: the ticket's fields, on top of ReturnResult's status and message.
 */
package dralenix.objects;

public class BetReturnResult extends ReturnResult {
	public String id = "";
	public int pageno = 0;
	public String output = "";
	public String input = "";
	public String playerId = "";
	public String curr = "";
	public boolean PhoneToSendSMS = true;
}
