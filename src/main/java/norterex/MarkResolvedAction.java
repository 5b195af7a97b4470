package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the conflicted files of the window's repository resolved, or the resolved ones unresolved.
 */
public final class MarkResolvedAction extends BaseSelectAction {
	public MarkResolvedAction(boolean unresolve, @NotNull Repo repo, @NotNull ServiceContext context) {
		super(new MarkResolvedCommand(unresolve, context), repo);
	}
}
