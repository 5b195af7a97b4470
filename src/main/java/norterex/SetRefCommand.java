/*
 * Moves a ref by running one git command line, built from the ref's full name and the target hash,
 * in the repository's directory and environment with the given reporter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves a ref to another commit: a branch through "git branch --force", any other ref through "git update-ref".
 */
public class SetRefCommand extends RepositoryCommand implements RunnableCommand {
	private static final String HEADS = "refs/heads/";

	private final RefName ref;
	private final String target;

	public SetRefCommand(@NotNull RefName ref, @NotNull CommitId commit, @NotNull Repository3 repository) {
		this(ref, commit.getHash(), repository);
	}

	SetRefCommand(@NotNull RefName ref, @NotNull String target, @NotNull Repository3 repository) {
		super(repository.getDirectory(), repository.getEnvironment());
		this.ref = ref;
		this.target = target;
	}

	@Override
	public void execute(@NotNull Reporter reporter) throws GitException {
		final String name = ref.getFullName();
		// A branch such as "refs/heads/main" is passed to git branch as "main", since that command
		// takes the short name; all other refs keep their full name for update-ref.
		if (name.startsWith(HEADS)) {
			run(CommandLine.of("branch", "--force", name.substring(HEADS.length()), target), reporter);
		} else {
			run(CommandLine.of("update-ref", name, target), reporter);
		}
	}
}
