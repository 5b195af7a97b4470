package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a git session takes its credentials from: the stored ones, the configured user and password, and the user
 * through the session's monitor, if it has one.
 */
public final class CredentialsSource {
	@NotNull
	private final CredentialStore store;
	@NotNull
	private final AuthInfo authInfo;
	@NotNull
	private final AuthSettings settings;
	@NotNull
	private final ProcessCommandProvider commands;
	@Nullable
	private final ProgressMonitor monitor;

	public CredentialsSource(@NotNull CredentialStore store, @NotNull AuthInfo authInfo, @NotNull AuthSettings settings,
	                         @NotNull ProcessCommandProvider commands, @Nullable ProgressMonitor monitor) {
		this.store = store;
		this.authInfo = authInfo;
		this.settings = settings;
		this.commands = commands;
		this.monitor = monitor;
	}
}
