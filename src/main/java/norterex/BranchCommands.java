/*
 * Makes the command that creates a local branch tracking a remote branch. It uses git checkout -b
 * with --track when the branch is to be checked out, and git branch --track otherwise, running in
 * the repository's directory and environment.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the commands that create branches.
 */
public final class BranchCommands {
	private BranchCommands() {
	}

	/**
	 * Creates a local branch that tracks the remote branch 'remoteRef' ("refs/remotes/origin/topic" gives "topic"), checked out on request.
	 */
	@NotNull
	public static RepositoryCommand createFor(@NotNull RefName remoteRef, boolean checkout, @NotNull Repository3 repository, @NotNull WindowContext windowContext, @NotNull ProgressMonitor monitor) {
		final String shortName = remoteRef.getShortName();
		// Everything after the first slash of the short name is kept, so "origin/topic" gives
		// "topic" and "origin/feature/x" gives "feature/x". A short name without a slash is kept
		// whole, since indexOf gives -1.
		final String localName = shortName.substring(shortName.indexOf('/') + 1);
		return new TrackingBranchCommand(repository, localName, remoteRef, checkout);
	}

	private static final class TrackingBranchCommand extends RepositoryCommand implements RunnableCommand {
		private final String localName;
		private final RefName remoteRef;
		private final boolean checkout;

		TrackingBranchCommand(@NotNull Repository3 repository, @NotNull String localName, @NotNull RefName remoteRef, boolean checkout) {
			super(repository.getDirectory(), repository.getEnvironment());
			this.localName = localName;
			this.remoteRef = remoteRef;
			this.checkout = checkout;
		}

		@Override
		public void execute(@NotNull Reporter reporter) throws GitException {
			if (checkout) {
				run(CommandLine.of("checkout", "-b", localName, "--track", remoteRef.getFullName()), reporter, true, null, null, null);
			} else {
				run(CommandLine.of("branch", "--track", localName, remoteRef.getFullName()), reporter);
			}
		}
	}
}
