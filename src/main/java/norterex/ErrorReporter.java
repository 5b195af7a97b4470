package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a failed git command to the user; callable from any thread.
 */
final class ErrorReporter {

  private ErrorReporter() {
  }

  static void report(@NotNull GitException ex, boolean cancellable, @NotNull ProgressMonitor monitor) {
    Environment.invokeLater(() -> MessageDialogs.showError("sgGitCommandFailed", "Error", String.valueOf(ex.getMessage()), ex.getDetails(), cancellable, monitor), monitor.getShell());
  }
}
