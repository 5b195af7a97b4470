/*
 * The constructor reads settings.json and repositories.json from the given directory into a
 * ConfigNode and a RepositoryStore, builds the settings holders over them, and then saves both
 * files whenever the config reports a change. Most context getters return this profile, a field,
 * or a new empty implementation made on each call. Some delegate to the AppContext handed over by
 * attach, so attach has to happen before those are used. The profile built last becomes the static
 * current one, and per-repository branch info is made on first request and cached by path.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import com.miratra.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The user's profile as the program runs with it: the settings and the repository list kept in the user's
 * configuration directory ("settings.json", "repositories.json"), and the holders the application context hands
 * its windows.
 */
public final class UserProfile implements CoreContext, ApplicationContext, ContextHolder, GitConfigStore, BranchRegistry, WorkspaceRepository, SettingsAccess {
	private final Path directory;
	/**
	 * Filled by load before the objects built on it are created.
	 */
	private final ConfigNode config = new ConfigNode();
	private final RepositoryStore store = new RepositoryStore();
	private final ConfigSettings settings;
	private final RepositorySet repositorySet;
	private final PreferenceStore preferences;
	private final RecentRepositories recentRepositories;
	private final UiSettings uiSettings = new UiSettings();
	private final SettingsRegistry settingsRegistry = new SettingsRegistry();
	private final CredentialStore credentialStore;
	private final Credentials credentials;
	private final CommitCache commitCache = new CommitCache();
	private final HistoryStore historyStore;
	private final ToolbarModel toolbarModel = new ToolbarModel();
	private final LicenseManager licenseManager;
	private final LicenseInfo license;
	private final RepoCache repositoryCache = new ModelRegistry();
	private final HostingProvider hostingProvider = new RepositoryRouter();
	/**
	 * Keyed by repository path; read and written only inside the synchronized methods.
	 */
	private final Map<Path, RepoBranchInfo> branches = new HashMap<>();
	private final DisplayState displayState;
	private final UsageTracker usageTracker;
	/**
	 * Appended to by the event log under its own lock.
	 */
	private final List<ChangeNode> recordedNodes = new ArrayList<>();
	/**
	 * Null until attach is called.
	 */
	private AppContext app;
	private static UserProfile current;

	public UserProfile(@NotNull Path directory, @NotNull PreferenceStore preferences, @NotNull LicenseManager licenseManager) {
		this.directory = directory;
		this.preferences = preferences;
		this.licenseManager = licenseManager;
		// The method reference forwards each call to the manager, so the answer reflects the
		// manager's state at that moment and is not a snapshot.
		this.license = licenseManager::getLicenseState;
		// Runs before settings, repositorySet and recentRepositories are built, so they are
		// created over the values already read; a file that is unreadable or not valid JSON aborts
		// construction with IllegalStateException.
		load();
		this.settings = new ConfigSettings(config);
		this.repositorySet = new RepositorySet(store, config);
		this.recentRepositories = new RecentRepositories(preferences, config);
		this.credentialStore = new CredentialStore(directory.resolve("credentials"));
		this.credentials = new Credentials(Application.getName(), credentialStore);
		this.historyStore = new HistoryStore(preferences.getNode().node("history"));
		this.displayState = new DisplayState(this);
		this.usageTracker = new FeatureUsage(new UsageStatistics(directory.resolve("statistics")));
		// Registered only after load, so the set calls made while loading do not write a half-read
		// state back to disk.
		config.addListener(this::save);
		current = this;
	}

	/**
	 * The profile made last: the one the program runs with.
	 */
	@NotNull
	static UserProfile current() {
		// Null while no profile has been constructed.
		return current;
	}

	/**
	 * The cache of the application context the profile serves, if any.
	 */
	@Nullable
	Session getCache() {
		// Null until attach.
		return app != null ? app.getPreferences() : null;
	}

	/**
	 * Hands the profile the application context it serves, whose main frame controller tells the windows and whose
	 * sessions run git.
	 */
	public void attach(@NotNull AppContext app) {
		this.app = app;
	}

	/**
	 * The directory the program keeps the user's settings in: the system property "norterex.config.dir", else
	 * ".norterex" in the user's home.
	 */
	@NotNull
	public static Path getConfigDirectory() {
		// With no property set, this is the ".norterex" folder in the user's home directory.
		return Path.of(EnvDefaults.getString("norterex.config.dir", Path.of(EnvDefaults.USER_HOME, ".norterex").toString()));
	}

	private void load() {
		final JSONObject values = read(directory.resolve("settings.json"));
		for (Object key : values.keySet()) {
			final Object value = values.get(key);
			// JSON true or false becomes a boolean, an array a string list, and any other non-null
			// value its text; a number 42 is stored as "42". Null values are skipped.
			if (value instanceof Boolean) {
				config.setBoolean((String) key, (Boolean) value);
			} else if (value instanceof List) {
				config.setStrings((String) key, (List<String>) value);
			} else if (value != null) {
				config.setString((String) key, value.toString());
			}
		}
		final JSONObject repositories = read(directory.resolve("repositories.json"));
		for (Object id : repositories.keySet()) {
			// Each repository id gets its lock from the store before it is added; the JSON value
			// must be a path string.
			final RepositoryLock lock = store.lock(() -> (String) id);
			store.add((String) id, Path.of((String) repositories.get(id)), lock);
		}
	}

	/**
	 * Writes the settings and the repository list to the configuration directory.
	 */
	public synchronized void save() {
		// Runs under the profile's lock, so saves fired by several config changes do not
		// interleave their writes.
		final JSONObject values = new JSONObject();
		for (String key : config.getKeys()) {
			// A string list is checked first, then a string, and only then a boolean read with
			// false as its default. A key loaded from a number therefore comes back as a string.
			final List<String> strings = config.getStrings(key);
			if (strings != null) {
				final JSONArray array = new JSONArray();
				array.addAll(strings);
				values.put(key, array);
			} else if (config.getString(key, null) != null) {
				values.put(key, config.getString(key, null));
			} else {
				values.put(key, config.getBoolean(key, false));
			}
		}
		final JSONObject repositories = new JSONObject();
		for (RepositoryEntry entry : store.getEntries()) {
			repositories.put(entry.getId(), entry.getPath().toString());
		}
		// Each file is replaced on its own, so one may be updated while the other is not.
		write(directory.resolve("settings.json"), values);
		write(directory.resolve("repositories.json"), repositories);
	}

	@NotNull
	private static JSONObject read(@NotNull Path file) {
		// A missing file reads as an empty object, so a first start begins with no settings and no
		// repositories.
		if (!Files.isRegularFile(file)) {
			return new JSONObject();
		}
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return (JSONObject) new JSONParser().parse(reader);
		} catch (IOException | ParseException e) {
			throw new IllegalStateException("Could not read " + file, e);
		}
	}

	private static void write(@NotNull Path file, @NotNull JSONObject values) {
		try {
			Files.createDirectories(file.getParent());
			// Writing to a ".tmp" sibling first, for example settings.json.tmp, leaves the old
			// file intact if writing fails partway.
			final Path temp = file.resolveSibling(file.getFileName() + ".tmp");
			try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
				values.writeJSONString(writer);
			}
			try {
				// Where the file system cannot move atomically, the fallback replaces the target
				// without that guarantee.
				Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException e) {
				Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public @NotNull CommandHost asHost() {
		// Every call returns a new implementation that adds nothing to the interface.
		return new CommandHost() {
		};
	}

	@Override
	public @NotNull ContextOwner asOwner() {
		return new ContextOwner() {
			@Override
			public @NotNull LicenseHolder getLicenseInfo() {
				return licenseManager;
			}

			@Override
			public @NotNull LicenseInfo getLicenseChecker() {
				return license;
			}

			@Override
			public RemoteStatus getRemoteStatus() {
				// Reads the license state again on each call.
				return license.getState();
			}

			@Override
			public @NotNull FacadeInfo getFacadeInfo() {
				// Qualified with UserProfile.this because the anonymous class declares a
				// getFacadeInfo of its own, and a bare call would recurse.
				return UserProfile.this.getFacadeInfo();
			}
		};
	}

	@Override
	public @NotNull LoggerHolder getLoggerHolder() {
		// The holder hands out the profile's single commit cache.
		return () -> commitCache;
	}

	@Override
	public @NotNull Credentials getCredentials() {
		return credentials;
	}

	@Override
	public @NotNull UserState getUserState() {
		// The profile implements these interfaces itself, so several getters return this.
		return this;
	}

	@Override
	public @NotNull SessionCache getSessionCache() {
		return new SessionCache() {
		};
	}

	@Override
	public @NotNull Settings getSettings() {
		return settings;
	}

	@Override
	public @NotNull ConfigSettings getAppSettings() {
		return settings;
	}

	@Override
	public @NotNull SettingsAccess getSettingsManager() {
		return this;
	}

	@Override
	public @NotNull SettingsRegistry getPropertyEvents() {
		return settingsRegistry;
	}

	@Override
	public @NotNull UsageReporter getUsageReporter() {
		// Stores the identity as a list of five strings under "usage.identity", with build 123 as
		// "123"; the config listener then saves settings.json.
		return (licenseId, userId, build, os, osVersion) -> config.setStrings("usage.identity", List.of(licenseId, userId, String.valueOf(build), os, osVersion));
	}

	@Override
	public @NotNull RepositorySet getRepositorySet() {
		return repositorySet;
	}

	@Override
	public @NotNull GitConfigStore getGitConfig() {
		return this;
	}

	@Override
	public @NotNull CredentialStore getCredentialStore() {
		return credentialStore;
	}

	@Override
	public @NotNull Clock getClock() {
		return Clock.systemDefaultZone();
	}

	@Override
	public @NotNull ApplicationContext getApplication() {
		return this;
	}

	@Override
	public @NotNull PreferenceStore getPreferenceStore() {
		return preferences;
	}

	@Override
	public @NotNull NodeStore getNodeStore() {
		return new NodeStore() {
		};
	}

	@Override
	public @NotNull ExecutorConfig getExecutorConfig() {
		return new ExecutorConfig() {
		};
	}

	@Override
	public @NotNull DisplayState getDisplayState() {
		return displayState;
	}

	@Override
	public @NotNull RunnerSettings getRunnerSettings() {
		return new RunnerSettings() {
		};
	}

	@Override
	public @NotNull ContextHolder getContextHolder() {
		return this;
	}

	@Override
	public @NotNull GitConfigStore getGitConfigStore() {
		return this;
	}

	@Override
	public @NotNull UserPrefs getUserPrefs() {
		return new UserPrefs() {
		};
	}

	@Override
	public @NotNull BranchRegistry getBranchRegistry() {
		return this;
	}

	@Override
	public @NotNull ToolbarRegistry getToolbars() {
		return () -> toolbarModel;
	}

	@Override
	public @NotNull RepositoryState getRepositoryState() {
		// Always throws.
		throw new IllegalStateException("A repository's state is read from its repository, not from the profile.");
	}

	@Override
	public @NotNull WorkspaceRepository getWorkspaceRepository() {
		return this;
	}

	@Override
	public @NotNull RepoOptions getRepoOptions() {
		return new RepoOptions() {
		};
	}

	@Override
	public @NotNull EventLog getEventLog() {
		return new EventLog() {
			@Override
			public void record(@NotNull ChangeNode node) {
				// Locks the list so records from several threads do not interleave; the other
				// callbacks ignore their arguments.
				synchronized (recordedNodes) {
					recordedNodes.add(node);
				}
			}

			@Override
			public void stateChanged(@NotNull Path repoDir, boolean nonDefaultState, @NotNull String branch, boolean empty) {
			}

			@Override
			public void localStateUpdated(@NotNull Path repoDir) {
			}

			@Override
			public void remoteStateChanged(@NotNull Path repoDir, boolean remoteHasNewCommits) {
			}

			@Override
			public void commitStateChanged(@NotNull Path repoDir, int aheadCount, int behindCount, @org.jetbrains.annotations.Nullable String trackedBranch) {
			}
		};
	}

	@Override
	public @NotNull RepositoryRegistry getRepositoryRegistry() {
		return repositorySet;
	}

	@Override
	public @NotNull SettingsRegistry getSettingsRegistry() {
		return settingsRegistry;
	}

	@Override
	public @NotNull Lookup getLookup() {
		// Every lookup yields an empty list.
		return Collections::emptyList;
	}

	@Override
	public @NotNull Services getServices() {
		// Needs attach to have been called.
		return app.getServices();
	}

	@Override
	public @NotNull CommitSettings getCommitSettings() {
		// A new CommitSettings over the shared preferences on each call.
		return new CommitSettings(preferences);
	}

	@Override
	public @NotNull Scheduler getScheduler() {
		// The scheduler always answers false.
		return () -> false;
	}

	@Override
	public @NotNull UsageTracker getUsageTracker() {
		return usageTracker;
	}

	@Override
	public @NotNull SettingsStore getSettingsStore() {
		return new SettingsStore() {
		};
	}

	@Override
	public @NotNull Notifier getNotifier() {
		return app.getNotifier();
	}

	@Override
	public @NotNull GitSettings getGitSettings() {
		// Each use of the returned settings creates a new session through the attached app,
		// passing false and a new progress monitor.
		return () -> app.createSession(false, new ProgressMonitor());
	}

	@Override
	public @NotNull DiffSettings getDiffSettings() {
		return new DiffSettings() {
		};
	}

	@Override
	public @NotNull UiSettings getUiSettings() {
		return uiSettings;
	}

	@Override
	public @NotNull RecentRepositories getRepositoryList() {
		return recentRepositories;
	}

	@Override
	public @NotNull ChangesSettings getChangesSettings() {
		// Changes always target the working tree.
		return () -> TargetSide.WORKING_TREE;
	}

	@Override
	public @NotNull HostingProvider getHostingProvider() {
		return hostingProvider;
	}

	@Override
	public @NotNull WindowSettings getWindowSettings() {
		// Window size from the UI settings, 1200 by 800 where none is stored.
		return () -> new Point(uiSettings.getInt("window.width", 1200), uiSettings.getInt("window.height", 800));
	}

	@Override
	public @NotNull CommitHistory getCommitHistory() {
		return new CommitHistory();
	}

	@Override
	public @NotNull RepositoryConfig getRepositoryConfig() {
		// Builds a new layered configuration on each call, each layer from GitConfig.DEFAULT.
		return ConfigStore.userOf(ConfigStore.systemOf(ConfigStore.superOf(GitConfig.DEFAULT), GitConfig.DEFAULT), GitConfig.DEFAULT);
	}

	@Override
	public @NotNull DiffToolRegistry getDiffTools() {
		// A new, empty registry on each call.
		return new DiffToolRegistry(new ArrayList<>());
	}

	@Override
	public @NotNull ExternalToolRegistry getExternalTools() {
		// Both flags are read from the config on each call and default to true.
		return new ExternalToolRegistry(config.getBoolean("externalTools.enabled", true), config.getBoolean("externalTools.refreshAfterExit", true));
	}

	@Override
	public @NotNull RepositoryPanel getRepositoryPanel() {
		return new RepositoryPanel() {
			@Override
			public @NotNull LogPanelOwner getLogView() {
				// A new panel around the attached app's window on each call.
				return new LogWindowPanel(app.getWindow());
			}

			@Override
			public @NotNull LogViewInfo getViewInfo() {
				return () -> new LogViewSettings() {
					@Override
					public boolean isVerticalLayout() {
						// Read from and written to the preferences directly, default false.
						return preferences.getBoolean("log.verticalLayout", false);
					}

					@Override
					public void setVerticalLayout(boolean vertical) {
						preferences.setBoolean("log.verticalLayout", vertical);
					}
				};
			}
		};
	}

	@Override
	public @NotNull ConfigFileHistory getConfigFileHistory() {
		return new ConfigFileHistory() {
		};
	}

	@Override
	public @NotNull EditorProvider getEditorProvider() {
		return new EditorProvider() {
			@Override
			public @NotNull ContributionHandler getContributionHandler() {
				return new LogWindowPanel(app.getWindow());
			}

			@Override
			public @NotNull RepositoryStore getRelocationSettings() {
				return store;
			}

			@Override
			public @NotNull PreferenceStore getStashOptions() {
				return preferences;
			}
		};
	}

	@Override
	public @NotNull CompareSettings getCompareSettings() {
		return new CompareSettings() {
		};
	}

	@Override
	public @NotNull ProjectStorage getProjectStorage() {
		return new ProjectStorage() {
			@Override
			public @NotNull ProjectSettings getSettings(@NotNull String name) {
				return new ProjectSettings() {
					@Override
					public @NotNull String getName() {
						return name;
					}

					@Override
					public void close() {
						// Closing any project's settings saves the whole profile; the name is only
						// reported back.
						save();
					}
				};
			}

			@Override
			public @NotNull Path getLocation() {
				// Projects are located in the configuration directory.
				return directory;
			}
		};
	}

	@Override
	public @NotNull RepoCache getRepositoryCache() {
		return repositoryCache;
	}

	@Override
	public @NotNull Appearance getAppearance() {
		// Every appearance key maps to null.
		return () -> key -> null;
	}

	@Override
	public @NotNull GitExeSettings getGitExeSettings() {
		return settings.getGitSettings();
	}

	@Override
	public @NotNull AuthSettings getAuthenticationSettings() {
		// No authentication values are set.
		return new AuthSettings(null, null);
	}

	@Override
	public @NotNull ProcessCommandProvider getProcessCommandProvider() {
		return new ProcessCommandProvider() {
		};
	}

	@Override
	public @NotNull LicenseInfo getProfessionalLicense() {
		return license;
	}

	@Override
	public @NotNull HistoryStore getHistoryStore() {
		return historyStore;
	}

	@Override
	public @NotNull RemoteConfig getRemoteSettings() {
		// The remote config is made from the configuration directory's path.
		return new RemoteConfig(GitUrl.fromPath(directory));
	}

	@Override
	public @NotNull FacadeInfo getFacadeInfo() {
		// Looks values up as environment variables.
		return System::getenv;
	}

	@Override
	public @NotNull RepositoryStatus getRepositoryStatus() {
		return new RepositoryStatus() {
		};
	}

	@Override
	public RepoDetails getRepoDetails() {
		// Always throws.
		throw new IllegalStateException("A repository's details are read from the repository, not from the profile.");
	}

	@Override
	public RepoStatusInfo getRepoInfo() {
		// Status info hands out the repository set.
		return () -> repositorySet;
	}

	@Override
	public RepoState getRepoState() {
		return RepoState.create(directory, RepoStatus.LOCAL);
	}

	@Override
	public RepoSettings getRepoSettings() {
		return GitConfig.DEFAULT;
	}

	@Override
	public RepoSession getRepoSession() {
		return new RepoSession() {
		};
	}

	@Override
	public synchronized @NotNull Set getNames() {
		// Returns a copy, so callers can iterate without holding the lock; the order follows the
		// hash map.
		return new LinkedHashSet<>(branches.keySet());
	}

	@Override
	public synchronized @NotNull RepoBranchInfo getBranchInfo(@NotNull Path repository) {
		// The first request for a path creates its entry and later requests return that same
		// entry, with the same settings and state objects.
		return branches.computeIfAbsent(repository, path -> new RepoBranchInfo() {
			private final BranchSettings branchSettings = new BranchSettings() {
			};
			private final BranchState branchState = new BranchState() {
			};

			@Override
			public @NotNull BranchSettings getSettings() {
				return branchSettings;
			}

			@Override
			public @NotNull BranchState getState() {
				return branchState;
			}
		});
	}

	@Override
	public @NotNull Collection findByType(@NotNull String type) {
		// Every type yields an empty collection.
		return Collections.emptyList();
	}
}
