/*
 * Shows a modal dialog with tabs for GitHub, GitLab, Azure DevOps, Bitbucket and the two
 * login-based services, filled from the profile's credential store. Pressing OK writes the entered
 * values into their runners, then tests each credential by listing that account's repositories.
 * Only if every listing succeeds does it store the logins and start a chain of connection checks;
 * the last link stores the GitHub token, closes the dialog, saves the profile and announces the
 * change. getRepositoryUrls runs the same listing helpers without any UI, from the stored values,
 * to gather clone addresses. All services share the static CONTEXT.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * File/Hosting Providers: the hosting accounts, their tokens kept in the profile's credential store.
 */
final class HostingProvidersAction extends Command {
	/**
	 * Store key of the GitHub token; the dialog and getRepositoryUrls both read it, so one key
	 * serves both.
	 */
	private static final String GITHUB_TOKEN = "github.token";
	private static final String BITBUCKET_TOKEN = "bitbucket.token";
	/**
	 * Ids of the services with a domain/user/password login. Each id prefixes its store keys, for
	 * example "beanstalk.user", and createXmlService picks the service class from it.
	 */
	private static final String[] XML_SERVICES = {"assembla", "beanstalk"};
	private static final ServiceContext2 CONTEXT = new ServiceContext2(Application.getName(), 30000);
	@NotNull
	private final ProgressMonitor monitor;

	HostingProvidersAction(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void execute() {
		final UserProfile profile = UserProfile.current();
		final CredentialStore store = profile.getCredentialStore();
		final Shell shell = new Shell(monitor.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText("Hosting Providers");
		shell.setLayout(new GridLayout(1, false));
		final TabFolder folder = new TabFolder(shell, SWT.TOP);
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Composite github = new Composite(folder, SWT.NONE);
		github.setLayout(new GridLayout(2, false));
		new Label(github, SWT.NONE).setText("GitHub token:");
		final Text token = new Text(github, SWT.BORDER | SWT.PASSWORD);
		token.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final TaskRunner githubCredentials = new TaskRunner(store, GITHUB_TOKEN);
		// Any failure of a prepare or store call below is shown to the user as an error dialog
		// through this one listener.
		final ProgressListener listener = new ProgressListener(message -> MessageDialogs.showError("Hosting Providers", message, message, monitor));
		// The runner is prepared with the error listener before its password is read into the
		// field.
		githubCredentials.prepare(listener, new SimpleCallback() {
		});
		// A missing token shows as an empty field instead of "null".
		token.setText(Objects.toString(githubCredentials.getPassword(), ""));
		// The configurator sends a generated token straight into the token field, so the new token
		// is written only when OK is pressed.
		final GitHubGenerateTokenAction generate = GitHubGenerateTokenAction.create(new ProviderRepository((GitUrl) null), new GitHubConfigurator(githubCredentials) {
			@Override
			public void setToken(@NotNull String value) {
				token.setText(value);
			}
		}, CONTEXT, githubCredentials, LicenseInfo.UNLICENSED, Display.getDefault()::asyncExec, store, monitor);
		generate.setTitle("Generate Token");
		ButtonFactory.createButton(generate, github);
		final HostedRepoSettings gitlabSettings = new HostedRepoSettings(store, "gitlab");
		final GitLabSettingsEditor gitlab = new GitLabSettingsEditor(true, LicenseInfo.UNLICENSED, CONTEXT, gitlabSettings.getCredentials(), Display.getDefault()::asyncExec, store, monitor);
		final AzureDevOpsConfig azureConfig = createAzureConfig(store);
		// The editor starts with empty Credentials; the token it shows comes from azureConfig,
		// passed in at showSettings below.
		final AzureSettingsEditor azure = new AzureSettingsEditor(LicenseInfo.UNLICENSED, CONTEXT, new Credentials(), Display.getDefault()::asyncExec, new AuthSettings(null, null), monitor);
		final TaskRunner bitbucketToken = new TaskRunner(store, BITBUCKET_TOKEN);
		final ServiceProvider bitbucketProvider = BitbucketServiceProvider.create(CONTEXT, bitbucketToken, store);
		// The spec has an empty name and path. The account built from it is loaded into the editor
		// below and written back on OK.
		final RepositorySpec bitbucketSpec = new RepositorySpec("", null, bitbucketToken, Path.of(""));
		final BitbucketAccount bitbucketAccount = (BitbucketAccount) bitbucketProvider.createAccount(bitbucketSpec);
		final RepositoryConfigurator bitbucket = bitbucketProvider.createConfigurator(true, bitbucketSpec, List.of(), Display.getDefault()::asyncExec, monitor);
		// Each row pairs a tab title with its control. GitHub uses the page built above; the other
		// three use their editors' controls. The login-based tabs are added after these four.
		for (Object[] tab : new Object[][] {{"GitHub", github}, {"GitLab", gitlab.createControl(new ContainerContext(5), folder)},
				{"Azure DevOps", azure.createControl(new ContainerContext(5), folder)}, {"Bitbucket", bitbucket.createControl(new ContainerContext(5), folder)}}) {
			final TabItem item = new TabItem(folder, SWT.NONE);
			item.setText((String) tab[0]);
			item.setControl((Control) tab[1]);
		}
		gitlab.loadSettings(gitlabSettings);
		azure.showSettings(azureConfig);
		bitbucketToken.prepare(listener, new SimpleCallback() {
		});
		bitbucket.loadConfiguration(bitbucketAccount);
		// logins holds a runner for every key of every login service, keyed as "id.key".
		// loginFields holds only the runners that got a visible field, and only those are written
		// on OK.
		final Map<String, TaskRunner> logins = new HashMap<>();
		final Map<TaskRunner, Text> loginFields = new HashMap<>();
		final Map<String, HostingServiceInfo> services = new HashMap<>();
		for (String id : XML_SERVICES) {
			final Composite page = new Composite(folder, SWT.NONE);
			page.setLayout(new GridLayout(2, false));
			for (String[] key : new String[][] {{"domain", "Domain:"}, {"user", "User name:"}, {"password", "Password:"}}) {
				final TaskRunner value = new TaskRunner(store, id + "." + key[0]);
				value.prepare(listener, new SimpleCallback() {
				});
				logins.put(id + "." + key[0], value);
				// Assembla gets no domain row, so its page has user and password only, while
				// Beanstalk shows all three. Assembla's domain runner still exists in logins but
				// never enters loginFields.
				if (!key[0].equals("domain") || id.equals("beanstalk")) {
					new Label(page, SWT.NONE).setText(key[1]);
					final Text field = new Text(page, SWT.BORDER | (key[0].equals("password") ? SWT.PASSWORD : SWT.NONE));
					field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					field.setText(Objects.toString(value.getPassword(), ""));
					loginFields.put(value, field);
				}
			}
			// The service gets the same password runner that OK writes, so the test listing signs
			// in with the value just entered.
			services.put(id, createXmlService(id, logins.get(id + ".password")));
			final TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(services.get(id).getServiceName());
			item.setControl(page);
		}
		final Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		// On OK the values are written first, then checked by listing, then stored. A failed check
		// returns early, which leaves the dialog open and skips every store call below.
		okButton.addListener(SWT.Selection, e -> {
			// A blank field clears the token (null); otherwise surrounding spaces are trimmed, so
			// "  abc " becomes "abc".
			githubCredentials.setPassword(token.getText().isBlank() ? null : token.getText().trim());
			loginFields.forEach((login, field) -> login.setPassword(field.getText().isBlank() ? null : field.getText().trim()));
			bitbucket.storeConfiguration(bitbucketAccount);
			try {
				// Each check lists repositories into a throwaway list. Only an IOException
				// matters; the addresses are dropped.
				if (!token.getText().isBlank()) {
					listGitHub(githubCredentials, new ArrayList<>(), monitor);
				}
				// GitLab is tested only when its token field is not masked and holds text.
				if (!gitlab.tokenField.isMasked() && gitlab.tokenField.getTextOrNull() != null) {
					listGitLab(gitlab.tokenField.getTextOrNull(), new ArrayList<>());
				}
				if (!azure.tokenField.isMasked() && azure.tokenField.getTextOrNull() != null) {
					// The entered token is copied into azureConfig first, because listAzure reads
					// the token from that config.
					azureConfig.getManualAccessToken().setToken(azure.tokenField.getTextOrNull());
					listAzure(azureConfig, new ArrayList<>(), monitor);
				}
				if (bitbucketToken.hasPassword()) {
					listBitbucket(bitbucketToken, new ArrayList<>(), monitor);
				}
				for (String id : XML_SERVICES) {
					if (logins.get(id + ".password").hasPassword()) {
						listXml(services.get(id), logins.get(id + ".user").getPassword(), logins.get(id + ".domain").getPassword(), new ArrayList<>(), monitor);
					}
				}
			} catch (IOException ex) {
				// String.valueOf turns a null exception message into the text "null" instead of
				// failing.
				MessageDialogs.showError("Hosting Providers", "The token was refused", String.valueOf(ex.getMessage()), monitor);
				return;
			}
			// Stores only the runners that have a field, so Assembla's domain runner is not stored
			// here.
			loginFields.keySet().forEach(login -> login.store(listener, new SimpleCallback() {
			}));
			gitlab.storeSettings(gitlabSettings);
			// The checks run as a chain: GitLab's check continues with Azure's, Azure's with
			// Bitbucket's, and Bitbucket's with storing the GitHub token. Only that store's
			// onSuccess closes the dialog, saves the profile and fires the change for
			// "settings.preferences.hostingProviders".
			gitlab.verifyConnection(gitlabSettings, listener, () -> azure.checkConnection(azureConfig, listener, () -> bitbucket.verifyConfiguration(bitbucketAccount, listener,
					() -> githubCredentials.store(listener, new SimpleCallback() {
				@Override
				public void onSuccess() {
					shell.close();
					profile.save();
					profile.getPropertyEvents().fireChanged(Set.of("settings.preferences.hostingProviders"));
				}
			}))));
		});
		shell.setDefaultButton(okButton);
		shell.pack();
		// The packed width is capped at the display's client-area width, and the packed height is
		// kept.
		shell.setSize(Math.min(shell.getSize().x, shell.getDisplay().getClientArea().width), shell.getSize().y);
		shell.open();
	}

	/**
	 * The clone addresses of the repositories of the accounts whose tokens are stored.
	 */
	@NotNull
	static List<String> getRepositoryUrls(@NotNull CredentialStore store, @NotNull ProgressMonitor monitor) throws GitException {
		// All services add to this one list in a fixed order: GitHub, GitLab, Azure, Bitbucket,
		// then Assembla and Beanstalk. The first IOException aborts the whole call, so addresses
		// already collected are lost.
		final List<String> urls = new ArrayList<>();
		try {
			final TaskRunner credentials = new TaskRunner(store, GITHUB_TOKEN);
			// The runner's password is set from the store directly, not through prepare, so the
			// code runs without a dialog or listener.
			credentials.setPassword(store.get(GITHUB_TOKEN));
			if (credentials.hasPassword()) {
				listGitHub(credentials, urls, monitor);
			}
			final String gitlab = store.get("gitlab.token");
			if (gitlab != null) {
				listGitLab(gitlab, urls);
			}
			final AzureDevOpsConfig azure = createAzureConfig(store);
			if (azure.getManualAccessToken().isPresent()) {
				listAzure(azure, urls, monitor);
			}
			final TaskRunner bitbucket = new TaskRunner(store, BITBUCKET_TOKEN);
			bitbucket.setPassword(store.get(BITBUCKET_TOKEN));
			if (bitbucket.hasPassword()) {
				listBitbucket(bitbucket, urls, monitor);
			}
			for (String id : XML_SERVICES) {
				final TaskRunner password = new TaskRunner(store, id + ".password");
				password.setPassword(store.get(id + ".password"));
				if (password.hasPassword()) {
					// User and domain come straight from the store and may be null; listXml turns
					// a null user into "".
					listXml(createXmlService(id, password), store.get(id + ".user"), store.get(id + ".domain"), urls, monitor);
				}
			}
		} catch (IOException e) {
			throw new GitException(e.getMessage(), e);
		}
		return urls;
	}

	private static void listGitHub(@NotNull TaskRunner credentials, @NotNull List<String> urls, @NotNull ProgressMonitor monitor) throws IOException {
		final RepositoryService service = GitHubProvider.create(CONTEXT, credentials, LicenseInfo.UNLICENSED, Check.notNull(credentials.getSettings())).createService(monitor);
		addUrls(service.getRepositories(new HostingAccountSettings() {
		}), urls);
	}

	/**
	 * The Azure DevOps account whose personal access token the store keeps.
	 */
	@NotNull
	static AzureDevOpsConfig createAzureConfig(@NotNull CredentialStore store) {
		// Both the dialog and getRepositoryUrls build the Azure config this way, with name "azure"
		// and store key "azure.token", so they read and write the same token.
		final ConfigNode node = new ConfigNode();
		node.setString("name", "azure");
		node.setString("manualAccessToken", "azure.token");
		return Check.notNull(AzureDevOpsConfig.create(node, store));
	}

	private static void listAzure(@NotNull AzureDevOpsConfig config, @NotNull List<String> urls, @NotNull ProgressMonitor monitor) throws IOException {
		addUrls(AzureProvider.create(CONTEXT, new Credentials(), LicenseInfo.UNLICENSED, new AuthSettings(null, null)).createService(monitor).getRepositories(new AzureAccountSettings(config)), urls);
	}

	private static void listBitbucket(@NotNull TaskRunner token, @NotNull List<String> urls, @NotNull ProgressMonitor monitor) throws IOException {
		addUrls(BitbucketServiceProvider.create(CONTEXT, token, Check.notNull(token.getSettings())).createRepositoryService(monitor).getRepositories(new BitbucketAccount(BitbucketSource.KIND, null)), urls);
	}

	@NotNull
	private static HostingServiceInfo createXmlService(@NotNull String id, @NotNull TaskRunner password) {
		// Any id other than "assembla" gets a Beanstalk service.
		return id.equals("assembla") ? AssemblaService.create(CONTEXT, password) : BeanstalkService.create(CONTEXT, password);
	}

	private static void listXml(@NotNull HostingServiceInfo service, @Nullable String user, @Nullable String domain, @NotNull List<String> urls, @NotNull ProgressMonitor monitor) throws IOException {
		// A null user becomes "". The service's own credentials runner supplies the password.
		addUrls(service.createService(new ServiceConfig(false), monitor).getRepositories(new ServiceSettings(Objects.toString(user, ""), domain, service.getCredentials())), urls);
	}

	private static void addUrls(@NotNull List repositories, @NotNull List<String> urls) {
		for (Object repository : repositories) {
			// Each entry must be a RemoteRepository, whose address is a String, or a
			// RepositoryInfo, whose address is rendered with false. Any other type fails the cast.
			urls.add(repository instanceof RemoteRepository ? ((RemoteRepository) repository).getUrl() : ((RepositoryInfo) repository).getUrl().render(false));
		}
	}

	private static void listGitLab(@NotNull String token, @NotNull List<String> urls) throws IOException {
		// A trailing "/" is removed from the base, so joining "/api/v4/..." does not give a double
		// slash.
		final String base = new GitLabUrlProperty().getValue().replaceAll("/$", "");
		// Only the first page is fetched: at most 100 projects the token's user is a member of.
		final URL url = new URL(base + "/api/v4/projects?membership=true&per_page=100");
		final ApiClient.Response response = ApiClient.send("GET", url, Map.of("PRIVATE-TOKEN", token), null, null, CONTEXT);
		// Any unsuccessful status becomes an IOException naming the URL and the status.
		if (!response.isSuccess()) {
			throw new IOException("Request to " + url + " failed (HTTP " + response.status + ").");
		}
		// The body must be a JSON array of objects; each object adds its http_url_to_repo value.
		for (Object project : (JSONArray) JSONValue.parse(response.body)) {
			urls.add((String) ((Map<?, ?>) project).get("http_url_to_repo"));
		}
	}
}
