package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings the repository's model and its remote in line after a Git-Flow operation.
 */
public final class RemoteSync {
	@NotNull
	private final RepositoryContext context;

	public RemoteSync(@NotNull RepositoryContext context) {
		this.context = context;
	}

	/**
	 * Has the repository's model, where the context has one, read the refs again on the UI thread.
	 */
	public void run() {
		final RepositoryModel model = context.getRepository();
		if (model != null) {
			Environment.runInUi(() -> model.refresh(new ClientFactory(context.getEnvironment()), Reporter.SILENT), null);
		}
	}

	/**
	 * Pushes each local branch that tracks a branch of the remote to that branch.
	 */
	public void sync(@NotNull RemoteLocator remote, @NotNull Reporter reporter) throws GitException {
		final RemoteConfig2 config = context.getRemoteConfig();
		final RepoCommandExecutor executor = new RepoCommandExecutor(context.getDirectory(), context.getEnvironment());
		for (Object name : RefFilter.load(context.getGitRepository2().getRepository(), false).getSortedNames()) {
			final BranchEntry entry = ((RefName) name).isBranch() ? config.findBranchEntry((RefName) name) : null;
			final RemoteEntry entryRemote = entry != null ? entry.getRemote() : null;
			if (entryRemote != null && entry.getMergeRef() != null && remote.getName().equals(entryRemote.getName())) {
				executor.push(remote.getName(), (RefName) name, entry.getMergeRef(), false, false, reporter, ProtocolFlags.DEFAULT);
			}
		}
	}
}
