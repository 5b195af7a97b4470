package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An access token obtained for an account, kept until it expires.
 */
public final class CachedAuth {
	@NotNull
	private final String token;
	private final long expiresAt;

	public CachedAuth(@NotNull String token, long expiresAt) {
		this.token = token;
		this.expiresAt = expiresAt;
	}

	@NotNull
	public String getToken() {
		return token;
	}

	public long getExpiresAt() {
		return expiresAt;
	}
}
