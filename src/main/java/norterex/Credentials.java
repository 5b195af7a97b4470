package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Credentials {
	private final String id;
	@Nullable
	private String secret;

	public Credentials() {
		this(UUID.randomUUID().toString());
	}

	public Credentials(@NotNull String id) {
		this.id = id;
	}

	/**
	 * The key the secret is kept under in the {@link CredentialStore}.
	 */
	@NotNull
	public String getId() {
		return id;
	}

	@Nullable
	public String getSecret() {
		return secret;
	}

	public void setSecret(@Nullable String secret) {
		this.secret = secret;
	}
}
