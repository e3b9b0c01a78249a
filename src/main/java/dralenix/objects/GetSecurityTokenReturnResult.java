/*
 * A ReturnResult that adds the issued security token, null until set.
 */
package dralenix.objects;

public class GetSecurityTokenReturnResult extends ReturnResult {
	public SecurityToken securityToken = null;
}
