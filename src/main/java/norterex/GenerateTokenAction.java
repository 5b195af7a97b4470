/*
 * Gets a token for an account by one of two behaviors, chosen by the constructor. For GitLab,
 * onToggle opens CodeDialog, which launches the authorize URL in the browser and waits for the
 * user to paste the code. onOk then runs exchange on the executor, which posts the code to the
 * token endpoint, has the token remembered and returns it. The result returns to the UI thread
 * through Environment.invokeLater: success hands the token to the configurator, and failure shows
 * an error and clears the code field. For Azure DevOps, the action only shows an error.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Gets an OAuth token for a GitLab account: the user authorizes the program at GitLab in the
 * browser and pastes the code, which is exchanged for the token on the executor. The token goes to
 * the account's settings panel.
 */
final class GenerateTokenAction extends CheckableAction {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.gitlab");
	/**
	 * The OAuth out-of-band redirect: the server shows the code to the user instead of
	 * redirecting, which is why the dialog asks for it to be pasted.
	 */
	private static final String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
	/**
	 * Key under which the credential store may hold a client secret; the secret is sent only when
	 * one is stored.
	 */
	private static final String CLIENT_SECRET_KEY = "gitlab.oauth.clientSecret";

	private final RepositoryConfigurator configurator;
	private final ServiceContext2 context;
	private final TaskRunner credentials;
	private final Executor executor;
	private final CredentialStore store;
	private final ProgressMonitor monitor;
	/**
	 * When set, configurator, credentials and store are null; onToggle returns before CodeDialog,
	 * the only path that uses them.
	 */
	private final boolean azure;

	GenerateTokenAction(@NotNull RepositoryConfigurator configurator, @NotNull ServiceContext2 context, @NotNull TaskRunner credentials, @NotNull Executor executor, @NotNull CredentialStore store, @NotNull ProgressMonitor monitor) {
		this.configurator = configurator;
		this.context = context;
		this.credentials = credentials;
		this.executor = executor;
		this.store = store;
		this.monitor = monitor;
		this.azure = false;
		setTitle("Generate Token");
		setDescription("Authorize " + AppInfo.getName() + " at GitLab and take the generated token");
	}

	/**
	 * The Azure DevOps sign-in: it can't get a token, because the client assertion it needs stays hidden.
	 */
	GenerateTokenAction(@NotNull SettingsEditor editor, @NotNull ServiceContext2 context, @NotNull Credentials token, @NotNull Executor executor, @NotNull AuthSettings logger, @NotNull ProgressMonitor monitor) {
		this.configurator = null;
		this.context = context;
		this.credentials = null;
		this.executor = executor;
		this.store = null;
		this.monitor = monitor;
		this.azure = true;
		setTitle("Generate Token");
		setDescription("Authorize " + AppInfo.getName() + " at Azure DevOps and take the generated token");
	}

	@Override
	protected void onToggle() {
		if (azure) {
			MessageDialogs.showError("Generate Token", "The Azure DevOps sign-in is not available",
					"The client assertion of the Azure DevOps sign-in stays hidden, so no token can be generated. "
							+ "Please enter a Personal Access Token instead.", monitor);
			return;
		}
		new CodeDialog().open();
	}

	@NotNull
	private static String base() {
		String url = new GitLabUrlProperty().getValue();
		// Drops one trailing slash so appending "/oauth/token" or "/oauth/authorize" yields a
		// single slash.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	@NotNull
	private static String encode(@NotNull String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	@NotNull
	private String exchange(@NotNull String code) throws IOException {
		// Form-encoded body; the code is trimmed so whitespace pasted along with it is not sent.
		String form = "grant_type=authorization_code&code=" + encode(code.trim()) + "&redirect_uri=" + encode(REDIRECT_URI)
				+ "&client_id=" + encode(new GitLabClientIdProperty().getValue());
		String secret = store.get(CLIENT_SECRET_KEY);
		if (secret != null) {
			form += "&client_secret=" + encode(secret);
		}
		ApiClient.Response response = ApiClient.post(new URL(base() + "/oauth/token"), Map.of(), "application/x-www-form-urlencoded", form, context);
		Map<String, Object> values = response.json();
		Object token = values.get("access_token");
		// Fails when the status is not a success or access_token is missing or not a string; the
		// message prefers error_description, then error, then the HTTP status.
		if (!response.isSuccess() || !(token instanceof String)) {
			Object error = values.containsKey("error_description") ? values.get("error_description") : values.get("error");
			throw new IOException("Failed to request the token: " + (error != null ? error : "HTTP " + response.status));
		}
		// If remember returns false the token is dropped and the failure surfaces as "Cancelled"
		// in the dialog.
		if (!new CredentialProvider(credentials, monitor).remember((String) token)) {
			throw new IOException("Cancelled");
		}
		return (String) token;
	}

	private final class CodeDialog extends DialogBase {
		/**
		 * Built once when the dialog is created, so the browser and the Link field show the same
		 * URL.
		 */
		private final String authorizeUrl = base() + "/oauth/authorize?client_id=" + encode(new GitLabClientIdProperty().getValue())
				+ "&redirect_uri=" + encode(REDIRECT_URI) + "&response_type=code&scope=api";
		private UrlTextField codeField;

		CodeDialog() {
			super(SWT.DIALOG_TRIM | SWT.RESIZE, "sgGitLabGenerateToken", "Enter the generated code", "Authenticate at GitLab and enter the generated code", monitor);
			setOkLabel("Request Access Token");
		}

		@Override
		protected void beforeShow() {
			super.beforeShow();
			// The browser opens before the dialog appears.
			BrowserLauncher.open(authorizeUrl);
		}

		@NotNull
		@Override
		protected Control createContent(@NotNull Composite parent) {
			Composite container = WidgetFactory.createComposite(parent);
			codeField = new UrlTextField("Code", false, container);
			codeField.addListener(listener);
			UrlTextField linkField = new UrlTextField("Link", false, container);
			linkField.setEditable(false);
			linkField.setText(authorizeUrl);
			LayoutHelper layout = LayoutHelper.create(container);
			layout.addPackedColumn();
			layout.addFillColumn();
			layout.addField(codeField, layout.getRow(), 0);
			layout.nextRow();
			layout.addField(linkField, layout.getRow(), 0);
			return container;
		}

		@Override
		protected void onOk() {
			String code = codeField.getText();
			Shell shell = getShell();
			// The wait cursor and the disabled buttons keep the dialog from being confirmed or
			// closed while the request runs.
			shell.setCursor(Environment.getCursor(SWT.CURSOR_WAIT));
			getOkButton().setEnabled(false);
			getCancelButton().setEnabled(false);
			// exchange does network I/O, so it runs on the executor and not on the UI thread; only
			// IOException is caught and turned into an error message.
			executor.execute(() -> {
				String token = null;
				String error = null;
				try {
					token = exchange(code);
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
					error = e.getMessage();
				}
				// Copied into effectively final locals so the UI lambda can capture them.
				String result = token;
				String problem = error;
				// Widgets may only be touched on the UI thread, hence the hand-off before
				// restoring the cursor and buttons.
				Environment.invokeLater(() -> {
					shell.setCursor(null);
					getOkButton().setEnabled(true);
					getCancelButton().setEnabled(true);
					if (result != null) {
						configurator.setToken(result);
						super.onOk();
					} else if (problem != null) {
						// On failure the dialog stays open with the error shown and an empty code
						// field for a new code.
						showError(problem, true);
						codeField.clear();
					}
				}, shell);
			});
		}
	}
}
