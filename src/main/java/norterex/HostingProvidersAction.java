package norterex;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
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
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * File/Hosting Providers: the hosting accounts, their tokens kept in the profile's credential store.
 */
final class HostingProvidersAction extends Command {
	private static final String GITHUB_TOKEN = "github.token";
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
		final Composite github = new Composite(folder, SWT.NONE);
		github.setLayout(new GridLayout(2, false));
		new Label(github, SWT.NONE).setText("GitHub token:");
		final Text token = new Text(github, SWT.BORDER | SWT.PASSWORD);
		token.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final TaskRunner githubCredentials = new TaskRunner(store, GITHUB_TOKEN);
		final ProgressListener listener = new ProgressListener(message -> MessageDialogs.showError("Hosting Providers", message, message, monitor));
		githubCredentials.prepare(listener, new SimpleCallback() {
		});
		token.setText(Objects.toString(githubCredentials.getPassword(), ""));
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
		for (Object[] tab : new Object[][] {{"GitHub", github}, {"GitLab", gitlab.createControl(new ContainerContext(5), folder)}}) {
			final TabItem item = new TabItem(folder, SWT.NONE);
			item.setText((String) tab[0]);
			item.setControl((Control) tab[1]);
		}
		gitlab.loadSettings(gitlabSettings);
		final Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		okButton.addListener(SWT.Selection, e -> {
			githubCredentials.setPassword(token.getText().isBlank() ? null : token.getText().trim());
			try {
				if (!token.getText().isBlank()) {
					listGitHub(githubCredentials, new ArrayList<>(), monitor);
				}
				if (!gitlab.tokenField.isMasked() && gitlab.tokenField.getTextOrNull() != null) {
					listGitLab(gitlab.tokenField.getTextOrNull(), new ArrayList<>());
				}
			} catch (IOException ex) {
				MessageDialogs.showError("Hosting Providers", "The token was refused", String.valueOf(ex.getMessage()), monitor);
				return;
			}
			gitlab.storeSettings(gitlabSettings);
			gitlab.verifyConnection(gitlabSettings, listener, () -> githubCredentials.store(listener, new SimpleCallback() {
				@Override
				public void onSuccess() {
					shell.close();
					profile.save();
					profile.getPropertyEvents().fireChanged(Set.of("settings.preferences.hostingProviders"));
				}
			}));
		});
		shell.setDefaultButton(okButton);
		shell.pack();
		shell.open();
	}

	/**
	 * The clone addresses of the repositories of the accounts whose tokens are stored.
	 */
	@NotNull
	static List<String> getRepositoryUrls(@NotNull CredentialStore store, @NotNull ProgressMonitor monitor) throws GitException {
		final List<String> urls = new ArrayList<>();
		try {
			final TaskRunner credentials = new TaskRunner(store, GITHUB_TOKEN);
			credentials.setPassword(store.get(GITHUB_TOKEN));
			if (credentials.hasPassword()) {
				listGitHub(credentials, urls, monitor);
			}
			final String gitlab = store.get("gitlab.token");
			if (gitlab != null) {
				listGitLab(gitlab, urls);
			}
		} catch (IOException e) {
			throw new GitException(e.getMessage(), e);
		}
		return urls;
	}

	private static void listGitHub(@NotNull TaskRunner credentials, @NotNull List<String> urls, @NotNull ProgressMonitor monitor) throws IOException {
		final RepositoryService service = GitHubProvider.create(CONTEXT, credentials, LicenseInfo.UNLICENSED, Check.notNull(credentials.getSettings())).createService(monitor);
		for (Object repository : service.getRepositories(new HostingAccountSettings() {
		})) {
			urls.add(((RemoteRepository) repository).getUrl());
		}
	}

	private static void listGitLab(@NotNull String token, @NotNull List<String> urls) throws IOException {
		final String base = new GitLabUrlProperty().getValue().replaceAll("/$", "");
		final URL url = new URL(base + "/api/v4/projects?membership=true&per_page=100");
		final ApiClient.Response response = ApiClient.send("GET", url, Map.of("PRIVATE-TOKEN", token), null, null, CONTEXT);
		if (!response.isSuccess()) {
			throw new IOException("Request to " + url + " failed (HTTP " + response.status + ").");
		}
		for (Object project : (JSONArray) JSONValue.parse(response.body)) {
			urls.add((String) ((Map<?, ?>) project).get("http_url_to_repo"));
		}
	}
}
