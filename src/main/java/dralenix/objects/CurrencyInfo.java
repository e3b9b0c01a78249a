/*
 * Pairs a currency's numeric id with its name.
 */
package dralenix.objects;

public class CurrencyInfo {
	public int id;
	public String name;

	public CurrencyInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
