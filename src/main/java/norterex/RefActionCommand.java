package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges a ref into the current branch; without commit the merge stops before committing, without fastForward it always makes a merge commit.
 */
public class RefActionCommand extends RepositoryCommand implements RunnableCommand {
	private final RefName ref;
	private final boolean commit;
	private final boolean fastForward;

	public RefActionCommand(@NotNull Repository3 repository, @NotNull RefName ref, boolean commit, boolean fastForward, @NotNull WindowContext windowContext) {
		super(repository.getDirectory(), repository.getEnvironment());
		this.ref = ref;
		this.commit = commit;
		this.fastForward = fastForward;
	}

	@Override
	public void execute(@NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = new CommandLine("merge");
		if (!commit) {
			cmd.add("--no-commit");
		}
		if (!fastForward) {
			cmd.add("--no-ff");
		}
		cmd.add("--no-edit", ref.getShortName());
		run(cmd, reporter, true, null, null, null);
	}
}
