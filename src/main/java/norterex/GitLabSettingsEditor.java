/*
 * Builds and drives the account panel for a GitLab hosting account: a token field, a
 * generate-token button, SSH and OAuth check boxes and, unless server options are hidden, a
 * custom-server section with URL and client-certificate inputs. createControl must run first,
 * because it creates every widget the other methods use. The custom-server box stays null when
 * server options are hidden, and the server and certificate fields stay null unless the license is
 * professional, so each method checks for them. Settings come in through loadSettings and are
 * checked field by field in checkEditor, which validateSettings reuses. storeSettings writes the
 * plain choices, and verifyConnection saves changed secrets through a chain of callbacks before it
 * runs the caller's continuation.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

final class GitLabSettingsEditor implements ConfigurationPanel, RepositoryConfigurator, ValidationSupport {

  /**
   * When true, neither the sign-up link nor the custom-server section is built, so
   * customServerCheckbox and every server field remain null for the editor's lifetime.
   */
  private final boolean hideServerOptions;
  private final LicenseInfo license;
  private final ServiceContext2 serviceContext;
  private final TaskRunner taskRunner;
  private final Executor preferences;
  private final CredentialStore credentialStore;
  private final ProgressMonitor uiContext;

  private UrlTextField serverUrlField;
  /**
   * Package-visible so that TokenCheckCallback2 can read the typed token after the credential
   * runner is prepared.
   */
  InputField tokenField;
  private Button generateButton;
  /**
   * Package-visible so that CustomServerEnabledState can read its selection; null when server
   * options are hidden.
   */
  CheckBoxField customServerCheckbox;
  /**
   * Created together with serverUrlField and certificatePasswordField, and only for professional
   * licenses, so a non-null serverUrlField means all three exist.
   */
  private FileChooserField certificateFileField;
  InputField certificatePasswordField;
  private CheckBoxField sshCheckbox, oauthCheckbox;

  public GitLabSettingsEditor(
      boolean hideServerOptions,
      @NotNull LicenseInfo license,
      @NotNull ServiceContext2 serviceContext,
      @NotNull TaskRunner taskRunner,
      @NotNull Executor preferences,
      @NotNull CredentialStore credentialStore,
      @NotNull ProgressMonitor uiContext) {
    this.hideServerOptions = hideServerOptions;
    this.license = license;
    this.serviceContext = serviceContext;
    this.taskRunner = taskRunner;
    this.preferences = preferences;
    this.credentialStore = credentialStore;
    this.uiContext = uiContext;
  }

  /**
   * Throws ValidationException with a user-facing message for the given editor. Editors that no
   * branch matches, including certificatePasswordField, always pass.
   */
  @Override
  public void checkEditor(@NotNull ValidatedEditor editor) throws ValidationException {
    if (editor == tokenField) {
      // a masked token is the already stored one and is not checked again
      if (tokenField.isMasked()) {
        return;
      }
      String token = tokenField.getTextOrNull();
      // A null text is reported as a missing token before the character check runs.
      if (token == null) {
        String msg = "Please enter a Personal Access Token for your GitLab account.";
        throw new ValidationException(msg);
      } else if (!AccessTokenValidator.isValid(token)) {
        String msg = "The entered token contains invalid characters."
            + " Do you want to have entered the correct token?";
        throw new ValidationException(msg);
      }
    }
    // URL and certificate checks apply only while the custom-server box exists and is ticked; with
    // it unticked, any URL or file passes.
    if (this.customServerCheckbox == null || !this.customServerCheckbox.isSelected()) {
      return;
    }
    if (editor == this.serverUrlField) {
      String serverUrl = this.serverUrlField.getTextOrNull();
      if (serverUrl == null) {
        throw new ValidationException("Please enter the root URL for the GitLab server.");
      }
      GitUrl gitUrl = GitUrl.parse(serverUrl);
      String protocol = gitUrl.getProtocol();
      // The condition groups as (neither http nor https) or no host. A protocol such as ssh fails,
      // and so does an http or https URL whose parsed host is null.
      if (!"http".equals(protocol) && !"https".equals(protocol) || gitUrl.getHost(false) == null) {
        String msg = "The entered URL is invalid - it should look like https://server";
        throw new ValidationException(msg);
      }
    } else if (this.certificateFileField != null && editor == this.certificateFileField.getTextField()) {
      Path privateKeyFile = this.certificateFileField.getPath();
      // A null path is accepted because the certificate is optional. A non-null path must name an
      // existing regular file, so a directory is rejected.
      if (privateKeyFile != null && !Files.isRegularFile(privateKeyFile)) {
        throw new ValidationException("Please specify the private key file.");
      }
    }
  }

  /**
   * Fills the widgets from stored settings and requires createControl to have run. A stored token
   * or certificate password is shown masked rather than as text, and checkEditor and
   * verifyConnection later read that masked state as "unchanged".
   */
  public void loadSettings(@NotNull HostedRepoSettings settings) {
    if (settings.hasToken()) {
      this.tokenField.showMasked();
    } else {
      this.tokenField.setText((String) null);
    }
    this.sshCheckbox.setSelected(settings.isUseSsh());
    this.oauthCheckbox.setSelected(settings.isUseOAuth());
    GitUrl serverUrl = settings.getServerUrl();
    // This branch needs the box, a stored URL and the URL field. With a non-professional license
    // the box exists but the field does not, so the else branch unticks the box.
    if (this.customServerCheckbox != null && serverUrl != null && this.serverUrlField != null) {
      this.customServerCheckbox.setSelected(true);
      // The box is ticked first so that the generate button reflects the custom server and ends up
      // disabled.
      this.updateGenerateButton();
      this.serverUrlField.setText(serverUrl.toString());
      Path file = settings.getCertificateFile();
      this.certificateFileField.setPath(file);
      // Certificate credentials are looked up only when a file is set. The password field is
      // masked if a password is held or stored, and cleared otherwise.
      TaskRunner password = file != null ? settings.getCertificateCredentials() : null;
      if (password != null && (password.hasPassword() || password.isPasswordStored())) {
        this.certificatePasswordField.showMasked();
      } else {
        this.certificatePasswordField.setText((String) null);
      }
    } else {
      if (this.customServerCheckbox != null) {
        this.customServerCheckbox.setSelected(false);
      }
      this.updateGenerateButton();
    }
  }

  /**
   * Builds all widgets into a new composite and lays them out in a packed label column and a
   * filling column. Fields are assigned here, so no other method may run before this one.
   */
  @Override
  @NotNull
  public Control createControl(@NotNull ContainerContext context, @NotNull Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    this.tokenField = new InputField("Token", composite);
    this.tokenField.requestInitialFocus();
    this.generateButton = ButtonFactory.createButton(
        new GenerateTokenAction(
            this,
            this.serviceContext,
            this.taskRunner,
            this.preferences,
            this.credentialStore,
            this.uiContext),
        composite);
    // The link's href is a placeholder; the click handler alone decides which page the browser
    // opens.
    Link link = this.hideServerOptions
        ? null
        : WidgetFactory.createLink(
            "<a href=\"dummy\">Create Account</a> at gitlab.com",
            event -> BrowserLauncher.open("https://gitlab.com/users/sign_up"),
            composite);
    this.sshCheckbox = new CheckBoxField("Use SSH instead of HTTPS to access repositories", composite);
    this.oauthCheckbox = new CheckBoxField(
        "Use OAuth token for repository authentication (instead of password)", composite);
    // OAuth starts ticked and is tied to the SSH box through CheckBoxGroup; loadSettings later
    // replaces this default with the stored choice.
    this.oauthCheckbox.setSelected(true);
    CheckBoxGroup.link(this.sshCheckbox, true, CheckBoxGroup.wrap(this.oauthCheckbox));
    Control controls;
    if (this.hideServerOptions) {
      controls = null;
    } else {
      OptionHint hint = new OptionHint();
      this.customServerCheckbox = new CheckBoxField("Use a custom GitLab server", hint, composite);
      // Without a professional license the box is shown disabled with a hint. createServerControls
      // then returns an empty composite, so serverUrlField stays null.
      if (!license.isProfessional()) {
        hint.setMessage("This option only is available for commercial licenses.");
        this.customServerCheckbox.setEnabled(false);
      }
      EnabledState enabledState = new CustomServerEnabledState(this);
      // Each toggle recomputes the enabled state of the server controls and disables the generate
      // button while a custom server is chosen.
      this.customServerCheckbox.addSelectionListener(field -> {
        enabledState.setEnabled(this.customServerCheckbox.isSelected());
        this.updateGenerateButton();
      });
      controls = createServerControls(composite);
      enabledState.addControl(controls);
    }
    // Wrap widths are multiples of one character width. For example, a width of 7 pixels makes the
    // token hint wrap at 3500 pixels and the fallback hint at 2800.
    int width = TextMetrics.getCharWidth(composite);
    LayoutHelper layout = LayoutHelper.create(composite);
    layout.applyMargins(0, context);
    layout.addPackedColumn();
    layout.addFillColumn();
    layout.addField(this.tokenField, layout.getRow(), 0);
    layout.nextRow();
    layout.addControl(MessageDisplay.createWrappingLabel(
        "The token may either be an autogenerated OAuth-token"
            + " (use 'Generate Token' below)"
            + " or a 'personal access token' which you can generate yourself"
            + " in your GitLab account settings.",
        Environment.getInstance().getHintColor(),
        500 * width,
        composite), layout.getRow(), 2);
    layout.nextRow();
    layout.addAlignedControl(this.generateButton, layout.getRow(), 2, true, true, true, false);
    if (link != null) {
      layout.nextSection();
      layout.addControl(link, layout.getRow(), 2);
    }
    layout.nextSection();
    layout.addFieldSpanning(this.sshCheckbox, layout.getRow(), 0, 1, 3);
    layout.nextRow();
    layout.addFieldSpanning(this.oauthCheckbox, layout.getRow(), 0, 1, 3);
    // When server options are hidden, a plain hint label takes the place of the custom-server
    // section.
    if (this.customServerCheckbox != null && controls != null) {
      layout.nextSection();
      layout.addFieldSpanning(this.customServerCheckbox, layout.getRow(), 0, 1, 3);
      layout.addControlSpanning(controls, layout.addRow(), 0, 1, 3);
    } else {
      layout.nextSection();
      layout.addControl(MessageDisplay
          .createWrappingLabel(
              "Custom GitLab servers can be configured in the Preferences, later.",
              Environment.getInstance().getHintColor(),
              400 * width,
              composite), layout.getRow(), 2);
    }
    // Sets the initial button state; with no custom-server box the button is left enabled.
    this.updateGenerateButton();
    return composite;
  }

  /**
   * Hands each widget to the visitor in display order; the server widgets are handed over only if
   * they were built.
   */
  @Override
  public void accept(@NotNull ComponentVisitor visitor) {
    this.tokenField.accept(visitor);
    visitor.visit(this.generateButton);
    this.sshCheckbox.accept(visitor);
    this.oauthCheckbox.accept(visitor);
    if (this.customServerCheckbox != null) {
      this.customServerCheckbox.accept(visitor);
    }
    if (this.serverUrlField != null) {
      this.serverUrlField.accept(visitor);
      this.certificateFileField.accept(visitor);
      this.certificatePasswordField.accept(visitor);
    }
  }

  /**
   * Checks the URL first and the token second. A failure becomes a ConfigurationException anchored
   * on the token field, with an id and a hint. Settings are stored only if both checks pass, and
   * an unticked custom-server box makes the URL check pass at once.
   */
  public void validateSettings(@NotNull HostedRepoSettings settings)
      throws ConfigurationException {
    if (this.serverUrlField != null) {
      try {
        this.checkEditor(this.serverUrlField);
      } catch (ValidationException e) {
        throw new ConfigurationException(
            this.tokenField,
            "sgGitLabSettingsInvalidUrl",
            e.getMessage(),
            "Try https://gitlab.com or [http|https]://yourserver[:port].");
      }
    }
    try {
      this.checkEditor(this.tokenField);
    } catch (ValidationException e) {
      throw new ConfigurationException(
          this.tokenField,
          "sgGitLabSettingsInvalidToken",
          e.getMessage(),
          "Use a Personal Access Token from your GitLab account.");
    }
    this.storeSettings(settings);
  }

  /**
   * Writes only the plain choices; the token and the certificate password are saved by
   * verifyConnection.
   */
  public void storeSettings(@NotNull HostedRepoSettings settings) {
    settings.setUseSsh(this.sshCheckbox.isSelected());
    settings.setUseOAuth(this.oauthCheckbox.isSelected());
    // A URL is kept only while the box is ticked and the field exists; in every other state the
    // stored server URL is cleared to null.
    if (this.customServerCheckbox != null && this.customServerCheckbox.isSelected() && this.serverUrlField != null) {
      settings.setServerUrl(GitUrl.parse(this.serverUrlField.getText()));
    } else {
      settings.setServerUrl((GitUrl) null);
    }
    // The certificate path is written whenever its field exists, even while the custom-server box
    // is unticked.
    if (this.certificateFileField != null) {
      settings.setCertificateFile(this.certificateFileField.getPath());
    }
  }

  /**
   * Saves whichever secrets the user typed, then calls runnable; a masked field keeps its stored
   * value. A masked token with a missing or masked certificate password runs runnable at once. A
   * masked token with a typed password saves only the password through ConnectionCheckCallback. A
   * typed token goes through TokenCheckCallback2, which saves the token and then the password if
   * needed. In every path, runnable is called from the last callback's onSuccess.
   */
  public void verifyConnection(
      HostedRepoSettings settings, ProgressListener progressListener, Runnable runnable) {
    if (this.tokenField.isMasked()) {
      if (this.certificatePasswordField == null || this.certificatePasswordField.isMasked()) {
        runnable.run();
        return;
      }
      TaskRunner executor = settings.getCertificateCredentials();
      ConnectionCheckCallback callback = new ConnectionCheckCallback(this, executor, progressListener, runnable);
      executor.prepare(progressListener, callback);
      return;
    }
    TaskRunner executor = settings.getCredentials();
    TokenCheckCallback2 callback = new TokenCheckCallback2(this, executor, progressListener, runnable, settings);
    executor.prepare(progressListener, callback);
  }

  /**
   * The three server inputs are created together, so one null check on serverUrlField covers all
   * of them.
   */
  @Override
  public void registerValidators(@NotNull ValidationRegistry registry) {
    registry.registerCheckingEditor(this.tokenField, this);
    if (this.serverUrlField != null) {
      registry.registerCheckingEditor(this.serverUrlField, this);
      registry.registerCheckingEditor(this.certificateFileField.getTextField(), this);
      registry.registerCheckingEditor(this.certificatePasswordField, this);
    }
  }

  @Override
  public void setToken(String token) {
    this.tokenField.setText(token);
  }

  /**
   * Returns an empty composite for a non-professional license, so the caller can still lay it out
   * and attach it to the enabled state.
   */
  private Control createServerControls(Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    if (license.isProfessional()) {
      this.serverUrlField = new UrlTextField("Server URL", false, composite);
      Composite certificateControls = this.createCertificateControls(composite);
      LayoutHelper layout = LayoutHelper.create(composite);
      layout.addIndentColumn();
      layout.addSpacerColumn();
      layout.addPackedColumn();
      layout.addFillColumn();
      layout.nextRow();
      layout.addField(this.serverUrlField, layout.getRow(), 1);
      layout.nextSection();
      layout.addControlSpanning(certificateControls, layout.getRow(), 1, 1, 3);
    }
    return composite;
  }

  /**
   * Creates the certificate file chooser and password field in a six-column grid, with the section
   * heading spanning all six columns.
   */
  private Composite createCertificateControls(Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    String title = "Select Private Key File";
    DialogFilter dialogFilter = new DialogFilter("Select Private Key File");
    this.certificateFileField = FileChooserField.create(
        "Client Certificate", FileDialogFactory.create(null, dialogFilter, title), this.uiContext, composite);
    this.certificatePasswordField = new InputField("Certificate Password", composite);
    LayoutHelper layout = LayoutHelper.create(composite);
    layout.addIndentColumn();
    layout.addSpacerColumn();
    layout.addPackedColumn();
    layout.addFillColumn();
    layout.addPackedColumn();
    layout.addSpacerColumn();
    layout.addLabelSpanning("Optional SSL configuration", layout.getRow(), 0, 1, 6);
    layout.nextRow();
    int row = layout.getRow();
    layout.addField(this.certificateFileField.getTextField(), row, 1);
    layout.addControl(this.certificateFileField.getBrowseButton(), row, 5);
    layout.nextRow();
    layout.addFieldSpanning(this.certificatePasswordField, layout.getRow(), 1, 1, 3);
    return composite;
  }

  /**
   * Disables the generate button while a custom server is ticked; without the box, the button is
   * never changed here.
   */
  private void updateGenerateButton() {
    if (this.customServerCheckbox != null) {
      this.generateButton.setEnabled(!this.customServerCheckbox.isSelected());
    }
  }

  /**
   * The four interface methods cast to HostedRepoSettings and delegate, so any other settings type
   * fails with ClassCastException.
   */
  @Override
  public void verifyConfiguration(
      HostingAccountSettings settings, ProgressListener progressListener, Runnable runnable) {
    verifyConnection((HostedRepoSettings) settings, progressListener, runnable);
  }

  @Override
  public void loadConfiguration(@NotNull HostingAccountSettings settings) {
    loadSettings((HostedRepoSettings) settings);
  }

  @Override
  public void storeConfiguration(@NotNull HostingAccountSettings settings) {
    storeSettings((HostedRepoSettings) settings);
  }

  @Override
  public void validateConfiguration(@NotNull HostingAccountSettings settings) throws ConfigurationException {
    validateSettings((HostedRepoSettings) settings);
  }
}
