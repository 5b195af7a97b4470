package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Throws the working-tree changes of the selected tracked files away, back to their index entries.
 */
public final class DiscardCommand extends SelectedFilesAction {
	public DiscardCommand(@NotNull ServiceContext context) {
		super(context);
	}

	@NotNull
	@Override
	protected String getTitle() {
		return DiscardTexts.title();
	}

	@Override
	protected boolean appliesTo(@NotNull IndexEntry entry) {
		return entry.getWorktreeState() != null && TRACKED_CHANGES.contains(entry.getWorktreeState());
	}

	@Override
	protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
		executor.discard(paths);
	}
}
