/*
 * Action that opens the token dialog modally and passes along every dependency it was built with;
 * the dialog, not the action, reports the token through the listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class GenerateTokenAction2 extends CheckableAction{
    private final TokenListener tokenListener;
    private final ServiceContext2 settings;
    private final TaskRunner store;
    private final Executor executor;
    private final CredentialStore httpFactory;
    private final ProgressMonitor progress;

    public GenerateTokenAction2(@NotNull TokenListener tokenListener, @NotNull ServiceContext2 settings, @NotNull TaskRunner store, @NotNull Executor executor, @NotNull CredentialStore httpFactory, @NotNull ProgressMonitor progress) {
        this.tokenListener = tokenListener;
        this.settings = settings;
        this.store = store;
        this.executor = executor;
        this.httpFactory = httpFactory;
        this.progress = progress;
        setTitle("Generate Token");
    }

    @Override
  protected void onToggle() {
    // A new dialog is built on each invocation, so no entered code or state carries over between
    // runs.
    GenerateTokenDialog dialog = new GenerateTokenDialog(tokenListener, settings, store, executor, httpFactory, progress);
    dialog.open();
  }
}
