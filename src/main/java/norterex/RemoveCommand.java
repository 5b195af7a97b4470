package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the selected tracked files from version control; with keepFile, they stay in the working tree.
 */
public final class RemoveCommand extends SelectedFilesAction {
	private final boolean keepFile;

	public RemoveCommand(@NotNull ServiceContext context, boolean keepFile) {
		super(context);
		this.keepFile = keepFile;
	}

	@NotNull
	@Override
	protected String getTitle() {
		return RemoveTexts.title();
	}

	@Override
	protected boolean appliesTo(@NotNull IndexEntry entry) {
		return entry.getStatus() != null && entry.isTracked();
	}

	@Override
	protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
		executor.remove(paths, keepFile);
	}
}
