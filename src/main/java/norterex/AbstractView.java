package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level window of a repository: a toolbar above the content; the subclass builds both and
 * hooks its actions into the window once it is built.
 */
public abstract class AbstractView implements Scheduler {
  private final Shell shell;
  private final ProgressMonitor progressMonitor;

  protected AbstractView(@NotNull ResultCallback sessionFactory, @NotNull String id) {
    this.shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
    this.shell.setData("norterex.view", id);
    this.progressMonitor = new ProgressMonitor(shell);
  }

  @NotNull
  public final Shell getShell() {
    return shell;
  }

  @NotNull
  protected final ProgressMonitor getProgressMonitor() {
    return progressMonitor;
  }

  @Override
  public final boolean isDisposed() {
    return shell.isDisposed();
  }

  protected final void setTitle(@NotNull String title) {
    shell.setText(title);
  }

  /**
   * Builds the window: toolbar and content, then the actions, which are then bound to the shell; the window
   * tells {@link #onShown} once it is shown and disposes the view when it is disposed.
   */
  protected final void createWindow() {
    Layouts.stackToolbarAndContent(shell, createToolbarControl(shell), createContent(shell));
    initLogView(shell);
    bindShell(shell);
    shell.addListener(SWT.Show, event -> onShown(shell));
    shell.addListener(SWT.Dispose, event -> disposeLog());
  }

  @NotNull
  protected abstract Control createContent(@NotNull Composite composite);

  protected abstract void bindShell(@NotNull Shell shell);

  protected abstract Control createToolbarControl(@NotNull Shell shell);

  protected abstract void initLogView(Shell shell);

  protected void onShown(@NotNull Shell shell) {
    shell.layout(true, true);
  }

  protected abstract void updateToolbar();

  protected void disposeLog() {
    progressMonitor.cancel();
  }
}
