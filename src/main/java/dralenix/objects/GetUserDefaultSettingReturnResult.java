/*
 * A ReturnResult that adds the user's default setting, null until set.
 */
package dralenix.objects;

public class GetUserDefaultSettingReturnResult extends ReturnResult {
	public UserDefaultSetting userDefaultSetting = null;
}
