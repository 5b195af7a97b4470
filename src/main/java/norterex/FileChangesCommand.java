package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * A command on the files selected in the window's file list, taken as files of the working tree of the repository.
 */
abstract class FileChangesCommand extends ServiceAction {
	protected FileChangesCommand(@NotNull ServiceContext context) {
		super(context);
	}

	protected abstract void perform(@NotNull List<Path> files);

	@Override
	public boolean isEnabled(@NotNull ActionEvent event) {
		return !event.selection().getEntries().isEmpty();
	}

	@Override
	public void run(@NotNull ActionEvent event) {
		perform(event.selection().getEntries().stream().map(entry -> ((IndexEntry) entry).getRepository().getRootPath().resolve(((IndexEntry) entry).getPath().getPath())).toList());
	}

	@Override
	protected boolean accepts(@NotNull ActionRequest request) {
		return request.getState() != null && !request.getFiles().isEmpty();
	}

	@Override
	protected final void perform(@NotNull ActionRequest request) {
		final Path root = Check.notNull(request.getState()).getDirectory();
		final List<Path> files = new ArrayList<>();
		for (FileChange change : request.getFiles()) {
			files.add(UrlFactory.resolve(root, change.getCurrent().getPath()));
		}
		perform(files);
	}

	/**
	 * Hands each file to the program; where that fails, tells the user under the title.
	 */
	protected final void launchEach(@NotNull List<Path> files, @NotNull String title, @NotNull Predicate<Path> launcher) {
		for (Path file : files) {
			if (!launcher.test(file)) {
				MessageDialogs.showError(title, title + " failed", "No program could show '" + file + "'.", context.getDialogOwner());
			}
		}
	}
}
