package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the status of the files of the open repositories: before their status is read again, the
 * index's stat information is refreshed, and the views are told what changed.
 */
public class FileStatusOwner {
	@NotNull
	final ChangeNotifier registry;

	public FileStatusOwner(@NotNull ChangeNotifier registry) {
		this.registry = registry;
	}

	void prepare(@NotNull RepoContext repo, @NotNull Session session, @NotNull ClientFlags flags) throws GitException {
		if (flags.isCancelled()) {
			throw new GitException("The status refresh of " + repo.getRef() + " was cancelled.");
		}
		repo.getIndexUpdater().refresh(Reporter.SILENT);
	}
}
