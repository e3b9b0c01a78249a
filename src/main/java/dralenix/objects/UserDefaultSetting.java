package dralenix.objects;

import java.util.Vector;

public class UserDefaultSetting {
	/** "A" agent, "M" member */
	public String userType = "";
	public String tickerMessage = "";
	/** PlayerInfo elements */
	public Vector playerInfos = null;
	/** CurrencyInfo elements */
	public Vector currencyInfos = null;
}
