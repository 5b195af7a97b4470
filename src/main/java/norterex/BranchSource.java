package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a Log window's branches come from: the window's context finds the entries of its progress trackers, and
 * the window's gate loads the branches in the background.
 */
public final class BranchSource implements BaseContext, HistoryContext {
	@NotNull
	private final BaseContext parent;
	@NotNull
	private final java.util.concurrent.Executor loader;

	public BranchSource(@NotNull BaseContext parent, @NotNull java.util.concurrent.Executor loader) {
		this.parent = parent;
		this.loader = loader;
	}

	@Override
	@NotNull
	public ChooserEntry findEntry(@NotNull Listener2 tracker) {
		return parent.findEntry(tracker);
	}

	@Override
	@NotNull
	public Executor getModel() {
		return loader::execute;
	}
}
