/*
 * Presents the program's settings from one ConfigNode. The constructor builds each settings group
 * once over that same node. A few flags are read from the node on each call, with fixed defaults.
 * The network, connection and SSH objects are built anew on each call from the current values.
 * Hosting and command log settings are created without the node, while changes made through the
 * other groups land in the shared node and so reach its listeners.
 */
package norterex;

import java.net.Proxy;

import com.miratra.dvcs.transport.ssh.SshEnvironment;

import org.jetbrains.annotations.NotNull;

/**
 * The program's settings kept in a settings section.
 */
public final class ConfigSettings implements Settings, SettingsView {
	private static final String MASTER_PASSWORD_KEY = "masterPassword.enabled";
	private static final String PLAIN_TEXT_WARNING_KEY = "passwords.plainTextWarning";
	private static final String BUG_REPORTING_KEY = "bugReporting.enabled";
	private static final String SSH_COMMAND_KEY = "ssh.command";
	/**
	 * Passed to the connection settings as milliseconds: 30000 is thirty seconds.
	 */
	private static final int CONNECTION_TIMEOUT_MILLIS = 30000;

	/**
	 * The node that every group built in the constructor reads and writes; it is also reachable
	 * from within this package.
	 */
	final ConfigNode config;
	private final GitExeSettings gitSettings;
	private final StartupSettings startup;
	private final Evaluation evaluation;
	private final UserIdentity userIdentity;
	private final RuntimeStats runtimeStats;
	private final UpdateSettings updateSettings;
	private final PrivacySettings preferences;
	private final RevisionSearchSettings searchSettings;
	private final HostingSettings hostingSettings = new HostingSettings();
	private final CommandLogSettings commandLogSettings = new CommandLogSettings();
	private final LogWindowSettings logSettings;

	public ConfigSettings(@NotNull ConfigNode config) {
		this.config = config;
		this.gitSettings = new GitExeSettings(config);
		this.startup = new StartupSettings(config);
		this.evaluation = new Evaluation(config);
		this.userIdentity = new UserIdentity(config);
		this.runtimeStats = new RuntimeStats(config);
		this.updateSettings = new UpdateSettings(config);
		// Built from the startup settings rather than the node, so it must come after startup is
		// assigned.
		this.logSettings = new LogWindowSettings(this.startup);
		this.preferences = new PrivacySettings(config);
		this.searchSettings = new RevisionSearchSettings(config);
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
		// Off unless the node holds Boolean true under the key; the plain text warning below
		// defaults to shown instead.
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

	@Override
	public boolean isBugReportingEnabled() {
		// Off unless explicitly stored as true.
		return config.getBoolean(BUG_REPORTING_KEY, false);
	}

	@NotNull
	public UserIdentity getUserIdentity() {
		return userIdentity;
	}

	@NotNull
	public RuntimeStats getRuntimeStats() {
		return runtimeStats;
	}

	/**
	 * The route the program's own connections take; the program has no proxy settings, so it is the direct one.
	 */
	@NotNull
	public RequestContext getNetwork() {
		return new RequestContext(Proxy.NO_PROXY);
	}

	@NotNull
	public ServiceContext2 getConnectionSettings() {
		// A new object on each call, carrying the application name and the thirty-second timeout.
		return new ServiceContext2(Application.getName(), CONNECTION_TIMEOUT_MILLIS);
	}

	@NotNull
	public UpdateSettings getUpdateSettings() {
		return updateSettings;
	}

	/**
	 * What the program may send or fetch.
	 */
	@NotNull
	public PrivacySettings getPreferences() {
		return preferences;
	}

	@NotNull
	public RevisionSearchSettings getSearchSettings() {
		return searchSettings;
	}

	@NotNull
	public HostingSettings getHostingSettings() {
		return hostingSettings;
	}

	@NotNull
	public SshEnvironment getSshEnvironment() {
		// Each value is null when its key is unset or holds a non-string value.
		return new SshEnvironment(config.getString(SSH_COMMAND_KEY, null), config.getString("ssh.privateKey", null));
	}

	@NotNull
	public CommandLogSettings getCommandLogSettings() {
		return commandLogSettings;
	}

	@NotNull
	public LogWindowSettings getLogSettings() {
		return logSettings;
	}
}
