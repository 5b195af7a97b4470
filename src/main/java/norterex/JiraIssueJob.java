package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * After a commit: when the repository's bugtraq.url points at a JIRA server and the commit message names issues of its
 * projects, reads each issue and offers its transitions in a {@link JiraIssueDialog}; the chosen one is posted.
 */
final class JiraIssueJob implements TaskBody {
	static final JobName NAME = new JobName("Read JIRA Issues");
	private static final Logger LOG = LoggerFactory.getLogger("sc.jira");
	private static final Map<String, BugtrackerSettings> LOGINS = new ConcurrentHashMap<>();
	private static final UiSettings UI_SETTINGS = new UiSettings();

	private final Path directory;
	private final String message;
	private final JobQueue queue;
	private final CredentialStore store = new CredentialStore(UserProfile.getConfigDirectory().resolve("credentials"));

	JiraIssueJob(@NotNull Path directory, @NotNull String message, @NotNull JobQueue queue) {
		this.directory = directory;
		this.message = message;
		this.queue = queue;
	}

	/**
	 * The JIRA server and projects of the repository's bugtraq.url and bugtraq.projects settings, or null if they name none.
	 */
	@Nullable
	static JiraUrlParser readBugtraq(@NotNull Path directory) throws GitException {
		final RepoConfig config = RepoConfig.of(directory, GitConfig.DEFAULT);
		final String projects = config.getValue("bugtraq.projects");
		final ConfigCacheEntry parsed = JiraUrlParser.parseFromBugtraqUrl(config.getValue("bugtraq.url"), projects != null ? List.of(projects.trim().split("\\s*,\\s*")) : null);
		if (parsed.tail != null) {
			LOG.warn(String.valueOf(parsed.tail));
		}
		return (JiraUrlParser) parsed.head;
	}

	/**
	 * The keys of the issues of the projects the message names, such as PRJ-12, each once.
	 */
	@NotNull
	static List<String> findIssueKeys(@NotNull String message, @NotNull List<String> projectKeys) {
		final Set<String> keys = new LinkedHashSet<>();
		final Matcher matcher = Pattern.compile("\\b(?:" + projectKeys.stream().map(Pattern::quote).collect(Collectors.joining("|")) + ")-[0-9]+\\b").matcher(message);
		while (matcher.find()) {
			keys.add(matcher.group());
		}
		return new ArrayList<>(keys);
	}

	@Override
	@Nullable
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		final JiraUrlParser jira;
		try {
			jira = readBugtraq(directory);
		}
		catch (GitException e) {
			throw new TaskException(e);
		}
		final List<String> keys = jira != null ? findIssueKeys(message, jira.getProjectKeys()) : List.of();
		if (keys.isEmpty()) {
			return null;
		}
		final String baseUrl = jira.getBaseUrl();
		try {
			final BugtrackerSettings login = getLogin(baseUrl);
			final String password = login.getPasswordStore().getPassword();
			if (login.getUserName() == null || password == null) {
				return monitor -> askLogin(baseUrl, null, monitor);
			}
			final JiraClient client = new JiraClient(baseUrl, login.getUserName(), password);
			final List<JiraClient.Issue> issues = new ArrayList<>();
			for (String key : keys) {
				issues.add(client.getIssue(key));
			}
			return monitor -> offer(client, issues, monitor);
		}
		catch (HttpStatusException e) {
			if (e.getStatusCode() != 401) {
				throw new TaskException(e);
			}
			LOGINS.remove(baseUrl);
			return monitor -> askLogin(baseUrl, "The user name or password was not accepted.", monitor);
		}
		catch (IOException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * The login entered in this session, else the stored one.
	 */
	@NotNull
	private BugtrackerSettings getLogin(@NotNull String baseUrl) throws IOException {
		final BugtrackerSettings entered = LOGINS.get(baseUrl);
		if (entered != null) {
			return entered;
		}
		final BugtrackerSettings stored = new BugtrackerSettings(new PasswordStore(store, "jira." + baseUrl + ".password"));
		stored.setUserName(store.get("jira." + baseUrl + ".user"));
		stored.getPasswordStore().setPassword(store.get("jira." + baseUrl + ".password"));
		return stored;
	}

	private void askLogin(@NotNull String baseUrl, @Nullable String failure, @NotNull ProgressMonitor monitor) {
		final BugtrackerSettings login = new BugtrackerSettings(new PasswordStore(store, "jira." + baseUrl + ".password"));
		login.setMessage(failure);
		final PasswordStoreContext storeUserName = key -> {
			try {
				store.put("jira." + baseUrl + ".user", login.getUserName());
			}
			catch (IOException e) {
				LOG.warn("Storing the JIRA user name for " + baseUrl + " failed: " + e);
			}
		};
		if (new BugtrackerCredentialsDialog("JIRA", baseUrl, false, login, storeUserName, monitor).open()) {
			LOGINS.put(baseUrl, login);
			queue.submit(this, NAME);
		}
	}

	private void offer(@NotNull JiraClient client, @NotNull List<JiraClient.Issue> issues, @NotNull ProgressMonitor monitor) {
		for (JiraClient.Issue issue : issues) {
			if (issue.transitions.isEmpty()) {
				continue;
			}
			final JiraIssueDialog dialog = JiraIssueDialog.create(issue.key, issue.summary, issue.fixVersions, issue.fixVersions, issue.transitions, UI_SETTINGS, monitor);
			if (dialog.open() == OptionDialog.CANCEL) {
				return;
			}
			final JiraTransition transition = dialog.getSelectedOption();
			final List<JiraVersion> fixVersions = dialog.getSelectedVersions();
			if (transition != null) {
				queue.submit((clientFlags, protocolFlags) -> {
					try {
						client.transition(issue.key, transition, fixVersions);
					}
					catch (IOException e) {
						throw new TaskException(e);
					}
					return null;
				}, new JobName("Update JIRA Issue " + issue.key));
			}
		}
	}
}
