package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the working tree's file the user picks in the repository open in the window with HEAD, in the compare
 * window.
 */
final class CompareAction extends RepositoryFileAction {
	CompareAction(@NotNull ServiceContext mainContext) {
		super(mainContext, CompareTexts.title());
	}

	/**
	 * Starts git's configured diff tool in the working tree with the arguments.
	 */
	static void launchDiffTool(@NotNull ServiceContext services, @NotNull String title, @NotNull Path root, @NotNull String... arguments) {
		final List<String> command = new ArrayList<>(List.of("git", "difftool", "--no-prompt"));
		command.addAll(List.of(arguments));
		try {
			services.getProcessLauncher().launch(command, root);
		}
		catch (IOException e) {
			MessageDialogs.showError(title, "The diff tool could not be started", String.valueOf(e.getMessage()), services.getWindow());
		}
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull String path) {
		CompareWindows.selection(Check.notNull(services.getApplication()), services.getWindow()).showDiff(new RepoRef(repository.getDirectory(), UrlFactory.of(path)), null, DiffKind.HEAD_TO_WORKING_TREE);
	}
}
