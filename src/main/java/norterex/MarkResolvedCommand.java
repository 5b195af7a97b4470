package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the conflicted files resolved by staging them, or, to unresolve, puts the conflicts of the
 * resolved files back into the index.
 */
public final class MarkResolvedCommand extends RepositoryJobCommand {
	private final boolean unresolve;

	public MarkResolvedCommand(boolean unresolve, @NotNull ServiceContext context) {
		super(unresolve ? "Mark Unresolved" : "Mark Resolved", context);
		this.unresolve = unresolve;
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		runJob(state, (git, reporter, clientFlags) -> {
			if (unresolve) {
				final List<String> resolved = git.listResolvedPaths();
				if (!resolved.isEmpty()) {
					git.unresolve(resolved);
				}
			}
			else {
				final List<String> conflicted = git.listConflictedPaths();
				if (!conflicted.isEmpty()) {
					git.stage(conflicted);
				}
			}
		});
	}
}
