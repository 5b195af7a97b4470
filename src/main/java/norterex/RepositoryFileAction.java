package norterex;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command on a file of the repository open in the window, which the user picks in its working tree.
 */
abstract class RepositoryFileAction extends RepositoryReadingAction {
	protected RepositoryFileAction(@NotNull ServiceContext services, @NotNull String title) {
		super(services, title);
	}

	protected RepositoryFileAction(@NotNull ActionContext context, @NotNull ServiceContext services, @NotNull String title) {
		super(context, services, title);
	}

	/**
	 * Works on the file at the path, relative to the working tree and with '/' between its names.
	 */
	protected abstract void perform(@NotNull RepoState repository, @NotNull String path);

	@Override
	protected final void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String path = chooseFile(repository.getDirectory());
		if (path != null) {
			perform(repository, path);
		}
	}

	@Nullable
	private String chooseFile(@NotNull Path root) {
		final Path base = root.toAbsolutePath().normalize();
		final String chosen = FileDialogFactory.create(base.toString(), new DialogFilter("All Files"), getTitle())
				.open(Check.notNull(services.getWindow().getShell()), null);
		if (chosen == null) {
			return null;
		}
		final Path file = Path.of(chosen).toAbsolutePath().normalize();
		if (!file.startsWith(base) || file.equals(base)) {
			MessageDialogs.showError(getTitle(), "The file is not in the repository", file + " lies outside " + base + ".", services.getWindow());
			return null;
		}
		return base.relativize(file).toString().replace(File.separatorChar, '/');
	}
}
