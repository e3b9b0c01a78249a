package dralenix.objects;

/**
 * A Bluetooth device: its address and friendly name.
 */
public class DeviceInfo {
	public String address;
	public String name;

	public DeviceInfo(String address, String name) {
		this.address = address;
		this.name = name;
	}
}
