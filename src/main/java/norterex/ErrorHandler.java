package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the error an operation failed with; callable from any thread.
 */
final class ErrorHandler {

  private ErrorHandler() {
  }

  static void show(@NotNull ExecutionException ex, boolean cancellable, @NotNull ProgressMonitor monitor) {
    ErrorReporter.report(ex, cancellable, monitor);
  }

  static void handle(@NotNull GitException ex, boolean cancellable, @NotNull ProgressMonitor monitor) {
    ErrorReporter.report(ex, cancellable, monitor);
  }
}
