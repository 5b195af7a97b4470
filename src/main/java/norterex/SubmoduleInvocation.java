/*
 * Adapts one repository path into a CommandInvocation for submodule commands: the submodule
 * selection is built from just that one entry, the stash selection is empty with no stash view,
 * the active view answers false, and hints appear in an information dialog on the given monitor.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Invokes a submodule command on one submodule of the repository, chosen outside the submodule views.
 */
final class SubmoduleInvocation implements CommandInvocation {
	private final RepoState repository;
	private final SubmoduleEntry submodule;
	private final ProgressMonitor monitor;

	SubmoduleInvocation(@NotNull RepoState repository, @NotNull UrlFactory path, @NotNull ProgressMonitor monitor) {
		this.repository = repository;
		// The entry is built as a git submodule with a null state, so
		// SubmoduleInitCommand.isEnabled accepts it whatever the submodule's real state is.
		this.submodule = new SubmoduleEntry(new SubmoduleRef(repository, path), SubmoduleType.GIT, null);
		this.monitor = monitor;
	}

	@NotNull
	@Override
	public RepoState getRepository() {
		return repository;
	}

	@NotNull
	@Override
	public StashSelection getStashSelection() {
		return new StashSelection(List.of(), false);
	}

	@NotNull
	@Override
	public SubmoduleSelection getSubmoduleSelection() {
		return SubmoduleSelection.of(List.of(submodule));
	}

	@NotNull
	@Override
	public ActiveView getActiveView() {
		return () -> false;
	}

	@Override
	public boolean hasStashView() {
		return false;
	}

	@Override
	public void showHint(@NotNull String hint) {
		MessageDialogs.showInformation("sgSubmoduleHint", AppInfo.getTitle(), hint, "", false, monitor);
	}
}
