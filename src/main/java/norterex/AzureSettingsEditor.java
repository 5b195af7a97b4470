/*
 * SWT settings page for one Azure DevOps account. It holds a token field with a generate button
 * and SSH and OAuth checkboxes. For professional licenses it adds a custom-server section with a
 * URL, a client certificate and its password. createControl must run before the other methods,
 * because they use the widgets it creates; the server URL, certificate and password fields stay
 * null without a professional license. showSettings copies a config into the widgets, and validate
 * checks fields through checkEditor before saveSettings writes them back. checkConnection chains
 * asynchronous credential checks through callback classes that read this editor's package-visible
 * fields.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class AzureSettingsEditor
    implements ConfigurationPanel, SettingsEditor, ValidationSupport
{
    private final LicenseInfo settings;
    final ServiceContext2 workspace;
    private final Credentials credentials;
    /**
     * The executor is handed to the token-generation action and is not used directly here.
     */
    private final Executor tokenOptions;
    final AuthSettings logger;
    private final ProgressMonitor progress;
    /**
     * Chooses which stored credential checkConnection fills from typed token text. It becomes true
     * when the token field changes or when a manual access token is loaded. It becomes false when
     * a refresh token is loaded or a generated token is set.
     */
    private boolean useCertificate;
    /**
     * Null unless the license is professional; the same holds for certificateField and
     * passwordField.
     */
    private UrlTextField serverUrlField;
    InputField tokenField;
    private Button generateButton;
    /**
     * Package-visible so CustomServerToggle can read its selection.
     */
    CheckBoxField customServerCheck;
    private FileChooserField certificateField;
    InputField passwordField;
    private CheckBoxField sshCheck;
    private CheckBoxField oauthCheck;

    public AzureSettingsEditor(
        @NotNull LicenseInfo settings,
        @NotNull ServiceContext2 workspace,
        @NotNull Credentials credentials,
        @NotNull Executor tokenOptions,
        @NotNull AuthSettings logger,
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

    /**
     * A masked token field still holds the saved secret and passes unchecked. An empty token is
     * rejected. For the token field, the remaining checks never match, so they have no effect on
     * it.
     */
    @Override
    public void checkEditor(@NotNull ValidatedEditor field) throws ValidationException
    {
        if (field == this.tokenField) {
            if (this.tokenField.isMasked()) {
                return;
            }

            if (this.tokenField.getTextOrNull() == null) {
                throw new ValidationException(
                    "Please enter a Personal Access Token for your Azure DevOps account."
                );
            }
        }

        // The URL and certificate checks apply only while a custom server is selected; otherwise
        // those fields always pass.
        if (!(this.customServerCheck != null && this.customServerCheck.isSelected())) {
            return;
        }

        if (field == this.serverUrlField) {
            String url = this.serverUrlField.getTextOrNull();
            if (url == null) {
                throw new ValidationException("Please enter the root URL for the Azure DevOps server.");
            }

            GitUrl gitUrl = GitUrl.parse(url);
            String scheme = gitUrl.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme) || gitUrl.getHost(false) == null) {
                throw new ValidationException("The entered URL is invalid - it should look like https://server");
            }
        } else if (this.certificateField != null && field == this.certificateField.getTextField()) {
            Path path = this.certificateField.getPath();
            // An empty path means no certificate and is accepted; a given path must name an
            // existing regular file.
            if (path != null && !Files.isRegularFile(path)) {
                throw new ValidationException("Please specify the private key file.");
            }
        }

    }

    /**
     * A refresh token takes precedence over a manual access token. Either one is shown masked so
     * the secret is not revealed. When neither is usable, the field is cleared and useCertificate
     * keeps its previous value.
     */
    public void showSettings(@NotNull AzureDevOpsConfig config)
    {
        if (Credentials.isUsable(config.getRefreshToken())) {
            this.tokenField.showMasked();
            this.useCertificate = false;
        } else if (Credentials.isUsable(config.getManualAccessToken())) {
            this.tokenField.showMasked();
            this.useCertificate = true;
        } else {
            this.tokenField.setText((String)null);
        }

        this.sshCheck.setSelected(config.isUseSshUrl());
        this.oauthCheck.setSelected(config.isUseOAuthRepositoryAuthentication());
        GitUrl rootUrl = config.getRootUrl();
        // When the server fields were never created, the custom-server checkbox is cleared even if
        // the config has a root URL.
        if (rootUrl != null && this.serverUrlField != null) {
            this.customServerCheck.setSelected(true);
            // Called after changing the selection so the Generate button follows the checkbox.
            this.updateEnabled();
            this.serverUrlField.setText(rootUrl.toString());
            Path certificate = config.getSslClientCertificate();
            this.certificateField.setPath(certificate);
            // The certificate password is only consulted when a certificate path is set.
            Credentials password = certificate != null ? config.getSslClientCertificatePassword() : null;
            if (Credentials.isUsable(password)) {
                this.passwordField.showMasked();
            } else {
                this.passwordField.setText((String)null);
            }
        } else {
            this.customServerCheck.setSelected(false);
            this.updateEnabled();
        }
    }

    @Override
    public @NotNull Control createControl(
        @NotNull ContainerContext page,
        @NotNull Composite parent)
    {
        Composite composite = WidgetFactory.createComposite(parent);
        this.tokenField = new InputField("Token", composite);
        this.tokenField.requestInitialFocus();
        // Any edit of the token marks the text as a manual access token for checkConnection.
        this.tokenField.addListener(() -> this.useCertificate = true);
        this.generateButton = ButtonFactory.createButton(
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

        this.sshCheck = new CheckBoxField("Use SSH instead of HTTPS to access repositories", composite);
        this.oauthCheck = new CheckBoxField("Use OAuth token for repository authentication (instead of password)", composite);
        this.oauthCheck.setSelected(true);
        CheckBoxGroup.link(this.sshCheck, true, CheckBoxGroup.wrap(this.oauthCheck));

        OptionHint hintBox = new OptionHint();
        this.customServerCheck = new CheckBoxField("Use a custom Azure DevOps server", hintBox, composite);
        // Without a professional license the custom-server option stays visible but disabled, with
        // a hint explaining why.
        if (!this.settings.isProfessional()) {
            hintBox.setMessage("This option only is available for commercial licenses.");
            this.customServerCheck.setEnabled(false);
        }

        // The toggle enables the server fields exactly while the checkbox is selected; the
        // listener also refreshes the Generate button.
        EnabledState toggle = new CustomServerToggle(this);
        this.customServerCheck.addSelectionListener(field -> {
            toggle.setEnabled(this.customServerCheck.isSelected());
            this.updateEnabled();
        });
        // Returns an empty composite without a professional license, so the layout below still has
        // a control to place.
        Control serverFields = this.createServerFields(composite);
        toggle.addControl(serverFields);
        // Message wrap widths below are multiples of the font's character width, so they scale
        // with the font.
        int charWidth = TextMetrics.getCharWidth(composite);
        LayoutHelper grid = LayoutHelper.create(composite);
        grid.applyMargins(0, page);
        grid.addPackedColumn();
        grid.addFillColumn();
        grid.addField(this.tokenField, grid.getRow(), 0);
        grid.nextRow();
        grid.addControl(MessageDisplay.create(
            "The token may either be an autogenerated OAuth-token (use 'Generate Token' below) "
                + "or a 'personal access token' which you can generate yourself in your Azure DevOps account "
                + "settings.",
            Environment.current().getFont(),
            500 * charWidth,
            composite
        ), grid.getRow(), 2);
        grid.nextRow();
        grid.addAlignedControl(this.generateButton, grid.getRow(), 2, true, true, true, false);
        grid.nextRow();
        grid.addFieldSpanning(this.sshCheck, grid.getRow(), 0, 1, 3);
        grid.nextRow();
        grid.addFieldSpanning(this.oauthCheck, grid.getRow(), 0, 1, 3);
        if (this.customServerCheck != null) {
            grid.nextSection();
            grid.addFieldSpanning(this.customServerCheck, grid.getRow(), 0, 1, 3);
            grid.addControlSpanning(serverFields, grid.addRow(), 0, 1, 3);
        } else {
            grid.nextSection();
            grid.addControl(
                MessageDisplay.create(
                    "Custom Azure DevOps servers can be configured in the Preferences, later.",
                    Environment.current().getFont(),
                    400 * charWidth,
                    composite
                ),
                grid.getRow(),
                2
            );
        }

        // Sets the initial enabled state of the Generate button to match the checkbox.
        this.updateEnabled();
        return composite;
    }

    @Override
    public void accept(@NotNull ComponentVisitor fonts)
    {
        this.tokenField.accept(fonts);
        fonts.visit(this.generateButton);
        this.sshCheck.accept(fonts);
        this.oauthCheck.accept(fonts);
        if (this.customServerCheck != null) {
            this.customServerCheck.accept(fonts);
        }

        if (this.serverUrlField != null) {
            this.serverUrlField.accept(fonts);
            this.certificateField.accept(fonts);
            this.passwordField.accept(fonts);
        }

    }

    /**
     * The URL is checked before the token, so its error is reported first. Each
     * ValidationException becomes a ConfigurationException naming the field, a key and a hint. The
     * config is saved only when both checks pass, and the certificate field is not checked here.
     */
    public void validate(@NotNull AzureDevOpsConfig config) throws ConfigurationException
    {
        if (this.serverUrlField != null) {
            try {
                this.checkEditor(this.serverUrlField);
            } catch (ValidationException e) {
                throw new ConfigurationException(
                    this.serverUrlField, "sgAzureSettingsInvalidUrl",
                    e.getMessage(), "Try [http|https]://yourserver[:port]."
                );
            }
        }

        try {
            this.checkEditor(this.tokenField);
        } catch (ValidationException e) {
            throw new ConfigurationException(
                this.tokenField, "sgAzureSettingsInvalidToken",
                e.getMessage(), "Use a Personal Access Token from your Azure account."
            );
        }

        this.saveSettings(config);
    }

    /**
     * Only the connection options, root URL and certificate path are written here. Token and
     * password values are stored by checkConnection.
     */
    public void saveSettings(@NotNull AzureDevOpsConfig config)
    {
        config.setUseSshUrl(this.sshCheck.isSelected());
        config.setUseOAuthRepositoryAuthentication(this.oauthCheck.isSelected());
        // The URL text is saved only when a custom server is selected and the field exists;
        // otherwise the root URL is cleared to null.
        if (this.customServerCheck != null && this.customServerCheck.isSelected() && this.serverUrlField != null) {
            config.setRootUrl(GitUrl.parse(this.serverUrlField.getText()));
        } else {
            config.setRootUrl((GitUrl)null);
        }

        // The certificate path is saved whenever the field exists, even with the custom server
        // turned off.
        if (this.certificateField != null) {
            config.setSslClientCertificate(this.certificateField.getPath());
        }

    }

    /**
     * A masked token is left as stored. In that case, a certificate password the user has edited
     * is verified and then stored through TokenCheckCallback; with no edit, onDone runs at once.
     * Typed token text goes into the credential chosen by useCertificate, and the other credential
     * is cleared, so only one of the two is kept. It is then verified, and
     * CertificateCheckCallback continues with the password.
     */
    public void checkConnection(AzureDevOpsConfig config, ProgressListener cancellation, final Runnable onDone)
    {
        Credentials token;
        if (this.tokenField.isMasked()) {
            if (this.passwordField != null && !this.passwordField.isMasked()) {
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
    public void registerValidators(@NotNull ValidationRegistry registry)
    {
        // The certificate is registered through its text field, because checkEditor compares
        // against that field.
        registry.registerCheckingEditor(this.tokenField, this);
        if (this.serverUrlField != null) {
            registry.registerCheckingEditor(this.serverUrlField, this);
            registry.registerCheckingEditor(this.certificateField.getTextField(), this);
            registry.registerCheckingEditor(this.passwordField, this);
        }

    }

    /**
     * Setting the flag after setText means a change listener that marks the text as manual cannot
     * leave it true. The text is then stored as the refresh token. The items list is not used.
     */
    @Override
    public void setToken(@NotNull String token, @NotNull List items)
    {
        this.tokenField.setText(token);
        this.useCertificate = false;
    }

    /**
     * Builds the URL row, an example line and the certificate block in a four-column grid, with an
     * indent and a spacer in front.
     */
    private Control createServerFields(Composite parent)
    {
        Composite composite = WidgetFactory.createComposite(parent);
        if (!this.settings.isProfessional()) {
            return composite;
        } else {
            this.serverUrlField = new UrlTextField("Server URL (including collection)", false, composite);
            Composite certificateFields = this.createCertificateFields(composite);
            LayoutHelper grid = LayoutHelper.create(composite);
            grid.addIndentColumn();
            grid.addSpacerColumn();
            grid.addPackedColumn();
            grid.addFillColumn();
            grid.addField(this.serverUrlField, grid.getRow(), 1);
            grid.nextRow();
            grid.addControl(
                MessageDisplay.create(
                    "For example: https://azure.devops.server/DefaultCollection",
                    Environment.current().getFont(),
                    400 * TextMetrics.getCharWidth(composite),
                    composite
                ),
                grid.getRow(),
                3
            );
            grid.nextSection();
            grid.addControlSpanning(certificateFields, grid.getRow(), 1, 1, 3);
            return composite;
        }
    }

    /**
     * Six columns: the section label spans all of them, the path field starts in column 1, and the
     * browse button sits in column 5.
     */
    private Composite createCertificateFields(Composite parent)
    {
        Composite composite = WidgetFactory.createComposite(parent);
        String title = "Select Private Key File";
        this.certificateField = FileChooserField.create(
            "Client Certificate",
            FileDialogFactory.create(null, new DialogFilter(title), title),
            this.progress,
            composite
        );
        this.passwordField = new InputField("Certificate Password", composite);
        LayoutHelper grid = LayoutHelper.create(composite);
        grid.addIndentColumn();
        grid.addSpacerColumn();
        grid.addPackedColumn();
        grid.addFillColumn();
        grid.addPackedColumn();
        grid.addSpacerColumn();
        grid.addLabelSpanning("Optional SSL configuration", grid.getRow(), 0, 1, 6);
        grid.nextRow();
        int row = grid.getRow();
        grid.addField(this.certificateField.getTextField(), row, 1);
        grid.addControl(this.certificateField.getBrowseButton(), row, 5);
        grid.nextRow();
        grid.addFieldSpanning(this.passwordField, grid.getRow(), 1, 1, 3);
        return composite;
    }

    /**
     * Generate Token is disabled while a custom server is selected. Before the checkbox exists,
     * nothing changes.
     */
    private void updateEnabled()
    {
        if (this.customServerCheck != null) {
            this.generateButton.setEnabled(!this.customServerCheck.isSelected());
        }

    }

    /**
     * Casts without a check and delegates; the three overloads below work the same way.
     */
    @Override
    public void checkConnection(HostingConfig config, ProgressListener cancellation, Runnable onDone)
    {
        checkConnection((AzureDevOpsConfig) config, cancellation, onDone);
    }

    @Override
    public void showSettings(@NotNull HostingConfig config)
    {
        showSettings((AzureDevOpsConfig) config);
    }

    @Override
    public void saveSettings(@NotNull HostingConfig config)
    {
        saveSettings((AzureDevOpsConfig) config);
    }

    @Override
    public void validate(@NotNull HostingConfig config) throws ConfigurationException
    {
        validate((AzureDevOpsConfig) config);
    }
}
