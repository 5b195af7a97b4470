/*
 * Moves a linked working tree: the shared chooser offers only the unlocked ones, then jobOn asks
 * for the new directory and builds the move job from it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves an unlocked linked working tree the user picks to the directory the user enters.
 */
public final class WorktreeMoveAction extends WorktreeAction {
	public WorktreeMoveAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Move Working Tree");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		runOnWorktree(context, "move", false);
	}

	@Nullable
	@Override
	protected RepoJob.Step jobOn(@NotNull String subcommand, @NotNull String path) {
		// The field starts with the current path; a cancelled dialog or an unchanged path gives
		// null, which makes runOnWorktree run no job.
		final String newPath = askText("sgWorktreeMove", "Move the working tree '" + path + "'", "Enter the new directory of the working tree.", "Directory", path);
		if (newPath == null || newPath.equals(path)) {
			return null;
		}
		return (git, reporter, clientFlags) -> git.moveWorktree(path, newPath, reporter);
	}
}
