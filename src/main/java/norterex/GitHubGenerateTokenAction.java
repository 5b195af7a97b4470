/*
 * Runs a dialog action that gets a GitHub API token and hands it to a GitHubConfigurator. The
 * static create method works out the API endpoint from the repository host. With no host it uses
 * the default service; otherwise it uses the host with api/v3 appended. It also decides whether
 * OAuth is preferred. createContent then builds either a code-only form or a choice between an
 * OAuth code and account/password. On confirm, execute reads the fields on the UI thread, requests
 * the token on the Executor, and returns to the UI thread to store the token or show an error.
 */
package norterex;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Also serves as its own ConfigurationPanel: checkEditor validates every editor that createContent
 * registers with the validation registry.
 */
final class GitHubGenerateTokenAction extends BaseAction implements ConfigurationPanel {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.github");

    /**
     * Computed once from the endpoint in the constructor. It is shown read-only in the link field
     * and opened in the browser by prepare.
     */
    private final String tokenUrl;
    private final ProviderRepository repository;
    private final GitHubConfigurator tokenConsumer;
    /**
     * True only when the repository has no host URL. In that case createContent shows just the
     * code and link fields and never creates the radio buttons.
     */
    private final boolean useDefaultHost;
    private final LicenseInfo options;
    private final ServiceContext2 store;
    private final TaskRunner authManager;
    private final Executor taskRunner;
    private final CredentialStore requestContext;
    /**
     * True when no host is set or ApiClient.supportsOAuth() holds. It decides whether prepare
     * opens the browser and which radio option starts selected.
     */
    private final boolean preferOAuth;
    private final ProgressMonitor monitor;
    private final ApiClient endpoint;

    /**
     * Stays null on the default host, and both checkEditor and execute treat null as OAuth mode.
     * The same holds for loginField and passwordField, which are only read in credential mode.
     */
    private RadioOption oauthButton;
    private UrlTextField codeField;
    private UrlTextField loginField;
    private InputField passwordField;

    public static GitHubGenerateTokenAction create(@NotNull final ProviderRepository repository,
            @NotNull final GitHubConfigurator tokenConsumer, @NotNull final ServiceContext2 store,
            @NotNull final TaskRunner authManager, @NotNull final LicenseInfo options,
            @NotNull final Executor taskRunner, @NotNull final CredentialStore requestContext, @NotNull final ProgressMonitor monitor)
    {
        final ApiClient endpoint;
        final boolean useDefaultHost;
        final GitUrl host = repository.getHostUrl();
        // No host URL means the public service, so the client uses the default settings alone.
        // Otherwise the REST base is the host with api/v3 appended.
        if (host == null)
        {
            endpoint = ApiClient.create(ClientSettings.DEFAULT);
            useDefaultHost = true;
        }
        else
        {
            endpoint = ApiClient.create(host, GitUrl.append(host, UrlFactory.resolve("api/v3")), null, null, null,
                    ClientSettings.DEFAULT);
            useDefaultHost = false;
        }
        // Example: a null host gives preferOAuth true and useDefaultHost true, so describe returns
        // the paste-the-code text. With a host, OAuth is preferred only if
        // ApiClient.supportsOAuth() returns true.
        final boolean preferOAuth = host == null || ApiClient.supportsOAuth();
        return new GitHubGenerateTokenAction(repository, tokenConsumer, endpoint, preferOAuth, useDefaultHost, store, authManager, options,
                taskRunner, requestContext, monitor);
    }


    private GitHubGenerateTokenAction(@NotNull final ProviderRepository repository, @NotNull final GitHubConfigurator tokenConsumer,
            @NotNull final ApiClient endpoint, final boolean preferOAuth, final boolean useDefaultHost, @NotNull final ServiceContext2 store,
            @NotNull final TaskRunner authManager, @NotNull final LicenseInfo options, @NotNull final Executor taskRunner,
            @NotNull final CredentialStore requestContext, @NotNull final ProgressMonitor monitor)
    {
        super(268437616, "sgGitHubGenerateToken", "Generate a new API token for GitHub",
                describe(preferOAuth, useDefaultHost), monitor);
        this.endpoint = endpoint;
        tokenUrl = TokenGenerator.tokenPageUrl(endpoint);
        this.repository = repository;
        this.tokenConsumer = tokenConsumer;
        this.useDefaultHost = useDefaultHost;
        this.options = options;
        this.store = store;
        this.authManager = authManager;
        this.taskRunner = taskRunner;
        this.requestContext = requestContext;
        this.preferOAuth = preferOAuth;
        this.monitor = monitor;
        setLabel("Generate API Token");
        getOkButton().setText("Authenticate");
    }

    @Override
    public void checkEditor(@NotNull final ValidatedEditor editor) throws ValidationException
    {
        // Only the editor being checked is validated. In OAuth mode, or when no radio buttons
        // exist, only the code field must have a value and login and password are ignored. In
        // credential mode the code field is ignored.
        if (oauthButton == null || oauthButton.isSelected())
        {
            if (editor == codeField && codeField.getValue() == null)
            {
                throw new ValidationException("Please enter the code");
            }
        }
        else
        if (editor == loginField)
        {
            if (loginField.getValue() == null)
            {
                throw new ValidationException("Please enter your account (login).");
            }
        }
        else
        if (editor == passwordField)
        {
            // The password is tested as raw text with ShellSplitter.isBlank. The login and code
            // rely on getValue returning null instead.
            if (ShellSplitter.isBlank(passwordField.getText()))
            {
                throw new ValidationException("Please enter your password.");
            }
        }
    }

    @Override
    protected void prepare()
    {
        super.prepare();

        // Opening the token page here lets the user fetch the code in the browser while the dialog
        // is up. This is skipped when OAuth is not preferred.
        if (preferOAuth)
        {
            BrowserLauncher.open(tokenUrl);
        }
    }

    @Override
    protected void execute()
    {
        // Both branches follow one pattern. They read the fields, set a wait cursor and disable OK
        // and Cancel so neither can be pressed while the request runs, then run the request on the
        // Executor. Cursor and buttons are restored inside runInUi whatever the outcome.
        if (oauthButton == null || oauthButton.isSelected())
        {
            // Field values are read here on the UI thread, because SWT widgets must not be touched
            // from the worker lambda.
            final String code = codeField.getText();
            final Shell shell = getShell();
            shell.setCursor(Environment.getCursor(SWT.CURSOR_WAIT));
            getOkButton().setEnabled(false);
            getCancelButton().setEnabled(false);
            taskRunner.execute(() ->
            {
                // One-element arrays let the worker lambda pass its result to the UI lambda, since
                // captured locals must be effectively final.
                final String[] tokenHolder = new String[1];
                final String[] errorHolder = new String[1];
                try
                {
                    tokenHolder[0] = TokenGenerator
                            .requestToken(code, endpoint, requestContext, store, new CredentialProvider(authManager, monitor), monitor);
                }
                catch (final IOException e)
                {
                    LOG.error(e.getMessage(), e);
                    errorHolder[0] = e.getMessage();
                }
                Environment.runInUi(() ->
                {
                    shell.setCursor(null);
                    getOkButton().setEnabled(true);
                    getCancelButton().setEnabled(true);
                    // On success the token is stored in the configurator first, and only then does
                    // the base execute run. On an error the dialog stays open with the code
                    // cleared for a new attempt. If neither holder is set, the dialog simply
                    // becomes usable again.
                    if (tokenHolder[0] != null)
                    {
                        tokenConsumer.setToken(tokenHolder[0]);
                        super.execute();
                    }
                    else
                    if (errorHolder[0] != null)
                    {
                        showError(errorHolder[0], true);
                        codeField.clear();
                    }
                }, shell);
            });

        }
        else
        {
            // Precondition: the credentials path only exists for a custom host, so the endpoint
            // base URL must not contain github.com, compared in lower case.
            Check.require(!endpoint.getBaseUrl().toString().toLowerCase().contains("github.com"));
            final String login = loginField.getText();
            // The password passes through ShellSplitter.normalize, while the login is taken as
            // typed.
            final String password = ShellSplitter.normalize(passwordField.getText());
            final Shell shell = getShell();
            shell.setCursor(Environment.getCursor(SWT.CURSOR_WAIT));
            getOkButton().setEnabled(false);
            getCancelButton().setEnabled(false);
            taskRunner.execute(() ->
            {
                final ProgressAdapter progress = new ProgressAdapter(monitor);
                final CredentialProvider credentials = new CredentialProvider(authManager, monitor);
                final String[] tokenHolder = new String[1];
                final String[] errorHolder = new String[1];
                try
                {
                    // The login client is built from the repository and license info through
                    // ApiClientFactory, not from the endpoint field that the OAuth path uses.
                    final ApiClient client = ApiClientFactory.create(repository, options);
                    tokenHolder[0] = new TokenGenerator(client, progress, store, credentials, requestContext, monitor).login(login, password);
                }
                catch (final TwoFactorRequiredException xw)
                {
                    LOG.error(xw.getMessage(), xw);
                    // A two-factor requirement is logged but leaves errorHolder null. No message
                    // appears and the password field keeps its text.
                    errorHolder[0] = null;
                }
                catch (final IOException | GitException e)
                {
                    LOG.error(e.getMessage(), e);
                    // Example: login L failing with message M shows "Failed to request token for
                    // 'L': M".
                    errorHolder[0] = "Failed to request token for '" + login + "': " + e.getMessage();
                }
                Environment.runInUi(() ->
                {
                    shell.setCursor(null);
                    getOkButton().setEnabled(true);
                    getCancelButton().setEnabled(true);
                    if (tokenHolder[0] != null)
                    {
                        tokenConsumer.setToken(tokenHolder[0]);
                        super.execute();
                    }
                    else
                    if (errorHolder[0] != null)
                    {
                        showError(errorHolder[0], true);
                        passwordField.clear();
                    }
                }, shell);
            });
        }
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull final Composite composite)
    {
        // The code and link fields exist in both layouts. The link field is read-only and
        // prefilled with tokenUrl so the page can be opened by hand.
        final Composite group = WidgetFactory.createComposite(composite);
        codeField = new UrlTextField("Code", false, group);
        final UrlTextField linkField = new UrlTextField("Link", false, group);
        linkField.setEditable(false);
        linkField.setText(tokenUrl);
        codeField.addListener(listener);
        linkField.addListener(listener);

        // Default host: only the code field is registered for checking and no radio buttons are
        // created. The browser notice sits in the row between code and link.
        if (useDefaultHost)
        {
            getValidationRegistry().registerCheckingEditor(codeField, this);
            final LayoutHelper layouts = LayoutHelper.create(group);
            layouts.addPackedColumn();
            layouts.addSpacerColumn();
            layouts.addFillColumn();
            layouts.addField(codeField, layouts.getRow(), 0);
            layouts.nextRow();
            layouts.addControl(createBrowserNotice(group), layouts.getRow(), 2);
            layouts.nextRow();
            layouts.addField(linkField, layouts.getRow(), 0);
        }
        else
        {
            // Custom host: two radio options share one ButtonGroup. Each is tied through
            // CheckBoxGroup to the fields it governs, and every editor is registered so
            // checkEditor sees it.
            final ButtonGroup buttons = new ButtonGroup();
            oauthButton = new RadioOption("Authenticate using OAuth (recommended)", buttons, group);
            final RadioOption credentialsButton = new RadioOption("Authenticate with your GitHub account and password", buttons, group);
            loginField = UrlTextField.withLabel("Account", group);
            passwordField = new InputField("Password", group);
            oauthButton.addListener(listener);
            credentialsButton.addListener(listener);
            loginField.addListener(listener);
            passwordField.addListener(listener);

            final ValidationRegistry registry = getValidationRegistry();
            registry.registerCheckingEditor(oauthButton, this);
            registry.registerCheckingEditor(codeField, this);
            registry.registerCheckingEditor(credentialsButton, this);
            registry.registerCheckingEditor(loginField, this);
            registry.registerCheckingEditor(passwordField, this);

            CheckBoxGroup.link(oauthButton, CheckBoxGroup.wrap(codeField), CheckBoxGroup.wrap(linkField));
            CheckBoxGroup.link(credentialsButton, CheckBoxGroup.wrap(loginField), CheckBoxGroup.wrap(passwordField));

            // The starting mode follows preferOAuth. When credentials start selected, the password
            // field is cleared as well.
            oauthButton.setSelected(preferOAuth);
            if (preferOAuth)
            {
                oauthButton.select();
            }
            else
            {
                credentialsButton.select();
                passwordField.clear();
            }

            final LayoutHelper layouts = LayoutHelper.create(group);
            layouts.addIndentColumn();
            layouts.addPackedColumn();
            layouts.addSpacerColumn();
            layouts.addFillColumn();
            // Radio buttons are placed from column 0 with a span argument of 4, while their fields
            // start at column 1, so each field sits under its option.
            layouts.addControlSpanning(oauthButton.getControl(), layouts.getRow(), 0, 1, 4);
            layouts.nextRow();
            layouts.addField(codeField, layouts.getRow(), 1);
            layouts.nextRow();
            layouts.addControl(createBrowserNotice(group), layouts.getRow(), 3);
            layouts.nextRow();
            layouts.addField(linkField, layouts.getRow(), 1);
            layouts.nextSection();
            layouts.addControlSpanning(credentialsButton.getControl(), layouts.getRow(), 0, 1, 4);
            layouts.nextRow();
            layouts.addField(loginField, layouts.getRow(), 1);
            layouts.nextRow();
            layouts.addField(passwordField, layouts.getRow(), 1);
        }

        return group;
    }


    @NotNull
    private static String describe(final boolean preferOAuth, final boolean useDefaultHost)
    {
        // useDefaultHost takes precedence: a default host always gets the paste-the-code text,
        // whatever preferOAuth is. With a host, the text mentions OAuth only when it is preferred.
        if (useDefaultHost)
        {
            return "Paste the OAuth code from your browser.";
        }
        else
        if (!preferOAuth)
        {
            return "Authenticate at GitHub by providing your credentials.";
        }
        else
        {
            return "Authenticate at GitHub using OAuth or by providing your credentials.";
        }
    }

    @NotNull
    private static Control createBrowserNotice(final Composite composite)
    {
        // The width hint is 400 times TextMetrics.charWidth for the composite. The text includes
        // the application name from AppInfo.
        return MessageDisplay.createWrappingLabel("Your browser should have opened automatically, let you authenticate with your preferred account " +
                "at GitHub and grant access to " + AppInfo.getName() + ". If this didn't happen, manually open following link:",
                Environment.getInstance().getTextColor(), 400 * TextMetrics.charWidth(composite), composite);
    }
}
