package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class AzureSettingsEditor
    implements Configurable, SettingsEditor, ValidatingEditor
{
    private final Options settings;
    private final Context workspace;
    private final Credentials credentials;
    private final Executor tokenOptions;
    private final Logger logger;
    private final ProgressMonitor progress;
    private boolean useCertificate;
    private UrlField serverUrlField;
    TextField tokenField;
    private Button generateButton;
    CheckField customServerCheck;
    private FileField certificateField;
    TextField passwordField;
    private CheckField sshCheck;
    private CheckField oauthCheck;

    public AzureSettingsEditor(
        @NotNull Options settings,
        @NotNull Context workspace,
        @NotNull Credentials credentials,
        @NotNull Executor tokenOptions,
        @NotNull Logger logger,
        @NotNull ProgressMonitor progress
    )
    {
        this.settings = settings;
        this.workspace = workspace;
        this.credentials = credentials;
        this.tokenOptions = tokenOptions;
        this.logger = logger;
        this.progress = progress;
    }

    @Override
    public void checkEditor(@NotNull Field field) throws InvalidInputException
    {
        if (field == this.tokenField) {
            if (this.tokenField.isUnchanged()) {
                return;
            }

            if (this.tokenField.getText() == null) {
                throw new InvalidInputException(
                    "Please enter a Personal Access Token for your Azure DevOps account."
                );
            }
        }

        if (!(this.customServerCheck != null && this.customServerCheck.isChecked())) {
            return;
        }

        if (field == this.serverUrlField) {
            String url = this.serverUrlField.getText();
            if (url == null) {
                throw new InvalidInputException("Please enter the root URL for the Azure DevOps server.");
            }

            GitUrl gitUrl = GitUrl.parse(url);
            String scheme = gitUrl.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme) || gitUrl.getHost(false) == null) {
                throw new InvalidInputException("The entered URL is invalid - it should look like https://server");
            }
        } else if (this.certificateField != null && field == this.certificateField.getPathField()) {
            Path path = this.certificateField.getPath();
            if (path != null && !Files.isRegularFile(path)) {
                throw new InvalidInputException("Please specify the private key file.");
            }
        }

    }

    public void showSettings(@NotNull AzureDevOpsConfig config)
    {
        if (Credentials.isUsable(config.getRefreshToken())) {
            this.tokenField.useStoredValue();
            this.useCertificate = false;
        } else if (Credentials.isUsable(config.getManualAccessToken())) {
            this.tokenField.useStoredValue();
            this.useCertificate = true;
        } else {
            this.tokenField.setText((String)null);
        }

        this.sshCheck.setChecked(config.isUseSshUrl());
        this.oauthCheck.setChecked(config.isUseOAuthRepositoryAuthentication());
        GitUrl rootUrl = config.getRootUrl();
        if (rootUrl != null && this.serverUrlField != null) {
            this.customServerCheck.setChecked(true);
            this.updateEnabled();
            this.serverUrlField.setText(rootUrl.toString());
            Path certificate = config.getSslClientCertificate();
            this.certificateField.setPath(certificate);
            Credentials password = certificate != null ? config.getSslClientCertificatePassword() : null;
            if (password != null && (password.hasToken() || password.hasPassword())) {
                this.passwordField.useStoredValue();
            } else {
                this.passwordField.setText((String)null);
            }
        } else {
            this.customServerCheck.setChecked(false);
            this.updateEnabled();
        }
    }

    @Override
    public @NotNull Control createControl(
        @NotNull Page page,
        @NotNull Composite parent)
    {
        Composite composite = Containers.wrap(parent);
        this.tokenField = new TextField("Token", composite);
        this.tokenField.setup();
        this.tokenField.setupLayout();
        this.tokenField.addListener(field -> this.useCertificate = true);
        this.generateButton = Buttons.create(
            new GenerateTokenAction(
                this,
                this.workspace,
                this.credentials,
                this.tokenOptions,
                this.logger,
                this.progress
            ),
            composite
        );

        this.sshCheck = new CheckField("Use SSH instead of HTTPS to access repositories", composite);
        this.oauthCheck = new CheckField("Use OAuth token for repository authentication (instead of password)", composite);
        this.oauthCheck.setChecked(true);
        Groups.link(this.sshCheck, true, new Link[] { Groups.link(this.oauthCheck) });

        HintBox hintBox = new HintBox();
        this.customServerCheck = new CheckField("Use a custom Azure DevOps server", hintBox, composite);
        if (!this.settings.isProfessional()) {
            hintBox.add("This option only is available for commercial licenses.");
            this.customServerCheck.setEnabled(false);
        }

        ToggleHandler toggle = new CustomServerToggle(this);
        this.customServerCheck.addListener(field -> {
            toggle.update(this.customServerCheck.isChecked());
            this.updateEnabled();
        });
        Control serverFields = this.createServerFields(composite);
        toggle.attach(serverFields);
        int charWidth = Metrics.charWidth(composite);
        GridBuilder grid = GridBuilder.create(composite);
        grid.setPage(0, page);
        grid.spacing();
        grid.endRow();
        grid.place(this.tokenField, grid.row(), 0);
        grid.nextRow();
        grid.add(MessageDisplay.create(
            "The token may either be an autogenerated OAuth-token (use 'Generate Token' below) "
                + "or a 'personal access token' which you can generate yourself in your Azure DevOps account "
                + "settings.",
            Environment.current().getFont(),
            500 * charWidth,
            composite
        ), grid.row(), 2);
        grid.nextRow();
        grid.add(this.generateButton, grid.row(), 2, true, true, true, false);
        grid.nextRow();
        grid.add(this.sshCheck, grid.row(), 0, 1, 3);
        grid.nextRow();
        grid.add(this.oauthCheck, grid.row(), 0, 1, 3);
        if (this.customServerCheck != null) {
            grid.gap();
            grid.add(this.customServerCheck, grid.row(), 0, 1, 3);
            grid.add(serverFields, grid.previousRow(), 0, 1, 3);
        } else {
            grid.gap();
            grid.add(
                MessageDisplay.create(
                    "Custom Azure DevOps servers can be configured in the Preferences, later.",
                    Environment.current().getFont(),
                    400 * charWidth,
                    composite
                ),
                grid.row(),
                2
            );
        }

        this.updateEnabled();
        return composite;
    }

    @Override
    public void setFonts(@NotNull FontSet fonts)
    {
        this.tokenField.setFont(fonts);
        fonts.apply(this.generateButton);
        this.sshCheck.setFont(fonts);
        this.oauthCheck.setFont(fonts);
        if (this.customServerCheck != null) {
            this.customServerCheck.setFont(fonts);
        }

        if (this.serverUrlField != null) {
            this.serverUrlField.setFont(fonts);
            this.certificateField.setFont(fonts);
            this.passwordField.setFont(fonts);
        }

    }

    public void validate(@NotNull AzureDevOpsConfig config) throws UserMessageException
    {
        if (this.serverUrlField != null) {
            try {
                this.checkEditor(this.serverUrlField);
            } catch (InvalidInputException e) {
                throw new UserMessageException(
                    this.tokenField, "sgAzureSettingsInvalidUrl",
                    e.getMessage(), "Try [http|https]://yourserver[:port]."
                );
            }
        }

        try {
            this.checkEditor(this.tokenField);
        } catch (InvalidInputException e) {
            throw new UserMessageException(
                this.tokenField, "sgAzureSettingsInvalidToken",
                e.getMessage(), "Use a Personal Access Token from your Azure account."
            );
        }

        this.saveSettings(config);
    }

    public void saveSettings(@NotNull AzureDevOpsConfig config)
    {
        config.setUseSshUrl(this.sshCheck.isChecked());
        config.setUseOAuthRepositoryAuthentication(this.oauthCheck.isChecked());
        if (this.customServerCheck != null && this.customServerCheck.isChecked() && this.serverUrlField != null) {
            config.setRootUrl(GitUrl.parse(this.serverUrlField.getUrlText()));
        } else {
            config.setRootUrl((GitUrl)null);
        }

        if (this.certificateField != null) {
            config.setSslClientCertificate(this.certificateField.getPath());
        }

    }

    public void checkConnection(AzureDevOpsConfig config, Cancellation cancellation, final Runnable onDone)
    {
        Credentials token;
        if (this.tokenField.isUnchanged()) {
            if (this.passwordField != null && !this.passwordField.isUnchanged()) {
                token = config.getSslClientCertificatePassword();
                token.verify(cancellation, new TokenCheckCallback(this, token, cancellation, onDone));
            } else {
                onDone.run();
            }

        } else {
            if (this.useCertificate) {
                token = config.getManualAccessToken();
                config.getRefreshToken().setToken((String)null);
            } else {
                token = config.getRefreshToken();
                config.getManualAccessToken().setToken((String)null);
            }

            token.verify(cancellation, new CertificateCheckCallback(this, token, cancellation, onDone, config));
        }
    }

    @Override
    public void registerEditors(@NotNull ValidationRegistry registry)
    {
        registry.registerCheckingEditor(this.tokenField, this);
        if (this.serverUrlField != null) {
            registry.registerCheckingEditor(this.serverUrlField, this);
            registry.registerCheckingEditor(this.certificateField.getPathField(), this);
            registry.registerCheckingEditor(this.passwordField, this);
        }

    }

    @Override
    public void setToken(@NotNull String token, @NotNull List items)
    {
        this.tokenField.setText(token);
        this.useCertificate = false;
    }

    private Control createServerFields(Composite parent)
    {
        Composite composite = Containers.wrap(parent);
        if (!this.settings.isProfessional()) {
            return composite;
        } else {
            this.serverUrlField = new UrlField("Server URL (including collection)", false, composite);
            Composite certificateFields = this.createCertificateFields(composite);
            GridBuilder grid = GridBuilder.create(composite);
            grid.reset();
            grid.beginRow();
            grid.spacing();
            grid.endRow();
            grid.nextRow();
            grid.place(this.serverUrlField, grid.row(), 1);
            grid.nextRow();
            grid.add(
                MessageDisplay.create(
                    "For example: https://azure.devops.server/DefaultCollection",
                    Environment.current().getFont(),
                    400 * Metrics.charWidth(composite),
                    composite
                ),
                grid.row(),
                3
            );
            grid.gap();
            grid.add(certificateFields, grid.row(), 1, 1, 3);
            return composite;
        }
    }

    private Composite createCertificateFields(Composite parent)
    {
        Composite composite = Containers.wrap(parent);
        String title = "Select Private Key File";
        this.certificateField = FileField.create(
            "Client Certificate",
            Dialogs.fileChooser(null, new FileDialogOptions(title), title),
            this.progress,
            composite
        );
        this.passwordField = new TextField("Certificate Password", composite);
        GridBuilder grid = GridBuilder.create(composite);
        grid.reset();
        grid.beginRow();
        grid.spacing();
        grid.endRow();
        grid.spacing();
        grid.beginRow();
        grid.add("Optional SSL configuration", grid.row(), 0, 1, 6);
        grid.nextRow();
        int row = grid.row();
        grid.place(this.certificateField.getPathField(), row, 1);
        grid.add(this.certificateField.getButton(), row, 5);
        grid.nextRow();
        grid.add(this.passwordField, grid.row(), 1, 1, 3);
        return composite;
    }

    private void updateEnabled()
    {
        if (this.customServerCheck != null) {
            this.generateButton.setEnabled(!this.customServerCheck.isChecked());
        }

    }

    @Override
    public void checkConnection(ProviderConfig config, Cancellation cancellation, Runnable onDone)
    {
        checkConnection((AzureDevOpsConfig) config, cancellation, onDone);
    }

    @Override
    public void showSettings(@NotNull ProviderConfig config)
    {
        showSettings((AzureDevOpsConfig) config);
    }

    @Override
    public void saveSettings(@NotNull ProviderConfig config)
    {
        saveSettings((AzureDevOpsConfig) config);
    }

    @Override
    public void validate(@NotNull ProviderConfig config) throws UserMessageException
    {
        validate((AzureDevOpsConfig) config);
    }
}
