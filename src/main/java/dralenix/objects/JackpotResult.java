/*
 * The jackpot's amount, shares, amount per share, percent, prize and number.
 */
package dralenix.objects;

public class JackpotResult {
	public double JackpotAmount = 0;
	public int JackpotShare = 0;
	public double JackpotPerShare = 0;
	public int JackpotPercent = 0;
	public int Prize = 0;
	public String Number = "";
}
