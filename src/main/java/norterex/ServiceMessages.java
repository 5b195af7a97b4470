/*
 * Holds the eight texts a hosting service's account dialog needs. Each is set once in the
 * constructor and kept in a final field.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts the account dialog of a hosting service shows; the domain texts are null for a service without account domains.
 */
public final class ServiceMessages {
	@NotNull
	private final String registerUrl;
	@Nullable
	private final String domainSuffix;
	@Nullable
	private final String domainPrompt;
	@NotNull
	private final String userNamePrompt;
	@NotNull
	private final String passwordPrompt;
	@NotNull
	private final String loginHint;
	@NotNull
	private final String registerHint;
	@NotNull
	private final String passwordHint;

	/**
	 * The arguments are stored exactly as given, in the same order as the fields; only the two
	 * domain texts may be null.
	 */
	public ServiceMessages(@NotNull String registerUrl, @Nullable String domainSuffix, @Nullable String domainPrompt, @NotNull String userNamePrompt, @NotNull String passwordPrompt, @NotNull String loginHint, @NotNull String registerHint, @NotNull String passwordHint) {
		this.registerUrl = registerUrl;
		this.domainSuffix = domainSuffix;
		this.domainPrompt = domainPrompt;
		this.userNamePrompt = userNamePrompt;
		this.passwordPrompt = passwordPrompt;
		this.loginHint = loginHint;
		this.registerHint = registerHint;
		this.passwordHint = passwordHint;
	}
}
