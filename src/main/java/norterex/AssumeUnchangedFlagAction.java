/*
 * Changes the assume-unchanged flag of the files selected in a repository. It sets the flag when
 * assume is true and clears it otherwise, as an operation run by the operation runner. Once the
 * index is updated, the returned callback tells watchers that the repository changed.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Sets or clears the assume-unchanged flag of the files selected in the Log window.
 */
abstract class AssumeUnchangedFlagAction extends SelectAction<Repo> {
	@NotNull
	private final ServiceContext context;
	@NotNull
	private final ChangeNotifier watcherProvider;
	@NotNull
	private final OperationRunner operationRunner;
	private final boolean assume;

	protected AssumeUnchangedFlagAction(@NotNull Repo repo, @NotNull ServiceContext context, @NotNull ChangeNotifier watcherProvider, @NotNull OperationRunner operationRunner, boolean assume) {
		super(repo);
		this.context = context;
		this.watcherProvider = watcherProvider;
		this.operationRunner = operationRunner;
		this.assume = assume;
	}

	@Override
	protected boolean isEnabledFor(@NotNull Repo repo) {
		// Enabled only for a ready repository with at least one selected file change.
		return repo.isReady(true) && !repo.getSelectedFileChanges().isEmpty();
	}

	@Override
	protected void runOnObject(@NotNull Repo repo) {
		final Path root = repo.getLocation().getPath();
		// The git paths are read here, before the operation is run, and the lambda captures this
		// list rather than the live selection.
		final List<String> paths = repo.getSelectedFileChanges().stream()
				.map(change -> change.getLocalRef().getPath().getGitPath())
				.collect(Collectors.toList());
		operationRunner.run((target, clientFlags, protocolFlags, monitor) -> {
			new IndexUpdater(root, context.getRepositoryConfig()).setAssumeUnchanged(paths, assume);
			return edtMonitor -> watcherProvider.notifyChanged(repo.getLocation().getRepoRef(), ChangeKind.CHANGED, true);
		});
	}
}
