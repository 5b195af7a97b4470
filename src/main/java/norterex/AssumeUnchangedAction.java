/*
 * Sets, and never clears, the assume-unchanged flag on the selected files by passing true to the
 * shared flag action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AssumeUnchangedAction extends AssumeUnchangedFlagAction {
	AssumeUnchangedAction(@NotNull Repo repo, @NotNull ServiceContext context, @NotNull ChangeNotifier watcherProvider, @NotNull OperationRunner operationRunner) {
		super(repo, context, watcherProvider, operationRunner, true);
	}
}
