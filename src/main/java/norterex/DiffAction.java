package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jgit.api.DiffCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows as patches what each selected commit changed against its first parent, else how the working tree differs
 * from HEAD, in the repository open in the window.
 */
final class DiffAction extends RepositoryReadingAction {
	DiffAction(@NotNull DiffContext diffContext, @NotNull MenuCommandsBuilder menuCommandsBuilder, @NotNull ServiceContext mainContext) {
		super(mainContext, "Diff");
	}

	/**
	 * The patch of the commit against its first parent; for null, of the working tree against HEAD.
	 */
	@NotNull
	private static String diff(@NotNull Path root, @Nullable String commit) throws IOException, GitAPIException {
		final ByteArrayOutputStream patch = new ByteArrayOutputStream();
		try (Git git = Git.open(root.toFile()); ObjectReader reader = git.getRepository().newObjectReader()) {
			final DiffCommand diff = git.diff().setOutputStream(patch);
			if (commit != null) {
				diff.setOldTree(tree(git.getRepository(), reader, commit + "^")).setNewTree(tree(git.getRepository(), reader, commit));
			} else {
				diff.setOldTree(tree(git.getRepository(), reader, "HEAD"));
			}
			diff.call();
		}
		return patch.toString(StandardCharsets.UTF_8);
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final Path root = Check.notNull(context.getRepository()).getDirectory();
		final List<CommitId> commits = getSelectedCommits(context);
		try {
			final StringBuilder patches = new StringBuilder(commits.isEmpty() ? diff(root, null) : "");
			for (CommitId commit : commits) {
				patches.append("commit ").append(commit.getHash()).append('\n').append(diff(root, commit.getHash()));
			}
			MessageDialogs.show("diff", getTitle(), commits.isEmpty() ? "Changes of the working tree" : "Changes of the selected commits",
			                    patches.length() == 0 ? "No differences." : patches.toString(), false, services.getWindow());
		}
		catch (IOException | GitAPIException e) {
			MessageDialogs.showError(getTitle(), "Failed to read the differences", String.valueOf(e.getMessage()), services.getWindow());
		}
	}

	/**
	 * The tree of the revision; an empty one where it names nothing, as the parent of a root commit or HEAD before the
	 * first commit.
	 */
	@NotNull
	private static AbstractTreeIterator tree(@NotNull Repository repository, @NotNull ObjectReader reader, @NotNull String revision) throws IOException {
		final ObjectId tree = repository.resolve(revision + "^{tree}");
		return tree != null ? new CanonicalTreeParser(null, reader, tree) : new EmptyTreeIterator();
	}
}
