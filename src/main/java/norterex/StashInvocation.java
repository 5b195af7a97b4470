/*
 * Adapts an action context to a command invocation for stash commands. The repository and stash
 * selection come from the context, the submodule selection is always empty, and hints appear in an
 * information dialog over the monitor.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Invokes a stash command on the stashes selected in the context, whose view lists them.
 */
final class StashInvocation implements CommandInvocation {
	private final ActionContext context;
	private final ProgressMonitor monitor;

	StashInvocation(@NotNull ActionContext context, @NotNull ProgressMonitor monitor) {
		this.context = context;
		this.monitor = monitor;
	}

	@Nullable
	@Override
	public RepoState getRepository() {
		return context.getRepository();
	}

	@NotNull
	@Override
	public StashSelection getStashSelection() {
		return context.getStashSelection();
	}

	@NotNull
	@Override
	public SubmoduleSelection getSubmoduleSelection() {
		return new SubmoduleSelection(List.of());
	}

	@NotNull
	@Override
	public ActiveView getActiveView() {
		// The active view defers to hasStashView, so it reports a stash view exactly when one
		// stash is selected.
		return this::hasStashView;
	}

	@Override
	public boolean hasStashView() {
		// True only for exactly one selected stash; none or several count as no stash view.
		return context.getStashSelection().getStash() != null;
	}

	@Override
	public void showHint(@NotNull String hint) {
		MessageDialogs.showInformation("sgStashHint", AppInfo.getTitle(), hint, "", false, monitor);
	}
}
