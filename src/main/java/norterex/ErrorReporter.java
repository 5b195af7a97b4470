package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a failed git command to the user; callable from any thread.
 */
final class ErrorReporter {

  private ErrorReporter() {
  }

  static void report(@NotNull ExecutionException ex, boolean cancellable, @NotNull ProgressMonitor monitor) {
    final String details = ex instanceof GitException ? ((GitException) ex).getDetails() : null;
    Environment.invokeLater(() -> MessageDialogs.showError("sgGitCommandFailed", "Error", String.valueOf(ex.getMessage()), details, cancellable, monitor), monitor.getShell());
  }
}
