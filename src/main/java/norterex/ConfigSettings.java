package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's settings kept in a settings section.
 */
public final class ConfigSettings implements Settings {
	private static final String MASTER_PASSWORD_KEY = "masterPassword.enabled";
	private static final String PLAIN_TEXT_WARNING_KEY = "passwords.plainTextWarning";

	private final ConfigNode config;
	private final GitExeSettings gitSettings;
	private final StartupSettings startup;
	private final Evaluation evaluation;
	private final UserIdentity userIdentity;
	private final RuntimeStats runtimeStats;

	public ConfigSettings(@NotNull ConfigNode config) {
		this.config = config;
		this.gitSettings = new GitExeSettings(config);
		this.startup = new StartupSettings(config);
		this.evaluation = new Evaluation(config);
		this.userIdentity = new UserIdentity(config);
		this.runtimeStats = new RuntimeStats(config);
	}

	@NotNull
	@Override
	public GitExeSettings getGitSettings() {
		return gitSettings;
	}

	@NotNull
	@Override
	public StartupSettings getStartup() {
		return startup;
	}

	@Override
	public boolean isMasterPasswordEnabled() {
		return config.getBoolean(MASTER_PASSWORD_KEY, false);
	}

	@Override
	public boolean getPlainTextWarningShown() {
		return config.getBoolean(PLAIN_TEXT_WARNING_KEY, true);
	}

	@Override
	public void setPlainTextWarningShown(boolean plainTextWarningShown) {
		config.setBoolean(PLAIN_TEXT_WARNING_KEY, plainTextWarningShown);
	}

	@NotNull
	@Override
	public Evaluation getEvaluation() {
		return evaluation;
	}

	@NotNull
	public UserIdentity getUserIdentity() {
		return userIdentity;
	}

	@NotNull
	public RuntimeStats getRuntimeStats() {
		return runtimeStats;
	}
}
