/*
 * Shows a login dialog that asks for a bug tracker user name and password, checks that they are
 * filled in, and writes them into the given settings. createControl builds the inputs and
 * registers the editable ones with the editor manager, so checkEditor runs on them and
 * focusInvalidField can point at the failing one. save copies the values into the settings and
 * their PasswordStore. When "Store password" is ticked, the base save runs only from the callback
 * handed to store; otherwise it runs at once. A message held by the settings at construction is
 * shown when the dialog initializes.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BugtrackerCredentialsDialog
  extends BaseDialog
  implements EditorChecker
{
  /**
   * Initial state of the "Store password" checkbox only; the value actually used is read from the
   * checkbox in save.
   */
  private final boolean storePassword;
  private final BugtrackerSettings settings;
  /**
   * Passed unchanged to PasswordStore.store and may be null.
   */
  private final PasswordStoreContext onSuccess;
  /**
   * createControl creates exactly one of userNameField and userNameCombo, so code that uses one
   * must null-check it.
   */
  private TextInput userNameField;
  private DisplayField userNameCombo;
  private PasswordInput passwordField;
  private CheckBox storePasswordCheckbox;
  private String userName;
  private String password;
  /**
   * Read at construction because save later clears the settings message, and initializeDialog
   * still needs to show it.
   */
  private final String initialMessage;

  public BugtrackerCredentialsDialog(@NotNull String bugtrackerName, @NotNull String description, boolean storePassword, @NotNull BugtrackerSettings settings, @Nullable PasswordStoreContext onSuccess, @NotNull DialogParent monitor)
  {
    super(67696, "scBugtrackerCredentials", createTitle(description), createDescription(bugtrackerName), monitor);
    this.storePassword = storePassword;
    this.settings = settings;
    this.onSuccess = onSuccess;
    this.initialMessage = settings.getMessage();
    setWindowTitle("Login to " + bugtrackerName);
    getOkAction().setText("Login");
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent)
  {
    Composite panel = Composites.createPanel(parent);
    // userName is only assigned in save, so a dialog built for the first time takes the editable
    // branch; the read-only display is used only when a name is already held.
    if (this.userName != null) {
      this.userNameCombo = TextField.createDisplay("User Name", this.userName, panel);
    } else {
      this.userNameField = TextInput.create("User Name", panel);
    }
    this.passwordField = new PasswordInput("Password", panel);
    this.storePasswordCheckbox = new CheckBox("Store password", panel);
    this.storePasswordCheckbox.setSelected(this.storePassword);

    EditorManager editorManager = getEditorManager();
    // Only the editable user name is validated; the read-only display has nothing to check.
    if (this.userNameField != null) {
      editorManager.registerCheckingEditor(this.userNameField, this);
    }
    editorManager.registerCheckingEditor(this.passwordField, this);

    if (this.userNameField != null) {
      this.userNameField.addChangeListener(this.changeListener);
    }
    this.passwordField.addChangeListener(this.changeListener);
    this.storePasswordCheckbox.addChangeListener(this.changeListener);

    // Columns: label, gap, input; rows: user name, gap, password, gap, checkbox
    GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
    layout.addColumn();
    layout.addGapColumn();

    layout.addFillColumn();
    {
      layout.addRow();
      layout.addGapRow();
      layout.addRow();
      layout.addGapRow();
      layout.addRow();
      // Row indices 0, 2 and 4 skip the gap rows 1 and 3; the checkbox goes in column 2, under the
      // inputs and without a label.
      layout.addField(this.userNameField != null ? this.userNameField : this.userNameCombo, 0, 0);
      layout.addField(this.passwordField, 2, 0);
      layout.add(this.storePasswordCheckbox.getControl(), 4, 2);
    }
    return panel;
  }

  @Override
  public void checkEditor(@NotNull CheckableEditor editor)
    throws ValidationException
  {
    // A disabled user name field is not required, but the password is always required.
    if ((this.userNameField != null) && (this.userNameField.isEnabled()) && (this.userNameField.getNonEmptyValue() == null)) {
      throw new ValidationException();
    }
    if (this.passwordField.getNonEmptyValue() == null)
      throw new ValidationException();
  }

  @Override
  protected void focusInvalidField()
  {
    // Uses the same order as checkEditor: an empty user name takes focus first, otherwise the
    // password field does.
    if ((this.userNameField != null) && (this.userNameField.getNonEmptyValue() == null))
      this.userNameField.setFocus();
    else
      this.passwordField.setFocus();
  }

  @Override
  protected void save()
  {
    // Returning without calling the base save leaves the dialog open.
    if (!isValid()) {
      return;
    }
    // With the read-only display, userName keeps the value it already had.
    if (this.userNameField != null) {
      this.userName = this.userNameField.getValue();
    }
    this.password = this.passwordField.getValue();

    this.settings.setUserName(this.userName);
    // Clears the message so it is not shown again the next time the dialog opens.
    this.settings.setMessage(null);

    PasswordStore config = this.settings.getPasswordStore();
    config.setPassword(this.password);

    // Without storing, the password is still set on the store in memory, and the dialog finishes
    // immediately.
    if (!this.storePasswordCheckbox.isSelected()) {
      super.save();
      return;
    }

    // The dialog finishes only if store runs this callback; if it never does, the base save is
    // never reached.
    config.store(this.onSuccess, new Callback()
    {
      @Override
      public void run() {
        BugtrackerCredentialsDialog.super.save();
      }
    });
  }

  @Override
  protected void initializeDialog() {
    super.initializeDialog();
    if (this.initialMessage != null)
      showMessage(this.initialMessage);
  }

  private static String createDescription(String bugtrackerName)
  {
    return "Provide the user name and password for authenticating to " + bugtrackerName + ".";
  }

  private static String createTitle(String description) {
    return new StringBuilder().append("Login to '").append(description).append("'").toString();
  }
}
