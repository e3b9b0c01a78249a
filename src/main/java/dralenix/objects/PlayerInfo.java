/*
 * A player's id and display name; the type starts empty.
 */
package dralenix.objects;

public class PlayerInfo {
	public String id;
	public String name;
	/** "A" agent, "M" member */
	public String type = "";

	public PlayerInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
