package dralenix.forms;

/**
 * A bet screen that a receipt can bring back filled with the receipt's bet.
 */
public interface BetFormInterface {
	public void initRebet(String betString, String playerName);
}
