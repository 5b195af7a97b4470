package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the working tree of the repository open in the window with the selected commit, else with HEAD, in git's
 * configured diff tool.
 */
final class CompareAction extends RepositoryReadingAction {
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
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return getSelectedCommits(context).size() <= 1;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final CommitId commit = getSelectedCommit(context);
		launchDiffTool(services, getTitle(), Check.notNull(context.getRepository()).getDirectory(), "--dir-diff", commit != null ? commit.getHash() : "HEAD");
	}
}
