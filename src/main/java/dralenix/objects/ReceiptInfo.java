package dralenix.objects;

/**
 * One ticket. status is 1 for a pending ticket that may be voided, 2 for any other ticket and -1
 * for a bet that failed, whose output then holds the error message.
 */
public class ReceiptInfo {
	public String id = "";
	public String playerId = "";
	public String input = "";
	public String output = "";
	public String ref = "";
	public String curr = "";
	public int pageno = 0;
	public int status = 0;
	public boolean usePhoneSMS = true;

	public ReceiptInfo() {
	}

	public ReceiptInfo(String id, String playerId, String input, String output,
			String ref, String curr, int pageno, int status) {
		this.id = id;
		this.playerId = playerId;
		this.input = input;
		this.output = output;
		this.ref = ref;
		this.curr = curr;
		this.pageno = pageno;
		this.status = status;
	}
}
