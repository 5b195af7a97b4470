/*
 * Modal dialog that gets a Bitbucket refresh token through the OAuth authorization-code flow.
 * Before showing, it opens the authorization page in the browser. The user pastes the returned
 * code, and OK exchanges it on a background executor. It then returns to the UI thread to hand the
 * token to the listener or show the error.
 */
package norterex;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class GenerateTokenDialog extends DialogBase {
  private static final Logger LOG = LoggerFactory.getLogger("norterex.bitbucket");
  private final String authorizeUrl = new BitbucketUrlProperty().getValue() + "/site/oauth2/authorize?client_id=" + BitbucketClient.CLIENT_ID + "&response_type=code";
  private final TokenListener tokenListener;
  private final ServiceContext2 settings;
  private final TaskRunner store;
  private final Executor executor;
  private final CredentialStore httpFactory;
  private final ProgressMonitor progress;
  /**
   * Set only by createContent, so it is null until the content is built and onOk depends on that
   * having happened.
   */
  private UrlTextField codeField;

  public GenerateTokenDialog(@NotNull TokenListener tokenListener, @NotNull ServiceContext2 settings, @NotNull TaskRunner store, @NotNull Executor executor, @NotNull CredentialStore httpFactory, @NotNull ProgressMonitor progress) {
    super(268437616, "sgBitbucketGenerateToken", "Enter the generated code", "Authenticate at Bitbucket and enter the generated token", progress);
    this.tokenListener = tokenListener;
    this.settings = settings;
    this.store = store;
    this.executor = executor;
    this.httpFactory = httpFactory;
    this.progress = progress;
    setOkLabel("Request Access Token");
  }

  @Override
  protected void beforeShow() {
    super.beforeShow();
    BrowserLauncher.open(authorizeUrl);
  }

  @Override
  protected void onOk() {
    // Read on the UI thread before the hand-off, since SWT widgets must not be touched from the
    // executor thread.
    String code = codeField.getText();
    Shell shell = getShell();
    shell.setCursor(Environment.getCursor(SWT.CURSOR_WAIT));
    // Both buttons stay disabled while the request runs, so the code can't be resubmitted or the
    // dialog cancelled mid-exchange; only the UI callback enables them again.
    getOkButton().setEnabled(false);
    getCancelButton().setEnabled(false);
    this.executor.execute(() -> {
      // One-element arrays serve as mutable holders that the lambda can write into, because
      // captured locals must be effectively final.
      String[] tokens = new String[1];
      String[] errors = new String[1];

      try {
        URL refreshEndPoint = new URL(new BitbucketUrlProperty().getValue() + "/site/oauth2/access_token");
        Map<String, Object> values = BitbucketClient.request(refreshEndPoint, "grant_type=authorization_code&code=" + code, false, httpFactory, settings, new TaskProgress(store, progress), progress);
        Object obj = values.get("refresh_token");
        // A missing or non-string refresh_token becomes an IOException, so it takes the same error
        // path as a failed request.
        if(!(obj instanceof String)) {
          throw new IOException("Invalid refresh_token type: '" + (obj != null ? obj.getClass() : "null") + "'");
        }
        tokens[0] = (String) obj;
      } catch (IOException e) {
        LOG.error(e.getMessage(), e);
        errors[0] = e.getMessage();
      }

      Environment.invokeLater(() -> {
        shell.setCursor(null);
        getOkButton().setEnabled(true);
        getCancelButton().setEnabled(true);
        // On success the listener is notified before super.onOk, so it gets the token while the
        // dialog is still open. On failure the message is shown and the code field is cleared for
        // a fresh entry.
        if (tokens[0] != null) {
          tokenListener.onTokenReceived(tokens[0]);
          super.onOk();
        } else {
          if (errors[0] != null) {
            showError(errors[0], true);
            codeField.clear();
          }
        }
      }, shell);
    });
  }
  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    Composite container = WidgetFactory.createComposite(parent);
    this.codeField = new UrlTextField("Code", false, container);
    this.codeField.addListener(listener);
    UrlTextField authorizeUrlField = new UrlTextField("Link", false, container);
    authorizeUrlField.addListener(listener);
    authorizeUrlField.setEditable(false);
    authorizeUrlField.setText(authorizeUrl);
    LayoutHelper lh = LayoutHelper.create(container);
    lh.addPackedColumn();
    lh.addSpacerColumn();
    lh.addFillColumn();
    lh.addField(codeField, lh.getRow(), 0);
    lh.nextRow();
    // The label's width is 400 multiplied by the container's DPI scale factor.
    lh.addControlSpanning(MessageDisplay.createLabel("Your browser should have opened automatically, let you authenticate with your preferred account at Bitbucket and grant access to " + AppInfo.getName() + ". If this didn't happen, manually open following link:", Environment.getInstance().getDefaultFont(), 400 * Dpi.getScaleFactor(container), container), lh.getRow(), 0, 1, 3);
    lh.nextRow();
    lh.addField(authorizeUrlField, lh.getRow(), 0);
    return container;
  }
}
