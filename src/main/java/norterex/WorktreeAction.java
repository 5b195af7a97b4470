package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on one of the linked working trees of the repository, which the user picks.
 */
abstract class WorktreeAction extends RepositoryJobAction {
	protected WorktreeAction(@NotNull ServiceContext services, @NotNull String title) {
		super(services);
		setTitle(title);
	}

	/**
	 * Lets the user pick a linked working tree and runs the git worktree subcommand on it.
	 *
	 * @param locked whether the working trees offered are the locked or the unlocked ones; null for both
	 */
	protected final void runOnWorktree(@NotNull ActionContext context, @NotNull String subcommand, Boolean locked) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String path = chooseWorktree(repository, subcommand, locked);
		if (path != null && confirmOn(path)) {
			final RepoJob.Step job = jobOn(subcommand, path);
			if (job != null) {
				runJob(repository, job);
			}
		}
	}

	/**
	 * The path of the linked working tree the user picks to run the subcommand on; null for none.
	 *
	 * @param locked whether the working trees offered are the locked or the unlocked ones; null for both
	 */
	@Nullable
	protected final String chooseWorktree(@NotNull RepoState repository, @NotNull String subcommand, Boolean locked) {
		final List<String> lines = read(repository, RepoCommandExecutor::listWorktrees);
		if (lines == null) {
			return null;
		}
		final List<String> paths = new ArrayList<>();
		final List<Boolean> lockStates = new ArrayList<>();
		for (String line : lines) {
			if (line.startsWith("worktree ")) {
				paths.add(line.substring("worktree ".length()));
				lockStates.add(false);
			} else if (line.equals("locked") || line.startsWith("locked ")) {
				lockStates.set(lockStates.size() - 1, true);
			}
		}
		final List<String> offered = new ArrayList<>();
		for (int i = 1; i < paths.size(); i++) {
			if (locked == null || locked.equals(lockStates.get(i))) {
				offered.add(paths.get(i));
			}
		}
		return choose("sgWorktree" + subcommand, "Choose the working tree to " + subcommand + ".", "There is no such linked working tree.", offered);
	}

	/**
	 * The job on the working tree picked: by default the subcommand on its path; null where the user cancelled.
	 */
	@Nullable
	protected RepoJob.Step jobOn(@NotNull String subcommand, @NotNull String path) {
		return (git, reporter, clientFlags) -> git.worktree(subcommand, path, reporter);
	}

	/**
	 * Whether to go on with the working tree picked; by default yes.
	 */
	protected boolean confirmOn(@NotNull String path) {
		return true;
	}
}
