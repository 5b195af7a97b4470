package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a Git-LFS subcommand on the file pattern or path the user enters, if it takes one.
 */
final class LfsCommand extends RepositoryJobCommand {
	@NotNull
	private final String subcommand;
	@NotNull
	private final String heading;
	@NotNull
	private final String label;

	LfsCommand(@NotNull String title, @NotNull String subcommand, @NotNull String heading, @NotNull String label, @NotNull ServiceContext context) {
		super(title, context);
		this.subcommand = subcommand;
		this.heading = heading;
		this.label = label;
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		final String argument = label.isEmpty() ? "" : askText("sgLfs." + subcommand, heading, "Git-LFS has to be installed.", label, null);
		if (argument != null) {
			runJob(state, (git, reporter, clientFlags) -> git.lfs(subcommand, argument, reporter));
		}
	}
}
