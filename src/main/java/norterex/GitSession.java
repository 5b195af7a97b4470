package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A session of git commands: the executable they run with, who hears their messages, the settings and credentials
 * they use, and whether the licence is a commercial one.
 */
public final class GitSession {
	@NotNull
	private final GitExecutable executable;
	@NotNull
	private final Reporter reporter;
	@NotNull
	private final Reporter backgroundReporter;
	@NotNull
	private final Settings settings;
	@NotNull
	private final CredentialsSource credentials;
	private final boolean professional;

	public GitSession(@NotNull GitExecutable executable, @NotNull Reporter reporter, @NotNull Reporter backgroundReporter, @NotNull Settings settings,
	                  @NotNull CredentialsSource credentials, boolean professional) {
		this.executable = executable;
		this.reporter = reporter;
		this.backgroundReporter = backgroundReporter;
		this.settings = settings;
		this.credentials = credentials;
		this.professional = professional;
	}
}
