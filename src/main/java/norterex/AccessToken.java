package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * A token for Azure DevOps REST requests: a personal access token the user entered, or an OAuth access token.
 */
public final class AccessToken {
	@NotNull
	private final String token;
	private final boolean personal;

	public AccessToken(@NotNull String token, boolean personal) {
		this.token = token;
		this.personal = personal;
	}

	/**
	 * The Authorization header value: a personal access token goes as the password of an empty user, an OAuth
	 * token as bearer.
	 */
	@NotNull
	public String toAuthorization() {
		if (personal) {
			return "Basic " + Base64.getEncoder().encodeToString((":" + token).getBytes(StandardCharsets.UTF_8));
		}
		return "Bearer " + token;
	}
}
