/*
 * Reuses AssumeUnchangedFlagAction with its final flag argument set to false, passing every other
 * dependency through unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class UndoAssumeUnchangedAction extends AssumeUnchangedFlagAction {
	UndoAssumeUnchangedAction(@NotNull Repo repo, @NotNull ServiceContext context, @NotNull ChangeNotifier watcherProvider, @NotNull OperationRunner operationRunner) {
		super(repo, context, watcherProvider, operationRunner, false);
	}
}
