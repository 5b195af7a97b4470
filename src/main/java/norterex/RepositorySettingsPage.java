/*
 * Dialog with five tabs for editing the effective Git settings: identity and encoding, core
 * options, update check, signing, and ref grouping. Each create*Group method builds one tab, fills
 * its fields from the EffectiveConfig and attaches the shared change listener. updateStatus then
 * shows validateIdentity's message and enables OK from editor validity. On OK, saveSettings writes
 * every field back, also into user scope when the save-as-user checkbox is ticked. It saves the
 * config and runs the default handling only when that save succeeds.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositorySettingsPage extends DialogBase implements EditorChecker {

  private final EffectiveConfig settings;
  private final boolean userScope;

  private TextField nameField;
  private TextField emailField;
  private FileField gpgProgramField;
  private TextField signingKeyField;
  private CheckboxField signAllCommitsCheckbox;
  private CheckboxField autoCrlfField;
  private CheckboxField safeCrlfField;
  private CheckboxField ignoreCaseField;
  private CheckboxField fileModeField;
  private ComboField updateCheckCombo;
  private final EncodingPanel encodingPanel = new EncodingPanel();
  private final RefGroupingEditor refGroupingEditor = new RefGroupingEditor();
  /**
   * Created in createButtons rather than in createContent; saveSettings reads its selection to
   * choose the scope for all values.
   */
  private Button applyToUserCheckbox;

  public RepositorySettingsPage(
    @NotNull EffectiveConfig settings,
    boolean userScope,
    @NotNull ProgressMonitor pm) {
    super(
      268437600,
      "sgRepositorySettings",
      "Edit the effective repository settings",
      "Here you can see and edit the effective Git settings for the user config file and the repository. " +
      "To save the options as user settings, select '" + DialogTexts.getSaveAsUserSettings() + "'.",
      pm);
    this.settings = settings;
    this.userScope = userScope;
    setLabel("Repository Settings");
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    final TabArea tabArea = TabArea.create(parent);
    createIdentityGroup(tabArea.addTab("User & Encoding"));
    createOptionsGroup(tabArea.addTab(OptionTexts.getTitle()));
    createUpdateGroup(tabArea.addTab(UpdateCheckTexts.getTitle()));
    createSigningGroup(tabArea.addTab("Signing"));
    createRefGroup(tabArea.addTab(RefGroupingTexts.getTitle()));
    return tabArea.getControl();
  }

  @Override
  protected void createButtons(@NotNull ButtonBar buttonBar) {
    this.applyToUserCheckbox = buttonBar.addCheckbox(DialogTexts.getSaveAsUserSettings());
    changeListener.watch(applyToUserCheckbox);
    super.createButtons(buttonBar);
  }

  @Override
  public void checkEditor(@NotNull CheckableEditor editor) throws ValidationException {
    // Registered for the name and email fields only, hence the cast. A null value makes that
    // editor invalid, which disables OK in updateStatus.
    if (((TextField) editor).getValue() == null) {
      throw new ValidationException();
    }
  }

  @Override
  protected void updateStatus() {
    setErrorMessage(validateIdentity());
    // Message and button state come from different checks. An email failing the pattern shows an
    // error, but OK stays enabled as long as both fields are non-null.
    getOkButton().setEnabled(getEditorManager().isValid());
  }

  @Override
  protected void performOk() {
    if (userScope) {
      nameField.setFocus();
      super.performOk();
    } else {
      super.performOk();
    }
  }

  @Override
  protected void saveSettings() {
    // Read once so every value below goes to the same scope.
    final boolean inUser = applyToUserCheckbox.getSelection();

    settings.setValue(ConfigKey.USER_NAME, nameField.getValue(), inUser);
    settings.setValue(ConfigKey.USER_EMAIL, emailField.getValue(), inUser);
    settings.setValue(ConfigKey.GPG_PROGRAM, gpgProgramField.getValue(), inUser);
    settings.setValue(ConfigKey.SIGNING_KEY, signingKeyField.getValue(), inUser);

    settings.setFlag(ConfigKey.GPG_SIGN, signAllCommitsCheckbox.getValue(), inUser);
    settings.setFlag(ConfigKey.AUTO_CRLF, autoCrlfField.getValue(), inUser);
    settings.setFlag(ConfigKey.SAFE_CRLF, safeCrlfField.getValue(), inUser);
    settings.setFlag(ConfigKey.IGNORE_CASE, ignoreCaseField.getValue(), inUser);
    settings.setFlag(ConfigKey.FILE_MODE, fileModeField.getValue(), inUser);

    String autoCheckUpdates = null;
    final int updateCheckIndex = updateCheckCombo.getSelectionIndex();
    // Indexes 0 to 2 map to fixed values. Index 3 is the custom entry added for an unrecognized
    // stored value; it leaves autoCheckUpdates null, so the stored value is not overwritten.
    if (updateCheckIndex == 0) {
      autoCheckUpdates = "off";
    } else if (updateCheckIndex == 1) {
      autoCheckUpdates = "check";
    } else if (updateCheckIndex == 2) {
      autoCheckUpdates = "on-demand";
    }
    if (autoCheckUpdates != null) {
      settings.setValue(ConfigKey.UPDATE_CHECK, autoCheckUpdates, inUser);
    }

    final String encoding = encodingPanel.getEncoding();
    settings.setValue(ConfigKey.ENCODING, encoding, inUser);

    final RefSet2 refs = refGroupingEditor.getRefs();
    // Ref grouping is always written to the repository config, and to the user config as well when
    // inUser.
    RefSet2.store(settings.getRepositoryConfig(), refs);
    if (inUser) {
      RefSet2.store(settings.getUserConfig(), refs);
    }

    try {
      // first, apply the settings
      settings.save();

      // only if that works, continue with the default handling
      super.saveSettings();

    } catch (GitException e) {
      // On failure the default handling is skipped and only the error dialog is shown.
      ErrorDialog.show(e, false, getShell());
    }
  }

  @Nullable
  private String validateIdentity() {
    final String nameValue = nameField.getValue();
    // Checks run in order and return at the first problem, so only one message shows at a time;
    // name problems hide email problems.
    if (nameValue == null) {
      return "Without setting your name, you won't be able to commit.";
    }
    if (ShellSplitter.containsChar(nameValue, '@')) {
      return "The name should not contain an email address.";
    }

    final String emailValue = emailField.getValue();
    if (emailValue == null) {
      return "It is recommended to set an email address used for committing.";
    } else if (!emailValue.matches("^[\\w_.+-]+@[\\w-]+.[\\w-.]+$")) {
      return "The entered email address does not look like a valid one.";
    }

    return null;
  }

  private void createIdentityGroup(Composite parent) {
    final Composite group = Groups.create(parent);

    this.nameField = TextField.create("Name", group);
    // Mandatory, and registered below with this page as checker, so a null value invalidates the
    // editor.
    nameField.setMandatory();
    nameField.setValue(settings.getValue(ConfigKey.USER_NAME));
    // Shows the user-level default as info text, if one exists.
    showUnusedDefault(nameField, ConfigKey.USER_NAME);

    this.emailField = TextField.create("Email", group);
    emailField.setMandatory();
    emailField.setValue(settings.getValue(ConfigKey.USER_EMAIL));
    showUnusedDefault(emailField, ConfigKey.USER_EMAIL);

    getEditorManager().registerCheckingEditor(nameField, this);
    getEditorManager().registerCheckingEditor(emailField, this);

    nameField.addListener(changeListener);
    emailField.addListener(changeListener);

    final Composite encodingGroup = encodingPanel.createControl(group);
    encodingPanel.addListener(changeListener);
    encodingPanel.setEncoding(settings.getValue(ConfigKey.ENCODING));

    // Columns here are label, gap and fill. The encoding panel gets its own row, placed from
    // column 0 with span values 1 and 3, after a section gap.
    final LayoutBuilder layout = LayoutBuilder.create(group);
    layout.addColumn();
    layout.addGapColumn();
    {
      layout.addFillColumn();
      {
        layout.placeField(nameField, layout.addRow(), 0);
        layout.addGapRow();
        layout.placeField(emailField, layout.addRow(), 0);
        layout.addSectionGapRow();
      }
      layout.placeSpanning(encodingGroup, layout.addRow(), 0, 1, 3);
    }
  }

  private void createOptionsGroup(Composite parent) {
    final Composite optionsGroup = Groups.create(parent);

    autoCrlfField = new CheckboxField(OptionTexts.getAutoCrlfLabel(), optionsGroup);
    autoCrlfField.setValue(settings.getFlag(ConfigKey.AUTO_CRLF));

    safeCrlfField = new CheckboxField(OptionTexts.getSafeCrlfLabel(), optionsGroup);
    safeCrlfField.setValue(settings.getFlag(ConfigKey.SAFE_CRLF));

    ignoreCaseField = new CheckboxField(OptionTexts.getIgnoreCaseLabel(), optionsGroup);
    ignoreCaseField.setValue(settings.getFlag(ConfigKey.IGNORE_CASE));

    fileModeField = new CheckboxField(OptionTexts.getFileModeLabel(), optionsGroup);
    fileModeField.setValue(settings.getFlag(ConfigKey.FILE_MODE));

    autoCrlfField.addListener(changeListener);
    safeCrlfField.addListener(changeListener);
    ignoreCaseField.addListener(changeListener);
    fileModeField.addListener(changeListener);

    // Seven rows are added, indexed 0 to 6. Content sits in rows 0, 2, 4 and 6 with gap rows
    // between, which is what the place calls below use.
    final LayoutBuilder layout = LayoutBuilder.create(optionsGroup);
    layout.addIndentColumn();
    {
      layout.addFillColumn();
      {
        layout.addRow();
        layout.addSectionGapRow();
      }

      layout.addRow();
      layout.addGapRow();
      {
        layout.addRow();
        layout.addGapRow();
      }

      layout.addRow();
    }

    layout.placeSpanning(autoCrlfField, 0, 0, 1, 2);

    layout.placeSpanning(safeCrlfField, 2, 0, 1, 2);

    layout.placeSpanning(ignoreCaseField, 4, 0, 1, 2);

    // Only the file-mode box is placed in column 1, the fill column, so it sits after the indent
    // column instead of spanning both.
    layout.place(fileModeField, 6, 1);
  }

  private void createUpdateGroup(Composite parent) {
    final Composite checkUpdatesGroup = Groups.create(parent);
    updateCheckCombo = new ComboField(UpdateCheckTexts.getLabel(), checkUpdatesGroup);

    final String autoCheckUpdates = settings.getValue(ConfigKey.UPDATE_CHECK);
    final List<String> options = new ArrayList<>();
    options.add(UpdateCheckTexts.getOffOption());
    options.add(UpdateCheckTexts.getCheckOption());
    options.add(UpdateCheckTexts.getOnDemandOption());
    final int selection;
    // Maps stored values to indexes: off, no or false give 0; check gives 1; on-demand or demand
    // give 2. Any other value, null included since equals on null is false, adds a fourth custom
    // option at index 3. That value is shown, and saveSettings leaves it untouched.
    if ("off".equals(autoCheckUpdates) || "no".equals(autoCheckUpdates) || "false".equals(autoCheckUpdates)) {
      selection = 0;
    } else if ("check".equals(autoCheckUpdates)) {
      selection =1;
    } else if ("on-demand".equals(autoCheckUpdates) || "demand".equals(autoCheckUpdates)) {
      selection =2;
    } else {
      options.add(UpdateCheckTexts.getCustomOption(autoCheckUpdates));
      selection = 3;
    }
    updateCheckCombo.setItems(options);
    updateCheckCombo.select(selection);
    updateCheckCombo.addListener(changeListener);

    final LayoutBuilder layout = LayoutBuilder.create(checkUpdatesGroup);
    layout.addColumn();

    layout.addGapColumn();
    {
      layout.addFillColumn();
      {
        layout.placeField(updateCheckCombo, layout.addRow(), 0);
        layout.addGapRow();
        layout.placeSpanning(MessageDisplay.create(
          UpdateCheckTexts.getDescription(),
          Environment.getInstance().getHintColor(),
          checkUpdatesGroup),
                 layout.addRow(),
                 0, 1, 3);
      }
    }
  }

  private void createSigningGroup(Composite parent) {
    final Composite group = Groups.create(parent);

    // The text field and the browse button are laid out separately below.
    gpgProgramField = FileField.create(
      "GPG Program",
      GpgSupport.getProgramFilter(),
      getShell(),
      group);
    gpgProgramField.setValue(settings.getValue(ConfigKey.GPG_PROGRAM));
    showUnusedDefault((TextField) gpgProgramField.getTextField(), ConfigKey.GPG_PROGRAM);

    signingKeyField = TextField.create("Signing Key", group);
    signingKeyField.setValue(settings.getValue(ConfigKey.SIGNING_KEY));
    showUnusedDefault(signingKeyField, ConfigKey.SIGNING_KEY);

    signAllCommitsCheckbox = new CheckboxField("Sign all commits", group);
    signAllCommitsCheckbox.setValue(settings.getFlag(ConfigKey.GPG_SIGN));

    gpgProgramField.addListener(changeListener);
    signingKeyField.addListener(changeListener);
    signAllCommitsCheckbox.addListener(changeListener);

    // Columns added here are label 0, gap 1, fill 2, gap 3 and extra 4. The browse button goes in
    // column 4, the key field spans from 0, and the checkbox starts at 2 under the fields.
    final LayoutBuilder layout = LayoutBuilder.create(group);
    layout.addColumn();

    layout.addGapColumn();

    {
      layout.addFillColumn();

      {
        layout.addGapColumn();
        {
          layout.addColumn();
          layout.placeField(gpgProgramField.getTextField(), layout.addRow(), 0);
          layout.place(gpgProgramField.getBrowseButton(), layout.getLastRow(), 4);
          layout.addGapRow();
        }
        layout.placeSpanning(signingKeyField, layout.addRow(), 0, 1, 3);
        layout.addGapRow();
        layout.placeSpanning(signAllCommitsCheckbox, layout.addRow(), 2, 1, 3);
      }
    }
  }

  private void createRefGroup(Composite parent) {
    final Composite group = Groups.create(parent);

    final LayoutBuilder layout = LayoutBuilder.create(group);
    layout.addFillColumn();
    {
      {
        final Control label = MessageDisplay.createWrapping(
          "Tags, branches and other refs matched by this configuration will be grouped in the File Log " +
          "and show up in the Commit details. It will also be used for grouping the " +
          "'Tags'-category of the Branches view.",
          Environment.getInstance().getInfoColor(),
          400 * UiScale.getFactor(group),
          group);
        layout.place(label, layout.addWrapRow(), 0);
      }

      layout.addGapRow();
      {
        final Control control = refGroupingEditor.createControl(group, getEditorManager());
        layout.place(control, layout.addFillRow(), 0);
        // Loaded from the ref-grouping config, while saveSettings stores to the repository config
        // and optionally the user config.
        refGroupingEditor.setRefs(RefSet2.load(settings.getRefGroupingConfig(), () -> {
        }));
      }
    }
  }

  private void showUnusedDefault(TextField control, ConfigKey property) {
    // An empty user default becomes null, so no info text is shown; otherwise the text reads, for
    // example, Unused user default: followed by the value.
    final String defaultValue = ShellSplitter.emptyToNull(settings.getUserDefault(property));
    final String desc = defaultValue != null ? "Unused user default: " + defaultValue : null;
    control.setInfo(desc);
  }

}
