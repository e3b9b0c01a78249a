package dralenix.objects;

/**
 * The server's OAuth token; sent back as "tokenType accessToken" in the Authorization header.
 */
public class SecurityToken {
	public String accessToken = "";
	public String tokenType = "";
	public String expiresIn = "";
	public String refreshToken = "";
	public String clientID = "";
	public String token2 = "";
	public String sessionID = "";
	public String issued = "";
	public String expires = "";
}
