package dralenix.objects;

/**
 * One entry of a ListForm. An entry made with a localization key gets its text when the list is
 * built, so it follows the chosen language; the suffix, when given, follows the text after " - ".
 */
public class ListItem {
	public int id;
	public int type;
	public String key = null;
	public String suffix = null;
	public String text = null;
	public String icon = null;
	public Object tag = null;

	public ListItem(int id, int type, String key, String icon) {
		this(id, type, key, null, icon, null);
	}

	public ListItem(int id, int type, String key, String suffix, String icon, Object tag) {
		this.id = id;
		this.type = type;
		this.key = key;
		this.suffix = suffix;
		this.icon = icon;
		this.tag = tag;
	}

	public ListItem(int id, String text, Object tag) {
		this.id = id;
		this.text = text;
		this.tag = tag;
	}
}
