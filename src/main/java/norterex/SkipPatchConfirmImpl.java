/*
 * Concrete confirm action whose process is a `SkipPatchProcess` for the request's repository
 * state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SkipPatchConfirmImpl extends SkipPatchConfirm {
  SkipPatchConfirmImpl(String confirmId, String title, String message, String confirmLabel, ServiceContext context) {
    super(confirmId, title, message, confirmLabel, context);
  }

  @Override
  @NotNull
  protected RebaseContinueBase createProcess(RepoState state) {
    return new SkipPatchProcess(state, context);
  }
}
